package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Checks a PKCS#1 v1.5 RSA signature over a digest of the signed bytes.
 */
@AtalaInternal
class RsaDigestVerifier extends RSADigestSigner {
    public RsaDigestVerifier(Digest digest) {
        super(digest);
    }
}
