package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the UR transform method: the usage rights a document grants. Their entries are kept as extra entries.
 */
@AtalaInternal
public class SecondaryTransformParams extends TransformParams {
}
