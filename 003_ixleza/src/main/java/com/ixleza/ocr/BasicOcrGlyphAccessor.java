package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/// <summary>
/// The default implementation of OcrGlyphAccessor.  This accessor is made up
/// of all of the core pieces of information that all Elements should have.
/// 
/// </summary>
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor
{
	private String text;
	private float fontSize;
	private EnumSet<FontStyle> fontStyles;
	private String fontName;
	private Color color;
	private double confidence = 1.0;
	private OcrGlyph glyph;
	private Rectangle bounds;
	private int baseline;
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="character">The character that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	public BasicOcrGlyphAccessor(char character, String fontName, EnumSet<FontStyle> styles, float size)
	{			
		initFromChar(character, fontName, styles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="character">The character that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	/// <param name="color">The color of this character.</param>
	public BasicOcrGlyphAccessor(char character, String fontName, EnumSet<FontStyle> styles, float size, Color color)
	{
		initFromChar(character, fontName, styles, size, color, 1.0);
	}
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="character">The character that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	/// <param name="color">The color of this character.</param>
	/// <param name="confidence">A value between 0 and 1 describing the confidence of this entity.</param>
	public BasicOcrGlyphAccessor(char character, String fontName, EnumSet<FontStyle> styles, float size, Color color, double confidence)
	{
		initFromString(character+"", fontName, styles, size, color, confidence);
	}
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="text">The text that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> styles, float size)
	{	
		initFromString(text, fontName, styles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="text">The text that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	/// <param name="color">The color of this character.</param>
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> styles, float size, Color color)
	{
		initFromString(text, fontName, styles, size, color, 1.0);
	}
	
	/// <summary>
	/// Constructor for BasicOcrGlyphAccessor
	/// </summary>
	/// <param name="text">The text that this will hold</param>
	/// <param name="fontName">The font name of this entity</param>
	/// <param name="styles">The font styles that this set contains</param>
	/// <param name="size">The size of the font.</param>
	/// <param name="color">The color of this character.</param>
	/// <param name="confidence">A value between 0 and 1 describing the confidence of this entity.</param>
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> styles, float size, Color color, double confidence)
	{
		initFromString(text, fontName, styles, size, color, confidence);
	}
	
	private void initFromChar(char character, String fontName, EnumSet<FontStyle> styles, float size, Color color, double confidence)
	{
		initFromString(character+"", fontName, styles, size, color, 1.0);
	}

	private void initFromString(String text, String fontName, EnumSet<FontStyle> styles, float size, Color color, double confidence)
	{
		this.text = text;
		this.fontName = fontName;
		this.fontStyles = EnumSet.copyOf(styles);
		this.fontSize = size;
		this.color = color;
		this.confidence = confidence;
	}
	
	/// <summary>
	/// Returns the <see cref="Font"/> object that this object is associated with.
	/// </summary>
	/// <param name="dpi">The DPI of the element.</param>
	/// <param name="mapper">A FontMapper for mapping font names.</param>
	/// <param name="builder">Used to build and cache the Fonts.</param>
	/// <returns>The actual Font for this item.</returns>
	public final Font getFont(Dpi dpi, FontMapper mapper, 
			FontBuilder builder) throws OcrException
	{
		if (mapper == null)
			throw new IllegalArgumentException(messages[1]);
		if (builder == null)
			throw new IllegalArgumentException(messages[0]);

		FontFamily family = getFontFamily(mapper);

		return builder.buildFont(family, fontSize, 
				mapper.remapStyle(family, fontStyles));
	}

    /// <summary>
    /// Return the closest match for the font name for this string.
    /// </summary>
    /// <param name="mapper">A FontMapper for mapping font names.</param>
    /// <returns>The mapped font name.</returns>
    public final String getFontName(FontMapper mapper)
    {
		if (mapper == null)
			throw new IllegalArgumentException(messages[3]);
		
		return mapper.mapToFontName(fontName);
	}
	
	/// <summary>
	/// Returns a font family for this grapheme.
	/// </summary>
	/// <param name="mapper">A FontMapper for mapping font names.</param>
	/// <returns>The font family for this grapheme.</returns>
	public final FontFamily getFontFamily(FontMapper mapper)
	{
		if (mapper == null)
			throw new IllegalArgumentException(messages[4]);
		return mapper.mapToFontFamily(fontName);		
	}
	
	/// <summary>
	/// The style of this grapheme.
	/// </summary>
	/// <param name="mapper">A FontMapper for mapping font names.</param>
	/// <returns>The font style.</returns>
	public final EnumSet<FontStyle> getFontStyle(FontMapper mapper)
	{
		if (mapper == null)
			throw new IllegalArgumentException(messages[2]);
		return mapper.remapStyle(getFontFamily(mapper), this.fontStyles);
	}
	
	/// <summary>
	/// The size of the font needed to display this grapheme.
	/// </summary>
	/// <param name="dpi">The DPI that this grapheme was scanned at.</param>
	/// <returns>The size of the font.</returns>
	public final float getFontSize(Dpi dpi)
	{
		return this.fontSize;
	}
	
	/// <summary>
	/// The OcrGlyph that this Entity is associated with.
	/// </summary>
	public final OcrGlyph getGlyph()
	{
		return glyph;
	}
	
	/// <summary>
	/// The OcrGlyph that this Entity is associated with.
	/// </summary>
	public final void setGlyph(OcrGlyph value)
	{
		this.glyph = value;
	}
	
	/// <summary>
	/// The bounds for this specific glyph.
	/// </summary>
	public final Rectangle getBounds()
	{
		return bounds;
	}
	
	/// <summary>
	/// The bounds for this specific glyph.
	/// </summary>
	public final void setBounds(Rectangle value)
	{
		this.bounds = value;
	}
	
	/// <summary>
	/// The baseline of this glyph, this is the y value from the top of the bounds.  This is
	/// the actual baseline (i.e. the imaginary line that characters sit upon).
	/// </summary>
	public final int getBaseline()
	{
		return baseline;
	}
	
	/// <summary>
	/// The baseline of this glyph, this is the y value from the top of the bounds.
	/// </summary>
	public final void setBaseline(int value)
	{
		baseline = value;
	}
	
	/// <summary>
	///  Returns the text of this grapheme.
	/// </summary>
	public final String getText()
	{
		return text;
	}
	
	/// <summary>
	///  Returns the first character of this grapheme.
	/// </summary>
	public final char getChar()
	{
		return text.charAt(0);
	}
	
    /// <summary>
    /// Whether or not this BasicOcrGlyphAccessor is a singleton.  In other words, do
    /// other OcrGlyphs have a reference to this Entity.
    /// </summary>
    public final boolean isSingleton()
    {
    	return true;
    }
    
	/// <summary>
	/// The confidence that this grapheme is correct.  This valule will be between 0 and 1 with 0 meaning
	/// that the OCR system was not confidence at all and 1.0 meaning that the system was very confidence
	/// that this grapheme was correct.
	/// </summary>
	public final double getConfidence()
	{
		return confidence;
	}
	
	/// <summary>
	/// The color of this grapheme.
	/// </summary>
	public final Color getColor()
	{
		return color;
	}
	
	/// <summary>
	/// The color of this grapheme.
	/// </summary>
	public final void setColor(Color value)
	{
		color = value;
	}
	
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] things = encoded[k].toCharArray();
			int thingLength = things.length;
			for(int j = 0; j < thingLength; j++) {
			    switch (j % 5) {
			        case 0: things[j] = (char) (things[j] ^ 0x53); break; 
			        case 1: things[j] = (char) (things[j] ^ 0x2b); break; 
			        case 2: things[j] = (char) (things[j] ^ 0x4d); break; 
			        case 3: things[j] = (char) (things[j] ^ 0x10); break;
			        default: things[j] = (char) (things[j] ^ 0x4b); break; 
			    }
			}
			// deobfuscate
			decoded[k] = new String(things).intern();
		}
		messages = decoded;
	}
	
	private final static String[] messages;
}
