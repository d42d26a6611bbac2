package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.TTFontInfoProvider;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TinyFont;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeNameParser;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.stream.FileImageInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {
    @Test
    void d21FindsFontFilesAndStopsOnTheHiddenNameCharset(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("notes.txt"), new byte[] { 1 });
        Files.write(dir.resolve("broken.ttf"), new byte[40]);
        FontManager manager = new FontManager(true, dir.toString());
        // a .ttf that is no TrueType file is passed over, a .txt is not looked at
        assertFalse(manager.getFontNames().iterator().hasNext());

        Path font = dir.resolve("tiny.TTF");
        Files.write(font, TinyFont.make("Tiny", "Tiny Regular"));
        // the charset names that decode the name records are hidden (empty) strings
        assertThrows(IllegalArgumentException.class, manager::rebuildFontList);
        assertThrows(IllegalArgumentException.class, () -> new TTFontInfoProvider().getInfo(font.toString()));
        assertNull(new TTFontInfoProvider().getInfo(dir.resolve("missing.ttf").toString()));
        manager.removeDirectory(dir.toString());
        assertTrue(manager.rebuildFontList().isEmpty());
    }

    @Test
    void linuxDefaultFoldersAreAddedOnlyWhenAskedFor(@TempDir Path dir) {
        int withDefaults = count(FontManager.getLinuxFontManager(true, dir.toString()).getDirectories());
        int without = count(FontManager.getLinuxFontManager(false, dir.toString()).getDirectories());
        assertEquals(1, without, "the given folder alone");
        assertTrue(withDefaults > without);
    }

    static int count(Iterable<String> items) {
        int n = 0;
        for (String item : items)
            n++;
        return n;
    }

    @Test
    void parserReadsTheTableDirectoryAndTheNameTableHeader(@TempDir Path dir) throws Exception {
        File file = dir.resolve("tiny.ttf").toFile();
        Files.write(file.toPath(), TinyFont.make("Tiny", "Tiny Regular"));
        TrueTypeNameParser parser = new TrueTypeNameParser();
        try (FileImageInputStream in = new FileImageInputStream(file)) {
            assertThrows(IllegalArgumentException.class, () -> parser.parse(in));
            assertEquals(8, parser.getTableDirectories().size());
            assertTrue(parser.containsAllTableDirectories("head", "hmtx", "cmap"));
            assertFalse(parser.containsTableDirectory("glyf"));
            assertEquals(2, parser.getNameTableHeader().nrCount);
            // the table tags that the parser asks for itself are hidden (empty) strings
            assertThrows(IllegalArgumentException.class, () -> parser.getHorizontalMetrics(in));
            assertThrows(IllegalArgumentException.class, () -> parser.getGlyphLocations(in));
        }
    }
}
