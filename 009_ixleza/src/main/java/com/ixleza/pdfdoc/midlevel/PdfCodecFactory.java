package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Makes the encoders that write the data of a stream as its filters store it.
 */
@AtalaInternal
public abstract class PdfCodecFactory {
	/**
	 * @return a new encoder for a filter; it hands what it encodes to the stream it wraps
	 */
	public abstract PushStream createEncoder(PdfFilterName filter);
}
