package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a form field's /Parent is: a field node of the form's field tree.
 */
@AtalaInternal
public interface ParentObject {
}
