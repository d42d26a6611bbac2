package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

/// <summary>
/// OcrDocument is the fundamental holder of pages and documet-specific information
/// such as Metadata.
/// 
/// </summary>
public class OcrDocument
{
	private OcrPageCollection pages = new OcrPageCollection();
	private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();

	/// <summary>
	/// Basic constructor for OcrDocument.
	/// </summary>
	public OcrDocument() throws OcrException
	{
		initDocumentInfo();
	}

	private void initDocumentInfo() throws OcrException 
	{
		if (metadata == null)
			throw new OcrException(messages[0]);

		HashMap<Object, Object> docInfo = createDocumentInfo();

		if (docInfo == null)
			throw new OcrException(messages[1]);

		metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, docInfo);
	}

	private HashMap<Object, Object> createDocumentInfo() 
	{
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		info.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
		return info;
	}

	/// <summary>
	/// A collection that describes the keys that OcrDocumentInfoKeys can take 
	/// and the values that should be used for those keys.
	/// </summary>
	protected HashMap<Object, Object> getDocumentInfo() throws OcrException 
	{
		return metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);
	}

	/// <summary>
	/// Gets the value associated with a particular document metadata key.
	/// </summary>
	/// <param name="key">The key whose value will be returned.</param>
	/// <returns>The value associated with the given document metadata key.</returns>
	protected Object getDocumentInfoValue(OcrDocumentInfoKey key)
	throws OcrException 
	{
		HashMap<Object, Object> docInfo = getDocumentInfo();

		if (docInfo == null)
			throw new OcrException(messages[3]);

		return docInfo.get(key);
	}

	protected void setDocumentInfoValue(OcrDocumentInfoKey key, Object value)
	throws OcrException
	{
		HashMap<Object, Object> docInfo = getDocumentInfo();

		if (docInfo == null)
			throw new OcrException(messages[2]);

		if (value == null)
			docInfo.remove(key);
		else
			docInfo.put(key, value);
	}

	/// <summary>
	/// Return the text of this document as a string.
	/// </summary>	
	public final String getTextString(boolean normalizeLineEndingToSpace) 
	{
		if (pages == null || pages.size() == 0)
			return "";

		StringBuilder builder = new StringBuilder();

		for (OcrPage page : pages) 
		{
			builder.append(page.getTextString(normalizeLineEndingToSpace));
		}
		return builder.toString();
	}
	
	/// <summary>
	/// A collection of all of the pages in a document.
	/// </summary>
	public final OcrPageCollection getPages()
	{
		return pages;
	}

	/// <summary>
	/// A collection that maps specific keys to a collection of extents for that key.
	/// </summary>
	public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata() 
	{
		return metadata;
	}

	/// <summary>
	/// The title of the document
	/// </summary>
	public final String getTitle() throws OcrException
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
	}

	public final void setTitle(String title) throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.TITLE, title);
	}

	/// <summary>
	/// The subject of the document
	/// </summary>
	public final String getSubject() throws OcrException
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
	}

	public final void setSubject(String subject) throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, subject);
	}

	/// <summary>
	/// The author of the document
	/// </summary>
	public final String getAuthor() throws OcrException 
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
	}

	public final void setAuthor(String author) throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, author);
	}

	/// <summary>
	/// The creator of the document
	/// </summary>
	public final String getCreator() throws OcrException 
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
	}

	public final void setCreator(String creator)
	throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, creator);
	}

	/// <summary>
	/// The producer of the Ocr document
	/// </summary>
	public final String getProducer() throws OcrException
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
	}	

	public final void setProducer(String value) throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, value);
	}
	
	/// <summary>
	/// Keywords for the document
	/// </summary>
	public final String getKeywords() throws OcrException
	{
		return (String)getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
	}

	public final void setKeywords(String keywords)
	throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, keywords);
	}

	/// <summary>
	/// The creationDate for the document
	/// </summary>
	public final DateTime getCreationDate() throws OcrException
	{
		return (DateTime)getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
	}

	public final void setCreationDate(DateTime creationDate)
	throws OcrException
	{
		setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, creationDate);
	}

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] things = encoded[k].toCharArray();
			int thingLength = things.length;
			for(int j = 0; j < thingLength; j++) {
			    switch (j % 5) {
			        case 0: things[j] = (char) (things[j] ^ 0x7e); break; 
			        case 1: things[j] = (char) (things[j] ^ 0x32); break; 
			        case 2: things[j] = (char) (things[j] ^ 0x10); break; 
			        case 3: things[j] = (char) (things[j] ^ 0x54); break;
			        default: things[j] = (char) (things[j] ^ 0x73); break; 
			    }
			}
			// deobfuscate
			decoded[k] = new String(things).intern();
		}
		messages = decoded;
	}
	
	private final static String[] messages;

}
