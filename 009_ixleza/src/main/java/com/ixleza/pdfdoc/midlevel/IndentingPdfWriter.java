/*
 * Writes PDF-style text to an ImageOutputStream, keeping track of an indent level and of whether
 * the last output ended a line. Each print overload formats its value with a pattern taken from
 * the static strings table. It then routes the text through print(String), which writes one char
 * at a time. The println overloads emit the line ending and then writeIndent's spaces, so a change
 * made by indent or exdent only shows on the next line break. The printlnExdent overloads lower
 * the level before breaking, so a closing line sits one level shallower. The atLineStart flag lets
 * printNewlineIfNotPrevious skip a second break.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentingPdfWriter
{
    /**
     * Nesting depth. It is multiplied by indentSize to get the spaces written after each line
     * break.
     */
    private int indentLevel = 0;
    /**
     * Spaces per level. A value of 0 turns indentation off. For example, level 2 with size 3 gives
     * 6 spaces.
     */
    private int indentSize = 3;
    ImageOutputStream baseStream;
    /**
     * Set to true after the println-style methods write their ending and indent, and set to false
     * by the typed print overloads. Calling print(String) directly leaves it unchanged.
     */
    private boolean atLineStart = false;
    /**
     * Format patterns and messages, filled once by the static initializer. Each index is fixed by
     * its position in the encoded array there, so reordering that array changes every method that
     * uses it.
     */
    private static final String[] strings;

    /**
     * Copies length chars starting at offset. Each char goes to ImageOutputStream.write(int),
     * which stores only the low eight bits, so a char above 255 is written as its low byte.
     */
    private void writeChars(ImageOutputStream out, String s, int offset, int length) throws IOException {
        while (length-- > 0) {
            final int ch = s.charAt(offset++);
            out.write(ch);
        }
    }

    public IndentingPdfWriter(final ImageOutputStream sw) {
        this.baseStream = sw;
    }

    public IndentingPdfWriter(final ImageOutputStream sw, final CharsetEncoder charsetEncoder) {
        this.baseStream = sw;
    }

    public void flush() throws IOException {
    }
    
    public void print(final boolean b) throws IOException {
        // Picks one of two table entries by the flag and inserts it into its own pattern before
        // writing.
        this.print(String.format(IndentingPdfWriter.strings[7], b ? IndentingPdfWriter.strings[8] : IndentingPdfWriter.strings[6]));
        this.atLineStart = false;
    }
    
    public void print(final char[] array) throws IOException {
        this.print(new String(array));
        this.atLineStart = false;
    }
    
    public void print(final char c) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[5], c));
        this.atLineStart = false;
    }
    
    public void print(final double n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[1], n));
        this.atLineStart = false;
    }
    
    public void print(final float n) throws IOException {
        // Widened to double, so a float is written with the double pattern.
        this.print((double)n);
        this.atLineStart = false;
    }
    
    /**
     * Uses String.format with the default locale. The pattern is the caller's, not one from the
     * table.
     */
    public void printf(final String s, final Object... array) throws IOException {
        this.print(String.format(s, array));
        this.atLineStart = false;
    }
    
    public void print(final int n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[9], n));
        this.atLineStart = false;
    }
    
    public void print(final long n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[13], n));
        this.atLineStart = false;
    }
    
    public void print(final Object obj) throws IOException {
        // obj.toString() is called directly, so a null argument throws NullPointerException.
        this.print(String.format(IndentingPdfWriter.strings[11], obj.toString()));
        this.atLineStart = false;
    }
    
    public void printNewlineIfNotPrevious() throws IOException {
        if (this.atLineStart) {
            return;
        }
        this.println();
    }
    
    /**
     * The ending is written first and the indent after it. The next line's leading spaces are
     * therefore already on the stream before its content, and they reflect the level at the time
     * of this call.
     */
    public void println() throws IOException {
        this.print(IndentingPdfWriter.strings[0]);
        this.writeIndent();
        this.atLineStart = true;
    }
    
    public void println(final boolean b) throws IOException {
        // Unlike the plain println, this overload and the other typed println overloads write a
        // single pattern from the table instead of appending the table entry that println uses as
        // its ending.
        this.print(String.format(IndentingPdfWriter.strings[17], b ? IndentingPdfWriter.strings[18] : IndentingPdfWriter.strings[16]));
        this.atLineStart = true;
        this.writeIndent();
    }
    
    public void println(final char[] array) throws IOException {
        this.print(new String(array));
        this.print(IndentingPdfWriter.strings[0]);
        this.atLineStart = true;
        this.writeIndent();
    }
    
    public void println(final char c) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[2], c));
        this.atLineStart = true;
        this.writeIndent();
    }
    
    public void println(final double n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[12], n));
        this.atLineStart = true;
        this.writeIndent();
    }
    
    public void println(final float n) throws IOException {
        // println(double) already writes the indent, so no second indent is added here.
        this.println((double)n);
        this.atLineStart = true;
    }
    
    public void println(final int n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[15], n));
        this.writeIndent();
        this.atLineStart = true;
    }
    
    public void println(final long n) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[4], n));
        this.writeIndent();
        this.atLineStart = true;
    }
    
    public void println(final Object obj) throws IOException {
        this.print(String.format(IndentingPdfWriter.strings[3], obj.toString()));
        this.writeIndent();
        this.atLineStart = true;
    }
    
    /**
     * The text is followed by table entry 19, not the entry 0 that the plain println writes.
     */
    public void println(final String s) throws IOException {
        this.print(s);
        this.print(IndentingPdfWriter.strings[19]);
        this.writeIndent();
        this.atLineStart = true;
    }
    
    /**
     * If the level is already 0, exdent throws before anything is written. Otherwise the indent
     * after the break is one level shallower.
     */
    public void printlnExdent() throws IOException {
        this.exdent();
        this.println();
        this.atLineStart = true;
    }
    
    public void printlnExdent(final boolean b) throws IOException {
        this.exdent();
        this.println(b);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final char[] array) throws IOException {
        this.exdent();
        this.println(array);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final char c) throws IOException {
        this.exdent();
        this.println(c);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final double n) throws IOException {
        this.exdent();
        this.println(n);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final float n) throws IOException {
        this.exdent();
        this.println(n);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final int n) throws IOException {
        this.exdent();
        this.println(n);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final long n) throws IOException {
        this.exdent();
        this.println(n);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final Object o) throws IOException {
        this.exdent();
        this.println(o);
        this.atLineStart = true;
    }
    
    public void printlnExdent(final String s) throws IOException {
        this.exdent();
        this.println(s);
        this.atLineStart = true;
    }

    /**
     * Writes the chars as they are, without indentation or flag changes. A null string throws at
     * s.length().
     */
    public void print(String s) throws IOException {
        writeChars(this.baseStream, s, 0, s.length());
    }

    private void writeIndent() throws IOException {
        // Builds indentSize × indentLevel spaces; with both at 0 the string is empty and nothing
        // is written.
        StringBuilder out = new StringBuilder(this.indentSize * this.indentLevel);
        for (int i = 0; i < this.indentSize * this.indentLevel; i++) {
            out.append(' ');
        }
        try {
            String indent = out.toString();
            writeChars(this.baseStream, indent, 0, indent.length());
        }
        catch (CharacterCodingException e) {
            // Only CharacterCodingException is converted to PdfException; any other IOException
            // from the stream propagates unchanged.
            throw new PdfException(e.getMessage());
        }
    }
    
    /**
     * Takes effect at the next line break, not on the current line.
     */
    public void indent() {
        ++this.indentLevel;
    }
    
    /**
     * Throws PdfException when the decrement takes the level below zero, so a call must match an
     * earlier indent.
     */
    public void exdent() {
        --this.indentLevel;
        if (this.indentLevel < 0) {
            throw new PdfException(IndentingPdfWriter.strings[10]);
        }
    }
    
    public final int getIndentSize() {
        return this.indentSize;
    }
    
    /**
     * Rejects negative sizes with IllegalArgumentException; zero is accepted.
     */
    public final void setIndentSize(final int indentSize) {
        if (indentSize < 0) {
            throw new IllegalArgumentException(IndentingPdfWriter.strings[14]);
        }
        this.indentSize = indentSize;
    }
    
    public ImageOutputStream getBaseStream() {
        return this.baseStream;
    }

    // XOR-decodes a stored string constant with a five-value rotating key.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        // Twenty entries, each passed through decode in order. The resulting index is the one the
        // print methods use.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }
}
