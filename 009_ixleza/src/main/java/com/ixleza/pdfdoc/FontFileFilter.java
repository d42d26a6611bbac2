package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the TrueType and OpenType font files of a directory that a FontManager scans.
 */
class FontFileFilter implements FileFilter {
    FontFileFilter(FontManager manager) {
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase(java.util.Locale.ROOT);
        return file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"));
    }
}
