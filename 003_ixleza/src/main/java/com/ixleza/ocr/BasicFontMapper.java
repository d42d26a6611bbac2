package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

/// <summary>
/// A basic font mapper class.  It ensures a font exists by trying to create
/// its family.  Failing that, it maps to a fallback font.
/// 
/// </summary>
public class BasicFontMapper implements FontMapper
{
	private Hashtable<String, FontFamily> fontsByName = new Hashtable<String, FontFamily>();
	
	private FontFamily monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
	private FontFamily serifFamily = new FontFamily(GenericFontFamilies.SERIF);
	private FontFamily sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
	
	/// <summary>
	/// Default constructor for <see cref="BasicFontMapper"/>.
	/// </summary>
	public BasicFontMapper()
	{
	}

	/// <summary>
	/// A very simple method.  If the face already
	/// has been seen or its family can be created, return it,
	/// otherwise return the fallback font name.
	/// </summary>
	/// <param name="fontName">The name of the font to be mapped.</param>
	/// <returns>The mapped font name.  If no suitable font is found, this returns the fallback font name.</returns>
	public String mapToFontName(String fontName)
	{
		if (fontsByName.containsKey(fontName))
		{
			return fontName;
		} 
		else 
		{
			// check whether the family can be created
			try
			{
				FontFamily fam = new FontFamily(fontName);
				fam.dispose();
				return fontName;
			}
			catch(Exception ex)
			{
				return messages[0];
			}
		}
	}

	public FontFamily mapToFontFamily(String family) 
	{
        if (fontsByName.containsKey(family))
            return fontsByName.get(family);
        else
        {
            FontFamily result = null;
            try
            {
                result = new FontFamily(family);                
            } catch (Exception ex)
            {
            	result = new FontFamily(messages[1]);
			}
            fontsByName.put(family, result);
            return result;
        }
    }

	public FontFamily mapToFontFamily(GenericFontFamilies genericFamily)
	{
		if (genericFamily == GenericFontFamilies.MONOSPACE)
			return monospaceFamily;
		else if (genericFamily == GenericFontFamilies.SERIF)
			return serifFamily;
		else
			return sansSerifFamily;
	}
	
	public EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> style)
	{
        if (fontFamily.getName().equals (messages[2]))
        {
            if (! style.contains(FontStyle.ITALIC))
            {
            	return EnumSet.of(FontStyle.ITALIC);
            }
        }
        return style;
	}

	private final static String[] messages;

	static {
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] things = encoded[k].toCharArray();
			int thingLength = things.length;
			for(int j = 0; j < thingLength; j++) {
			    switch (j % 5) {
			        case 0: things[j] = (char) (things[j] ^ 0x65); break; 
			        case 1: things[j] = (char) (things[j] ^ 0x08); break; 
			        case 2: things[j] = (char) (things[j] ^ 0x59); break; 
			        case 3: things[j] = (char) (things[j] ^ 0x44); break;
			        default: things[j] = (char) (things[j] ^ 0x5a); break; 
			    }
			}
			// deobfuscate
			decoded[k] = new String(things).intern();
		}
		messages = decoded;
	}
}
