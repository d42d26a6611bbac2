package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.RepairContext;

/**
 * The repair context of a whole document.
 */
@AtalaInternal
public class RepairSession extends RepairContext {
}
