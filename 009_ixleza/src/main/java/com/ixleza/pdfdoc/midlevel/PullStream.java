package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Abstract superclass that defines a consumer of bytes.  The super (or wrapper)
 * pull stream can have several behaviors.  The primary method for doing this
 * is {@link #pull} which will pull a single byte from the pull stream.  The
 * response is 0-255 or -1 if the end of input has been reached.  This method
 * should only throw an read error from the input stream.
 * <p>
 * The {@link #pull(byte[], int, int)} will also try to pull bytes from the filter.
 * It simply calls {@link #onPull} for each byte needed.
 * </p>
 * <p>
 * The InputStream and ImageInputStream connectors
 * let the PDFDocument mid-level code expose these as various stream
 * types required by different methods of the PDDocument API.
 * </p>
 * <p>
 * Streams are defined with a life-cycle.  A stream is started with a call
 * to {@link #begin}.  The readin can stop 
 * when it has read all of the required data.  At this time it can call
 * {@link #end} which will flush any buffered data or other cleanup.  Once
 * ended then the stream is NOT active and can be reset and restarted.
 * </p>
 * <p>
 * This is meant as an internal class.  It is used by the PDDocument processor
 * to aggregate the various PDF input filters (flate, LZW etc.) and does not
 * need to be called by customers using this API.
 * </p>
 * 
 *
 */
@AtalaInternal
public abstract class PullStream {
	private PullStream m_prev;
	private boolean m_active = true;
	// message texts, stored XOR-encoded
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 95;
					break;
				default:
					mask = 88;
					break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Wrap this previous pull stream with this one.  This can only be done
	 * when this pull stream has not been wrapped yet, otherwise an
	 * IllegalArgumentException is thrown.  After wrapping this method
	 * invokes {@link #onWrap}.
	 * This is public so that each filter can be placed together and then
	 * the begin()/end() methods can be dispatched through the entire chain
	 * like a cascade of calls.
	 * 
	 * @param prev - this pull stream will wrap this previous pull stream.
	 */
	public final void wrap(PullStream prev) {
		if (m_prev != null) {
			throw new IllegalArgumentException(strings[2]);
		}
		m_prev = prev;
		onWrap();
	}
	/**
	 * Defines the wrapping behavior.  Each pull stream that implements
	 * a particular filter will want to prohibit certain types of pull
	 * streams from wrapping when it makes no sense to wrap what is being
	 * wrapped.
	 */
	protected abstract void onWrap();
	
	/**
	 * Accessor only for subclasses.  This should not be publicly exposed.
	 * 
	 * @return the wrapped pull stream.  This can be null if this pull stream
	 * is NOT wrapping another pull stream.  Some streams are based on outside
	 * streams (e.g. from strings) and this pull stream simply holds the stream
	 * in a member that is accessible.
	 */
	protected final PullStream getPrev() { return m_prev; }
	
	/**
	 * After setting up all wrapping, this method is invoked one more time
	 * to properly start the pull stream.  This is where a subclass will
	 * initialize it's state and perform any 'pre'-processing.
	 * Any exceptions thrown should be PdfException.
	 */
	public final void begin() {
		if (!m_active) {
			throw new PdfException(strings[7]);
		}
		onBegin();
		if (m_prev != null) {
			m_prev.begin();
		}
	}
	/**
	 * @see #begin
	 */
	protected abstract void onBegin();
	
	/**
	 * After all data has been pulled through this pull stream it must be
	 * ended.  When ended this pull stream will perform the appropriate
	 * operations to the finish the data but the state will still be stored
	 * which allows reset.
	 */
	public final void end() {
		if (!m_active) {
			throw new PdfException(strings[5]);
		}
		onEnd();
		m_active = false;
		if (m_prev != null) {
			m_prev.end();
		}
	}
	/**
	 * @see #end
	 */
	protected abstract void onEnd();
	
	/**
	 * This returns the pull stream to the same state as it was before the
	 * {@link #begin} call was made.  If this pull stream cannot be reset
	 * ({@link #onReset} returns false) a PdfException is thrown.  Resetting can
	 * be useful to allow a pull stream to be reused for multiple purposes.
	 * Each subclass needs to determine what it can or cannot do when reset is called.
	 */
	public final void reset() {
		if (!onReset()) {
			throw new PdfException(strings[1]);
		}
		if (m_prev != null) {
			m_prev.reset();
		}
		m_active = true;
	}
	/**
	 * @see #reset
	 */
	protected abstract boolean onReset();
	
	/**
	 * Pulls a single byte from the stream by calling the {@link #onPull()} method.
	 * A PdfException is thrown if the stream is no longer active.
	 * @see #onBegin()
	 * @see #onEnd()
	 * @see #onPull()
	 * @return one byte from the stream or -1 if no more data is available.
	 * @throws IOException on a read error from the input stream.
	 */
	public final int pull() throws IOException
	{
		if (!m_active) {
			throw new PdfException(strings[0]);
		}
		return onPull();
	}
	
	/**
	 * Pulls data from the stream into the specified buffer.  This method is
	 * implemented on top of {@link #onPull()}.
	 * @param buf - the buffer to fill with data.  
	 * @param ofs - the index into the buffer to start at.
	 * @param len - the maximum number of bytes to tread.
	 * @return the number of bytes read.  Return < len if the end of data
	 * has been reached.
	 * @throws IOException on a read error from the input stream.
	 */
	public final int pull(byte[] buf, int ofs, int len)
		throws IOException
	{
		if (!m_active) {
			throw new PdfException(strings[4]);
		}
		int i = 0;
		while (i < len) {
			int b = onPull();
			if (b < 0) {
				break;
			}
			buf[ofs+i] = (byte)b;
			i += 1;
		}
		return i;		
	}
	/**
	 * @see #pull()
	 */
	protected abstract int onPull()
		throws IOException;
	
	/**
	 * PullStreams must be able to produce an InputStream for use by other
	 * parts of the PDDocument library.  This method will do this.  This should
	 * only be available AFTER the PullStream is fully initialized because once
	 * this is called it cannot be changed.
	 * 
	 * @return an InputStream object for this pull stream.  This should be the
	 * appropriate InputStream for this type of filter.
	 */
	public InputStream toInputStream() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			begin();
			while (true) {
				int c = pull();
				if (c >= 0) {
					os.write((byte)c);
				}
				else {
					break;
				}
			}
			end();
		}
		catch (IOException ioe) {
			throw new PdfException(strings[3]);
		}
		
		byte[] data = os.toByteArray();
		return new ByteArrayInputStream(data);
	}
	
	/**
	 * PullStreams must be able to produce an ImageInputStream for use by other
	 * parts of the PDDocument library.  This method will do this.  This should
	 * only be available AFTER the PullStream is fully initialized because once
	 * this is called it cannot be changed.
	 * 
	 * @return an ImageInputStream object for this pull stream, positioned at
	 * its beginning.
	 */
	public ImageInputStream toImageInputStream() {
		MemoryImageOutputStream os = new MemoryImageOutputStream();
		try {
			begin();
			while (true) {
				int c = pull();
				if (c >= 0) {
					os.write((byte)c);
				}
				else {
					break;
				}
			}
			end();
			os.seek(0);
		}
		catch (IOException ioe) {
			throw new PdfException(strings[6]);
		}
		
		return os;
	}
	
	/**
	 * Reads the bytes out of this pull stream and write them to the
	 * specified output stream.  The PullStream is set to begin and
	 * then it pulls until all have been read and then ends it.
	 * 
	 * @param os - the output stream to write the bytes to.
	 * @throws IOException on an output error.
	 */
	public void copyTo(ImageOutputStream os)
		throws IOException
	{
		begin();
		while (true) {
			int c = pull();
			if (c >= 0) {
				os.write((byte)c);
			}
			else {
				break;
			}
		}
		end();
		// ensure it starts at the beginning
		os.seek(0);
	}
	
	/**
	 * Reads the bytes out of this pull stream and writes them to the
	 * specified push stream.  This uses the pull(byte[],int,int) method
	 * for reading and the buffer size is the size of the buffer to read
	 * bytes into.
	 * 
	 * @param ps - the push stream to write the bytes into.
	 * @param bufSize - the size of the buffer to transfer at once.
	 * @throws IOException on a write error.
	 */
	public void copyTo(PushStream ps, int bufSize)
		throws IOException
	{
		begin();
		ps.begin();
		byte[] buf = new byte[bufSize];
		while (true) {
			int len = pull(buf, 0, bufSize);
			if (len > 0) {
				ps.push(buf, 0, len);
			}
			else {
				break;
			}
		}
		ps.end();
		end();
	}

}
