/*
 * Builds fonts on request and keeps each one it builds in a list, so a later request with an equal
 * family, size and style gets back the same instance. buildFont scans that cache first. On a miss
 * it raises a size of zero or below to 1 and asks the default FontFinder for a match. Any failure
 * is reported as an OcrException. clear empties the cache.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

/// <summary>
/// A very basic font builder class.  It maintains a list of fonts that are built so it can
/// pick a used font rather than create a new one.
/// 
/// </summary>
public class BasicFontBuilder implements FontBuilder
{
	private ArrayList<Font> fonts = new ArrayList<Font>();
	
	public BasicFontBuilder()
	{
	}

	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException
	{
		for (Font existingFont : fonts)
		{
			boolean familyMatch = existingFont.getFontFamily().equals (family);
			// Float sizes are compared exactly, so 12.0 and 12.5 make separate entries.
			boolean sizeMatch = existingFont.getSize () == size;
			boolean styleMatch = existingFont.getStyle ().equals(style);
            if (familyMatch && sizeMatch && styleMatch)
			{
				return existingFont;
			}
		}

        Font result = null;
		try
		{
			if (size <= 0.0f)
				size = 1.0f;

			String foundFont = FontFinder.getDefaultFontFinder().findFont(family, style);
            // This OcrException is not caught by the IllegalArgumentException handler below, so it
            // reaches the caller unchanged.
            if (foundFont == null)
				throw new OcrException(messages[0]+family.getName()+" "+style.toString());
			
			result = new Font(family, size, style, foundFont);
		}
		catch (IllegalArgumentException ex)
		{
			throw new OcrException(messages[3]+family.toString()+messages[1]+size+messages[2]+style.toString());
		}
        // Only fonts that were built successfully reach the cache.
        fonts.add(result);
		return result;
	}

	public void clear()
	{
		fonts.clear();
    }

	public final Font[] getFonts()
	{
		// A new array is returned each time, so changing it never alters the cache.
		return fonts.toArray(new Font[fonts.size()]);
	}
	
	private final static String[] messages;

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] things = encoded[k].toCharArray();
			int thingLength = things.length;
			for(int j = 0; j < thingLength; j++) {
			    // Each character is XORed with one of five keys, chosen by its index mod 5.
			    switch (j % 5) {
			        case 0: things[j] = (char) (things[j] ^ 0x06); break; 
			        case 1: things[j] = (char) (things[j] ^ 0x15); break; 
			        case 2: things[j] = (char) (things[j] ^ 0x73); break; 
			        case 3: things[j] = (char) (things[j] ^ 0x1c); break;
			        default: things[j] = (char) (things[j] ^ 0x15); break; 
			    }
			}
			// deobfuscate
			decoded[k] = new String(things).intern();
		}
		messages = decoded;
	}
}
