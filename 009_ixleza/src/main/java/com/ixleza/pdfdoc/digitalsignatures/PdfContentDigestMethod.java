package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest algorithm that a signature hashes the signed bytes of a PDF file with.
 */
public enum PdfContentDigestMethod {
	SHA1("SHA1"),
	SHA256("SHA256"),
	SHA384("SHA384"),
	SHA512("SHA512");

	private final String hashName;

	PdfContentDigestMethod(String hashName) {
		this.hashName = hashName;
	}

	/**
	 * The name of the algorithm as the security providers know it.
	 */
	public String getHashName() {
		return hashName;
	}
}
