package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened at object level: its cross-reference sections and trailers, read by
 * {@link PdfFileParser}; objects loaded on demand, decrypted when the file is encrypted, and
 * the typed objects made of them, each kept with its cross-reference entry.
 */
@AtalaInternal
public class MidLevelDocument {
	private final ImageInputStream stream;
	private final PdfFileParser parser;
	private final PdfXrefTable xrefTable;
	private final PdfTrailer trailer;
	private final BidirectionalMap registry = new BidirectionalMap();
	private final ProxyCache proxyCache = new ProxyCache(this);
	private EncryptionDictionary encryption;
	private XrefEntry encryptionEntry;

	/**
	 * Opens a document that is not encrypted, or whose user password is empty. The stream may
	 * also be the ImageOutputStream that an incremental update is written to.
	 */
	public MidLevelDocument(ImageInputStream stream) {
		this(stream, null);
	}

	/**
	 * Opens a document.
	 *
	 * @param password the user or owner password of an encrypted document; null for none
	 * @throws PdfException when the document is encrypted and the password is wrong
	 */
	public MidLevelDocument(ImageInputStream stream, String password) {
		this(stream, password, false);
	}

	MidLevelDocument(ImageInputStream stream, String password, boolean lenient) {
		this.stream = stream;
		parser = new PdfFileParser(this, stream, lenient);
		parser.parsePdfFile();
		xrefTable = parser.getXrefTable();
		trailer = parser.getTrailer();
		trailer.setDocument(this);
		EncryptionDictionary encrypt = trailer.getEncrypt();
		if (encrypt != null)
			unlock(encrypt, password == null ? "" : password);
	}

	private void unlock(EncryptionDictionary encrypt, String password) {
		String user = password;
		if (!PdfEncryption.isUserPasswordCorrect(password, encrypt, trailer)) {
			String[] userOut = new String[1];
			if (!PdfEncryption.isOwnerPasswordCorrect(password, null, encrypt, trailer, userOut))
				throw new PdfException("The password does not open the document");
			user = userOut[0];
		}
		encrypt.setKey(PdfEncryption.computeEncryptionKey(user, encrypt, trailer));
		encryptionEntry = getXrefEntry(encrypt);
		encryption = encrypt;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public final PdfTrailer getTrailer() {
		return trailer;
	}

	public final PdfXrefTable getXrefTable() {
		return xrefTable;
	}

	public final PdfFileParser getParser() {
		return parser;
	}

	/**
	 * @return the document catalog.
	 */
	public final PdfDocument getCatalog() {
		return trailer.getRoot();
	}

	public final ProxyCache getProxyCache() {
		return proxyCache;
	}

	/**
	 * @return whether the document is encrypted and its key is known.
	 */
	public final boolean isEncrypted() {
		return encryption != null;
	}

	/**
	 * Decrypts the data of a string or stream of the object of an entry.
	 */
	final byte[] decrypt(byte[] data, XrefEntry entry) {
		return PdfEncryption.getCryptographer(encryption, null, entry.getID(), entry.getGeneration()).decrypt(data);
	}

	/**
	 * Loads an object as it is in the file, its strings decrypted.
	 *
	 * @return the object, or null when the cross-reference sections have no such object
	 */
	public final PdfObject getObject(int id, int generation) {
		XrefEntry entry = xrefTable.get(id, generation);
		if (entry == null || entry.getIsFree())
			return null;
		if (entry.getObj() != null)
			return entry.getObj();
		PdfObject obj = parser.parse(entry);
		if (encryption != null && entry.getStreamID() == -1 && entry != encryptionEntry)
			decryptStrings(obj, entry);
		return obj;
	}

	private void decryptStrings(PdfObject obj, XrefEntry entry) {
		if (obj instanceof PdfString) {
			((PdfString) obj).setData(decrypt(((PdfString) obj).getData(), entry));
		} else if (obj instanceof HexCodec) {
			((HexCodec) obj).setData(decrypt(((HexCodec) obj).getData(), entry));
		} else if (obj instanceof PdfArray) {
			for (int i = 0; i < ((PdfArray) obj).length(); i++)
				decryptStrings(((PdfArray) obj).get(i), entry);
		} else if (obj instanceof PdfDictionary) {
			PdfDictionary dict = (PdfDictionary) obj;
			PdfObject type = dict.get("Type");
			if (type instanceof PdfName && ((PdfName) type).getValue().equals("XRef"))
				return;
			for (String key : dict.keySet())
				decryptStrings(dict.get(key), entry);
		}
	}

	/**
	 * Loads an object as a value of a type, such as a typed dictionary. A typed object is
	 * made once; later calls give the same one.
	 */
	public final <T> T getObject(int id, int generation, Class<T> clazz) {
		Object value = PdfNumbers.fromFilePdfObject(this, new PdfIndirectObject(id, generation), clazz, true, null);
		return clazz.isInstance(value) ? clazz.cast(value) : null;
	}

	/**
	 * Resolves a reference to the object it points at.
	 *
	 * @param entry set to the entry of the object pointed at; left as it is for a direct object
	 */
	public final PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> entry) {
		if (!(obj instanceof PdfIndirectObject) || ((PdfIndirectObject) obj).getObject(null) != null)
			return obj;
		PdfIndirectObject ref = (PdfIndirectObject) obj;
		XrefEntry target = xrefTable.get(ref.getId(), ref.getGeneration());
		if (target != null)
			entry.set(target);
		return getObject(ref.getId(), ref.getGeneration());
	}

	final void registerObject(XrefEntry entry, Object value) {
		registry.add(entry, value);
	}

	final Object getRegisteredObject(XrefEntry entry) {
		return registry.get(entry);
	}

	/**
	 * @return whether a value was made from an indirect object of this document.
	 */
	public final boolean isReferencedObject(Object obj) {
		return registry.contains(obj);
	}

	/**
	 * @return the entry of the indirect object that a value was made from, or null.
	 */
	public final XrefEntry getXrefEntry(Object obj) {
		return registry.get(obj);
	}

	/**
	 * Gives a writer the entries of the values made from this document's objects, so that
	 * it refers to those objects instead of writing them again.
	 */
	public final void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
		for (Object value : registry.keySet()) {
			if (!references.containsKey(value))
				references.put(value, registry.get(value));
		}
	}
}
