package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the FieldMDP transform method: the form fields a signature locks. Their entries are kept as extra entries.
 */
@AtalaInternal
public class TertiaryTransformParams extends TransformParams {
}
