package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A stream without a type of its own.
 */
@AtalaInternal
public class PdfStream extends MidLevelStream {
}
