package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The appearance characteristics dictionary (/MK) of a widget: colours, captions and icons.
 */
@AtalaInternal
public class AppearanceCharacteristics extends DelayableObject {
}
