package com.fennovex.barcodereader.inner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the one-dimensional barcode readers. A scan line is given as the widths of its elements,
 * space and bar in turn, from the space before the first bar to the space after the last one.
 * {@link #readLine} slides a window of {@link #patternLength} elements over the line, one bar and one
 * space at a time, and asks the reader whether a start or a stop pattern lies in it. The reader decodes
 * the pattern and reports it with {@link #addSymbol}. Each stop is paired with the starts before it on
 * the line; where the elements from a start to a stop make a whole symbol, the reader reads them and
 * hands the values to {@link #addResult}.
 */
public abstract class BarcodeReaderBase {

    // Identifies the reader's symbology in the results.
    protected int readerType;
    // A space beside a pattern is a quiet zone when this many times its width exceeds the pattern's.
    protected int maxWidthRatio;
    // The number of elements in the window that a start or a stop pattern is looked for in.
    protected int patternLength;

    private float scale;
    private int lineCount;
    private int lineIndex;
    private final ArrayList<Pattern> starts = new ArrayList<>();
    private ResultCollector first;
    private ResultCollector second;
    private Rectangle area = new Rectangle();

    // A start pattern found on the current line.
    private static class Pattern {
        final int offset;
        final int position;
        final int width;

        Pattern(int offset, int position, int width) {
            this.offset = offset;
            this.position = position;
            this.width = width;
        }
    }

    // Set the size of the scanned image relative to the caller's image, which the result areas are given in.
    protected void configure(float scale) {
        this.scale = scale;
    }

    // Returns the number of symbols that the given number of elements holds, or -1 when it fits none.
    public abstract int getSymbolCount(int count);

    // Whether a read is only accepted with a valid check digit.
    public abstract boolean isChecksumEnabled();

    // Returns the index of the check digit in the decoded text, or -1 when it has none.
    public int getChecksumIndex(String text) {
        return -1;
    }

    // The least width of a stop pattern, as a share of its start pattern's width; 0 compares nothing.
    public abstract double getStartRatio();

    // The least width of a start pattern, as a share of its stop pattern's width; 0 compares nothing.
    public abstract double getEndRatio();

    // Whether a start pattern may begin at the given index; totalWidth is the width of the window there.
    protected abstract boolean isStartCandidate(int count, int[] bars, int index, int totalWidth);

    // Decode the start pattern at offset and add it; returns the least width of the patterns found.
    protected abstract int readFromStart(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth);

    // Whether a stop pattern may begin at the given index; totalWidth is the width of the window there.
    protected abstract boolean isStopCandidate(int count, int[] bars, int index, int totalWidth);

    // Decode the stop pattern at offset and add it; endIndex is the last element the window may reach.
    protected abstract int readFromStop(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth, int endIndex);

    // Move the window on by one bar and one space: returns its start, its width and the last element it may reach.
    protected abstract int[] getDataRange(int[] bars, int start, int width, int index);

    // Read the symbol in the first count elements of bars and add its values with addResult.
    public abstract void read(int count, int[] bars, ResultCollector first, ResultCollector second);

    // Returns the text of the values read, or null when they are not valid.
    public abstract String decodeText(String text);

    /**
     * Read one scan line.
     *
     * @param row    the row of the line in the scanned image
     * @param column the column of its first element
     * @param bars   the widths of its elements, beginning and ending with a space
     * @param count  the number of elements
     * @param first  collects the reads whose check digit was verified
     * @param second collects the reads without a verified check digit
     * @return the width of the narrowest start or stop pattern found, or Integer.MAX_VALUE
     */
    public int readLine(int row, int column, int[] bars, int count, ResultCollector first, ResultCollector second) {
        this.first = first;
        this.second = second;
        this.starts.clear();
        int lineIndex = this.lineCount++;
        int minWidth = Integer.MAX_VALUE;
        if (count <= this.patternLength) {
            return minWidth;
        }

        int width = 0;
        for (int i = 1; i <= this.patternLength; i++) {
            width += bars[i];
        }
        int[] range = new int[]{1, width, count - 1};
        int position = bars[0];
        while (true) {
            int start = range[0];
            if (this.isStartCandidate(count, bars, start, range[1])) {
                minWidth = this.readFromStart(row, column, count, bars, start, position, lineIndex, range[1], minWidth);
            }
            if (this.isStopCandidate(count, bars, start, range[1])) {
                minWidth = this.readFromStop(row, column, count, bars, start, position, lineIndex, range[1], minWidth, range[2]);
            }
            if (start + this.patternLength + 1 > range[2]) {
                return minWidth;
            }
            position += bars[start] + bars[start + 1];
            range = this.getDataRange(bars, start, range[1], range[2]);
        }
    }

    /**
     * Add a start or a stop pattern found at offset, len elements long, at the given pixel position on
     * the line. A stop is read together with each start before it that makes a whole symbol with it.
     */
    protected void addSymbol(int row, int column, int[] bars, int offset, int len, int position, int code, boolean isStart, int lineIndex) {
        int width = 0;
        for (int i = 0; i < len; i++) {
            width += bars[offset + i];
        }
        if (isStart) {
            this.starts.add(new Pattern(offset, position, width));
            return;
        }

        for (Pattern start : this.starts) {
            int count = offset + len - start.offset;
            if (start.offset > offset || this.getSymbolCount(count) < 0) {
                continue;
            }
            if (width < start.width * this.getStartRatio() || start.width < width * this.getEndRatio()) {
                continue;
            }
            int left = (int) ((column + start.position) / this.scale);
            int right = (int) Math.ceil((column + position + width) / this.scale);
            this.area = new Rectangle(left, (int) (row / this.scale), right - left, 1);
            this.lineIndex = lineIndex;
            this.read(count, Arrays.copyOfRange(bars, start.offset, start.offset + count), this.first, this.second);
        }
    }

    /**
     * Add the values of a symbol read: the reader turns them into text and checks them, the check digit
     * is taken out, and the text goes to the first collector when its check digit was verified, else to
     * the second. A value of 0xFFFF stands for a character whose wide elements could not be told apart:
     * such a read is dropped.
     */
    protected void addResult(ArrayList<Integer> values, ResultCollector first, ResultCollector second) {
        char[] chars = new char[values.size()];
        for (int i = 0; i < chars.length; i++) {
            int value = values.get(i);
            if (value == '\uffff') {
                return;
            }
            chars[i] = (char) value;
        }

        String text = this.decodeText(new String(chars));
        if (text == null) {
            return;
        }
        int checksumIndex = this.getChecksumIndex(text);
        if (checksumIndex >= 0) {
            text = text.substring(0, checksumIndex) + text.substring(checksumIndex + 1);
        }
        (this.isChecksumEnabled() ? first : second).add(text, this.readerType, this.lineIndex, this.area);
    }
}
