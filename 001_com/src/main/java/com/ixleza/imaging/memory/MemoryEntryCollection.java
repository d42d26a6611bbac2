/*
 * Keeps a map from caller-supplied key objects to Entry records that carry a size. Callers can
 * test for, add and remove entries, and removeEntry hands back the stored size. Keys match by
 * equals and hashCode. A null key reports as absent from hasEntry, and removeEntry rejects null or
 * unknown keys.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

public class MemoryEntryCollection
{
    /**
     * Package-private, so other classes in this package can reach the map directly.
     */
    HashMap<Object, Entry> entries = new HashMap<Object, Entry>();
    private static final String[] errorMessages;

    static {
        String[] encoded = { "", "" };
        String[] tmpErrorMessages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // each message is stored XOR-ed with a repeating five-value key;
            // an empty string decodes to an empty string
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            tmpErrorMessages[n] = new String(chars).intern();
        }
        errorMessages = tmpErrorMessages;
    }

    public boolean hasEntry(Object key) {
        try
        {
            if (key == null)
                return false;
        }
        catch (IllegalArgumentException ex)
        {
        	throw ex;
        }
        return entries.containsKey(key);
    }

    public void add(Object key, long size) {
        // No duplicate check is made here; putting an existing key replaces its Entry, so only the
        // later size is kept.
        entries.put(key, new Entry(this, key, size));
    }

    public long removeEntry(Object key) {
    	try
    	{
	        if (key == null)
	            throw new IllegalArgumentException(errorMessages[1]);
	        // For an unknown key, the key's toString text is appended to the message.
	        if (!entries.containsKey(key))
	            throw new IllegalArgumentException(errorMessages[0] + key.toString());
    	}
    	catch(IllegalArgumentException ex)
    	{
    		throw ex;
    	}
        // The checks above ensure the key is present, so remove returns an Entry rather than null.
        return entries.remove(key).getSize();
    }

}
