/*
 * Scans a PDF source line by line from its start, recording in an offset table the position of
 * each line containing one marker and taking a reference text ending in R from lines containing
 * another. It returns the last such reference found, or an empty string, and throws a PdfException
 * on a third marker. The scan relies on the source's file pointer: it is reset to zero first, and
 * each line's start is read before readLine advances it.
 */
package org.jpedal.io.types;

import org.jpedal.exception.PdfException;
import org.jpedal.io.RandomAccessSource;
import org.jpedal.utils.DebugLog;

public class XrefTableReader {


    /**
     * Log and exception texts by index; entries 0, 6, 7 and 8 also serve as markers matched
     * against each line.
     */
    private static final String[] messages;

    static {
        final String[] messageAsString = new String[10];

        messageAsString[0] = decode("");
        messageAsString[1] = decode("");
        messageAsString[2] = decode("");
        messageAsString[3] = decode("");
        messageAsString[4] = decode("");
        messageAsString[5] = decode("");
        messageAsString[6] = decode("");
        messageAsString[7] = decode("");
        messageAsString[8] = decode("");
        messageAsString[9] = decode("");

        messages = messageAsString;
    }

    /**
     * reverses the XOR masking applied to the string constants
     */
    private static String decode(final String masked) {

        final char[] chars = masked.toCharArray();

        // Position modulo 5 picks one of five XOR keys, as in the other decode methods.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * scan XReftable to find Prev and ID entries
     *
     * @param source file data to scan line by line
     * @param entries table receiving the object offsets found
     * @return Prev entries if found
     */
    public static String findPrevEntries(final RandomAccessSource source, final OffsetTable entries) throws PdfException {

        if (DebugLog.isEnabled()) {
            DebugLog.log(messages[9]);
        }

        // Stays empty when no matching line has an R, so callers get an empty string rather than
        // null.
        String prevEntry = "";

        String line = null;

        int filePos = 0;

        // A failed seek is only logged, and reading continues from wherever the pointer was.
        try {
            source.seek(0L);

        } catch (final Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(messages[2] + e + messages[3]);
            }
        }


        while (true) {
            try {
                // Taken before readLine so it marks the start of the line, the offset stored
                // below; the int cast limits offsets to below 2^31.
                filePos = (int) source.getFilePointer();
                line = source.readLine();

            } catch (final Exception e) {
                // A read failure is treated as end of input and ends the loop after logging.
                line = null;
                if (DebugLog.isEnabled()) {
                    DebugLog.log(messages[1] + e + messages[5]);
                }
            }

            if (line == null) {
                break;
            }

            // The branches are tested in order, so a line matching messages[7] is never checked
            // against the other markers.
            if (line.contains(messages[7])) {
                // The text before the first space is the object number, e.g. a line '12 0 ...' at
                // offset 3400 stores 12 at 3400; a leading space gives endObj 0 and skips the
                // line, and a non-numeric prefix throws NumberFormatException.
                final int endObj = line.indexOf(' ');
                if (endObj > 0) {
                    entries.storeEntry(Integer.parseInt(line.substring(0, endObj)), filePos, 1, false, true);
                }
            } else if (line.contains(messages[8])) {
                // start lies five characters past messages[0], or at 4 if it is absent; end is the
                // first R from start, and the kept text runs through that R, trimmed.
                final int start = line.indexOf(messages[0]) + 5, end = line.indexOf('R', start);

                if (end > -1) {
                    prevEntry = line.substring(start, end + 1).trim();
                }
            } else if (line.contains(messages[6])) {
                // A line containing messages[6] ends the whole scan with an exception.
                throw new PdfException(messages[4]);
            }
        }

        return prevEntry;
    }
}
