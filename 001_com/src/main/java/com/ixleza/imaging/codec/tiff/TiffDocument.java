package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Allows the loading, combining
 * and saving of tiff files.
 */
public class TiffDocument {

    
    private TiffPageCollection mPages;
    private ImageInputStream mStream;
            
    /// <summary>
    /// Initialize a new TiffDocument
    /// </summary>
    public TiffDocument() {
    	ImagingProduct.checkLicense();
        mPages = new TiffPageCollection();
    }

    /// <summary>
    /// Initialize a new TiffDocument with the given stream
    /// </summary>
    /// <param name="stream">Stream to load the Tiff from</param>
    /// <exception cref="IllegalArgumentException">stream is null</exception>
    /// <exception cref="IllegalArgumentException">stream is not a tiff</exception>
    public TiffDocument(ImageInputStream stream) throws IOException {
    	ImagingProduct.checkLicense();
    	if(stream == null){
    		throw new IllegalArgumentException(messages[15]);
    	}
    	
		try {
			if(!checkFormat(stream)){
				throw new IllegalArgumentException(messages[16]);
			}
		} catch (IOException e){
			throw e;
		}
		
        mPages = new TiffPageCollection();
        mStream = stream;
        loadPages();
    }
    
    /// <summary>
    /// Initialize a new TiffDocument with the given file path
    /// </summary>
    /// <param name="path">Path to a tiff file</param>
    /// <exception cref="IllegalArgumentException">path is null</exception>
    /// <exception cref="IllegalArgumentException">path is not a tiff</exception>
    public TiffDocument(String path) throws IOException{
    	ImagingProduct.checkLicense();
    	if(path == null)
    		throw new IllegalArgumentException(messages[12]);
    	
    	try {
			mStream = new FileImageInputStream(new File(path));
	    	if(!checkFormat(mStream)){
	    		mStream.close();
	    		throw new IllegalArgumentException(messages[11]);
	    	}
		} catch (IOException e) {
			if (mStream != null)
				mStream.close();
			throw e;
		}
    	mPages = new TiffPageCollection();
    	try {
    		loadPages();
    	} catch (IOException | RuntimeException e) {
    		mStream.close();
    		throw e;
    	}
    }
    

    /// <summary>
    /// Gets a collection of the pages in the TiffDocument
    /// </summary>
    public final TiffPageCollection getPages() { 
    	return mPages; 
    }




    /// <summary>
    /// check if an output stream is valid for use while this TiffDocument is loaded
    /// </summary>
    /// <param name="stream">a stream to check</param>
    /// <returns>true - valid  false - not valid</returns>
    public final boolean validOutputStream(ImageOutputStream stream) {
    	try {
    		if (stream == null) {
				return false;
			}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
    	
        
        for (TiffPage page : mPages) {
            try {
				if (page.getStream() == stream) {
				    return false;
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
        }
        return true;
    }
    
    /// <summary>
    /// Save the TiffDocument to the given stream
    /// </summary>
    /// <param name="stream">stream to write to</param>
    /// <exception cref="IllegalArgumentException">stream is null</exception>
    /// <exception cref="IllegalArgumentException">stream is currently being used by this TiffDocument</exception>
    public final void save(ImageOutputStream stream) throws IOException {
    	try {
    		if (stream == null){
    			throw new IllegalArgumentException(messages[13]);
    		}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
    	
    	
    	try {
    		if (!validOutputStream(stream)) {
				throw new IllegalArgumentException(messages[14]);
			}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
    	
    	
    	TiffFile outputFile = new TiffFile(); //Creates an empty TiffFile
        Hashtable<ImageInputStream,TiffFile> fileCache = new Hashtable<ImageInputStream , TiffFile >(); //TiffFiles for this document
        
     
        for (TiffPage p : getPages()){ //For each page in this document
        	TiffFile curPageFile = fileCache.get(p.getStream());
            if (curPageFile == null) {
                curPageFile = new TiffFile();
                curPageFile.read(p.getStream());
                fileCache.put(p.getStream(), curPageFile);
            }
            outputFile.getImages().add(curPageFile.getImages().get(p.getFrame())); //Copy the TiffImage to the output TiffFile
            
        }
        outputFile.save(stream); //Save the combined TiffFile
    }
    
    /// <summary>
    /// Save the TiffDocument to the given path
    /// </summary>
    /// <param name="outputFilePath">path to write to</param>
    /// <exception cref="IllegalArgumentException">the opened stream is currently being used by this TiffDocument</exception>
    public final void save(String outputFilePath) throws FileNotFoundException, IOException{
    	ImageOutputStream os = new FileImageOutputStream(new File(outputFilePath));
    	try {
    		save(os);
    	} finally {
    		os.close();
    	}
    }

    /// <summary>
    /// Combine multiple files together into an output stream
    /// </summary>
    /// <param name="outputFile">Stream to write combined tiff to</param>
    /// <param name="inputFiles">Streams to read tiff from</param>
    /// <exception cref="IllegalArgumentException">one or more streams are null</exception>
    public static void combine(ImageOutputStream outputFile, ImageInputStream... inputFiles) throws IOException{
    	try {
    		if (inputFiles == null) {
				throw new IllegalArgumentException(messages[2]);
			}
    	} catch (IllegalArgumentException e) {
    		throw e;
    	}
    	
    	try {
    		if (outputFile == null){
    			throw new IllegalArgumentException(messages[1]);
    		}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
        
    	try {
    		if (inputFiles.length < 1) {
				throw new IllegalArgumentException(messages[4]);
			}
    	} catch (IllegalArgumentException e) {
    		throw e;
    	}
        
    	
        for (int i = 0; i < inputFiles.length; ++i) {
        	
        	try {
        		if (inputFiles[i] == null) {
        			throw new IllegalArgumentException(messages[5] + i + messages[3]);
        		}
        	} catch (IllegalArgumentException e){
        		throw e;
        	}
        	
        }

        TiffDocument baseFile = new TiffDocument(inputFiles[0]);

        for (int i = 1; i < inputFiles.length; ++i) {
            TiffDocument addTiff = new TiffDocument(inputFiles[i]);            
            baseFile.mPages.add(addTiff.mPages);
        }
        baseFile.save(outputFile);
    }

    /// <summary>
    /// Combine Tiff files into an output stream
    /// </summary>
    /// <param name="outputFile">Stream to write the combined tiff to</param>
    /// <param name="inputFiles">Paths to read tiff file from</param>
    /// <exception cref="IllegalArgumentException">one or more paths are null</exception>
    public static void combine(ImageOutputStream outputFile, String... inputFiles) throws IOException{
    	try {
    		if (inputFiles == null) {
				throw new IllegalArgumentException(messages[7]);
			}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
    	
    	try {
    		if (outputFile == null){
    			throw new IllegalArgumentException(messages[8]);
    		}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
        
    	try {
    		if (inputFiles.length < 1) {
				throw new IllegalArgumentException(messages[10]);
			}
    	} catch (IllegalArgumentException e){
    		throw e;
    	}
    	
        for (int i = 0; i < inputFiles.length; ++i) {
        	try {
        		if (inputFiles[i] == null) {
        			throw new IllegalArgumentException(messages[9] + i + messages[6]);
        		}
        	} catch (IllegalArgumentException e){
        		throw e;
        	}
        	
        }

        ImageInputStream[] streamInputFiles = new ImageInputStream[inputFiles.length];
        try {
            for (int i = 0; i < inputFiles.length; ++i) {
            	streamInputFiles[i] = new FileImageInputStream(new File(inputFiles[i]));
            }
            combine(outputFile, streamInputFiles);
        } finally {
        	for (int i = 0; i < streamInputFiles.length; ++i) {
        		try {
        			if (streamInputFiles[i] != null)
        				streamInputFiles[i].close();
        		} catch (IOException e){
        			throw e;
        		}
        	}
        }
    }
    
    /// <summary>
    /// Combine multiple Tiff files together
    /// </summary>
    /// <param name="outputPath">A string to the output file</param>
    /// <param name="inputPaths">A list of paths to the tiff files</param>
    public static void combine(String outputPath, String... inputPaths) throws IOException {
    	try {
    		if (outputPath == null) {
				throw new IllegalArgumentException(messages[0]);
			}
    	} catch (IllegalArgumentException e) {
    		throw e;
    	}
    	
        ImageOutputStream outputFile = new FileImageOutputStream(new File(outputPath));
        try {
            combine(outputFile, inputPaths);
        } finally {
            outputFile.close();
        }
    }

    
    /// <summary>
    /// Create a TiffPage for each page in the TiffDocument
    /// </summary>
    private final void loadPages() throws IOException {
    	
    	TiffDecoder decoder = new TiffDecoder();
    	
    	int frames = decoder.getFrameCount(mStream); 
        for (int frame = 0; frame < frames; ++frame) {
        	ImageInfo info = decoder.getImageInfo(mStream, frame);
        	
        	TiffPage page = new TiffPage(mStream, frame, info.getSize(), info.getPixelFormat(), info.getResolution());
            mPages.add(page);
            
        }
    }

    /// <summary>
    /// Check if the stream is a valid Tiff format
    /// </summary>
    /// <param name="stream">stream to check</param>
    /// <returns>true - valid  false - invalid</returns>
    private final boolean checkFormat(ImageInputStream stream) throws IOException {
        boolean validFormat = new TiffDecoder().isValidFormat(stream);
        stream.seek(0);
        return validFormat;
    }

    private static final String[] messages;
    
    static {
    	String[] strings = { 
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    	};
    	
    	messages = new String[strings.length];
    	for (int i = 0; i < strings.length; i++) {
    		messages[i] = decode(strings[i]);
    	}
    }

    /// <summary>
    /// XOR-decodes an encoded message string.
    /// </summary>
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 90;
    				break;
    			case 1:
    				key = 92;
    				break;
    			case 2:
    				key = 125;
    				break;
    			case 3:
    				key = 68;
    				break;
    			default:
    				key = 61;
    				break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }
}
