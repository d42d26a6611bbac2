package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.fonts.FontInfo;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemFontAggregatorTest {
	@Test
	void readsTheRecordsOfTheFontFilesBelowItsFolders(@TempDir Path dir) throws Exception {
		FontInfo installed = null;
		for (FontInfo font : FileSystemFontAggregator.makeOSDependentAggregator().fonts())
			if (installed == null && font.getPath().endsWith(".ttf"))
				installed = font;
		assumeTrue(installed != null, "no TrueType font installed in the system font folders");

		Path sub = Files.createDirectories(dir.resolve("sub"));
		Path copy = Files.copy(Paths.get(installed.getPath()), sub.resolve("copy.TTF"));
		Files.write(dir.resolve("broken.ttf"), new byte[] { 1, 2, 3 });
		Files.copy(copy, dir.resolve("notes.txt"));

		List<FontInfo> fonts = new ArrayList<>();
		new FileSystemFontAggregator(new String[] { dir.toString(), dir.resolve("missing").toString() }).fonts().forEach(fonts::add);
		assertEquals(1, fonts.size());
		assertEquals(copy.toString(), fonts.get(0).getPath());
		assertEquals(installed.getFullName(), fonts.get(0).getFullName());
		assertEquals(installed.getFamily(), fonts.get(0).getFamily());
		assertEquals(installed.getEmbeddingName(), fonts.get(0).getEmbeddingName());
	}
}
