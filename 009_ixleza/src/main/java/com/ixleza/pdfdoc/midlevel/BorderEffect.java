package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The border effect dictionary (/BE) of an annotation: its style and intensity.
 */
@AtalaInternal
public class BorderEffect extends DelayableObject {
}
