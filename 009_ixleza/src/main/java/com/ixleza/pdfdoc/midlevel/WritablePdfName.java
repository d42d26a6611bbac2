/*
 * Interns PDF name strings as shared writable objects and writes them out through the document
 * writer. fromString hands out one instance per distinct string from a static map guarded by a
 * shared lock, so callers asking for equal names get the same object. Equality and hashing follow
 * the name string alone. toStream writes the name, and wraps it in reference-definition begin and
 * end markers when the writer holds a reference for this instance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class WritablePdfName implements ReferenceableWritable {
	private String name;
	static Object lock = new Object();
	/**
	 * Keyed by the exact name string, so names differing only in case get separate instances.
	 */
	static HashMap<String, WritablePdfName> cache = new HashMap<String, WritablePdfName>();
	
	private WritablePdfName(String name) {
		setName(name);
	}
	
	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		try {
			boolean isRef = writer.hasReference(this);
			if (isRef) {
				// The entry passed in is replaced by the writer's own entry, so the begin marker,
				// the name and the end marker all use the same reference.
				entry = writer.getReference(this);
				// dump the reference def
				PdfWritableObject.writeReferenceDefinitionBegin(this, entry, writer);
			}

			PdfWritableObject.writeName(getName(), entry, writer);
			
			if (writer.hasReference(this)) {
				PdfWritableObject.writeReferenceDefinitionEnd(this, entry, writer);
			}
		}
		catch (IOException e) {
			throw new PdfException(encodedStrings[1] + toString() + encodedStrings[0]
					 + e.getMessage());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	public final String getName() {
		return name;
	}

	private final void setName(String v) {
		name = v;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof WritablePdfName)) {
			return false;
		}
		WritablePdfName other = (WritablePdfName) o;
		return this.getName().equals(other.getName());
	}
	
	public static WritablePdfName fromString(String name) {
		WritablePdfName toReturn = null;
		// Lookup and insert run under one lock, so two threads asking for the same new name end up
		// sharing one instance.
		synchronized(lock) {
			toReturn = cache.get(name);
			if (toReturn == null) {
				toReturn = new WritablePdfName(name);
				cache.put(name, toReturn);
			}
		}
		return toReturn;
	}
	
	private static final String[] encodedStrings;
	// decodes the message strings used by this class
	static {
		final String[] v = new String[2];
		String s = "";
		int i = 0;
		int state = -1;
		for (;;) {
			char[] c = s.toCharArray();
			for (int j = 0; j < c.length; j++)
				c[j] ^= j % 5 == 0 ? 0x35 :
					    j % 5 == 1 ? 0x16 :
					    j % 5 == 2 ? 0x42 :
					    j % 5 == 3 ? 0x6A :
					    0x6D;
			s = new String(c);
			s = s.intern();
			switch (state) {
			case -1:
				s = "q}\u0508";//$NON-NLS-1$
				state = 0;
				continue;
			case 0:
				v[i++] = s;
				s = "";//$NON-NLS-1$
				state = 1;
				continue;
			case 1:
				v[i++] = s;
			}
			break;
		}
		encodedStrings = v;
	}
}
