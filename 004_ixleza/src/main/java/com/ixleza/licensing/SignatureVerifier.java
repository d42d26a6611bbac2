package com.ixleza.licensing;

import java.util.Arrays;

/**
 * Checks that a class was loaded from a signed jar, signed by the signer of
 * the licensing classes themselves.
 */
public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    public static boolean isAtalaSigned(Class<?> type) {
        Object[] signers = type.getSigners();
        Object[] ownSigners = SignatureVerifier.class.getSigners();
        if (signers == null || ownSigners == null || ownSigners.length == 0) {
            return false;
        }
        return Arrays.asList(signers).containsAll(Arrays.asList(ownSigners));
    }
}
