/*
 * Keeps a one-to-one pairing between XrefEntry keys and arbitrary values in two HashMaps, so
 * either side can be looked up from the other. add and removePair update both maps together, and
 * lookups check contains first, returning null when absent. Java picks each overload by the static
 * type of the argument, so an XrefEntry held in an Object variable searches the value side.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@AtalaInternal
class BidirectionalMap 
{
	private static final String[] stringTable;

	static
	{
		String[] encoded = new String[] { "", "", "" };
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			stringTable[i] = decode(encoded[i]);
	}

	// strings are stored masked with a repeating five-value XOR pattern
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 95;
					break;
				default:
					mask = 102;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * The two maps mirror each other, and every put or remove must touch both to keep lookups in
	 * either direction consistent.
	 */
	HashMap<XrefEntry, Object> valuesByKey;
	HashMap<Object, XrefEntry> keysByValue;
	
	public BidirectionalMap()
	{
		valuesByKey = new HashMap<XrefEntry, Object>();
		keysByValue = new HashMap<Object, XrefEntry>();
	}
	
	public boolean contains(XrefEntry key)
	{
		if (key == null)
			throw new IllegalArgumentException(stringTable[1]);
		
		return valuesByKey.containsKey(key);
	}
	
	public boolean contains(Object value)
	{
		return keysByValue.containsKey(value);
	}
	
	/**
	 * Returns the value side as a live view of keysByValue's keys, so later adds and removes show
	 * through it.
	 */
	public Set<Object> keySet()
	{
		return keysByValue.keySet();
	}
	public Object get(XrefEntry key)
	{
		if (!contains(key))
			return null;
		return valuesByKey.get(key);
	}
	
	public XrefEntry get(Object value)
	{
		if (!contains(value))
			return null;
		return keysByValue.get(value);
	}
	
	public void add(XrefEntry key, Object value)
	{
		if (key == null)
			throw new IllegalArgumentException(stringTable[2]);
		// A key that is already present leaves both maps unchanged, so the first value added for a
		// key is kept.
		if (contains(key))
			return;
		
		valuesByKey.put(key, value);
		keysByValue.put(value, key);
	}
	private void removePair(XrefEntry key, Object value)
	{
		valuesByKey.remove(key);
		keysByValue.remove(value);
	}
	public void remove(XrefEntry key)
	{
		if (key == null)
			throw new IllegalArgumentException(stringTable[0]);
		if (contains(key))
			removePair(key, valuesByKey.get(key));
	}
	public void remove(Object value)
	{
		if (value == null)
			throw new IllegalArgumentException("");
		if (contains(value))
			removePair(keysByValue.get(value), value);
	}

	public <T> List<T> getTypedEntries(Class<T> clazz) 
	{
		ArrayList<T> result = new ArrayList<T>();
		for (Object key : keysByValue.keySet()) 
		{
			Class<?> keyClass = key.getClass();

			// Matching uses exact class identity rather than isInstance, so asking for a supertype
			// returns none of its subclasses' instances.
			if (keyClass == clazz)
				result.add(clazz.cast(key));
		}
		return result;
	}
}
