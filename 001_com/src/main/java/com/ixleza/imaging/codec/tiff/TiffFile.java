package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * Representation of a TIFF image file and contained directories. Provides support for reading and
 * saving of a TIFF file.
 */
public class TiffFile {
	private boolean    loaded = false;
    private TiffHeader header;
    private TiffDirectoryCollection directories; 
    private EventListenerList listeners = new EventListenerList();  
    private CodecErrorEventListener errorListener = new TiffFileErrorListener(this);

    /**
     * Initializes a new instance of the TiffFile class.
     */
    public TiffFile() {
        ImagingProduct.checkLicense();
        directories = new TiffDirectoryCollection();
        header = new TiffHeader();
    }

    /// Access to the Directories in the TiffFile object.
    public final TiffDirectoryCollection getImages() { return directories; }
    
	/**
	 * Gets the number of pages a TIFF file contains without loading it
	 * @param stream ImageInputStream Stream containing the TIFF file data
	 * @return Integer number of pages in the TIFF file
	 * @throws ImageReadException if stream is not a TIFF image
	 */
    public static int getPageCount(ImageInputStream stream) throws ImageReadException, IOException {
    	if (isValidHeader(stream)) {
    		return TiffReader.countPages(stream);
    	}
    	throw new ImageReadException();
    }

    private static boolean isValidHeader(ImageInputStream stream) throws IOException {
        if (stream == null) throw new IllegalArgumentException(strings[1]);

        byte[] bytes = new byte[4];

        // Read the first four bytes
        stream.read(bytes);

        // Reset the position of the stream
        stream.seek(0);

        if (bytes[0] == 0x4d) {
            if (bytes[1] == 0x4d && bytes[2] == 0x00 && bytes[3] == 0x2a)
                return true;
        } else if (bytes[0] == 0x49) {
            if (bytes[1] == 0x49 && bytes[2] == 0x2a && bytes[3] == 0x00)
                return true;
        }
        return false;
    }

    /**
     * Reads in a maximum number of frames from a TIFF stream.  
     * If the TIFF file does not have the specified number of frames, it reads in the remaining frames.
     *
     * @param stream ImageInputStream, source stream
     * @param maxPages: integer, maximum pages to read in.
     * 
     * @throws IOException 
     */
    public final void read(ImageInputStream stream, int maxPages) throws IOException {
    	readFrames(stream, maxPages, false);
    }

    /**
     * Reads in the all of frames from a TIFF stream.
     * 
     * @param stream ImageInputStream, source stream
     * @throws IOException 
     */
    public final void read(ImageInputStream stream) throws IOException {
    	readFrames(stream, 0, true);
    }

    private final void readFrames(ImageInputStream stream, int maxPages, boolean readWholeFile) throws IOException {
    	directories = new TiffDirectoryCollection();
        TiffReader reader = new TiffReader();
        
        // Forward the reader's codec errors
        reader.addCodecErrorListener(errorListener);

        if (readWholeFile) {
        	reader.readTiff(stream);
        } else {
        	reader.readTiff(stream, maxPages);
        }
        header = reader.getHeader();
        TiffStreamReader tsr = new TiffStreamReader(stream, header.getByteOrder());
        for (TiffIfd ifd : reader.getIFDList()) {
            TiffDirectory td = new TiffDirectory(tsr, ifd);
            td.addCodecErrorListener(errorListener);
            directories.add(td);
        }

        loaded = true;
    }

    /**
     * Saves all directories (pages) to a specified TIFF file path on disk.
     * @param fileName A fully qualified file name to create the TIFF file as.
     * @throws IOException 
     */
    public final void save(String fileName) throws IOException {
    	FileImageOutputStream fios = new FileImageOutputStream(new File(fileName));
        try {
            save(fios);
        } finally {
            fios.close();
        }

    }

    /**
     * Saves all directories (pages) to a specified TIFF file stream.
     * @param stream: An ImageOutputStream for the TIFF file to be created in.
     * @throws IOException 
     */
    public final void save(ImageOutputStream stream) throws IOException {
        writeFrames(new TiffStreamWriter(stream, header.getByteOrder()));
    }


    private final void writeFrames(TiffStreamWriter writer) throws IOException {
    	if (directories.size() == 0) {
    		// No pages to write
    		fireCodecError(new CodecErrorEvent(this, strings[0], ErrorLevel.ERROR));
    		return;
    	}
    	
        // Rewind the first page's stream unless the pages were read in
    	if (!loaded) {
    		directories.get(0).getStream().seek(0);
    	}

        // 1st IFD offset is always 8 bytes from start
        header.setFirstIfdOffset(8);

        header.write(writer);

        // Save all IFD's.
        for (TiffDirectory dir : directories) {
            dir.addCodecErrorListener(errorListener);
            dir.write(writer, directories.size());
        }
        directories.get(directories.size()-1).finishWrite(writer);
    }

    protected void fireCodecError(CodecErrorEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==CodecErrorEventListener.class) {
            	((CodecErrorEventListener)listeners[i+1]).codecErrorEventOccurred(e);
            }         
        }
    }

    public final void addCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.add(CodecErrorEventListener.class, listener);
    }
    
    public final void removeCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.remove(CodecErrorEventListener.class, listener);
    }

    
	private static final String[] strings;

	static {
		String[] encoded = new String[] {
			"",
			""
			};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// Strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
