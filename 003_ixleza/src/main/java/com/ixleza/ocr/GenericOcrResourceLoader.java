package com.ixleza.ocr;

import java.util.ArrayList;

/// <summary>
/// The OcrResourceLoader for the basic component pieces.
/// 
/// </summary>
public class GenericOcrResourceLoader extends OcrResourceLoader
{
	public static String getOcrResources()
	{
		return ocrResources;
	}

	/// <summary>
	/// Returns the base resource path for the loader.
	/// </summary>
	public static ArrayList<String> getBaseResourcePaths()
	{
		ArrayList<String> result = new ArrayList<String>();
		// make sure the root is checked
		result.add(combine(makeLocalPath(""), ocrResources));
		return result;
	}

	protected static String makeLocalPath(String base)
	{
		return base;
	}
	
	static {
		char[] things = "".toCharArray();
		int thingLength = things.length;
		for(int j = 0; j < thingLength; j++) {
		    switch (j % 5) {
		        case 0: things[j] = (char) (things[j] ^ 0x79); break; 
		        case 1: things[j] = (char) (things[j] ^ 0x24); break; 
		        case 2: things[j] = (char) (things[j] ^ 0x19); break; 
		        case 3: things[j] = (char) (things[j] ^ 0x32); break;
		        default: things[j] = (char) (things[j] ^ 0x5d); break; 
		    }
		}
		ocrResources = new String(things).intern();
	}
	
	private static String ocrResources;
}
