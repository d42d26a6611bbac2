/*
 * Writes a signature dictionary in two passes. writeProperties first writes the contents entry as
 * a zero-filled placeholder and records its stream offsets. The base class then writes the
 * remaining properties, including a byte range whose final length is left as filler. Last, it
 * registers a deferred CompleteHashAction. completeWritingHash runs once everything after the
 * signature has been written: it patches the byte-range length, hashes both ranges around the
 * placeholder, signs the hash and overwrites the placeholder in place. Every recorded offset
 * relies on flushing the writer before reading the base stream position.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.pdfdoc.internals.MessageDigester;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

@AtalaInternal
public class PdfSignatureWriter extends SignatureDictionary {
   /**
    * Offset of the first placeholder byte after '<'; completeWritingHash seeks here to write the
    * real signature.
    */
   long contentsHexStart;
   long contentsHexLength;
   /**
    * Offset just past the last placeholder byte and before '>'; the second byte range starts one
    * byte later.
    */
   long contentsHexEnd;
   /**
    * Offset where the byte range's last number, the length after the signature, is later printed
    * over the filler.
    */
   long byteRangeValuePosition;
   /**
    * Byte capacity reserved for the signature; a larger final signature is rejected.
    */
   int contentsSize;
   BaseSignature signature;
   /**
    * Offset of '<', which is also the length of the first byte range starting at 0.
    */
   long objectStart;
   /**
    * Offset just after '>', equal to contentsHexEnd + 1; the second range is measured from here.
    */
   long signatureEnd;
   /**
    * The same instant is used for the M entry and for both the trial and final signed attributes,
    * so their encodings stay the same size.
    */
   DateTime signingTime;
   private static final String[] strings;

   public PdfSignatureWriter(BaseSignature signature) {
      super();
      this.signature = signature;
      this.signingTime = DateTime.now();
   }

   @Override
   protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException {
      // The writer's signing time, when set, replaces the construction time.
      if (writer.getSigningTime() != null) {
         this.signingTime = writer.getSigningTime();
      }
      this.setM(this.signingTime);
      // The placeholder must come before the base properties, because writeCustomProperty prints
      // the byte range from objectStart and contentsHexEnd, which are only known after this call.
      this.writeSignaturePlaceholder(xrefEntry, writer);
      super.writeProperties(xrefEntry, writer);
      // Deferred because the length after the signature is unknown until the rest of the file is
      // written.
      writer.getCloneServices().registerDeferredTask(new DeferredTask<>(new CompleteHashAction(this), writer));
   }

   private void writeSignaturePlaceholder(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException {
      try {
         // Encryption is suspended so the placeholder bytes, and the bytes later patched over
         // them, are written raw; finally restores it even when signing throws.
         writer.suspendEncryption();
         PdfWritableObject.writeName(strings[13], xrefEntry, writer);
         byte[] bytes = new byte[1024];
         // Sizes the placeholder from a trial signature over 1024 zero bytes, plus 8 bytes of
         // slack. For example, a 1500-byte trial result gives contentsSize 1508 and a 1508-byte
         // zero placeholder.
         this.contentsSize = this.computeSignature(bytes, new ByteArrayImageInputStream(bytes)).length + 8;
         bytes = new byte[this.contentsSize];
         // Flushing first makes the base stream position include every buffered character.
         writer.getWriter().flush();
         this.objectStart = writer.getWriter().getBaseStream().getStreamPosition();
         writer.getWriter().print('<');
         writer.getWriter().flush();
         this.contentsHexStart = writer.getWriter().getBaseStream().getStreamPosition();
         writer.getWriter().print(PdfBinaryData.toPdfString(bytes, false));
         writer.getWriter().flush();
         this.contentsHexEnd = writer.getWriter().getBaseStream().getStreamPosition();
         this.contentsHexLength = this.contentsHexEnd - this.contentsHexStart;
         writer.getWriter().print('>');
         writer.getWriter().flush();
         this.signatureEnd = writer.getWriter().getBaseStream().getStreamPosition();
         writer.getWriter().println();
      } finally {
         writer.resumeEncryption();
      }
   }

   @Override
   protected boolean isPropertyCustomStreamed(String propertyName, PropertyInfo property) {
      // The property named at strings[10] is reported as custom streamed, so its output goes
      // through writeCustomProperty.
      if (strings[10].equals(propertyName)) {
         return true;
      }

      return super.isPropertyCustomStreamed(propertyName, property);
   }

   @Override
   protected boolean writeCustomProperty(
      String propertyName, Object value, PropertyInfo property, HashMap<String, PropertyWriter> dependents, XrefEntry xrefEntry, PdfDocumentWriter writer
   ) throws IOException {
      // Returning true without printing anything means the base writer emits nothing for the
      // property at strings[2].
      if (strings[2].equals(propertyName)) {
         return true;
      }

      // Writes the byte range as 0, objectStart, contentsHexEnd + 1, then filler. For example,
      // objectStart 1000 and contentsHexEnd 4015 give a second range that starts at 4016.
      if (strings[1].equals(propertyName)) {
         PdfWritableObject.writeName(strings[4], xrefEntry, writer);
         writer.getWriter().print(strings[3] + this.objectStart + " " + (this.contentsHexEnd + 1L) + " ");
         writer.getWriter().flush();
         // Recorded after a flush so the later seek lands exactly on the filler that follows the
         // third number.
         this.byteRangeValuePosition = writer.getWriter().getBaseStream().getStreamPosition();
         writer.getWriter().println(strings[0]);
         return true;
      }

      return super.writeCustomProperty(propertyName, value, property, dependents, xrefEntry, writer);
   }

   public void completeWritingHash(PdfDocumentWriter writer) throws IOException {
      writer.getWriter().flush();
      // End of all output so far, and the end of the second byte range.
      long stopPosition = writer.getWriter().getBaseStream().getStreamPosition();
      // For example, signatureEnd 4016 and stopPosition 10000 give a second range 5984 bytes long.
      long afterSigLength = stopPosition - this.signatureEnd;

      try {
         // The number is printed over the filler in place, so it has to fit in the filler's width.
         writer.getWriter().getBaseStream().seek(this.byteRangeValuePosition);
         writer.getWriter().print(afterSigLength);
         writer.getWriter().flush();
         // The length is patched before hashing because the byte-range entry lies after the
         // placeholder, inside the second hashed range.
         byte[] signatureData = this.computeSignature(
            null,
            getContentInfoDataAsStream(
               new long[]{0L, (int)this.objectStart, (int)(this.contentsHexEnd + 1L), (int)afterSigLength},
               writer.getWriter().getBaseStream(),
               strings[11]
            )
         );
         // A signature longer than the reserved capacity cannot be written back without shifting
         // the file, so it fails.
         if (signatureData.length > this.contentsSize) {
            throw new PdfException(strings[12]);
         }

         // A shorter signature leaves the trailing zero bytes of the placeholder as padding.
         writer.getWriter().getBaseStream().seek(this.contentsHexStart);
         writer.getWriter().print(PdfBinaryData.toPdfString(signatureData, false));
         writer.getWriter().flush();
      } finally {
         // Restores the end position even on failure, so later writes append rather than
         // overwrite.
         writer.getWriter().getBaseStream().seek(stopPosition);
      }
   }

   /**
    * Reads byteRange as (offset, length) pairs. A trailing odd element is ignored, and each length
    * is narrowed to int. The pieces are joined in order into one stream.
    */
   public static ImageInputStream getContentInfoDataAsStream(long[] byteRange, ImageInputStream inputStream, String mimeType) {
      List<SubImageInputStream> subStreams = new ArrayList<>();

      for(int i = 0; i < byteRange.length / 2; ++i) {
         long offs = byteRange[2 * i];
         int length = (int)byteRange[2 * i + 1];
         subStreams.add(new SubImageInputStream(inputStream, offs, length));
      }

      return new ImageStreamSet(subStreams);
   }

   /**
    * Digests the stream with the hash named by the CMS information, signs the DER encoding of the
    * signed attributes with the signer's private key, and returns the encoded CMS data. Any
    * exception is rethrown as a PdfException with its message appended.
    */
   private byte[] computeSignature(byte[] data, ImageInputStream stream) throws IOException {
      try {
         List<X509CertificateObject> certificates = parseCertificates(this.signature.getCmsInformation().getCertificates());
         PdfContentDigestMethod method = this.signature.getCmsInformation().getContentDigestMethod();
         MessageDigester digest = DigestUtil.getDigest(method.getHashName());
         CmsSignedDataBuilder signatureContent = new CmsSignedDataBuilder(certificates, method);
         byte[] dataDigest = DigestUtil.digest(stream, digest);
         DateTime theSigningTime = this.signingTime;
         // No OCSP data or CRLs are passed here, so the revocation attribute is never added on
         // this path.
         DERSet signedData = createSignedAttributes(dataDigest, theSigningTime, null, null);
         byte[] encodedSignedData = signedData.getEncoded(strings[15]);
         PdfSigner signer = new PdfSigner(this.signature.getCmsInformation().getSignerPrivateKey(), method);
         signatureContent.setExternalDigest(signer.sign(encodedSignedData));
         return signatureContent.getEncodedData(dataDigest, theSigningTime);
      } catch (Exception e) {
         throw new PdfException(strings[14] + e.getMessage());
      }
   }

   /**
    * Re-parses each certificate from its DER encoding into the BouncyCastle type, keeping order.
    * Certificates whose encoding fails are dropped silently, so the result can be shorter than the
    * input.
    */
   private static List<X509CertificateObject> parseCertificates(List<X509Certificate> certs) throws StreamParsingException {
      List<X509CertificateObject> parsed = new ArrayList<>();

      for(X509Certificate cert : certs) {
         X509CertParser parser = new X509CertParser();

         try {
            parser.engineInit(new ByteArrayInputStream(cert.getEncoded()));
            parsed.add((X509CertificateObject)parser.engineRead());
         } catch (CertificateEncodingException e) {
         }
      }

      return parsed;
   }

   /**
    * Builds a SET of attributes, each a SEQUENCE of an OID and a SET of values. The content type,
    * signing time and message digest are always present. The revocation attribute is added only
    * when ocspData is non-null or at least one CRL entry is non-null.
    */
   private static DERSet createSignedAttributes(byte[] digest, DateTime signingTime, byte[] ocspData, Collection<byte[]> crls) {
      ASN1EncodableVector signedAttrs = new ASN1EncodableVector();
      ASN1EncodableVector contentTypeASN = new ASN1EncodableVector();
      contentTypeASN.add(new DERObjectIdentifier(strings[7]));
      contentTypeASN.add(new DERSet(new DERObjectIdentifier(strings[6])));
      signedAttrs.add(new DERSequence(contentTypeASN));
      ASN1EncodableVector signingTimeASN = new ASN1EncodableVector();
      signingTimeASN.add(new DERObjectIdentifier(strings[5]));
      signingTimeASN.add(new DERSet(new DERUTCTime(signingTime.toDate())));
      signedAttrs.add(new DERSequence(signingTimeASN));
      ASN1EncodableVector digestASN = new ASN1EncodableVector();
      digestASN.add(new DERObjectIdentifier(strings[9]));
      digestASN.add(new DERSet(new DEROctetString(digest)));
      signedAttrs.add(new DERSequence(digestASN));
      // A null collection, or one that holds only nulls, yields no CRL part.
      boolean hasCrl = false;
      if (crls != null) {
         for(byte[] crl : crls) {
            if (crl != null) {
               hasCrl = true;
               break;
            }
         }
      }

      if (ocspData != null || hasCrl) {
         ASN1EncodableVector adbe_revocation = new ASN1EncodableVector();
         adbe_revocation.add(new DERObjectIdentifier(strings[8]));
         ASN1EncodableVector revocation = new ASN1EncodableVector();
         if (hasCrl) {
            ASN1EncodableVector v = new ASN1EncodableVector();

            // CRLs that cannot be parsed are skipped; if all of them fail, an empty sequence is
            // still tagged.
            for(byte[] crl : crls) {
               if (crl != null) {
                  ASN1InputStream input = new ASN1InputStream(crl);
                  try {
                     v.add(input.readObject());
                  } catch (IOException e) {
                     // unreadable entries are skipped
                  } finally {
                     try {
                        input.close();
                     } catch (IOException e) {
                     }
                  }
               }
            }

            // CRLs are placed under explicit tag 0 and the OCSP part under explicit tag 1.
            revocation.add(new DERTaggedObject(true, 0, new DERSequence(v)));
         }

         if (ocspData != null) {
            DEROctetString doctet = new DEROctetString(ocspData);
            ASN1EncodableVector v = new ASN1EncodableVector();
            ASN1EncodableVector vo1 = new ASN1EncodableVector();
            vo1.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
            vo1.add(doctet);
            // Wraps ocspData in the OCSPResponse shape: status 0 (successful), then explicit tag 0
            // holding the basic response type and the octet string.
            DEREnumerated den = new DEREnumerated(0);
            ASN1EncodableVector v2 = new ASN1EncodableVector();
            v2.add(den);
            v2.add(new DERTaggedObject(true, 0, new DERSequence(vo1)));
            v.add(new DERSequence(v2));
            revocation.add(new DERTaggedObject(true, 1, new DERSequence(v)));
         }

         adbe_revocation.add(new DERSet(new DERSequence(revocation)));
         signedAttrs.add(new DERSequence(adbe_revocation));
      }

      return new DERSet(signedAttrs);
   }

   /**
    * Package-level entry to the same builder; the untyped collection is passed through unchecked.
    */
   static DERSet buildSignedAttributes(byte[] digest, DateTime signingTime, byte[] ocspData, Collection crls) {
      return createSignedAttributes(digest, signingTime, ocspData, crls);
   }

   // Strings are stored masked with a repeating five-value XOR sequence.
   private static String unmask(String masked) {
      // Each character at index i is XORed with the mask at i % 5; XOR reverses itself, and
      // interning returns one shared instance per value.
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 107;
               break;
            case 1:
               mask = 102;
               break;
            case 2:
               mask = 28;
               break;
            case 3:
               mask = 53;
               break;
            default:
               mask = 110;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   static {
      // Unmasked once at class load; the code reads entries by index, so their order must be kept.
      String[] masked = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] values = new String[masked.length];
      for (int i = 0; i < masked.length; i++) {
         values[i] = unmask(masked[i]);
      }
      strings = values;
   }
}
