/*
 * Recognizes a single symbol made of exactly seven elements. decodeDigits classifies each element
 * as narrow (1) or wide (2) against the total width divided by six and builds a seven-digit
 * decimal number. That number is looked up in codeIndex, an instance map built from the static
 * codes table, and the reported value is the matched code's index. Row scanning uses only the
 * start path, because isStopCandidate never matches. decodeText turns that index into text through
 * the static tokens strings.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class SevenBarReader extends BarcodeReaderBase {

    /**
     * Per-instance map from a seven-digit narrow/wide code to its index in codes, which is the
     * value reported for a symbol.
     */
    private Hashtable<Integer, Integer> codeIndex;
    private static int[] codes;
    private static final String[] tokens;

    public SevenBarReader(float scale) {
        // codeIndex must exist before any decode, so it is built first.
        this.initCodeIndex();
        this.readerType = 9;
        this.maxWidthRatio = 2;
        this.patternLength = 7;
        this.configure(scale);
    }

    private void initCodeIndex() {
        this.codeIndex = new Hashtable<Integer, Integer>();

        for (int i = 0; i < codes.length; i++) {
            this.codeIndex.put(codes[i], i);
        }

    }

    // Returns 1 for a single seven-element symbol, otherwise -1.
    @Override
    public int getSymbolCount(int count) {
        return count == 7 ? 1 : -1;
    }

    // Whether the checksum is verified.
    @Override
    public boolean isChecksumEnabled() {
        return false;
    }

    // Always returns 1.
    @Override
    public double getStartRatio() {
        return 1.0D;
    }

    // Always returns 1.
    @Override
    public double getEndRatio() {
        return 1.0D;
    }

    // Check whether a start pattern may begin at the given index.
    @Override
    protected boolean isStartCandidate(int count, int[] bars, int index, int totalWidth) {
        // The run must begin at index 1 or follow an element wider than totalWidth /
        // maxWidthRatio. It must also be the last seven-element window or be followed by an
        // element wider than half its width.
        return (index == 1 || totalWidth < bars[index - 1] * this.maxWidthRatio) && (index == count - 8 || bars[index + 7] > totalWidth / 2);
    }

    // Perform barcode symbol reading.
    @Override
    protected int readFromStart(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth) {
        int code = this.decodeDigits(bars, offset, 7, 12);
        if (code != -1) {
            // Because isStopCandidate never matches, each symbol found here is added twice, once
            // as a start match and once as a stop match.
            this.addSymbol(row, column, bars, offset, 7, position, code, true, lineIndex);
            if (totalWidth < minWidth) {
                minWidth = totalWidth;
            }

            this.addSymbol(row, column, bars, offset, 7, position, code, false, lineIndex);
            if (totalWidth < minWidth) {
                minWidth = totalWidth;
            }
        }

        return minWidth;
    }

    // Check whether a stop pattern may end at the given index.
    @Override
    protected boolean isStopCandidate(int count, int[] bars, int index, int totalWidth) {
        // Never matches, so readFromStop is never reached from a stop match and just returns
        // minWidth unchanged.
        return false;
    }

    // Perform barcode symbol reading.
    @Override
    protected int readFromStop(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth, int endIndex) {
        return minWidth;
    }

    // Get available start code index and stop code index.
    @Override
    protected int[] getDataRange(int[] bars, int start, int width, int index) {
        // Same shift as the start side; e.g. start 0 and width W give start 2 and width W - b0 -
        // b1 + b7 + b8.
        width -= bars[start] + bars[start + 1];
        start += 2;
        width += bars[start + 5] + bars[start + 6];
        return new int[]{start, width, index};
    }

    // Read barcode value(s).
    @Override
    public void read(int count, int[] bars, ResultCollector first, ResultCollector second) {
        int code = this.decodeDigits(bars, 0, 7, 12);
        if (code != -1) {
            // A match produces one value, the code's index.
            ArrayList<Integer> values = new ArrayList<>(1);
            values.add(code);
            this.addResult(values, first, second);
        }

    }

    // Look up the pattern of the given bars in the code table.
    private int decodeDigits(int[] bars, int offset, int length, int modules) {
        int total = 0;
        for (int i = 0; i < length; ++i) {
            total += bars[offset + i];
        }

        // Runs narrower than 40 in total are rejected before classification.
        if (total < 40) {
            return -1;
        } else {
            // Dividing by length-1 (6) sets the wide threshold. Widths 10,10,20,10,10,20,10 total
            // 90 with average 15 and give pattern 1121121, since each element at or below 15 adds
            // 1 and each one above adds 2.
            int average = total / (length - 1);
            int pattern = 0;

            for (int i = 0; i < length; ++i) {
                pattern *= 10;
                // Elements under a quarter of the average, or over four times it, reject the run.
                if (bars[offset + i] < average / 4 || bars[offset + i] > average * 4) {
                    return -1;
                }

                if (bars[offset + i] <= average) {
                    ++pattern;
                } else {
                    pattern += 2;
                }
            }

            if (this.codeIndex.containsKey(pattern)) {
                return this.codeIndex.get(pattern);
            } else {
                return -1;
            }
        }
    }

    // Decode barcode text data.
    @Override
    public String decodeText(String text) {
        // The first character's value indexes into tokens[0], and the chosen character is appended
        // to tokens[1].
        return tokens[1] + tokens[0].charAt(text.charAt(0));
    }

    static {
        tokens = new String[]{decode(""), decode("")};
        codes = new int[]{};
    }

    // Reverses the XOR masking of a stored string.
    private static String decode(String text) {
        // Uses the same XOR scheme as the other reader, but with this class's own five-key cycle.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
