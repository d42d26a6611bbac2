package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Builds the detached CMS SignedData of a PDF signature: the certificates, and one signer whose
 * signed attributes hold the digest of the signed bytes and the time of signing. The signature
 * value is made outside and handed in.
 */
@AtalaInternal
public class CmsSignedDataBuilder {
	private final List<X509CertificateObject> certificates;
	private final PdfContentDigestMethod method;
	private byte[] externalDigest;

	/**
	 * @param certificates the signer's certificate first, then the rest of its chain
	 */
	public CmsSignedDataBuilder(List<X509CertificateObject> certificates, PdfContentDigestMethod method) {
		this.certificates = certificates;
		this.method = method;
	}

	/**
	 * Sets the signature value: the signer's signature of the DER encoding of the signed attributes.
	 */
	public void setExternalDigest(byte[] signature) {
		externalDigest = signature;
	}

	/**
	 * @return the DER encoding of the ContentInfo that holds the SignedData.
	 */
	public byte[] getEncodedData(byte[] digest, DateTime signingTime) throws IOException, CertificateEncodingException {
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestOid(), DERNull.INSTANCE);
		X509CertificateObject signer = certificates.get(0);
		IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(
				X500Name.getInstance(signer.getIssuerX500Principal().getEncoded()), signer.getSerialNumber());
		AlgorithmIdentifier keyAlgorithm = SubjectPublicKeyInfo.getInstance(signer.getPublicKey().getEncoded()).getAlgorithm();
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuer), digestAlgorithm,
				PdfSignatureWriter.buildSignedAttributes(digest, signingTime, null, null), keyAlgorithm,
				new DEROctetString(externalDigest), null);
		ASN1EncodableVector certs = new ASN1EncodableVector();
		for (X509CertificateObject cert : certificates)
			certs.add(Certificate.getInstance(cert.getEncoded()));
		SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
				new DERSet(certs), null, new DERSet(signerInfo));
		return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
	}

	private ASN1ObjectIdentifier digestOid() {
		switch (method) {
		case SHA1:
			return OIWObjectIdentifiers.idSHA1;
		case SHA384:
			return NISTObjectIdentifiers.id_sha384;
		case SHA512:
			return NISTObjectIdentifiers.id_sha512;
		default:
			return NISTObjectIdentifiers.id_sha256;
		}
	}
}
