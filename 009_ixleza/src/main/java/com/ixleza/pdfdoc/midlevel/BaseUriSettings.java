package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

/**
 * Base URI to use for relative values in the middle-level
 */
@AtalaInternal
public class BaseUriSettings extends DelayableObject 
{
	private URI base;
	/// <summary>
	/// Label in the dictionary for the base urI
	/// </summary>
	private static final String baseKey = decode("");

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
					mask = 106;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final URI getBase() 
    {
        return base;
    }

	public final void setBase(URI value) 
    {
        base = value;
    }

	@Override
	protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String key, 
		PropertyInfo info, WriteTracker wt, Object value)
	{
		if (key.equals(baseKey))
			return value != null;
		return super.initializePropertyFromRealizedObject(document, key, info, wt, value);
	}
}
