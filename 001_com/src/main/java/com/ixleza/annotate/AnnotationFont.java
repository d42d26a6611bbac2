package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Font properties for DF Annotations.
 *
 */
public class AnnotationFont implements Serializable {
    private static final long serialVersionUID = 1L;

    private float size;
    private String name;
    private boolean underline;
    private boolean bold;
    private boolean italic;
    private boolean strikeout;
    private int charSet;

    // Default font names and the XML element names read by parseXmlFont
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    public AnnotationFont() {
        this.name = STRINGS[0];
        this.size = 12;
        ImagingProduct.checkLicense();
    }

    public AnnotationFont(String name, float size, boolean bold,
                          boolean italic, boolean underline,
                          boolean strikeout) {
        this.name = STRINGS[9];
        this.size = 12;
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
    }

    public AnnotationFont(String name, float size) {
        this.name = STRINGS[8];
        this.size = 12;
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Gets the character set for this Font.
     *
     * @return character set
     */
    @AtalaXmpProp
    public int getCharSet() {
        return charSet;
    }

    public void setCharSet(int value) {
        charSet = value;
    }
    
    /**
     * Gets the bold attribute for this Font.
     *
     * @return <code>true</code> if the font is bold,
     * otherwise returns <code>false</code>.
     */
    @AtalaXmpProp
    public boolean getBold() {
        return bold;
    }
    
    /**
     * Sets the bold attribute for this Font.
     *
     * @param value The bold attriubte for this font.
     */
    public void setBold(boolean value) {
        bold = value;
    }
    
    /**
     * Gets the italics attribute for this Font.
     *
     * @return <code>true</code> if the font is italic, otherwise
     * returns <code>false</code>.
     */
    @AtalaXmpProp
    public boolean getItalic() {
        return italic;
    }
    
    /**
     * Sets the italics attribute for this Font.
     *
     * @param value The italics atrribute for this font.
     */
    public void setItalic(boolean value) {
        italic = value;
    }
    
    /**
     * Gets the underline attribute for this Font.
     *
     * @return <code>true</code> if the font is underlined,
     * otherwise returns <code>false</code>.
     */
    @AtalaXmpProp
    public boolean getUnderline() {
        return underline;
    }
    
    /**
     * Sets the underline attribute for this Font.
     *
     * @param value The underline attribute for this font.
     */
    public void setUnderline(boolean value) {
        underline = value;
    }
    
    /**
     * Gets the strikeout attribute for this Font.
     * True or false to indicate if the attribute is set.
     *
     * @return <code>true</code> if the font is striked out,
     * otherwise returns<code>false</code>.
     */
    @AtalaXmpProp
    public boolean getStrikeout() {
        return strikeout;
    }
    
    /**
     * Sets the strikeout attribute for this Font.
     *
     * @param value The strikeout attribute for this font.
     */
    public void setStrikeout(boolean value) {
        strikeout = value;
    }
    
    /**
     * Gets the point size for this Font.
     *
     * @return The font size, in points.
     */
    @AtalaXmpProp
    public float getSize() {
        return size;
    }
    
    /**
     * Sets the point size for this Font.
     *
     * @param value The point size for this font.
     */
    public void setSize(float value) {
        size = value;
    }
    
    /**
     * Gets the typeface name for this Font.
     *
     * @return Gets the font type face name.
     */
    @AtalaXmpProp
    public String getName() {
        return name;
    }
    
    public void setName(String value) {
        name = value;
    }
    
    /**
     * Creates a new font that is a copy of the current instance.
     */
    public AnnotationFont clone() {
        AnnotationFont newFont = new AnnotationFont(name, size, bold, italic,
                                                    underline, strikeout);
        newFont.setCharSet(charSet);
        return newFont;
    }
    
    public int hashCode() {
        return Objects.hash(name, size, bold, italic, underline, strikeout, charSet);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationFont))
            return false;
        AnnotationFont other = (AnnotationFont) obj;
        if (charSet != other.getCharSet())
            return false;
        if (bold != other.getBold())
            return false;
        if (italic != other.getItalic())
            return false;
        if (underline != other.getUnderline())
            return false;
        if (strikeout != other.getStrikeout())
            return false;
        if (size != other.getSize())
            return false;
        if (!name.equals(other.getName()))
            return false;
        return true;
    }
    
    static AnnotationFont parseXmlFont(Node fontNode) {
        NodeList fontNodeChildren = fontNode.getChildNodes();
        String name = "";
        float size = 0.0f;
        String charSetString = "", isBoldString = "", isItalicString = "";
        String isUnderlineString = "", isStrikeoutString = "";
        for (int i=0; i<fontNodeChildren.getLength(); i++) {
            if (XmpFormatter.isWhiteSpace(fontNodeChildren.item(i)))
                continue;
            String key = fontNodeChildren.item(i).getNodeName();
            String value = 
                XmpFormatter.getTextContentWithNoWhiteSpace(fontNodeChildren.item(i));
            if (key.equals(STRINGS[4])) {
                name = value;
            } else if (key.equals(STRINGS[3])) {
                size = Float.parseFloat(value);    
            } else if (key.equals(STRINGS[5])) {
                charSetString = value;
            } else if (key.equals(STRINGS[2])) {
                isBoldString = value;    
            } else if (key.equals(STRINGS[7])) {
                isItalicString = value;
            } else if (key.equals(STRINGS[1])) {
                isUnderlineString = value;    
            } else if (key.equals(STRINGS[6])) {
                isStrikeoutString = value;    
            }
        }
        AnnotationFont font = new AnnotationFont(name, size);
        font.setBold(Boolean.parseBoolean(isBoldString));
        font.setUnderline(Boolean.parseBoolean(isUnderlineString));
        font.setStrikeout(Boolean.parseBoolean(isStrikeoutString));
        font.setItalic(Boolean.parseBoolean(isItalicString));
        font.setCharSet(Integer.parseInt(charSetString));
        return font;
    }
}
