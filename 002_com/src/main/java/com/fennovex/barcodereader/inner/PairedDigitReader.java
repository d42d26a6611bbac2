/*
 * Decodes a barcode in which each chunk of elements carries a pair of digits, one spread over the
 * even-indexed widths and one over the odd-indexed widths. decodeDigitPair is the core step. It
 * marks the widest elements of each parity as '1' and the rest as '0', then looks up each
 * five-character half in symbolIndex, which the static initializer builds from symbols. read walks
 * a 14-element start chunk, 10-element middle chunks and a 13-element stop chunk, collecting
 * digits in the shared digits list before handing them to addResult. readFromStart and
 * readFromStop decode a single end chunk during row scanning.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class PairedDigitReader extends BarcodeReaderBase {

    /**
     * Scratch buffers: bitPattern and widths are overwritten on every decodeDigitPair call, and
     * digits is cleared when read starts a successful pass, so an instance handles one decode at a
     * time.
     */
    private char[] bitPattern = new char[14];
    private char[] leftBits = new char[5];
    private char[] rightBits = new char[5];
    private int[] widths = new int[14];
    private ArrayList<Integer> digits = new ArrayList<>();
    private boolean checksumEnabled;
    private static String[] symbols;
    /**
     * Maps each five-character narrow/wide pattern to its digit; filled once in the static
     * initializer.
     */
    private static Hashtable<String, Integer> symbolIndex;

    public PairedDigitReader(boolean checksumEnabled, float scale) {
        this.checksumEnabled = checksumEnabled;
        // readerType, maxWidthRatio and patternLength are set before configure(scale) is called.
        this.readerType = 6;
        this.maxWidthRatio = 2;
        this.patternLength = 14;
        this.configure(scale);
    }

    // Returns the symbol count that fits the given element count, or -1.
    @Override
    public int getSymbolCount(int count) {
        // A symbol is a 14-element start chunk, 10-element middle chunks and a 13-element stop
        // chunk, so counts are 27 plus 10 per middle chunk; e.g. 37 gives (37-27)/5 = 2, the
        // digits of its one middle chunk.
        return count >= 27 && count % 10 == 7 ? (count - 27) / 5 : -1;
    }

    // Whether the checksum is verified.
    @Override
    public boolean isChecksumEnabled() {
        return this.checksumEnabled;
    }

    // Return the index of checksum digit.
    @Override
    public int getChecksumIndex(String text) {
        // With the checksum on, the check digit is the last character of text.
        return !this.checksumEnabled ? -1 : text.length() - 1;
    }

    // Always returns 0.
    @Override
    public double getStartRatio() {
        return 0.0D;
    }

    // Always returns 0.
    @Override
    public double getEndRatio() {
        return 0.0D;
    }

    // Check whether a start pattern may begin at the given index.
    @Override
    protected boolean isStartCandidate(int count, int[] bars, int index, int totalWidth) {
        // Needs room for 14 elements plus the one after them, a preceding element wider than
        // totalWidth / maxWidthRatio unless the run starts at index 1, and a following element
        // narrower than half the candidate's width.
        return index < count - 14 && (index == 1 || totalWidth < bars[index - 1] * this.maxWidthRatio) && bars[index + 14] < totalWidth / 2;
    }

    // Perform barcode symbol reading.
    @Override
    protected int readFromStart(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth) {
        // 14 elements spread over 18 modules; the 256-511 range accepts only start-chunk results.
        int pair = this.decodeDigitPair(bars, offset, 14, 18, totalWidth, 256, 511);
        if (pair != -1) {
            // Removing the 256 start flag leaves left*16+right, so dividing by 16 gives the left
            // digit; a tie (10) fails the digit < 10 check.
            int digit = (pair - 256) / 16;
            if (digit < 10) {
                this.addSymbol(row, column, bars, offset, 14, position, digit, true, lineIndex);
                if (totalWidth < minWidth) {
                    minWidth = totalWidth;
                }
            }
        }

        return minWidth;
    }

    // Check whether a stop pattern may end at the given index.
    @Override
    protected boolean isStopCandidate(int count, int[] bars, int index, int totalWidth) {
        // The comparison width excludes the element at index+13, the last one of the 13-element
        // stop chunk.
        totalWidth -= bars[index + 13];
        return bars[index - 1] < totalWidth / 2 && (index == count - 14 || totalWidth < bars[index + 13] * this.maxWidthRatio);
    }

    // Perform barcode symbol reading.
    @Override
    protected int readFromStop(int row, int column, int count, int[] bars, int offset, int position, int lineIndex, int totalWidth, int minWidth, int endIndex) {
        // Decodes 13 elements over 18 modules with that last element's width removed from the
        // total; 512-767 accepts only stop-chunk results.
        int pair = this.decodeDigitPair(bars, offset, 13, 18, totalWidth - bars[offset + 13], 512, 767);
        if (pair != -1) {
            // The low part is the right digit of the stop pair.
            int digit = (pair - 512) % 16;
            if (digit < 10) {
                this.addSymbol(row, column, bars, offset, 13, position, digit, false, lineIndex);
                if (totalWidth < minWidth) {
                    minWidth = totalWidth;
                }
            }
        }

        return minWidth;
    }

    // Get available start code index and stop code index.
    @Override
    protected int[] getDataRange(int[] bars, int start, int width, int index) {
        // Drops the first two elements from the width and start, then adds two elements further
        // on; e.g. start 0 and width W give start 2 and width W - b0 - b1 + b14 + b15.
        width -= bars[start] + bars[start + 1];
        start += 2;
        width += bars[start + 12] + bars[start + 13];
        return new int[]{start, width, index};
    }

    // Read barcode value(s).
    @Override
    public void read(int count, int[] bars, ResultCollector first, ResultCollector second) {
        // Passing -1 as totalWidth makes decodeDigitPair sum the chunk's widths itself.
        int startPair = this.decodeDigitPair(bars, 0, 14, 18, -1, 256, 511);
        if (startPair >= 256 && startPair < 512) {
            this.digits.clear();
            startPair -= 256;
            int startHigh = startPair / 16;
            int startLow = startPair % 16;
            // A tied half (value 10) is stored as 65535, because the char constant promotes to int
            // in this ternary.
            this.digits.add(startHigh == 10 ? '\uffff' : startHigh);
            this.digits.add(startLow == 10 ? '\uffff' : startLow);

            int offset;
            int pair;
            // Middle chunks are 10 elements each, and the loop stops once 13 or fewer remain. With
            // count 37, offset 14 decodes a middle chunk and offset 24 leaves exactly 13 for the
            // stop chunk, giving six digits.
            for (offset = 14; count - offset > 13; offset += 10) {
                pair = this.decodeDigitPair(bars, offset, 10, 14, -1, 0, 255);
                if (pair < 0 || pair >= 256) {
                    // One bad middle chunk discards the whole row without reporting anything.
                    return;
                }

                int high = pair / 16;
                int low = pair % 16;
                this.digits.add(high == 10 ? '\uffff' : high);
                this.digits.add(low == 10 ? '\uffff' : low);
            }

            // Counts that do not end with exactly 13 remaining elements yield no result.
            if (count - offset == 13) {
                pair = this.decodeDigitPair(bars, offset, 13, 18, -1, 512, 767);
                if (pair >= 512 && pair < 768) {
                    pair -= 512;
                    int stopHigh = pair / 16;
                    int stopLow = pair % 16;
                    this.digits.add(stopHigh == 10 ? '\uffff' : stopHigh);
                    this.digits.add(stopLow == 10 ? '\uffff' : stopLow);
                    this.addResult(this.digits, first, second);
                }
            }
        }
    }

    // Check the checksum.
    private boolean validChecksum(String text) {
        // Weights alternate from the end: the character before the check digit, and every second
        // one before it, count three times, and the rest count once. For example, values 1,2,3
        // give 2*3 + 1 + 3 = 10, which passes. The characters hold digit values, not ASCII digits.
        int oddSum = 0;
        int evenSum = 0;
        char checksum = text.charAt(text.length() - 1);
        for (int i = text.length() - 2; i >= 0; i -= 2) {
            oddSum += text.charAt(i);
        }
        for (int i = text.length() - 3; i >= 0; i -= 2) {
            evenSum += text.charAt(i);
        }
        int sum = oddSum * 3 + evenSum + checksum;
        return (sum % 10) == 0;
    }

    // Decode a digit pair.
    private int decodeDigitPair(int[] bars, int offset, int len, int modules, int totalWidth, int lower, int upper) {
        boolean leftTied = false;
        boolean rightTied = false;
        if (totalWidth == -1) {
            totalWidth = 0;
            for (int i = 0; i < len; i++) {
                totalWidth += bars[offset + i];
            }
        }
        // base is 1.5 times the average module width; with totalWidth 180 and 18 modules base is
        // 15, so each element must be 5 to 60 wide.
        int base = totalWidth * 3 / (modules * 2);
        int i;
        for (i = 0; i < len; i++) {
            int width = bars[offset + i];
            if (width < base / 3) {
                // If column less than base / 3, return invalid value.
                return -1;
            }
            if (width > base * 4) {
                // If column greater than base * 4, return invalid value.
                return -1;
            }
        }
        for (i = 0; i < len; i++) {
            this.widths[i] = bars[offset + i];
            this.bitPattern[i] = '0';
        }
        // The 13-element stop chunk needs three wide even-indexed elements, other chunks two; two
        // odd-indexed elements are always marked wide.
        int wideCount = len != 13 ? 2 : 3;
        int max = 0;
        int widest = 0;
        int round = 0;
        // Each round marks the widest remaining even-indexed element as '1' and sets its width to
        // -1, so the next round picks the next widest.
        for (; round < wideCount; ++round) {
            max = 0;
            widest = 0;
            for (i = 0; i < len; i += 2) {
                if (this.widths[i] > max) {
                    max = this.widths[i];
                    widest = i;
                }
            }
            this.widths[widest] = -1;
            this.bitPattern[widest] = '1';
        }
        // If an unmarked element equals the last width picked, the wide/narrow split is ambiguous
        // and the left half is flagged as tied.
        for (i = 0; i < len; i += 2) {
            if (this.widths[i] == max) {
                leftTied = true;
            }
        }
        round = 0;
        for (; round < 2; ++round) {
            max = 0;
            widest = 0;
            for (i = 1; i < len; i += 2) {
                if (this.widths[i] > max) {
                    max = this.widths[i];
                    widest = i;
                }
            }
            this.widths[widest] = -1;
            this.bitPattern[widest] = '1';
        }
        for (i = 1; i < len; i += 2) {
            if (this.widths[i] == max) {
                rightTied = true;
            }
        }
        // A start chunk's first four elements must all be narrow; the other ten are shifted down
        // so positions 0-9 hold the interleaved pair.
        if (len == 14) {
            for (i = 0; i < 4; i++) {
                if (this.bitPattern[i] != '0') {
                    return -1;
                }
            }
            for (i = 4; i < 14; i++) {
                this.bitPattern[i - 4] = this.bitPattern[i];
            }
        } else if (len == 13) {
            // A stop chunk must end with wide, narrow, narrow after its ten data elements.
            if (this.bitPattern[10] != '1' || this.bitPattern[11] != '0' || this.bitPattern[12] != '0') {
                return -1;
            }
        }
        // Even positions form the left digit's pattern, and odd positions form the right digit's.
        for (i = 0; i < 10; i += 2) {
            this.leftBits[i / 2] = this.bitPattern[i];
            this.rightBits[i / 2] = this.bitPattern[i + 1];
        }
        String leftPattern = new String(leftBits);
        String rightPattern = new String(rightBits);
        // A tie yields 10 instead of a table lookup, and an unknown pattern rejects the pair.
        int leftDigit = leftTied ? 10 : symbolIndex.containsKey(leftPattern) ? symbolIndex.get(leftPattern) : -1;
        if (leftDigit == -1) {
            return -1;
        }
        int rightDigit = rightTied ? 10 : symbolIndex.containsKey(rightPattern) ? symbolIndex.get(rightPattern) : -1;
        if (rightDigit == -1) {
            return -1;
        }
        // Adding 256 for a start chunk or 512 for a stop chunk lets callers tell the chunk type
        // from the range; e.g. start digits 4 and 7 give 256 + 71 = 327.
        int pair = leftDigit * 16 + rightDigit;
        if (len == 14) {
            pair += 256;
        } else if (len == 13) {
            pair += 512;
        }
        return pair;
    }

    // Decode barcode text data.
    @Override
    public String decodeText(String text) {
        if (this.checksumEnabled && !this.validChecksum(text)) {
            return null;
        } else {
            // Each character value is shifted by '0', so value 3 becomes '3'.
            String result = "";

            for (int i = 0; i < text.length(); i++) {
                char digit = text.charAt(i);
                result = result + (char) (digit + '0');
            }

            return result;
        }
    }

    static {
        symbols = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
        symbolIndex = new Hashtable<String, Integer>();
        // Index i of symbols becomes digit i.
        for (int i = 0; i < PairedDigitReader.symbols.length; ++i) {
            PairedDigitReader.symbolIndex.put(PairedDigitReader.symbols[i], i);
        }
    }

    // Reverses the XOR masking of a stored string.
    private static String decode(String text) {
        // Each character is XORed with a key that cycles through five values by position, and the
        // result is interned.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
