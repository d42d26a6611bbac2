package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.InflaterInputStream;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;

class PdfEncryptionTest {
    static final String USER = PdfDocumentWriterTest.USER;
    static final String OWNER = PdfDocumentWriterTest.OWNER;

    static byte[] rc4Pdf() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.getDocumentInformation().setTitle("Secret Title");
            StandardProtectionPolicy policy = new StandardProtectionPolicy(OWNER, USER, new AccessPermission());
            policy.setEncryptionKeyLength(128);
            policy.setPreferAES(false);
            doc.protect(policy);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Parses the object at an entry's offset without a document. */
    static PdfObject objectAt(ImageInputStream in, XrefEntry entry) throws Exception {
        in.seek(entry.getOffset());
        PdfStackInterpreter interpreter = new PdfStackInterpreter(null, in);
        interpreter.run();
        return ((PdfIndirectObject) interpreter.pop()).getObject(null);
    }

    @Test
    void d16TheKeyOfAnRc4FileIsRightButItsPasswordCheckStopsAtTheHiddenPadding() throws Exception {
        byte[] pdf = rc4Pdf();
        // the password check needs the 32-byte padding table, which is hidden (empty): it fails
        assertThrows(PdfException.class, () -> new MidLevelDocument(new ByteArrayImageInputStream(pdf), USER));
        assertThrows(PdfException.class, () -> new MidLevelDocument(new ByteArrayImageInputStream(pdf), OWNER));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new MidLevelDocument(new ByteArrayImageInputStream(pdf), "user"));

        // a 32-character password needs no padding: the file key it gives opens the objects
        ImageInputStream in = new ByteArrayImageInputStream(pdf);
        PdfFileParser parser = new PdfFileParser(null, in, false);
        parser.parsePdfFile();
        EncryptionDictionary encryption = null;
        XrefEntry objectStream = null;
        for (XrefEntry entry : parser.getXrefTable().getEntries()) {
            if (entry.getIsFree() || entry.getStreamID() >= 0)
                continue;
            PdfDictionary dict = (PdfDictionary) objectAt(in, entry);
            if (dict.get("O") != null)
                encryption = (EncryptionDictionary) DelayableObject.fromFilePdfDict(null, dict, EncryptionDictionary.class, entry);
            if (dict.get("N") != null)
                objectStream = entry;
        }
        assertNotNull(encryption);
        assertEquals(3, encryption.getR());
        assertEquals(128, encryption.getLength());
        assertEquals(PdfWritableObject.valueOf(encryption.getP()), -4);
        byte[] key = PdfEncryption.computeEncryptionKey(USER, encryption, parser.getTrailer());

        PdfDictionary dict = (PdfDictionary) objectAt(in, objectStream);
        byte[] data = new byte[((PdfNumber) dict.get("Length")).getIValue()];
        in.seek(dict.getStreamStart());
        in.readFully(data);
        byte[] packed = new RC4Cryptographer(key, objectStream.getID(), 0).decrypt(data);
        String objects = new String(new InflaterInputStream(new java.io.ByteArrayInputStream(packed)).readAllBytes(),
                StandardCharsets.ISO_8859_1);
        assertTrue(objects.contains("(Secret Title)"), objects);
    }

    @Test
    void aKeyShorterThan128BitsHashesOnlyItsOwnBytesInEachRound() throws Exception {
        EncryptionDictionary encryption = new EncryptionDictionary();
        encryption.setR(3);
        encryption.setLength(40);
        encryption.setO(new byte[32]);
        encryption.setP(PermissionFlag.getDefault());
        PdfTrailer trailer = new PdfTrailer();
        trailer.generateAndAssignDocumentID();

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(USER.getBytes(StandardCharsets.ISO_8859_1));
        md5.update(encryption.getO());
        int p = PdfWritableObject.valueOf(encryption.getP());
        md5.update(new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) });
        md5.update(trailer.getID()[0].getData());
        byte[] expected = md5.digest();
        for (int i = 0; i < 50; i++) {
            md5.update(expected, 0, 5);
            expected = md5.digest();
        }
        byte[] key = new byte[5];
        System.arraycopy(expected, 0, key, 0, 5);

        assertArrayEquals(key, PdfEncryption.computeEncryptionKey(USER, encryption, trailer));
    }

    @Test
    void revision4NeedsItsCryptFilter() {
        EncryptionDictionary encryption = new EncryptionDictionary();
        encryption.setR(4);
        encryption.setKey(new byte[16]);
        assertThrows(PdfException.class, () -> PdfEncryption.getCryptographer(encryption, null, 1, 0));
        DelayableObject filters = new DelayableObject();
        encryption.setCF(filters);
        assertThrows(PdfException.class, () -> PdfEncryption.getCryptographer(encryption, null, 1, 0));
        // the crypt filter's names are hidden (empty); one without /CFM is refused, not a NullPointerException
        filters.getExtraEntries().put("", new DelayableObject());
        assertThrows(PdfException.class, () -> PdfEncryption.getCryptographer(encryption, null, 1, 0));
    }

    @Test
    void theCryptographersUseAnObjectKeyAndAesCarriesItsVector() {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = "some text".getBytes(StandardCharsets.ISO_8859_1);
        byte[] rc4 = new RC4Cryptographer(key, 7, 0).encrypt(data);
        assertArrayEquals(data, new RC4Cryptographer(key, 7, 0).decrypt(rc4));
        assertFalse(java.util.Arrays.equals(rc4, new RC4Cryptographer(key, 8, 0).encrypt(data)));
        byte[] aes = new AESCryptographer(key, 7, 0).encrypt(data);
        assertEquals(32, aes.length);
        assertArrayEquals(data, new AESCryptographer(key, 7, 0).decrypt(aes));
    }
}
