package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The fonts installed in a set of folders. The folders and their subfolders are scanned
 * for TrueType and OpenType files (collections included) the first time the fonts are
 * asked for, and the name records of each face are read with the JDK's font loader.
 */
public class FileSystemFontAggregator implements FontAggregator {
	private final String[] directories;
	private List<FontInfo> fonts;

	public FileSystemFontAggregator(String[] directories) {
		this.directories = directories;
	}

	/**
	 * Makes an aggregator of the font folders of the operating system this runs on.
	 */
	public static FileSystemFontAggregator makeOSDependentAggregator() {
		String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
		String home = System.getProperty("user.home");
		if (os.startsWith("windows"))
			return new FileSystemFontAggregator(new String[] { Paths.get(System.getenv("WINDIR"), "Fonts").toString() });
		if (os.startsWith("mac"))
			return new FileSystemFontAggregator(new String[] { "/System/Library/Fonts", "/Library/Fonts", home + "/Library/Fonts" });
		return new FileSystemFontAggregator(new String[] { "/usr/share/fonts", "/usr/local/share/fonts", home + "/.fonts",
				home + "/.local/share/fonts" });
	}

	@Override
	public synchronized Iterable<FontInfo> fonts() {
		if (fonts == null) {
			fonts = new ArrayList<FontInfo>();
			for (String directory : directories)
				scan(new File(directory));
		}
		return fonts;
	}

	private void scan(File directory) {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.ROOT);
			if (file.isDirectory())
				scan(file);
			else if (name.endsWith(".ttf") || name.endsWith(".ttc") || name.endsWith(".otf"))
				read(file, name.endsWith(".otf") ? FontSpecies.OPEN_TYPE : FontSpecies.TRUE_TYPE);
		}
	}

	private void read(File file, FontSpecies species) {
		try {
			for (Font face : Font.createFonts(file))
				fonts.add(new FontInfo(face.getFontName(Locale.ENGLISH), face.getFamily(Locale.ENGLISH), null,
						face.getPSName(), species, file.getAbsolutePath()));
		} catch (FontFormatException | IOException e) {
			// not a font the JDK can read: it is left out
		}
	}
}
