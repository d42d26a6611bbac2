/*
 * Holds the fill colour of an annotation and rebuilds it from XMP or XML nodes. parseBrush is the
 * entry point. It returns null for a missing node and sends nodes accepted by
 * XmpFormatterFactory.isDotImage to parseXmlBrush, which reads a decimal ARGB integer from a named
 * child element. Any other node has its own text parsed as four integer colour fields. clone,
 * equals and hashCode all work on the colour alone.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Brush properties for AnnotationData
 *
 */
public class AnnotationBrush implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The only instance state, so equality and hashing depend on it alone.
     */
    private Color color;

    // Name of the child element that holds the ARGB value of the brush
    private static final String ARGB_ELEMENT = decode("");

    /**
     * Creates a brush with the given color.
     */
    public AnnotationBrush(Color color) {
        ImagingProduct.checkLicense();
        this.color = color;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The key is chosen by position modulo 5, so it repeats every five characters; because XOR
        // undoes itself, running the routine twice on a string returns the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one pooled String instance.
        return new String(chars).intern();
    }

    /**
     * Gets the color
     *
     * @return Color to use to fill with.
     */
    @AtalaXmpProp(format="")
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color
     *
     * @param color Color to fill with.
     */
    public void setColor(Color color) {
        this.color = color;
    }
    
    /**
     * Creates a copy of the brush.
     */
    public AnnotationBrush clone() {
        // Shallow copy: both brushes hold the same Color reference, though a later setColor on one
        // brush does not change the other.
        AnnotationBrush newBrush = new AnnotationBrush(this.color);
        newBrush.setColor(color);
        return newBrush;
    }
    
    public int hashCode() {
        // Objects.hashCode yields 0 for a null colour, so hashing does not fail when no colour is
        // set.
        return Objects.hashCode(color);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationBrush))
            return false;
        AnnotationBrush other = (AnnotationBrush) obj;
        if (!color.equals(other.color))
            return false;
        return true;
    }
    
    private static AnnotationBrush parseXmlBrush(Node brushNode) {
        NodeList brushChildren = brushNode.getChildNodes();
        String rgbString = "";
        // Non-whitespace children are matched against the element name ignoring case; if several
        // match, the last one wins.
        for (int i=0; i<brushChildren.getLength(); i++) {
            if (XmpFormatter.isWhiteSpace(brushChildren.item(i)))
                continue;
            Node node = brushChildren.item(i);
            if (ARGB_ELEMENT.equalsIgnoreCase(node.getNodeName()))
                rgbString = XmpFormatter.getTextContentWithNoWhiteSpace(brushChildren.item(i));
        }
        // If no child matched, the string is still empty and parseInt throws
        // NumberFormatException. The value is a signed decimal int, so a colour with alpha of 128
        // or more is written as a negative number, e.g. opaque black 0xFF000000 is -16777216.
        int argb = Integer.parseInt(rgbString);
        Color color = Color.FromARGB(argb);
        return new AnnotationBrush(color);
    }
    
    static Object parseBrush(Node brushNode) {
        // A missing node gives null rather than an exception.
        if (brushNode == null) return null;
        if (XmpFormatterFactory.isDotImage(brushNode))
            return parseXmlBrush(brushNode);
        // Text form: the first character is dropped and the rest is split into fields. The first
        // four fields are parsed as integers and passed to the Color constructor in the order they
        // appear, and fewer than four fields raise ArrayIndexOutOfBoundsException.
        String colorNumber = XmpFormatter.getTextContentWithNoWhiteSpace(brushNode);
        colorNumber = colorNumber.substring(1, colorNumber.indexOf(""));
        String[] colors = colorNumber.split("");
        int alpha = Integer.parseInt(colors[0]);
        int blue = Integer.parseInt(colors[1]);
        int green = Integer.parseInt(colors[2]);
        int red = Integer.parseInt(colors[3]);
        return new AnnotationBrush(new Color(alpha, blue, green, red));
    }
}
