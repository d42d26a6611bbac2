package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads the header and the chain of IFDs of a TIFF file that begins at the
 * start of a stream. An IFD chain that runs past the end of the stream or
 * comes back on itself ends there, with a codec error.
 */
public class TiffReader {
	private final EventListenerList listeners = new EventListenerList();
	private final List<TiffIfd> ifds = new ArrayList<TiffIfd>();
	private TiffHeader header;

	/**
	 * Counts the IFDs (pages) of a TIFF stream without reading their fields.
	 * @throws com.ixleza.imaging.codec.ImageReadException if the stream does not begin with a TIFF header
	 */
	public static int countPages(ImageInputStream stream) throws IOException {
		return new TiffReader().walk(stream, Integer.MAX_VALUE, false);
	}

	/** Reads the header and all the IFDs. */
	public void readTiff(ImageInputStream stream) throws IOException {
		readTiff(stream, Integer.MAX_VALUE);
	}

	/** Reads the header and at most maxPages IFDs. */
	public void readTiff(ImageInputStream stream, int maxPages) throws IOException {
		ifds.clear();
		walk(stream, maxPages, true);
	}

	public TiffHeader getHeader() {
		return header;
	}

	public List<TiffIfd> getIFDList() {
		return ifds;
	}

	public void addCodecErrorListener(CodecErrorEventListener listener) {
		listeners.add(CodecErrorEventListener.class, listener);
	}

	private int walk(ImageInputStream stream, int maxPages, boolean load) throws IOException {
		header = TiffHeader.read(stream);
		TiffStreamReader in = new TiffStreamReader(stream, header.getByteOrder());
		Set<Long> seen = new HashSet<Long>();
		long offset = header.getFirstIfdOffset();
		int count = 0;
		try {
			for (; offset != 0 && count < maxPages; count++) {
				if (!seen.add(offset)) {
					fireCodecError("the IFD chain comes back to offset " + offset);
					break;
				}
				if (load) {
					TiffIfd ifd = TiffIfd.read(in, offset);
					ifds.add(ifd);
					offset = ifd.getNextOffset();
				} else {
					in.seek(offset);
					in.seek(offset + 2 + 12L * in.readUnsignedShort());
					offset = in.readUnsignedInt();
				}
			}
		} catch (EOFException e) {
			fireCodecError("the IFD at offset " + offset + " runs past the end of the stream");
		}
		return count;
	}

	private void fireCodecError(String message) {
		CodecErrorEvent e = new CodecErrorEvent(this, message, ErrorLevel.ERROR);
		for (CodecErrorEventListener listener : listeners.getListeners(CodecErrorEventListener.class))
			listener.codecErrorEventOccurred(e);
	}
}
