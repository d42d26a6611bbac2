package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.pdfdoc.internals.PdfSigner;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import javax.imageio.stream.ImageInputStream;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class SignatureTest {
	static KeyPair keys;
	static X509Certificate certificate;

	@SuppressWarnings("deprecation")
	static BaseSignature signature() throws Exception {
		if (keys == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(1024);
			keys = kpg.generateKeyPair();
			X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
			X500Principal name = new X500Principal("CN=Test Signer");
			gen.setSerialNumber(BigInteger.ONE);
			gen.setIssuerDN(name);
			gen.setSubjectDN(name);
			gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
			gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
			gen.setPublicKey(keys.getPublic());
			gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
			java.security.Security.addProvider(new BouncyCastleProvider());
			certificate = gen.generate(keys.getPrivate(), "BC");
		}
		return new BaseSignature(new CmsInformation(Arrays.asList(certificate), keys.getPrivate(), PdfContentDigestMethod.SHA256));
	}

	@Test
	void d17SigningStopsOnTheHiddenObjectIdentifiersOfTheSignedAttributes() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		PdfDocument catalog = new PdfDocument();
		PdfSignatureWriter sig = new PdfSignatureWriter(signature());
		catalog.getExtraEntries().put("Sig", sig);
		writer.getReference(sig);
		// the certificate is parsed and the placeholder's bytes digested; then new DERObjectIdentifier("") throws
		PdfException stop = assertThrows(PdfException.class, () -> writer.writeDocument(catalog, true));
		assertTrue(stop.getMessage().contains("not an OID"), stop.getMessage());
		// without a signing time from the writer, the signature keeps the time it was made at
		assertNotNull(sig.getM());
		DateTime at = new DateTime(2020, 5, 6, 7, 8, 9);
		PdfDocumentWriter timed = new PdfDocumentWriter(new MemoryImageOutputStream());
		timed.setSigningTime(at);
		assertThrows(PdfException.class, () -> sig.toStream(timed.getReference(sig), timed));
		assertEquals(at, sig.getM());
	}

	@Test
	void signerStopsOnItsHiddenProviderName() throws Exception {
		PdfSigner signer = new PdfSigner(signature().getCmsInformation().getSignerPrivateKey(), PdfContentDigestMethod.SHA256);
		assertThrows(IllegalArgumentException.class, () -> signer.sign(new byte[] { 1, 2, 3 }));
	}

	@Test
	void theSignedBytesAreTheRangesAroundTheContents() throws Exception {
		byte[] file = new byte[100];
		for (int i = 0; i < file.length; i++)
			file[i] = (byte) i;
		ImageInputStream signed = PdfSignatureWriter.getContentInfoDataAsStream(new long[] { 0, 10, 30, 70 },
				new ByteArrayImageInputStream(file), null);
		assertEquals(80, signed.length());
		byte[] expected = new byte[80];
		System.arraycopy(file, 0, expected, 0, 10);
		System.arraycopy(file, 30, expected, 10, 70);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		assertArrayEquals(md.digest(expected), DigestUtil.digest(signed, DigestUtil.getDigest("SHA256")));
		byte[] read = new byte[80];
		signed.seek(0);
		signed.readFully(read);
		assertArrayEquals(expected, read);
	}

	@Test
	void cmsDataStopsOnTheSameSignedAttributes() throws Exception {
		CmsSignedDataBuilder builder = new CmsSignedDataBuilder(Arrays.asList(
				(org.bouncycastle.jce.provider.X509CertificateObject) new org.bouncycastle.jce.provider.X509CertParser() {
					{
						engineInit(new java.io.ByteArrayInputStream(signature().getCmsInformation().getCertificates().get(0).getEncoded()));
					}
				}.engineRead()), PdfContentDigestMethod.SHA256);
		builder.setExternalDigest(new byte[128]);
		assertThrows(IllegalArgumentException.class, () -> builder.getEncodedData(new byte[32], DateTime.now()));
	}

	@Test
	void signatureReferenceReadsItsMethodAndParametersButNotTheirHiddenKind() {
		SignatureReference ref = (SignatureReference) DelayableObject.fromFilePdfDict(null, (PdfDictionary) TestPdfs.parse(
				"<< /Type /SigRef /TransformMethod /DocMDP /TransformParams << /Type /TransformParams /P 2 /V /1.2 >> >>"),
				SignatureReference.class, null);
		assertEquals(TransformMethod.DOC_MDP, ref.getTransformMethod());
		// the method names that pick the kind of parameters are hidden (empty) strings: the base kind is read
		assertEquals(TransformParams.class, ref.getTransformParams().getClass());
		assertEquals(2, ref.getTransformParams().getExtraEntries().get("P"));
	}
}
