package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.shared.IterableHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Used to find a path to the font file on the file system based on font family and font style.
 */
public class FontFinder {
    protected final String[] _boldNames = new String[]{
            FontFinder.STRINGS[6],
            FontFinder.STRINGS[4],
    };

    protected final String[] _italicNames = new String[]{
            FontFinder.STRINGS[3],
            FontFinder.STRINGS[5],
    };

    static FontAggregator defaultFontAggregator;
    static FontFinder defaultFontFinder;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
        try {
            defaultFontFinder = new FontFinder();
            defaultFontAggregator = FileSystemFontAggregator.makeOSDependentAggregator();
        } catch (RuntimeException ignored) {
            defaultFontAggregator = new FileSystemFontAggregator(new String[0]);
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    protected FontFinder() {
    }

    /**
     * Gets absolute path to compatible font file name in file system.
     *
     * @param fontFamily Font family to map; must not be generic.
     * @param fontStyles Set of font styles to match.
     * @return Absolute path to font file in file system, or null if none is found.
     */
    public String findFont(FontFamily fontFamily, EnumSet<FontStyle> fontStyles) {
        if (fontFamily == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }

        if (fontStyles == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }

        if (fontFamily.isGeneric()) {
            throw new IllegalArgumentException(STRINGS[1]);
        }

        List<String> fontNames = toFontNames(fontFamily, fontStyles);

        for (String fontName : fontNames) {
            String fontFilename;

            // Iterate between bunch of names of family and find at least one font file
            fontFilename = getFontFilename(getDefaultFontAggregator(), fontName);

            // Take the first font that is found on the file system.
            if (fontFilename != null) {
                return fontFilename;
            }
        }

        return null;
    }

    public List<String> toFontNames(FontFamily fontFamily, EnumSet<FontStyle> fontStyles) {
        if (fontFamily == null) {
            throw new IllegalArgumentException(STRINGS[9]);
        }

        if (fontStyles == null) {
            throw new IllegalArgumentException(STRINGS[7]);
        }

        if (fontFamily.isGeneric()) {
            throw new IllegalArgumentException(STRINGS[8]);
        }

        List<String> fontNames = new ArrayList<String>();

        // Start from most specific name and go to most generic
        if (fontStyles.contains(FontStyle.BOLD) || fontStyles.contains(FontStyle.ITALIC)) {
            if (fontStyles.contains(FontStyle.BOLD)) {
                for (String boldName : _boldNames) {
                    StringBuilder currentName = new StringBuilder();

                    currentName.append(fontFamily.getName());
                    currentName.append(" ");
                    currentName.append(boldName);

                    if (fontStyles.contains(FontStyle.ITALIC)) {
                        for (String italicName : _italicNames) {
                            fontNames.add(currentName + " " + italicName);
                        }
                    } else {
                        fontNames.add(currentName.toString());
                    }
                }
            } else {
                for (String italicName : _italicNames) {
                    StringBuilder currentName = new StringBuilder();

                    currentName.append(fontFamily.getName());
                    currentName.append(" ");
                    currentName.append(italicName);

                    fontNames.add(currentName.toString());
                }
            }
        }

        // Most generic case comes lastly in order to be fallback
        fontNames.add(fontFamily.getName());

        return fontNames;
    }

    public static String getFontFilename(FontAggregator aggregator, String fontName) {
        FontInfo first = IterableHelper.firstOrNull(FontMatcher.match(aggregator,
                FontMatcher.matchFullNamePredicate(fontName)));
        return first == null ? null : first.getPath();
    }

    public static FontAggregator getDefaultFontAggregator() {
        return defaultFontAggregator;
    }

    public static void setDefaultFontAggregator(FontAggregator defaultFontAggregator) {
        FontFinder.defaultFontAggregator = defaultFontAggregator;
    }

    public static FontFinder getDefaultFontFinder() {
        return defaultFontFinder;
    }

    public static void setDefaultFontFinder(FontFinder defaultFontFinder) {
        FontFinder.defaultFontFinder = defaultFontFinder;
    }
}
