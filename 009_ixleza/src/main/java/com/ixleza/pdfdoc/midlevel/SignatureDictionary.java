package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * A signature dictionary (/Sig) of the standard handler with a detached PKCS #7 signature. Its
 * contents and byte range are known only while the file is written: a subclass streams them.
 */
@AtalaInternal
public class SignatureDictionary extends DelayableObject {
	private DateTime m;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Sig";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getFilter() {
		return "Adobe.PPKLite";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubFilter() {
		return "adbe.pkcs7.detached";
	}

	/**
	 * The signature (a CMS SignedData), which the signature writer streams.
	 */
	@PdfProperty(flags = WriteTracker.CUSTOM)
	public final byte[] getContents() {
		return null;
	}

	/**
	 * The signed ranges of the file, which the signature writer streams.
	 */
	@PdfProperty(flags = WriteTracker.CUSTOM)
	public final int[] getByteRange() {
		return null;
	}

	/**
	 * The time of signing.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final DateTime getM() {
		return m;
	}

	public final void setM(DateTime value) {
		m = value;
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, WriteTracker tracker,
			HashMap<String, PropertyWriter> override, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		PropertyInfo property = findProperty(getClass(), name);
		if (isPropertyCustomStreamed(name, property))
			return writeCustomProperty(name, value, property, override, entry, writer);
		return super.writeCustomProperty(name, value, tracker, override, entry, writer);
	}

	/**
	 * @return whether a subclass writes the entry itself, through
	 *         {@link #writeCustomProperty(String, Object, PropertyInfo, HashMap, XrefEntry, PdfDocumentWriter)}.
	 */
	protected boolean isPropertyCustomStreamed(String propertyName, PropertyInfo property) {
		return false;
	}

	/**
	 * Writes an entry that a subclass streams; here, as any other entry.
	 *
	 * @return whether the entry was written
	 */
	protected boolean writeCustomProperty(String propertyName, Object value, PropertyInfo property,
			HashMap<String, PropertyWriter> dependents, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		return writeProperty(propertyName, value, trackerFor(property), dependents, entry, writer);
	}
}
