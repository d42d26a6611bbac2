package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What a CMS (PKCS #7) signature is made with: the signer's certificate first, then the rest of its
 * chain, the signer's private key and the digest algorithm.
 */
public class CmsInformation {
	private final List<X509Certificate> certificates;
	private final PrivateKey signerPrivateKey;
	private final PdfContentDigestMethod contentDigestMethod;

	public CmsInformation(List<X509Certificate> certificates, PrivateKey signerPrivateKey, PdfContentDigestMethod contentDigestMethod) {
		this.certificates = certificates;
		this.signerPrivateKey = signerPrivateKey;
		this.contentDigestMethod = contentDigestMethod;
	}

	public final List<X509Certificate> getCertificates() {
		return certificates;
	}

	public final PrivateKey getSignerPrivateKey() {
		return signerPrivateKey;
	}

	public final PdfContentDigestMethod getContentDigestMethod() {
		return contentDigestMethod;
	}
}
