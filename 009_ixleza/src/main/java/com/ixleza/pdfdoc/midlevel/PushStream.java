package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Abstract superclass that defines a producer of bytes that is pushed into 
 * it (or through a chain of TransformStream objects).   
 * 
 * <p>
 * This is meant as an internal class.  It is used by the PDDocument processor
 * to aggregate the various PDF output filters (flate, LZW etc.) and does not
 * need to be called by customers using this API.
 * </p>
 * 
 *
 */
@AtalaInternal
public abstract class PushStream {
	private PushStream m_next;
	private boolean m_active = true;
	// message texts, stored XOR-encoded
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode("")
	};
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 91;
					break;
				default:
					mask = 110;
					break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Wrap the specified output stream.  This can <b>only</b>
	 * be done once; the wrapped output stream cannot be changed out.
	 * 
	 * @param os - the underlying output stream to write to when this
	 * TranformStream writes to its output.
	 * 
	 * @exception IllegalArgumentException if this stream already wraps
	 * another stream.
	 */
	public void wrap(PushStream os) {
		if (m_next != null) {
			throw new IllegalArgumentException(strings[2]);
		}
		m_next = os;
	}
	
	/**
	 * Subclasses can call this method 
	 * @return the underlying OutputStream.
	 */
	protected final PushStream getNext() {
		return m_next;
	}
	
	/**
	 * Copies data from the source ImageInputStream to this OutputStream
	 * until it runs out of input.
	 * @param in - the input stream to read from.
	 * @return the number of bytes read and written.
	 * @throws IOException on a read or write error.
	 */
	public long copy(ImageInputStream in) 
		throws IOException
	{
		byte[] buf = new byte[1024];
		long total = 0;
		begin();
		try {
			while (true) {
				int len = in.read(buf);
				if (len > 0) {
					total += push(buf, 0, len);
				}
				else {
					// we got zero so we must be at end because there is always at least 1 byte
					break;
				}
			}
		}
		finally {
			end();
		}
		return total;
	}
	
	/**
	 * Reads known amount of instream and writes that number of bytes into
	 * the output stream.  If EOF is reached and length bytes are not writen
	 * then this will throw an IOException.
	 * @param in - the input stream to read from.  Cannot be null or EOF errors
	 * will occur.
	 * @param length - the maximum number of bytes to read from the stream.
	 * @return the number of bytes pushed plus the count returned by {@link #end}.
	 * @throws IOException on a read or write error.
	 */
	public long copy(ImageInputStream in, int length)
		throws IOException
	{
		int currentLen;
		byte[] buf = new byte[1024];
		long total = 0;
		int needed = length;
		begin();
		try {
			while (needed > 0) {
				currentLen = in.read(buf, 0, Math.min(buf.length, needed));
				if (currentLen <= 0) {
					// this should not happen if the length is correct but it may
					// if there are bugs.
					throw new IOException(strings[3]);
				}
				needed -= currentLen;
				total += push(buf, 0, currentLen);
			}
		}
		finally {
			total += end();
		}
		return total;
	}
	
	/**
	 * This allows PushStream objects to participate in a chain like
	 * Pull streams.  The PushStream read/writes bytes and TransformStream
	 * can perform appropriate transforms on those bytes.  The implementation
	 * of this call simply writes to the underlying os passed to the 
	 * constructor (or subsequent constructors).   The number of bytes
	 * may not be 1:1 in a case of compression or other transform.
	 * 
	 * @param buf - the array of bytes to write.
	 * @param ofs - the offset in the array to start writing bytes.
	 * @param len - the length in bytes to write to the stream from the buffer.
	 * @return the number of bytes actually written.
	 * @throws IOException if the underlying stream throws or if the buffer is
	 * invalid (null or ofs or len is wrong).
	 */
	public final int push(byte[] buf, int ofs, int len) 
		throws IOException
	{
		if (!m_active) {
			throw new PdfException(strings[0]);
		}
		return onPush(buf, ofs, len);
	}
	/**
	 * Convenience method that writes the entire byte array.
	 * @param buf - the byte array of data to write.
	 * @throws IOException
	 */
	public final int push(byte[] buf)
		throws IOException
	{
		return push(buf, 0, buf.length);
	}
	/**
	 * @see #push
	 */
	protected abstract int onPush(byte[] buf, int ofs, int len) 
		throws IOException;
	
	/**
	 * Begins the TransformStream().  Calls to write beyond the begin and end
	 * methods will be considered writes through the TransformStream.  If the 
	 * stream is no longer active a PdfException is thrown.
	 */
	public final void begin() {
		if (!m_active) {
			throw new PdfException(strings[1]);
		}
		onBegin();
		if (m_next != null) {
			m_next.begin();
		}
	}
	/**
	 * @see #begin
	 */
	protected abstract void onBegin();
	
	/**
	 * Ends the transform stream.  This releases appropriate resources from the
	 * transform.   If any transform is being performed on the byte-stream the
	 * transform should be finalized here.  After this call the output stream is
	 * invalid and should not be written to.
	 * 
	 * @return the total number of bytes written
	 */
	public final long end() {
		long len = onEnd();
		m_active = false;
		if (m_next != null) {
			len += m_next.end();
		}
		return len;
	}
	/**
	 * @see #end
	 */
	protected abstract long onEnd();
	
	/**
	 * Reset this output stream.  Nothing happens while the stream is still
	 * active.  Otherwise the stream becomes active again if {@link #onReset}
	 * succeeds, and the wrapped stream is reset as well.
	 */
	public final void reset() {
		if (m_active) {
			return;
		}
		if (onReset()) {
			m_active = true;
		}
		if (m_next != null) {
			m_next.reset();
		}
	}
	/** 
	 * @see #reset
	 */
	protected abstract boolean onReset();
}
