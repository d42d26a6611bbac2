/*
 * Creates one output file per page inside a directory, naming each by formatting the page number
 * into nameFormat. It refuses a file that already exists unless overwrite is set.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PageFileSink {
    private File directory;
    private String nameFormat;
    private boolean overwrite;

    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    // Reverses the XOR scrambling applied to the string table.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 117; break;
                case 1: key = 3; break;
                case 2: key = 32; break;
                case 3: key = 104; break;
                default: key = 41; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A missing directory is created along with any missing parent directories.
     */
    public PageFileSink(String directory, String nameFormat, boolean overwrite) throws IOException {
        this.nameFormat = nameFormat;
        this.overwrite = overwrite;
        this.directory = new File(directory);
        if (!this.directory.exists())
            this.directory.mkdirs();
    }

    public ImageOutputStream makeStream(ImageInputStream stream, int pageNumber) throws IOException {
        // nameFormat is a String.format pattern whose only argument is the page number, so
        // "page%03d.pdf" with 7 gives "page007.pdf".
        String filename = String.format(nameFormat, pageNumber);
        // The name is appended to the directory path unchanged, so any separator between them must
        // already be in the path or in nameFormat.
        File file = new File(directory.getPath() + "" + filename);
        if (!overwrite) {
            if (file.exists())
                throw new PdfException(STRINGS[1] + file.getAbsolutePath() + STRINGS[0] + pageNumber + STRINGS[2]);
        }
        // The caller owns the returned stream and must close it.
        return new FileImageOutputStream(file);
    }
}
