package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The security state that a cryptographer is asked for on behalf of; the standard security
 * handler needs none beyond the encryption dictionary.
 */
@AtalaInternal
public final class SecurityContext {
}
