/*
 * Checks that FileSystemFontAggregator scans its folders recursively, keeps only files that parse
 * as fonts, and records each one's path and names. The result is compared with the aggregator
 * built for the running system. The test needs a real TrueType file under /usr/share/fonts and is
 * skipped when none is found.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.fonts.FontInfo;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemFontAggregatorTest {
	/**
	 * fonts() yields an iterable, so it is copied into a list for counting.
	 */
	private static List<FontInfo> fonts(FileSystemFontAggregator aggregator) {
		List<FontInfo> fonts = new ArrayList<>();
		aggregator.fonts().forEach(fonts::add);
		return fonts;
	}

	@Test
	void readsTheRecordsOfTheFontFilesBelowItsFolders(@TempDir Path dir) throws Exception {
		Path installed = null;
		if (Files.isDirectory(Paths.get("/usr/share/fonts")))
			try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
				installed = files.filter(p -> p.toString().endsWith(".ttf")).findFirst().orElse(null);
			}
		assumeTrue(installed != null, "no TrueType font installed in /usr/share/fonts");

		// The copy goes into a subfolder with an upper-case extension, so it is found only if the
		// scan descends and matches the extension without regard to case.
		Path copy = Files.copy(installed, Files.createDirectories(dir.resolve("sub")).resolve("copy.TTF"));
		// A three-byte file with a font extension, a valid font under a .txt name and a missing
		// folder must all be passed over, leaving one font.
		Files.write(dir.resolve("broken.ttf"), new byte[] { 1, 2, 3 });
		Files.copy(copy, dir.resolve("notes.txt"));
		List<FontInfo> fonts = fonts(new FileSystemFontAggregator(new String[] { dir.toString(), dir.resolve("missing").toString() }));
		assertEquals(1, fonts.size());
		FontInfo font = fonts.get(0);
		assertEquals(copy.toString(), font.getPath());

		// the system's aggregator finds the same face in its folder
		String path = installed.toString();
		// The system aggregator must list the installed original with the same full and embedding
		// names as the copy read above.
		assertTrue(fonts(FileSystemFontAggregator.makeOSDependentAggregator()).stream().anyMatch(f -> f.getPath().equals(path)
				&& f.getFullName().equals(font.getFullName()) && f.getEmbeddingName().equals(font.getEmbeddingName())));
	}
}
