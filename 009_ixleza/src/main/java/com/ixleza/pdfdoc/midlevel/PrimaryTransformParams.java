package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters of the DocMDP transform method: the permissions that certify a document (P). Their entries are kept as extra entries.
 */
@AtalaInternal
public class PrimaryTransformParams extends TransformParams {
}
