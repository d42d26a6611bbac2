package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.repair.RepairActionResolver;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairHandler;
import com.ixleza.pdfdoc.repair.RepairInterpreter;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened at object level: its cross-reference sections and trailers, read by
 * {@link PdfFileParser}; objects loaded on demand, decrypted when the file is encrypted, and
 * the typed objects made of them, each kept with its cross-reference entry. A damaged file
 * may be opened with repair options: its objects are then found by a scan of the file.
 */
@AtalaInternal
public class MidLevelDocument {
	private final ImageInputStream stream;
	private final PdfFileParser parser;
	private final PdfXrefTable xrefTable;
	private final PdfTrailer trailer;
	private final BidirectionalMap registry = new BidirectionalMap();
	private final ObjectEntryMap objectEntries = new ObjectEntryMap();
	private final ProxyCache proxyCache = new ProxyCache(this);
	private final PdfStackInterpreter loader;
	private EncryptionDictionary encryption;
	private XrefEntry encryptionEntry;

	/**
	 * Opens a document that is not encrypted, or whose user password is empty. The stream may
	 * also be the ImageOutputStream that an incremental update is written to.
	 */
	public MidLevelDocument(ImageInputStream stream) {
		this(stream, (String) null);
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
		loader = null;
		open(password);
	}

	/**
	 * Opens a damaged document: the cross-reference table is rebuilt from the "id gen obj"
	 * of the file, the trailer is its last "trailer" dictionary, and the objects are read by
	 * a {@link RepairInterpreter}.
	 */
	private MidLevelDocument(ImageInputStream stream, RepairOptions options) throws IOException {
		this.stream = stream;
		parser = new PdfFileParser(this, stream, true);
		xrefTable = new PdfXrefTable();
		xrefTable.add();
		PdfDictionary trailerDict = null;
		RepairHandler handler = new RepairHandler();
		PdfCharClass scanner = new PdfCharClass(stream);
		scanner.seekTo(0);
		PdfToken[] last = new PdfToken[2];
		for (PdfToken token = scanner.getToken(); token != null; token = scanner.getToken()) {
			if (token.getText().equals("obj") && last[0] != null && last[1] != null
					&& last[0].getTokenType() == TokenType.NUMBER && last[1].getTokenType() == TokenType.NUMBER) {
				long at = stream.getStreamPosition();
				if (isReadable(last[0].getOffset(), handler))
					xrefTable.add(new XrefEntry(Integer.parseInt(last[0].getText()), last[0].getOffset(),
							Integer.parseInt(last[1].getText())));
				scanner.seekTo(at);
			} else if (token.getText().equals("stream")) {
				long start = scanner.scanThroughNextNewline();
				scanner.seekTo(start + PdfContext.findStreamLength(scanner, start, -1, new AtomicReference<Boolean>(false)));
			} else if (token.getText().equals("trailer")) {
				long at = stream.getStreamPosition();
				PdfStackInterpreter interpreter = new PdfStackInterpreter(this, stream);
				interpreter.run();
				PdfObject dict = interpreter.depth() > 0 ? interpreter.pop() : null;
				if (dict instanceof PdfDictionary)
					trailerDict = (PdfDictionary) dict;
				scanner.seekTo(at);
			}
			last[0] = last[1];
			last[1] = token;
		}
		if (trailerDict == null)
			throw new PdfParseException("The damaged file has no trailer");
		trailer = PdfTrailer.createFrom(trailerDict, true);
		trailer.setSize(xrefTable.getCount());
		loader = new RepairInterpreter(this, stream, handler);
		storeCatalogType(trailerDict, options);
		open(null);
	}

	/**
	 * @return whether a whole object, "id gen obj ... endobj", can be read at an offset.
	 */
	private boolean isReadable(long offset, RepairHandler handler) throws IOException {
		stream.seek(offset);
		RepairInterpreter interpreter = new RepairInterpreter(this, stream, handler);
		try {
			interpreter.run();
			return interpreter.depth() == 1 && interpreter.pop().getType() == PdfObjectType.OBJECT_DEF;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Gives a catalog without /Type its type, when the repair options allow.
	 */
	private void storeCatalogType(PdfDictionary trailerDict, RepairOptions options) {
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>();
		PdfObject root = dereferenceFileObjectIfNeeded(trailerDict.get("Root"), entry);
		if (!(root instanceof PdfDictionary) || ((PdfDictionary) root).get("Type") != null)
			return;
		AtomicReference<Object> result = new AtomicReference<Object>();
		Problem<PdfDictionary, RepairContext> problem = new PropertyValueProblem((PdfDictionary) root, "Type",
				"The catalog has no /Type", PdfRepairConsequences.minor("The catalog is given its /Type"), new RepairContext(),
				new ValueStoringRepair(new AtomicReference<Object>("Catalog"), result));
		if (RepairActionResolver.isProblemAllowable(this, options, root, problem) == ProblemAction.ACCEPT
				&& RepairActionResolver.repairClassifier(this, options, root, problem) == RepairAction.REPAIR)
			problem.repair();
	}

	private void open(String password) {
		trailer.setDocument(this);
		EncryptionDictionary encrypt = trailer.getEncrypt();
		if (encrypt != null)
			unlock(encrypt, password == null ? "" : password);
	}

	/**
	 * Opens a document, repairing it when it cannot be read as it is and the repair options
	 * allow it.
	 *
	 * @param streamRef the stream of the document; set to the stream that was read
	 * @throws PdfParseException when the document cannot be read and is not repaired
	 */
	public static MidLevelDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
			AtomicReference<ImageInputStream> streamRef) {
		ImageInputStream stream = streamRef.get();
		try {
			return new MidLevelDocument(stream, userPassword != null ? userPassword : ownerPassword);
		} catch (PdfParseException e) {
			MidLevelDocument[] targets = new MidLevelDocument[1];
			StructureProblem problem = new StructureProblem(null, "RebuildCrossReferenceTable", e.getMessage(),
					PdfRepairConsequences.serious("The objects are found by a scan of the file"), new RepairSession(),
					new ImageStreamRepair(targets, null, null, options, new ImageInputStream[] { stream }));
			if (RepairActionResolver.isProblemAllowable(null, options, stream, problem) != ProblemAction.ACCEPT
					|| RepairActionResolver.repairClassifier(null, options, stream, problem) != RepairAction.REPAIR)
				throw e;
			problem.repair();
			streamRef.set(targets[0].getStream());
			return targets[0];
		}
	}

	/**
	 * Opens a damaged document by a scan of its file.
	 *
	 * @param sourcePath the file, read when no stream is given
	 * @param label a name of the document for messages
	 * @param streamRef set to the stream that was read
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static MidLevelDocument load(String sourcePath, String label, RepairOptions options, ImageInputStream stream,
			AtomicReference streamRef) throws IOException {
		if (stream == null)
			stream = new FileImageInputStream(new File(sourcePath));
		streamRef.set(stream);
		return new MidLevelDocument(stream, options);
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
		PdfObject obj;
		try {
			obj = loader == null ? parser.parse(entry) : loader.load(id, generation, true);
		} catch (IOException e) {
			throw new PdfParseException(e.getMessage());
		}
		if (encryption != null && entry.getStreamID() == -1 && entry != encryptionEntry)
			decryptStrings(obj, entry);
		if (obj != null)
			objectEntries.add(obj, entry);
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
		Object value = PdfWritableObject.fromFilePdfObject(this, new PdfIndirectObject(id, generation), clazz, true, null);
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
	 * @return the entry of an indirect object, or of the indirect object that a value was made
	 *         from, or null.
	 */
	public final XrefEntry getXrefEntry(Object obj) {
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>();
		if (obj instanceof PdfObject && objectEntries.tryGetValue((PdfObject) obj, entry))
			return entry.get();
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
