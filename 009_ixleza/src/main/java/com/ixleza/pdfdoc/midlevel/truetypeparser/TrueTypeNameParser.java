/*
 * Reads a TrueType font from an ImageInputStream: it takes the offset table at byte 0, the table
 * directory after it, and the name table's header and records. Each name record's string is
 * decoded, and the first Macintosh or Windows records for family, subfamily, full name and
 * PostScript name are kept. parse fills the instance fields, and every other lookup relies on
 * them, so parse must run before getTableDirectory or the table readers. getTableDirectoryAs finds
 * a table by tag, calls a static factory on the requested class by reflection, and restores the
 * stream position afterwards. getHorizontalMetrics and getGlyphLocations combine several such
 * tables, and all messages and tags come from the static strings array.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

/**
 * Each instance keeps the results of its latest parse, and the next parse call clears and replaces
 * them.
 */
@AtalaInternal
public class TrueTypeNameParser {
    /**
     * Stays null until parse reads it; requireOffsetTable uses that null to reject lookups made
     * before any parse.
     */
    private OffsetTable offsetTable;
    /**
     * Holds one entry per directory record in file order, and the same list object is reused
     * across parses.
     */
    private TableDirectoryList tableDirectories;
    /**
     * The directory entry whose isNameEntry is true; if several match, the last one read is kept.
     */
    private TableDirectory nameDirectory;
    private NameTableHeader nameTableHeader;
    /**
     * Records in the order they appear in the name table, each with its decoded value set.
     */
    private NameRecordList nameRecords;
    /**
     * The four fields below hold the first record in file order that matches platform 1 or 3 and
     * the wanted nameID, or null when none matched.
     */
    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord fontPostScriptNameRecord;

    public final OffsetTable getOffsetTable() {
        return this.offsetTable;
    }

    /**
     * Returns the live list, which the next parse clears in place, so callers holding it see it
     * change.
     */
    public final TableDirectoryList getTableDirectories() {
        return this.tableDirectories;
    }

    public final TableDirectory getNameDirectory() {
        return this.nameDirectory;
    }

    public final NameTableHeader getNameTableHeader() {
        return this.nameTableHeader;
    }

    /**
     * Live list as well; reset clears it rather than replacing it.
     */
    public final NameRecordList getNameRecords() {
        return this.nameRecords;
    }

    public final NameRecord getFontFamily() {
        return this.fontFamily;
    }

    public final NameRecord getFontSubfamily() {
        return this.fontSubfamily;
    }

    public final NameRecord getFontFullName() {
        return this.fontFullName;
    }

    public final NameRecord getFontPostScriptNameRecord() {
        return this.fontPostScriptNameRecord;
    }

    /**
     * Builds a String from the raw bytes with one of two charset names from the strings table,
     * chosen by isUnicode.
     */
    private static String decodeString(byte[] data, boolean isUnicode) {
        try {
            return new String(data, isUnicode ? strings[1] : strings[2]);
        } catch (UnsupportedEncodingException caught) {
            // Turns the checked UnsupportedEncodingException into an unchecked one, so parse does
            // not have to declare it.
            throw new IllegalArgumentException(strings[0]);
        }
    }

    /**
     * Clears the lists in place instead of allocating new ones, so the constructor must have
     * created them first.
     */
    private void reset() {
        this.offsetTable = null;
        this.tableDirectories.clear();
        this.nameRecords.clear();
        this.nameDirectory = null;
        this.nameTableHeader = null;
        this.fontFamily = null;
        this.fontSubfamily = null;
        this.fontFullName = null;
        this.fontPostScriptNameRecord = null;
    }

    /**
     * Creates the two lists once; reset depends on them being non-null, and offsetTable stays null
     * so lookups throw until parse runs.
     */
    public TrueTypeNameParser() {
        this.tableDirectories = new TableDirectoryList();
        this.nameDirectory = null;
        this.nameTableHeader = null;
        this.nameRecords = new NameRecordList();
    }

    /**
     * Returns false on any structural problem rather than throwing. A false return can still leave
     * earlier fields set, for example offsetTable after a version mismatch.
     */
    public boolean parse(ImageInputStream stream) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(strings[19]);
        }
        reset();
        // Rewinds first because the stream may be positioned anywhere, and the offset table sits
        // at byte 0.
        stream.seek(0);
        this.offsetTable = OffsetTable.fromStream(stream);
        if (this.offsetTable == null) {
            return false;
        }
        // Only version 1.0 is accepted; any other major/minor pair ends the parse with false.
        if (!(this.offsetTable.majorVersion == 1 && this.offsetTable.minorVersion == 0)) {
            return false;
        }
        // The TrueType offset table is 12 bytes long, so the directory entries start right after
        // it.
        stream.seek(12);
        // Reads tableCount entries in a row; a single unreadable entry aborts the whole parse.
        for (int t = 0; t < this.offsetTable.tableCount; t++) {
            TableDirectory directory = TableDirectory.fromStream(stream);
            if (directory == null) {
                return false;
            }
            if (directory.isNameEntry()) {
                this.nameDirectory = directory;
            }
            this.tableDirectories.add(directory);
        }
        // Without a name table there is nothing to decode, so a font with no such directory entry
        // fails.
        if (this.nameDirectory == null) {
            return false;
        }
        // The name table header is read at the table's offset, and the records follow it directly,
        // so the loop below reads them in sequence.
        stream.seek(this.nameDirectory.offset);
        this.nameTableHeader = NameTableHeader.fromStream(stream);
        if (this.nameTableHeader == null) {
            return false;
        }
        for (int n = 0; n < this.nameTableHeader.nrCount; n++) {
            boolean isUnicode;
            NameRecord record = NameRecord.fromStream(stream);
            this.nameRecords.add(record);
            if (record == null) {
                return false;
            }
            // Saves the position of the next record, because reading the string jumps into the
            // storage area.
            long position = stream.getStreamPosition();
            // String address is table offset plus storageOffset plus the record's stringOffset;
            // for example 1000 + 66 + 20 gives byte 1086.
            stream.seek(this.nameDirectory.offset + record.stringOffset + this.nameTableHeader.storageOffset);
            byte[] data = new byte[record.stringLength];
            // A short read means the string runs past the end of the data, so the parse stops with
            // false.
            if (stream.read(data, 0, data.length) != data.length) {
                return false;
            }
            // In the TrueType name table, platform 0 and Windows platform 3 with encoding 1 hold
            // Unicode text; every other record takes the second charset.
            if (record.platformID == 0 || (record.platformID == 3 && record.encodingID == 1)) {
                isUnicode = true;
            } else {
                isUnicode = false;
            }
            record.value = decodeString(data, isUnicode);
            // nameID 1 is the family name in the TrueType name table; platform 0 records are never
            // chosen here, and the null check keeps the first match.
            if (this.fontFamily == null && ((record.platformID == 1 || record.platformID == 3) && record.nameID == 1)) {
                this.fontFamily = record;
            }
            // nameID 2 is the subfamily, such as the style name.
            if (this.fontSubfamily == null && ((record.platformID == 1 || record.platformID == 3) && record.nameID == 2)) {
                this.fontSubfamily = record;
            }
            // nameID 4 is the full font name.
            if (this.fontFullName == null && ((record.platformID == 1 || record.platformID == 3) && record.nameID == 4)) {
                this.fontFullName = record;
            }
            // nameID 6 is the PostScript name.
            if (this.fontPostScriptNameRecord == null && ((record.platformID == 1 || record.platformID == 3) && record.nameID == 6)) {
                this.fontPostScriptNameRecord = record;
            }
            // Returns to the saved record position so the next NameRecord.fromStream reads the
            // following record, not string data.
            stream.seek(position);
        }
        return true;
    }

    /**
     * Throws for a null tag, a tag not exactly four characters long, or a parser that has not run
     * parse; otherwise returns the first entry whose tag equals the argument, or null.
     */
    public TableDirectory getTableDirectory(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException(strings[21]);
        } else if (tag.length() != 4) {
            throw new IllegalArgumentException(strings[20]);
        } else {
            requireOffsetTable();
            // Linear scan with case-sensitive String.equals, in file order.
            for (TableDirectory directory : this.tableDirectories) {
                if (directory.tagString.equals(tag)) {
                    return directory;
                }
            }
            return null;
        }
    }

    private void requireOffsetTable() {
        if (this.offsetTable == null) {
            throw new IllegalArgumentException(strings[3]);
        }
    }

    /**
     * Inherits getTableDirectory's checks, so an invalid tag throws instead of returning false.
     */
    public boolean containsTableDirectory(String tag) {
        return getTableDirectory(tag) != null;
    }

    /**
     * Stops at the first missing tag; an empty argument list returns true.
     */
    public boolean containsAllTableDirectories(String... tags) {
        for (String tag : tags) {
            if (!containsTableDirectory(tag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The table class must have a public static method named by strings[8] that takes an
     * ImageInputStream. Missing tags and reflection failures become IllegalArgumentException,
     * while IOException from seeking passes through.
     */
    public <T> T getTableDirectoryAs(ImageInputStream stream, String tableTag, Class<T> tableClass) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(strings[17]);
        }
        requireOffsetTable();
        TableDirectory directory = getTableDirectory(tableTag);
        if (directory == null) {
            throw new IllegalArgumentException(strings[14] + tableTag);
        }
        // Saved so the finally block can put the stream back even when the factory throws.
        long savePosition = stream.getStreamPosition();
        try {
            stream.seek(directory.offset);
            Method factoryMethod = tableClass.getMethod(strings[8], new Class[]{ImageInputStream.class});
            if (factoryMethod == null) {
                throw new IllegalArgumentException(strings[12] + tableClass.getName());
            }
            // Invoking with a null target works only for a static method.
            Object r = factoryMethod.invoke(null, new Object[]{stream});
            // Requires the exact class, so a subclass returned by the factory is rejected; a null
            // result passes through.
            if (r != null && r.getClass() != tableClass) {
                throw new IllegalArgumentException(strings[7] + tableClass.getName() + strings[16] + r.getClass().getName());
            }
            // A null from the factory comes back as null, which the callers below treat as an
            // unreadable table.
            return tableClass.cast(r);
        } catch (NoSuchMethodException nsme) {
            throw new IllegalArgumentException(strings[15] + tableClass.getName() + strings[11] + nsme.getMessage());
        } catch (InvocationTargetException ite) {
            throw new IllegalArgumentException(strings[10] + tableClass.getName() + strings[9] + ite.getMessage());
        } catch (IllegalAccessException iae) {
            throw new IllegalArgumentException(strings[13] + tableClass.getName() + strings[18] + iae.getMessage());
        } finally {
            stream.seek(savePosition);
        }
    }

    /**
     * Needs hhea's numberOfHMetrics and maxp's numGlyphs to size the metrics. Missing hhea or maxp
     * tags throw from getTableDirectoryAs, while a missing strings[5] table gives null.
     */
    public HorizontalMetrics getHorizontalMetrics(ImageInputStream stream) throws IOException {
        HorizontalHeader hhea = getTableDirectoryAs(stream, strings[6], HorizontalHeader.class);
        if (hhea == null) {
            return null;
        }
        MaximumProfile maxp = getTableDirectoryAs(stream, strings[4], MaximumProfile.class);
        if (maxp == null) {
            return null;
        }
        // A plain directory lookup, so an absent table returns null here instead of throwing.
        TableDirectory directory = getTableDirectory(strings[5]);
        if (directory == null) {
            return null;
        }
        // HorizontalMetrics reads from the directory entry itself rather than through the
        // reflective factory.
        return new HorizontalMetrics(stream, directory, hhea.numberOfHMetrics, maxp.numGlyphs);
    }

    /**
     * The glyph location count comes from maxp and the offset width from the head table's
     * indexToLocFormat.
     */
    public TTGlyphLocations getGlyphLocations(ImageInputStream stream) throws IOException {
        FontHeader fontHeader = getTableDirectoryAs(stream, strings[34], FontHeader.class);
        if (fontHeader == null) {
            return null;
        }
        MaximumProfile maxp = getTableDirectoryAs(stream, strings[33], MaximumProfile.class);
        if (maxp == null) {
            return null;
        }
        TableDirectory directory = getTableDirectory(strings[32]);
        if (directory == null) {
            return null;
        }
        // Format 0, the short-offset form in the TrueType head table, passes true; format 1, the
        // long form, passes false.
        if (fontHeader.indexToLocFormat == 0) {
            return TTGlyphLocations.fromStream(stream, directory, maxp.numGlyphs, true);
        }
        if (fontHeader.indexToLocFormat == 1) {
            return TTGlyphLocations.fromStream(stream, directory, maxp.numGlyphs, false);
        }
        // Any indexToLocFormat besides 0 and 1, for example 2, throws with the value appended.
        throw new IllegalArgumentException(strings[31] + fontHeader.indexToLocFormat);
    }

    /**
     * Joins labelled lines for the main fields; null fields appear as "null", the PostScript name
     * record is not included, and no newline follows the records.
     */
    String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[23]);
        builder.append(strings[22]);
        builder.append(this.fontFamily);
        builder.append("\n");
        builder.append(strings[30]);
        builder.append(this.fontSubfamily);
        builder.append("\n");
        builder.append(strings[26]);
        builder.append(this.fontFullName);
        builder.append("\n");
        builder.append(strings[29]);
        builder.append(this.offsetTable);
        builder.append("\n");
        builder.append(strings[27]);
        builder.append(this.tableDirectories);
        builder.append("\n");
        builder.append(strings[25]);
        builder.append(this.nameDirectory);
        builder.append("\n");
        builder.append(strings[24]);
        builder.append(this.nameTableHeader);
        builder.append("\n");
        builder.append(strings[28]);
        builder.append(this.nameRecords);
        return builder.toString();
    }

    /**
     * Messages, tags, charset names and the factory method name, all read by index; the static
     * block below fills 35 entries.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Sized for index values 0 through 34, the last one written by the default branch.
        String[] decoded = new String[35];
        int index = 0;
        String encoded = "";
        // Counts passes from -1, so the first pass sees 0 and matches case 0 of the switch.
        int keyIndex = -1;
        decodeLoop:
        while (true) {
            keyIndex++;
            char[] chars = encoded.toCharArray();
            int i = 0;
            int length = chars.length;
            boolean condition;
            // A one-character string enters the inner loop directly; longer strings reach it
            // through the length check below, and an empty string skips it.
            if (length != 1) {
                condition = true;
            } else {
                condition = false;
            }
            while (true) {
                while (!condition) {
                    char[] charArray = chars;
                    int j = i;
                    while (true) {
                        char cryptChar = charArray[j];
                        int cryptOffset;
                        // The key depends on the character's position modulo 5, so the character
                        // at position 7 uses the case 2 key.
                        switch (i % 5) {
                            case 0:
                                cryptOffset = 110;
                                break;
                            case 1:
                                cryptOffset = 68;
                                break;
                            case 2:
                                cryptOffset = 53;
                                break;
                            case 3:
                                cryptOffset = 52;
                                break;
                            default:
                                cryptOffset = 95;
                                break;
                        }
                        // XOR with the position key; applying the same key again would give back
                        // the input character.
                        charArray[j] = (char) (cryptChar ^ cryptOffset);
                        i++;
                        if (length != 0) {
                            break;
                        }
                        charArray = chars;
                        j = length;
                    }
                    condition = true;
                }
                if (length <= i) {
                    break;
                }
                condition = false;
            }
            // Interned so equal strings share one instance.
            String decryptedString = new String(chars).intern();
            // Each case stores the result at the current index and moves index forward by one;
            // passes 0 through 33 fill slots 0 to 33.
            switch (keyIndex) {
                case 0:
                    decoded[index] = decryptedString;
                    index = 1;
                    encoded = "";
                    break;
                case 1:
                    decoded[index] = decryptedString;
                    index = 2;
                    encoded = "";
                    break;
                case 2:
                    decoded[index] = decryptedString;
                    index = 3;
                    encoded = "";
                    break;
                case 3:
                    decoded[index] = decryptedString;
                    index = 4;
                    encoded = "";
                    break;
                case 4:
                    decoded[index] = decryptedString;
                    index = 5;
                    encoded = "";
                    break;
                case 5:
                    decoded[index] = decryptedString;
                    index = 6;
                    encoded = "";
                    break;
                case 6:
                    decoded[index] = decryptedString;
                    index = 7;
                    encoded = "";
                    break;
                case 7:
                    decoded[index] = decryptedString;
                    index = 8;
                    encoded = "";
                    break;
                case 8:
                    decoded[index] = decryptedString;
                    index = 9;
                    encoded = "";
                    break;
                case 9:
                    decoded[index] = decryptedString;
                    index = 10;
                    encoded = "";
                    break;
                case 10:
                    decoded[index] = decryptedString;
                    index = 11;
                    encoded = "";
                    break;
                case 11:
                    decoded[index] = decryptedString;
                    index = 12;
                    encoded = "";
                    break;
                case 12:
                    decoded[index] = decryptedString;
                    index = 13;
                    encoded = "";
                    break;
                case 13:
                    decoded[index] = decryptedString;
                    index = 14;
                    encoded = "";
                    break;
                case 14:
                    decoded[index] = decryptedString;
                    index = 15;
                    encoded = "";
                    break;
                case 15:
                    decoded[index] = decryptedString;
                    index = 16;
                    encoded = "";
                    break;
                case 16:
                    decoded[index] = decryptedString;
                    index = 17;
                    encoded = "";
                    break;
                case 17:
                    decoded[index] = decryptedString;
                    index = 18;
                    encoded = "";
                    break;
                case 18:
                    decoded[index] = decryptedString;
                    index = 19;
                    encoded = "";
                    break;
                case 19:
                    decoded[index] = decryptedString;
                    index = 20;
                    encoded = "";
                    break;
                case 20:
                    decoded[index] = decryptedString;
                    index = 21;
                    encoded = "";
                    break;
                case 21:
                    decoded[index] = decryptedString;
                    index = 22;
                    encoded = "";
                    break;
                case 22:
                    decoded[index] = decryptedString;
                    index = 23;
                    encoded = "";
                    break;
                case 23:
                    decoded[index] = decryptedString;
                    index = 24;
                    encoded = "";
                    break;
                case 24:
                    decoded[index] = decryptedString;
                    index = 25;
                    encoded = "";
                    break;
                case 25:
                    decoded[index] = decryptedString;
                    index = 26;
                    encoded = "";
                    break;
                case 26:
                    decoded[index] = decryptedString;
                    index = 27;
                    encoded = "";
                    break;
                case 27:
                    decoded[index] = decryptedString;
                    index = 28;
                    encoded = "";
                    break;
                case 28:
                    decoded[index] = decryptedString;
                    index = 29;
                    encoded = "";
                    break;
                case 29:
                    decoded[index] = decryptedString;
                    index = 30;
                    encoded = "";
                    break;
                case 30:
                    decoded[index] = decryptedString;
                    index = 31;
                    encoded = "";
                    break;
                case 31:
                    decoded[index] = decryptedString;
                    index = 32;
                    encoded = "";
                    break;
                case 32:
                    decoded[index] = decryptedString;
                    index = 33;
                    encoded = "";
                    break;
                case 33:
                    decoded[index] = decryptedString;
                    index = 34;
                    encoded = "";
                    break;
                // The 35th pass writes slot 34 and leaves the labelled loop.
                default:
                    decoded[index] = decryptedString;
                    break decodeLoop;
            }
        }
        // Assigned once, after every slot has been written, so the final field is fully set before
        // any instance method runs.
        strings = decoded;
    }
}
