package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps a string to another, such as a font name to the resource name of the font.
 */
public interface StringMappingFunc {
	String map(String value);
}
