package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeNameParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A class for managing Open Type fonts. FontManager can use list of font
 * directories to find the open type font files within them and collect
 * them in property names-paths dictionary.
 */
@AtalaInternal
public class FontManager {
    
    Object lock = new Object();

    private HashMap<String, String> pathsByName = new HashMap<String, String>();
    private ArrayList<String> directories = new ArrayList<String>();

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Reverses the XOR scrambling applied to the string table.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 30; break;
                case 2: key = 118; break;
                case 3: key = 93; break;
                default: key = 112; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an empty fontmanager.
     */
    public FontManager() {
    }

    /**
     * Creates a new FontManager and adds the given directories. It can
     * optionally scan the directories for fonts.
     * 
     * @param rebuild
     *            True to rebuild the font list, false otherwise.
     * @param paths
     *            A list of directories to include.
     */
    public FontManager(boolean rebuild, String... paths) {
        if (paths == null) {
            throw new IllegalArgumentException(STRINGS[11]);
        }
        for (String str : paths) {
            addDirectory(str);
        }
        if (rebuild)
            rebuildFontList();
    }

    /**
     * Adds a directory to list of the paths to scan for fonts.
     * 
     * @param path
     *            Absolute path to directory to scan.
     * 
     */
    public void addDirectory(String path) {
        synchronized (lock) {
            if (!directories.contains(path))
                directories.add(path);
        }
    }

    /**
     * Removes a directory from list of the path to scan for fonts
     * 
     * @param path
     *            Absolute path
     */
    public void removeDirectory(String path) {
        synchronized (lock) {
            if (directories.contains(path))
                directories.remove(path);
        }
    }

    /**
     * Clears list of the fonts and performs fonts rescan.
     * 
     * @return The names of the fonts registered by the rescan.
     */
    public List<String> rebuildFontList() {
        synchronized (lock) {
            ArrayList<String> fontNames = new ArrayList<String>();
            pathsByName.clear();
            for (String dir : directories) {
                scanDirectory(dir, fontNames);
            }
            return fontNames;
        }
    }

    private void scanDirectory(String directory, List<String> fontNames) {
        File dir = new File(directory);
        File[] files = dir.listFiles(new FontFileFilter(this));
        if (files == null)
            return;
        for (File file : files) {
            try (FileImageInputStream stream = new FileImageInputStream(file)) {
                String name = registerFont(file.getAbsolutePath(), stream);
                if (name != null)
                    fontNames.add(name);
            } catch (IOException ex) {
            }
        }
    }

    private String registerFont(String path, ImageInputStream stream) {
        String fontName = readFontName(stream);
        if (fontName == null)
            return null;
        if (pathsByName.containsKey(fontName))
            return null;
        pathsByName.put(fontName, path);
        return fontName;
    }

    private String readFontName(ImageInputStream stream) {        
        try {                    
            TrueTypeNameParser parser = new TrueTypeNameParser();
            if (!parser.parse(stream))
                return null;            
            if (!parser.containsTableDirectory(STRINGS[1]))
                return null;            
            if (parser.getFontFullName() != null) {
                return parser.getFontFullName().value;
            } else {
                if (parser.getFontFamily() != null) {
                    if (parser.getFontSubfamily() != null && !parser.getFontSubfamily().value.equals(STRINGS[0])) {
                        return parser.getFontFamily().value + " " + parser.getFontSubfamily().value;
                    } else {
                        return parser.getFontFamily().value;
                    }
                }
            }
        } catch (IOException ex) {
            return null;
        }
        return null;
    }

    /**
     * Gets an iterable list of directories including in the font search.
     * 
     * @return An iterable collection of full directory paths.
     */
    public Iterable<String> getDirectories() {
        return directories;
    }

    /**
     * Gets an iterable list of font names that have been found.
     * 
     * @return An iterable collection of font names.
     */
    public Iterable<String> getFontNames() {
        return pathsByName.keySet();
    }

    /**
     * Gets an iterable list of fonts that have been found. This returns full
     * paths to the font files.
     * 
     * @return An iterable collection of full font file names.
     */
    public Iterable<String> getFontPaths() {
        return pathsByName.values();
    }

    /**
     * Gets the full path to a font given its name.
     * 
     * @param name
     *            The name of the font to fetch.
     * @return The full path to a font or null if the font does not exist.
     */
    public String getFontPath(String name) {
        return pathsByName.get(name);
    }

    /**
     * A font manager with existing Windows fonts folder added.
     * @param subdir Subdirectory of the windows fonts folder, if null a default folder is assumed.
     * @return A FontManager instance.    
     */
    public static FontManager getWindowsFontManager(String subdir) {
        if (subdir == null)
            subdir = STRINGS[2];
        
        String dir = System.getenv(STRINGS[6]);
        if (dir == null){
            dir = System.getenv(STRINGS[3]);
            if (dir == null)
                dir = STRINGS[4];
            dir += STRINGS[5];
        }
        return new FontManager(true, dir + "" + subdir);
    }
    
    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }
    
    public static FontManager getLinuxFontManager() {
        return new FontManager(true, STRINGS[12], STRINGS[13]);
    }
    
    public static FontManager getLinuxFontManager(boolean useDefaultLinuxFolders, String ... subdirectories) {
        FontManager fm = useDefaultLinuxFolders ? new FontManager(false, STRINGS[8], STRINGS[10]) : new FontManager();
        for(String folder : subdirectories ) {
            fm.addDirectory(STRINGS[9] + folder + STRINGS[7]);
        }
        
        fm.rebuildFontList();
        return fm;
    }
}
