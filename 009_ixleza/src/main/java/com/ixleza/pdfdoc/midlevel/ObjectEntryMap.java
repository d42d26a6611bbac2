/*
 * Maps each PdfObject to its XrefEntry, keyed by the object's equals and hashCode as a HashMap
 * requires. add keeps the first entry for a key. A repeated key of type NAME or NULL is silently
 * ignored, and any other repeated type throws PdfException. changeEntry moves an entry from one
 * key to another by removing the old key and then going through add.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectEntryMap {
	private HashMap<PdfObject, XrefEntry> entries = new HashMap<PdfObject, XrefEntry>();

	/**
	 * The lookup result goes into the caller's AtomicReference, and the return value says whether
	 * it was set. On a miss the reference is left untouched, so callers must check the boolean
	 * rather than read a stale value.
	 */
	public boolean tryGetValue(PdfObject object, AtomicReference<XrefEntry> value) {
		if (entries.containsKey(object)) {
			value.set(entries.get(object));
			return true;
		} else {
			return false;
		}
	}

	public void add(PdfObject object, XrefEntry value) {
		// On a duplicate the existing entry is never replaced, even for NAME and NULL keys, so the
		// new value is dropped.
		if (entries.containsKey(object)) {
			if (object.getType() != PdfObjectType.NAME && object.getType() != PdfObjectType.NULL)
				throw new PdfException(messagePrefix + object.getType().toString());	
		} else {
			entries.put(object, value);
		}
	}
	
	public void changeEntry(PdfObject oldObject, PdfObject newObject, XrefEntry value) {
		// The old key is removed first. If newObject is already present with a type other than
		// NAME or NULL, add throws after that removal, and the old mapping is not restored.
		entries.remove(oldObject);
		if (newObject != null)
			add(newObject, value);
	}
	
	static private final String messagePrefix = unscramble("");

	// XORs each character with a repeating five-value key.
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 3; break;
			case 1: key = 46; break;
			case 2: key = 40; break;
			case 3: key = 6; break;
			default: key = 107; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal messages share one String instance.
		return new String(chars).intern();
	}
}
