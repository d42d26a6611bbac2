package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontInfo;

/**
 * A family of installed fonts, or a generic family.
 */
public class FontFamily {
    private final String name;
    private final boolean generic;

    /**
     * Makes a generic family, named by the Java logical font of its kind.
     */
    public FontFamily(GenericFontFamilies genericFamily) {
        switch (genericFamily) {
            case MONOSPACE:
                name = java.awt.Font.MONOSPACED;
                break;
            case SERIF:
                name = java.awt.Font.SERIF;
                break;
            default:
                name = java.awt.Font.SANS_SERIF;
                break;
        }
        generic = true;
    }

    /**
     * Makes the family of installed fonts of the given name.
     *
     * @throws IllegalArgumentException No installed font is of that family.
     */
    public FontFamily(String name) {
        for (FontInfo font : FontFinder.getDefaultFontAggregator().fonts()) {
            if (font.getFamily().equals(name)) {
                this.name = name;
                this.generic = false;
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public String getName() {
        return name;
    }

    public boolean isGeneric() {
        return generic;
    }

    /**
     * A family refers to fonts by name only and holds nothing to release.
     */
    public void dispose() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontFamily)) {
            return false;
        }
        FontFamily other = (FontFamily) obj;
        return generic == other.generic && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
