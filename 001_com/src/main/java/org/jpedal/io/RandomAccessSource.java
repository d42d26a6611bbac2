package org.jpedal.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * a PDF file read from any position, line by line or byte by byte
 */
public class RandomAccessSource extends RandomAccessFile {

    public RandomAccessSource(final File file) throws FileNotFoundException {
        super(file, "r");
    }
}
