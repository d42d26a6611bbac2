/*
 * Serializes a PDF document model to an image output stream, either as a complete file or as an
 * incremental update appended to an existing one. Objects are mapped to cross-reference entries
 * before or while they are written, and writePendingReferences writes every registered,
 * non-delayed object that is still unwritten, repeating until a pass writes nothing. A full write
 * emits the header, the catalog, the pending objects, the xref table and the trailer in that
 * order. An incremental update needs addNewXrefTable to have chained a fresh table onto the loaded
 * one first. Encryption state from setPassword, version checks and a document-wide colour space
 * rule are shared with the objects as they write themselves through this writer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class PdfDocumentWriter {	
	// stream to write
	private ImageOutputStream imageStream;
	
	// indenting writer
	private IndentingPdfWriter writer;
	
	// xref table to write out
	private PdfXrefTable xrefTable;
	
	// location where the xref table is written
	private long xrefOffset;
	
	/**
	 * Maps each registered object to its xref entry; content stream writers are keyed by their
	 * deferred stream so both resolve to one entry.
	 */
	private HashMap<Object, XrefEntry> references = new HashMap<Object, XrefEntry>();
	
	// version number to write out in the header and some other places
	private double version;
	
	private DocumentInformation documentInformation = null;
	/**
	 * Set whenever a new entry is put into references, and cleared at the start of each pass in
	 * writePendingReferences so that pass can tell the key set changed under it.
	 */
	private boolean referenceAdded = false;
	
	/**
	 * Stream position where the header starts; stays -1 until writeDocumentHeader runs, and
	 * rewriteDocumentHeader refuses to work before then.
	 */
	private long headerOffset = -1;	
	private DocumentSettings documentSettings;
	private ColorSpaceType globalColorspace = ColorSpaceType.NONE;

	private PdfTrailer trailer = null;
	private EncryptionDictionary encryption;
	
	/**
	 * Nesting depth of suspendEncryption calls; encryption is active only while this is zero.
	 */
	int encryptionSuspendCount = 0;
	// characters written after the '%' on the second header line
	private static char[] bytes = {};

	private List<MidLevelDocument> peerDocuments;
	private CloneServices cloneServices;
	private EnumSet<PermissionFlag> permissions = PermissionFlag.getDefault();
	private boolean encryptMetadata;
	/**
	 * THROW by default, so raising the required version past the declared one fails unless the
	 * caller opts into IGNORE or REWRITE.
	 */
	private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;
	private URI baseUri;
	OutputIntentProvider outputIntentProvider;
	private boolean usePeerDocumentsForReferences;
	private DateTime signingTime;
	private static final String[] stringTable;

	/**
	 * Fills the 24-entry string table once per class load; the header, trailer tokens and
	 * exception messages below index into it, and every entry is interned.
	 */
	static
	{
		String[] temp = new String[24];
		int init = 0;
		do
		{
			final char[] string = "".toCharArray();
			char[] c = string;
			for (int i = 0; c.length > i; i++)
			{
				switch (i % 5)
				{
				case 0:
					c[i] ^= 23;
					break;
				case 1:
					c[i] ^= 63;
					break;
				case 2:
					c[i] ^= 26;
					break;
				case 3:
					c[i] ^= 93;
					break;
				default:
					c[i] ^= 18;
				}
			}
			temp[init++] = new String(c).intern();
		} while (init < 24);
		stringTable = temp;
	}
	
	/**
	 * Each constructor that starts a fresh table adds one entry right away, so the first object
	 * reference created later never takes that initial free slot.
	 */
	public PdfDocumentWriter(ImageOutputStream imageOutputStream, DocumentSettings documentSettings)
	{
		setEncryptMetadata(true);
		imageStream = imageOutputStream;
		writer = new IndentingPdfWriter( imageStream);
		xrefTable = new PdfXrefTable();		
		xrefTable.add(); // create first/free xref
		this.documentSettings = documentSettings;
		initVersion();
		setPeerDocuments(new ArrayList<MidLevelDocument>());
		cloneServices = new CloneServices();
	}

	public PdfDocumentWriter(ImageOutputStream writer)
	{
		setEncryptMetadata(true);
		imageStream = writer;
		this.writer= new IndentingPdfWriter(imageStream);
		xrefTable = new PdfXrefTable();		
		xrefTable.add(); // create first/free xref
		documentSettings = new DefaultDocumentSettings();
		initVersion();
		setPeerDocuments(new ArrayList<MidLevelDocument>());
		cloneServices = new CloneServices();
	}
	
	/**
	 * Reuses the caller's xref table as is, without adding a free entry, so new references
	 * continue the numbering of that table.
	 */
	public PdfDocumentWriter(ImageOutputStream imageStream, PdfXrefTable anXrefTable)
	{
		setEncryptMetadata(true);
		this.imageStream = imageStream;
		this.writer = new IndentingPdfWriter(this.imageStream);
		this.xrefTable = anXrefTable;
		documentSettings = new DefaultDocumentSettings();
		initVersion();
		setPeerDocuments(new ArrayList<MidLevelDocument>());
		cloneServices = new CloneServices();
	}
	
	public PdfDocumentWriter(ImageOutputStream imageStream, PdfXrefTable existingXrefTable, DocumentSettings documentSettings)
	{
		setEncryptMetadata(true);
		this.writer = new IndentingPdfWriter(imageStream);
		this.imageStream = imageStream;
		this.xrefTable = existingXrefTable;
		this.documentSettings = documentSettings;
		initVersion();
		setPeerDocuments(new ArrayList<MidLevelDocument>());
		cloneServices = new CloneServices();
	}
	
	public String getHeaderString()
	{
		return stringTable[12] + Double.toString(getVersion());
	}
	
	/**
	 *  Write out the document header
	 * @throws IOException 
	 */
	public void writeDocumentHeader() throws IOException
	{
		 // Recorded before anything is printed so rewriteDocumentHeader can later seek back to the
		 // exact header bytes.
		 headerOffset = writer.getBaseStream().getStreamPosition();		 
		writeCommentNoSpace(getHeaderString());
		getWriter().print('%');
		
		for (char c : bytes)
			getWriter().print(c);
		
		getWriter().println();
	 }
	
	/**
	 * Patches only the final character of the header in place, leaving the rest of the file
	 * untouched; this works because the header length must stay the same, e.g. moving from 1.4 to
	 * 1.7 changes just the last digit.
	 */
	public void rewriteDocumentHeader() throws IOException {
		if (headerOffset == -1)
			throw new PdfException(stringTable[13]);
		
		long pos = writer.getBaseStream().getStreamPosition();
		String header = getHeaderString();
		writer.getBaseStream().seek(headerOffset+header.length()-1);
		byte b = (byte)(header.charAt(header.length()-1));
		writer.getBaseStream().writeByte(b);
		// Restores the previous position so writing continues where it stopped.
		writer.getBaseStream().seek(pos);
	}
	
	public void  writeDocument(PdfDocument document, boolean writeHeader) throws IOException {
		prepareDocument(document);
		if (writeHeader)
		{
			writeDocumentHeader();
		}
		// The catalog gets its reference before anything else is written, so it receives the first
		// number after the entries already in the table.
		XrefEntry rootEntry = createReference(document);

		if (document.getPerms() != null)
		{
			if (document.getPerms().getDocMDP() != null)
			{
				// Clears the delay on the DocMDP object so it is written during this run instead
				// of being skipped by shouldWriteNow.
				document.getPerms().getDocMDP().setDelayWriting(false);
			}
		}
		document.toStream(rootEntry, this);
		
		if (getDocumentInformation() != null)
		{
			// Info and encryption dictionaries are only registered here; the
			// writePendingReferences call below actually writes them.
			createReference(getDocumentInformation());
		}
		if (getEncryption() != null)
		{
			createReference(getEncryption());
		}
		
		writePendingReferences();
		getXrefTable().toStream(null, this);
		writer.println(stringTable[15]);

		PdfTrailer effectiveTrailer;
		
		// A trailer prepared by setPassword is reused so its document ID and encryption entry
		// match the keys already derived.
		if (trailer != null)
			effectiveTrailer = trailer;
		else
			effectiveTrailer = new PdfTrailer();
		
		if (documentSettings.getEnforceDocumentID())
		{
			// An existing ID is kept, and a new one is generated only when the settings demand one
			// and none is present.
			if (effectiveTrailer.getID() == null)
				effectiveTrailer.generateAndAssignDocumentID();
		}
		
		effectiveTrailer.setInfo(documentInformation);
		effectiveTrailer.setRoot(document);
		// Size comes from the xref table count after all pending objects have been registered and
		// written, so it covers every object number used.
		effectiveTrailer.setSize(getXrefTable().getCount());
		effectiveTrailer.toStream(null, this);			
		writer.println(stringTable[14]);		
		writer.println(getXrefOffset());
		writeCommentNoSpace(stringTable[16]);
		
		// Clone tasks waiting for the end-of-file event run only after the final comment is
		// written.
		getCloneServices().processTasks(CloneEvent.END_EOF, this);
	}
	
	private void initVersion()
	{
		version = documentSettings.getPdfVersion();
	}
	
	@SuppressWarnings("unused")
	private void prepareDocument(PdfDocument document)
	{
		if (!(documentSettings instanceof DefaultDocumentSettings) )
		{
			// When settings other than the defaults are given, the writer's current version must
			// equal the version the settings ask for; e.g. 1.7 against 1.4 throws with both
			// numbers in the message.
			if (getVersion() != documentSettings.getPdfVersion())
				throw new PdfException(stringTable[23] + getVersion() + stringTable[22] + documentSettings.getPdfVersion());
		}
		
		if (documentSettings.getMakeOutputIntentAnICCColorSpace() && globalColorspace != ColorSpaceType.NONE)
		{
			document.setOutputIntents(new PdfArray());
			OutputIntent outputIntent = getOutputIntentProvider().provideIntent(getGlobalColorspace());
			document.getOutputIntents().add(outputIntent);
		}
		
		if (documentSettings.getPdfDocumentInformationMustMatchXMP())
		{
		    XmpMetadata xmp = new XmpMetadata(getDocumentInformation());
		    document.setMetadata(xmp);
		}
		
		if (documentSettings.getVisibleFontsMustBeEmbedded())
		{
		}
	}

	public void writeObjectEarly( PdfWritableObject pdfObject) throws IOException
	{
		// Registers the object if needed, writes it now unless it was already written, then
		// flushes anything its writing registered.
		XrefEntry reference = this.getReference(pdfObject);
		if (reference.isUnwritten())
			pdfObject.toStream(reference, this);
		writePendingReferences();
	}
	
	public void writeObjectEarly( ReferenceableWritable pdfObject) throws IOException
	{
		XrefEntry reference = this.getReference(pdfObject);
		if (reference.isUnwritten())
			pdfObject.toStream(reference, this);
		writePendingReferences();
	}
	
	public final void writeCommentNoSpace(String comment) throws IOException
	{
		writer.print("");
		writer.println(comment);
	}
	
	public final void writeComment(String comment) throws IOException
	{
		writer.print(stringTable[8]);
		writer.println(comment);
	}

	public void writePendingReferences() throws IOException {
		// One tracker is shared by every pass of this call and handed to each object write.
		WriteTracker writeTracker = new WriteTracker();
		boolean more;
		do {
			more = false;
			referenceAdded = false;
			// Writing an object can register new references, which changes this map's key set; the
			// loop breaks out on that and starts a fresh pass with a new iterator. It stops once a
			// full pass writes nothing, while delayed objects stay unwritten for a later call.
			for (Object obj : references.keySet()) {
				XrefEntry xrefEntry = findReference(obj);
				if (xrefEntry.isUnwritten() && shouldWriteNow(obj)) {
					more=true;
					PdfWritableObject.writeObject(obj, xrefEntry, this, writeTracker);
					// the key set changed, start a new pass over it
					if (referenceAdded)
						break;
				}
			}
		} while (more);
	}

	public List<MidLevelDocument> getPeerDocuments() {
		return peerDocuments;
	}

	public void setPeerDocuments(List<MidLevelDocument> peerDocuments) {
		this.peerDocuments = peerDocuments;
	}
	
	private boolean isReferencedByPeer(Object obj) {
		for (MidLevelDocument otherDocument : getPeerDocuments()) {
			if (otherDocument.isReferencedObject(obj))
				return true;
		}
		
		return false;
	}

	public final CloneServices getCloneServices() {
		return cloneServices;
	}

	public void setCloneServices(CloneServices cloneServices) {
		this.cloneServices = cloneServices;
	}

	private boolean shouldWriteNow(Object obj) {
		if (!(obj instanceof DelayableObject))
			return true;
		
		DelayableObject delayableObject = (DelayableObject)obj;
		return !delayableObject.getDelayWriting();
	}
	
	public void appendNewObjects(MidLevelDocument modifiedDocument)  throws IOException  {
		appendNewObjects(modifiedDocument, true);
	}

	public void appendNewObjects(MidLevelDocument modifiedDocument, boolean isPartialUpdate)  throws IOException  {
		// For a partial update the modified document's own referenced objects are merged into this
		// writer's map first, so they are written in this update.
		if (isPartialUpdate)
			modifiedDocument.copyReferencedObjects(references);
		
		// Requires addNewXrefTable to have chained the new table onto the previous one; that
		// previous table supplies the Prev offset for the trailer.
		if (xrefTable.getNext() == null)
			throw new RuntimeException(stringTable[19]);
			
		// New content is always appended after the current end of the stream, preceded by a line
		// break.
		writer.getBaseStream().seek(writer.getBaseStream().length());
		writer.println();
		
		writePendingReferences();
		
		PdfTrailer trailer = createIncrementalTrailer(modifiedDocument);
		
		// Follows the form of the previous cross-reference section: an xref stream carries the
		// trailer data itself, while a classic table is followed by a separate trailer dictionary.
		if (xrefTable.fromXrefStream()) {
			XrefStream xrefStream = XrefStream.createFrom(this, trailer);
			// The xref stream needs its own object number before it writes itself.
			getReference(xrefStream);			
			xrefTable.removeRootLink();
			xrefStream.toStream(null, this);
		} else {			
			xrefTable.toStream(null, this);

			writer.println(stringTable[17]);
			trailer.toStream(null, this);
		}
		
		writer.println(stringTable[18]);
		writer.println(getXrefOffset());
		
		writeCommentNoSpace(stringTable[20]);
		
		getCloneServices().processTasks(CloneEvent.END_EOF, this);		
	}

	private PdfTrailer createIncrementalTrailer(MidLevelDocument modifiedDocument) {
		PdfTrailer useTrailer = null;
		PdfTrailer cachedTrailer = modifiedDocument.getTrailer();
		if (cachedTrailer != null) {
			// A loaded trailer is cloned so the document's copy is not changed, then given a newly
			// generated ID.
			useTrailer = (PdfTrailer)cachedTrailer.clone();
			useTrailer.generateAndAssignDocumentID();
			if (useTrailer.getExtraEntries().get(stringTable[9]) != null)
				useTrailer.getExtraEntries().remove(stringTable[11]);				
		} else {
			if (trailer != null)
				useTrailer = trailer;
			else 
				useTrailer = new PdfTrailer();
		}
		
		if (this.documentInformation != null)
			useTrailer.setInfo(documentInformation);
		
		useTrailer.setRoot(modifiedDocument.getCatalog());
		useTrailer.setSize(getXrefTable().getCount());
		PdfXrefTable latestXref = getXrefTable().getNext();
	
		// Prev must point at the previous cross-reference section; a stored offset of zero or
		// below means it was never read from a file, so the update cannot be chained.
		long loc = latestXref.getOriginalStreamOffset();
		
		if (loc <= 0)
			throw new RuntimeException(stringTable[10]);
		
		useTrailer.setPrev((int)loc);
		return useTrailer;
	}

	public boolean hasReference(Object obj) {
		if (findReference(obj) != null)
			return true;
		
		// When peer documents are consulted directly, a peer hit is reported without creating an
		// entry here.
		if (getUsePeerDocumentsForReferences())
			return isReferencedByPeer(obj);
		
		// Otherwise an object a peer references is given an entry in this writer, so later lookups
		// find it locally.
		if (isReferencedByPeer(obj)) { // Tag the object as referenced.
			getReference(obj);
			return true;
		}
		
		return false;		
	}

	public void beginWritingReferenceableObject(Object object) throws IOException {
		XrefEntry entry = getReference(object);
		// Records where the object starts; each object may start only once, so a second attempt
		// throws with its class name, ID and generation.
		if (entry.isUnwritten()) {
			entry.setOffset(writer.getBaseStream().getStreamPosition());
		} else {
			throw new IllegalArgumentException(stringTable[4]+object.getClass().getName()+stringTable[2]+entry.getID()+stringTable[3]+entry.getGeneration());
		}
	}

	/**
	 * Obtain a reference, creating one if the object has none yet.
	 */
	public final XrefEntry getReference(Object obj) {
		// Returns the existing entry or creates one, so repeated calls for the same object always
		// yield the same entry.
		XrefEntry ref = findReference(obj);
		if (ref == null) {
			ref = createReference(obj);
		}
		
		return ref;
	}

	private final XrefEntry findReference(Object obj) {
		if (obj instanceof ContentStreamWriter)
			obj = ((ContentStreamWriter)obj).getDeferredStream();

		return references.get(obj);
	}
	
	private final XrefEntry createReference(Object obj) {
		// With peer lookup on, an entry a peer already holds is returned as is; it is not stored
		// in references and does not set referenceAdded.
		if (getUsePeerDocumentsForReferences()) {
			for (MidLevelDocument otherDocument : getPeerDocuments()) {
				XrefEntry ref = otherDocument.getXrefEntry(obj);
				if (ref != null)
					return ref;
			}
		}

		if (obj instanceof ContentStreamWriter)
			obj = ((ContentStreamWriter)obj).getDeferredStream();
		// The new entry is marked in use, with offset -1 until beginWritingReferenceableObject
		// records its real position.
		XrefEntry newRef = xrefTable.add();
		newRef.setIsFree(false);
		newRef.setOffset(-1);
		references.put(obj, newRef);
		referenceAdded = true;
		return newRef;
	}

	/**
	 * Puts a caller-built entry into the table and map instead of allocating a number, resetting
	 * it to in-use and unwritten.
	 */
	public final XrefEntry addReference(Object obj, XrefEntry entry) {
		if (obj instanceof ContentStreamWriter)
			obj = ((ContentStreamWriter)obj).getDeferredStream();
		xrefTable.add(entry);
		entry.setIsFree(false);
		entry.setOffset(-1);
		references.put(obj, entry);
		referenceAdded = true;
		return entry;
	}

	public void conditionallyThrowOnBadVersion(double newVersion) throws IOException {
		// IGNORE skips every check, and a version of zero or below disables it too; only raising
		// the version can act. With version 1.4 and newVersion 1.6, THROW raises an exception,
		// while REWRITE sets 1.6 and patches the header.
		if (getVersionMismatchAction() == VersionMismatchAction.IGNORE)
			return;
		if (version > 0) {
			if (newVersion > version) {
				if (getVersionMismatchAction() == VersionMismatchAction.THROW) {
					throw new IllegalArgumentException(stringTable[6]+newVersion+stringTable[5]+version);
				} else if (getVersionMismatchAction() == VersionMismatchAction.REWRITE) {
					// update the version
					setVersion(newVersion);
					// do actual rewrite of the header
					rewriteDocumentHeader();
				}
			}
		}
	}

	public void addNewXrefTable() {
		// The new table becomes the head of the chain and links to the previous one through next,
		// keeping the same xref-stream or table form.
		PdfXrefTable newXref = new PdfXrefTable();
		newXref.add(); // create the free xref entry
		newXref.setNext(xrefTable);
		newXref.setFromXrefStream(xrefTable.fromXrefStream());
		xrefTable = newXref;		
	}

	public final ColorSpaceType getGlobalColorspace() {
		return globalColorspace;
	}

	public final void setGlobalColorspace(ColorSpaceType globalColorspace) {
		this.globalColorspace = globalColorspace;
	}
		
	private boolean isDeviceColorSpace(ColorSpaceType colorSpace)
	{
		switch (colorSpace)
		{
			case DEVICE_GRAY:
			case DEVICE_RGB:
			case DEVICE_CMYK:
				return true;
			default:		
				return false;
		}
	}
	
	/**
	 * Used (in conjunction with associated document descriptor settings) to control the usage of color profiles across an entire document
	 */
	public boolean areColorSettingsAcceptable(ColorSpaceType colorSpace) {
		// With enforcement off, any colour space is accepted and the global one is never fixed.
		if (!documentSettings.getEnforceColorProfileSettings())
			return true;
	
		if (colorSpace == ColorSpaceType.NONE)		
			return false;
		
		// The first RGB or CMYK space seen fixes the document colour space. E.g. RGB first sets
		// global RGB and is accepted, a later CMYK is refused, gray is always accepted, and any
		// other non-matching type throws.
		if (globalColorspace == ColorSpaceType.NONE && (colorSpace == ColorSpaceType.DEVICE_CMYK || colorSpace == ColorSpaceType.DEVICE_RGB))
		{
			globalColorspace = colorSpace;
			return true;
		}
		
		if (globalColorspace == colorSpace)
			return true;
		
		if (colorSpace == ColorSpaceType.DEVICE_RGB || colorSpace == ColorSpaceType.DEVICE_CMYK)
			return false;
		
		if (colorSpace == ColorSpaceType.DEVICE_GRAY) {			
			return true;
		}
		
		throw new PdfException(stringTable[0]+colorSpace.nameString());
	}
	
	/**
	 * Registers newValue under the xref entry that currentValue has in the given document,
	 * unless the writer already references newValue.
	 */
	public static <T> T replaceReferencedObject(T currentValue, T newValue, MidLevelDocument defaultResourceDocument, PdfDocumentWriter documentWriter) {
		// If the writer already references newValue, nothing is remapped and it keeps its own
		// entry.
		if (documentWriter.hasReference(newValue))
			return newValue;
		
		XrefEntry defaultResourceReference = defaultResourceDocument.getXrefEntry(currentValue);
		return replaceReferencedObject(currentValue, newValue, defaultResourceReference, documentWriter);
	}
	
	public static <T> T replaceReferencedObject(T currentValue, T newValue, XrefEntry defaultResource, PdfDocumentWriter documentWriter) {
		// The new object takes the same object number and generation that currentValue has, so it
		// replaces that object in the written output; addReference then resets the offset to
		// unwritten.
		XrefEntry defaultResourceCopy = new XrefEntry(defaultResource.getID(), 0, defaultResource.getGeneration());
		defaultResourceCopy.setIsFree(false);
		documentWriter.addReference(newValue, defaultResourceCopy);		
		return newValue;
	}

	public void setPassword(String userPw, String ownerPw) {
		// The owner password falls back to the user password when none is given.
		String ownerPassword  = (ownerPw != null ? ownerPw : userPw);		
		if (userPw == null)
		{
			trailer = null; // Changing a password to null indicates no encryption
			encryption = null;
			return;
		}
				
		trailer = new PdfTrailer();
		// The trailer gets its document ID before the keys are computed, because the trailer is
		// passed to the key computation.
		trailer.generateAndAssignDocumentID();

		encryption = createEncryptionDictionary();	
		
		PdfEncryption.computeEncryptionKeys(ownerPassword, userPw, encryption, trailer); // Derives the encryption keys
		trailer.setEncrypt(encryption);
	}

	private EncryptionDictionary createEncryptionDictionary() {
		EncryptionDictionary encryption = new EncryptionDictionary();
		encryption.setFilter(stringTable[1]);
		encryption.setV(2); // Length specified, use standard security handler.		
		encryption.setLength(128);
		encryption.setR(3);				
		// Works on a copy so the reserved flags added for the P entry do not change the
		// permissions stored in this writer.
		EnumSet<PermissionFlag> effectivePermissions = EnumSet.copyOf(getPermissions());		
		effectivePermissions.addAll(PermissionFlag.getAllReserved());		
		encryption.setP(effectivePermissions);
		encryption.setEncryptMetadata(getEncryptMetadata());
		return encryption;
	}

	public boolean isEncrypting() {
		if (encryption == null)
			return false;
		// Encryption applies only when a dictionary exists and no suspension is active.
		return encryptionSuspendCount == 0;
	}
	
	/**
	 * Temporarily suspend encryption, nestable.
	 */
	public void suspendEncryption() {
		encryptionSuspendCount++;		
	}

	/**
	 * Resume encryption suspended by suspendEncryption, nestable.
	 */
	public void resumeEncryption() {
		// Every resume must match an earlier suspend; going below zero throws.
		encryptionSuspendCount--;
		if (encryptionSuspendCount < 0)
			throw new PdfException(stringTable[21]);
	}

	public Encryption getEncryption() {
		return encryption;
	}

	public final EnumSet<PermissionFlag> getPermissions() {
		return permissions;
	}

	public final void setPermissions(EnumSet<PermissionFlag> permissions) {
		// Stores a copy, so later changes to the caller's set do not affect this writer.
		this.permissions = EnumSet.copyOf(permissions);
	}

	public final boolean getEncryptMetadata() {
		return encryptMetadata;
	}

	public final void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public final PdfXrefTable getXrefTable() {
		return xrefTable;
	}

	public final IndentingPdfWriter getWriter() {
		return writer;
	}

	public final long getXrefOffset() {
		return xrefOffset;
	}

	public final void setXrefOffset(long xrefOffset) {
		this.xrefOffset = xrefOffset;
	}

	public final double getVersion() {
		return version;
	}

	public final void setVersion(double version) {
		// Versions below 1 are rejected.
		if (version < 1)
			throw new IllegalArgumentException(stringTable[7]);
		this.version = version;
	}

	public final DocumentInformation getDocumentInformation() {
		return documentInformation;
	}

	public final void setDocumentInformation(DocumentInformation documentInformation) {
		this.documentInformation = documentInformation;
	}	
	
	public final DocumentSettings getDocumentDescriptor() {
		return documentSettings;
	}

	public final VersionMismatchAction getVersionMismatchAction() {
		return versionMismatchAction;
	}

	public final void setVersionMismatchAction(VersionMismatchAction versionMismatchAction) {
		this.versionMismatchAction = versionMismatchAction;
	}

	public final URI getBaseUri() {
		return baseUri;
	}

	public final void setBaseUri(URI baseUri) {
		this.baseUri = baseUri;
	}

	public final OutputIntentProvider getOutputIntentProvider() {
		return outputIntentProvider;
	}

	public final void setOutputIntentProvider(OutputIntentProvider outputIntentProvider) {
		this.outputIntentProvider = outputIntentProvider;
	}

	public final boolean getUsePeerDocumentsForReferences() {
		return usePeerDocumentsForReferences;
	}

	public final void setUsePeerDocumentsForReferences(
			boolean usePeerDocumentsForReferences) {
		this.usePeerDocumentsForReferences = usePeerDocumentsForReferences;
	}

	public final DateTime getSigningTime() {
		return signingTime;
	}

	public final void setSigningTime(DateTime signingTime) {
		this.signingTime = signingTime;
	}
}
