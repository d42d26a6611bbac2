package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A dictionary object read from a PDF file. When it heads a stream, it also knows where
 * the stream's data starts in the file.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
	private final LinkedHashMap<String, PdfObject> entries = new LinkedHashMap<String, PdfObject>();
	private boolean isStream;
	private long streamStart = -1;

	public final PdfObject get(String key) {
		return entries.get(key);
	}

	public final void put(PdfName key, PdfObject value) {
		entries.put(key.getValue(), value);
	}

	public final void put(String key, PdfObject value) {
		entries.put(key, value);
	}

	/**
	 * @return the entry as the class, through a reference that holds its object; null when it is not one.
	 */
	public final <T> T getAndDereference(Class<T> clazz, PdfDocument document, String key, XrefEntry entry) {
		PdfObject value = get(key);
		if (value instanceof PdfIndirectObject)
			value = ((PdfIndirectObject) value).getObject(null);
		return clazz.isInstance(value) ? clazz.cast(value) : null;
	}

	public final Set<String> keySet() {
		return entries.keySet();
	}

	public final boolean isStream() {
		return isStream;
	}

	public final void setIsStream(boolean isStream) {
		this.isStream = isStream;
	}

	public final long getStreamStart() {
		return streamStart;
	}

	public final void setStreamStart(long streamStart) {
		this.streamStart = streamStart;
	}

	@Override
	public PdfObjectType getType() {
		return isStream ? PdfObjectType.STREAM : PdfObjectType.DICTIONARY;
	}
}
