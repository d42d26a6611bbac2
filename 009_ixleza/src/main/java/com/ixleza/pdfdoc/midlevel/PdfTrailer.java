package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * The trailer dictionary. Read from a file, it loads /Root, /Info and /Encrypt from its
 * document when they are first asked for.
 */
@AtalaInternal
public class PdfTrailer extends DelayableObject {
	/** The entries of a cross-reference stream's dictionary that are not trailer entries. */
	private static final List<String> XREF_STREAM_KEYS = Arrays.asList("Type", "W", "Index", "Filter", "DecodeParms", "Length");

	private int size;
	private long prev;
	private PdfDocument root;
	private EncryptionDictionary encrypt;
	private DocumentInformation info;
	private PdfBinaryData[] id;
	private PdfDictionary source;
	private MidLevelDocument document;
	private boolean isFirst;

	/**
	 * Makes a trailer from a parsed trailer dictionary or cross-reference stream dictionary.
	 *
	 * @param isFirst whether the dictionary is the newest trailer of its file
	 */
	public static PdfTrailer createFrom(PdfDictionary dict, boolean isFirst) {
		PdfTrailer trailer = new PdfTrailer();
		trailer.source = dict;
		trailer.isFirst = isFirst;
		for (String key : dict.keySet()) {
			if (key.equals("Root") || key.equals("Info") || key.equals("Encrypt") || XREF_STREAM_KEYS.contains(key))
				continue;
			PropertyInfo property = findProperty(PdfTrailer.class, key);
			if (property != null)
				trailer.initializeProperty(null, key, property, trackerFor(property), dict.get(key), false, dict, null);
			else
				trailer.getExtraEntries().put(key, PdfWritableObject.fromFilePdfObject(null, dict.get(key), null, false, null));
		}
		return trailer;
	}

	/**
	 * Sets the document that loads the trailer's indirect entries.
	 */
	final void setDocument(MidLevelDocument document) {
		this.document = document;
	}

	final boolean isFirst() {
		return isFirst;
	}

	private <T> T load(String key, Class<T> type) {
		if (source == null || document == null || source.get(key) == null)
			return null;
		return type.cast(PdfWritableObject.fromFilePdfObject(document, source.get(key), type, true, null));
	}

	@PdfProperty
	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	/**
	 * The offset of the previous cross-reference section, or 0.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final long getPrev() {
		return prev;
	}

	public final void setPrev(long prev) {
		this.prev = prev;
	}

	@PdfProperty(flags = WriteTracker.INDIRECT)
	public final PdfDocument getRoot() {
		if (root == null)
			root = load("Root", PdfDocument.class);
		return root;
	}

	public final void setRoot(PdfDocument root) {
		this.root = root;
	}

	@PdfProperty(flags = 5)
	public final EncryptionDictionary getEncrypt() {
		if (encrypt == null)
			encrypt = load("Encrypt", EncryptionDictionary.class);
		return encrypt;
	}

	public final void setEncrypt(EncryptionDictionary encrypt) {
		this.encrypt = encrypt;
	}

	@PdfProperty(flags = 5)
	public final DocumentInformation getInfo() {
		if (info == null)
			info = load("Info", DocumentInformation.class);
		return info;
	}

	public final void setInfo(DocumentInformation info) {
		this.info = info;
	}

	/**
	 * The two parts of the file identifier.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final PdfBinaryData[] getID() {
		return id;
	}

	public final void setID(PdfBinaryData[] id) {
		this.id = id;
	}

	/**
	 * Gives the file a new random identifier, both parts alike.
	 */
	public final void generateAndAssignDocumentID() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		PdfBinaryData part = new PdfBinaryData();
		part.setData(bytes);
		setID(new PdfBinaryData[] { part, part });
	}
}
