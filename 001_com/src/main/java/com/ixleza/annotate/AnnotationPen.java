/*
 * Holds the outline colour and line width of an annotation and rebuilds them from XMP or XML
 * nodes. parseXmlPen first gathers the text of the colour and width child elements, then asks
 * XmpFormatterFactory.isDotImage which format the node uses. Accepted nodes go to parseArgbPen,
 * which reads the colour as one decimal ARGB integer, while other nodes have their colour text
 * split into four integer fields. Both paths parse the width as a float. clone, equals and
 * hashCode all use the colour and the width.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pen properties for Annotations.
 *
 */
public class AnnotationPen implements Serializable {
    private static final long serialVersionUID = 1L;

    private Color color;
    /**
     * Stays 0.0f when the single-argument constructor is used.
     */
    private float width;

    // XML element names read by parseXmlPen: [0] color, [1] width
    private static final String[] ELEMENT_NAMES = {
        decode(""), decode("")
    };

    public AnnotationPen(Color color, float width) {
        ImagingProduct.checkLicense();
        this.color = color;
        this.width = width;
    }

    public AnnotationPen(Color color) {
        ImagingProduct.checkLicense();
        // width is not assigned here, so it keeps the default 0.0f.
        this.color = color;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Same scheme as the other annotation classes: a key chosen by position modulo 5, applied
        // with XOR, which is its own inverse.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Gets the color
     *
     * @return Color to use to draw with.
     */
    @AtalaXmpProp(format="")
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color
     *
     * @param color Color to draw with.
     */
    public void setColor(Color color) {
        this.color = color;
    }
    
    /**
     * Gets the width.
     *
     * @return The width to draw with using this pen.
     */
    @AtalaXmpProp
    public float getWidth() {
        return width;
    }
    
    /**
     * Sets the width.
     *
     * @param value The width to draw with using this pen.
     */
    public void setWidth(float value) {
        width = value;
    }

    /**
     * Creates a copy of the pen.
     */
    public AnnotationPen clone() {
        // Shallow copy: the new pen holds the same Color reference, and the width is copied by
        // value.
        AnnotationPen newPen =  new AnnotationPen(this.color);
        newPen.setWidth(this.width);
        return newPen;
    }
    
    public int hashCode() {
        // Objects.hash boxes the width and accepts a null colour without failing.
        return Objects.hash(color, width);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationPen))
            return false;
        AnnotationPen other = (AnnotationPen) obj;
        if (!color.equals(other.color))
            return false;
        // Widths are compared exactly, so 1.0f and 1.0000001f make two pens unequal.
        if (width != other.width)
            return false;
        return true;
    }
    
    static Object parseXmlPen(Node penNode) {
        String widthString = "", argbString = "";
        NodeList penNodeChildren = penNode.getChildNodes();
        // Both child values are collected before the format is decided, so either branch can use
        // them. Names are matched case-sensitively, unlike the brush's case-insensitive match, and
        // a repeated element overwrites the earlier value.
        for (int i=0; i<penNodeChildren.getLength(); i++) {
            if (XmpFormatter.isWhiteSpace(penNodeChildren.item(i)))
                continue;
            String key = penNodeChildren.item(i).getNodeName();
            String value = 
                XmpFormatter.getTextContentWithNoWhiteSpace(penNodeChildren.item(i));
            if (key.equals(ELEMENT_NAMES[1]))
                widthString = value;
            else if (key.equals(ELEMENT_NAMES[0]))
                argbString = value;                
        }
        if (XmpFormatterFactory.isDotImage(penNode))
            return parseArgbPen(penNode, widthString, argbString);
        // As in AnnotationBrush.parseBrush, the first character of the colour text is skipped and
        // the remainder must split into at least four integer fields.
        String colorNumber = argbString.substring(1, argbString.indexOf(""));
        String[] colors = colorNumber.split("");
        int alpha = Integer.parseInt(colors[0]);
        int blue = Integer.parseInt(colors[1]);
        int green = Integer.parseInt(colors[2]);
        int red = Integer.parseInt(colors[3]);
        // A missing width element leaves the string empty and parseFloat throws
        // NumberFormatException, so this path needs both child elements.
        float width = Float.parseFloat(widthString);
        return new AnnotationPen(new Color(alpha, blue, green, red), width);
    }
    
    private static Object parseArgbPen(Node penNode, String widthString,
                                       String argbString) {
        // The width must parse as a float and the colour as a signed decimal int. For example,
        // width "2.5" and colour "-65536" give 2.5f and the packed value 0xFFFF0000 handed to
        // Color.FromARGB.
        float width = Float.parseFloat(widthString);
        int argb = Integer.parseInt(argbString);
        Color color = Color.FromARGB(argb);
        return new AnnotationPen(color, width);
    }
}
