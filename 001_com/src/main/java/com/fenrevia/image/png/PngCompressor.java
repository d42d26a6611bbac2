/*
 * Shrinks PNG images, from the command line or from streams, by decoding them with ImageIO and
 * re-encoding them through PngEncoder with compression on, then keeping whichever byte form is
 * strictly smaller. main reads two system properties into the shared verbose flag and an overwrite
 * choice. It then sends each argument through processFile, which checks the path and picks the
 * output file before calling the file-based compress. Both compress overloads share encodeImage
 * and printStats. Status and error texts are read from messages, which the static initializer
 * fills before any method runs.
 */
package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

/**
 * Re-encodes PNG images with {@link PngEncoder} and keeps the new encoding only when it is smaller
 * than the original data.
 */
public class PngCompressor {

    /**
     * Writes the new bytes to target only when they are strictly fewer than the source file's
     * length. On a tie or growth the original is copied to target, unless both File objects
     * compare equal, in which case nothing is written; overwrite mode passes the same file as both
     * arguments.
     */
    public static void compress(final File toCompress, final File target) throws IOException {
        BufferedImage origImage = null;
        try {
            origImage = ImageIO.read(toCompress);
        } catch (final IOException e) {
            System.out.println(messages[9] + toCompress.getAbsolutePath());
            throw new IOException(e);
        }

        // ImageIO.read returns null rather than throwing when no installed reader accepts the
        // input, so that case is turned into an IOException here.
        if (origImage == null){
            throw new IOException(messages[7] + toCompress.getAbsolutePath());
        }

        // The length on disk is the baseline the new encoding must beat.
        final int origLength = (int) toCompress.length();

        final byte[] newBytes = encodeImage(origImage, origLength);

        if(verbose){
            System.out.println(messages[6]+toCompress.getAbsolutePath());
            System.out.println(messages[10]+target.getAbsolutePath());
            printStats(origLength, newBytes.length);
        }

        if(newBytes.length <origLength){
            if(verbose){
                System.out.println(messages[4]);
            }
            // FileOutputStream truncates target on opening, so when target is the source file its
            // old contents are replaced.
            final BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(target));
            try {
                outStream.write(newBytes);
                outStream.flush();
            } finally {
                outStream.close();
            }
        }else{
            // File.equals compares abstract pathnames, not the files they point to.
            if(!toCompress.equals(target)) {
                if(verbose){
                    System.out.println(messages[8]);
                }
                copyFile(toCompress, target);
            }else{
                if(verbose){
                    System.out.println(messages[5]);
                }
            }
        }
        if(verbose){
            System.out.println();
        }
    }

    /**
     * Writes exactly one of the two encodings to outStream, the new one only if strictly smaller.
     * Neither stream is closed here, so the caller still owns both.
     */
    public static void compress(final InputStream oldImage, final OutputStream outStream) throws IOException {
        // The whole input is buffered first because the original bytes are needed both for
        // decoding and for writing back unchanged when re-encoding does not help.
        final byte[] origBytes = readBytes(oldImage);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(origBytes);
        BufferedImage origImage = null;

        try {
            origImage = ImageIO.read(inputStream);
        } catch (final IOException e) {
            System.out.println(messages[0]);
            throw new IOException(e);
        }

        if (origImage == null){
            throw new IOException(messages[2]);
        }

        final byte[] newBytes = encodeImage(origImage, origBytes.length);

        if(verbose){
            printStats(origBytes.length, newBytes.length);
        }

        if(newBytes.length <origBytes.length){
            if(verbose){
                System.out.println(messages[1]);
            }
            outStream.write(newBytes);
        }else{
            if(verbose){
                System.out.println(messages[3]);
            }
            outStream.write(origBytes);
        }
        if(verbose){
            System.out.println();
        }
    }

    /**
     * Copies in to out with a single FileChannel.transferFrom call starting at position 0. Opening
     * the FileOutputStream truncates any existing content of out first.
     */
    private static void copyFile(final File in, final File out) throws IOException {
        try {
            if (!out.exists()){
                out.createNewFile();
            }
        } catch (final IOException e) {
            throw e;
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(in).getChannel();
            outChannel = new FileOutputStream(out).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            try {
                if (inChannel != null){
                    inChannel.close();
                }
            } catch (final IOException e) {
                throw e;
            }
            try {
                if (outChannel != null){
                    outChannel.close();
                }
            } catch (final IOException e) {
                throw e;
            }
        }
    }

    /**
     * Builds the complete compressed PNG byte form of image in memory; origLength only sizes the
     * buffer. Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
     * data.
     */
    private static byte[] encodeImage(final BufferedImage image, final int origLength) throws IOException {
        //use roughly half the original file size as the initial buffer size
        final ByteArrayOutputStream imageArrOS = new ByteArrayOutputStream(origLength/2);

        final PngEncoder encoder = new PngEncoder();
        encoder.setCompressed(true);
        encoder.write(image, imageArrOS);

        imageArrOS.flush();
        imageArrOS.close();

        return imageArrOS.toByteArray();
    }

    private static void printStats(final int origLength, final int newLength) {
        final String benefitString;

        // Equal sizes, including two zero lengths, take this branch, so the division below only
        // runs when the sizes differ.
        if(origLength==newLength){
            benefitString = messages[25];
        }else{
            // With orig 1000 and new 750 this gives (1 - 0.75) * 100 = 25.0. With orig 1000 and
            // new 1250 it gives -25.0, which the growth branch negates to report 25.0.
            final float percentBenefit = (1 - (float) newLength / origLength) * 100;
            if(origLength>newLength){
                benefitString = messages[21] + String.format(messages[22], percentBenefit) + messages[17];
            }else{
                benefitString = messages[24] + String.format(messages[20], -percentBenefit) + messages[23];
            }
        }

        System.out.println(messages[18] + origLength);
        System.out.println(messages[19] + newLength + benefitString);
    }

    /**
     * Reads inputStream to its end in 16 KiB chunks and returns every byte read; an empty stream
     * gives an empty array. The stream is left open.
     */
    private static byte[] readBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream oStream = new ByteArrayOutputStream();

        final byte[] byteChunk = new byte[1024 * 16];
        int n;

        while ((n = inputStream.read(byteChunk, 0, byteChunk.length)) != -1){
            oStream.write(byteChunk, 0, n);
        }

        oStream.flush();
        oStream.close();

        return oStream.toByteArray();
    }

    /**
     * Validates and compresses one path, returning false instead of throwing so that main can go
     * on with the other arguments. The suffix test lowercases the path first, which makes it
     * case-insensitive.
     */
    private static boolean processFile(final File inFile, final boolean overWrite) {
        final String inPath = inFile.getAbsolutePath();
        if (!inFile.exists()) {
            System.out.println(messages[13] + inPath + messages[11]);
            return false;
        } else if (!inPath.toLowerCase().endsWith(messages[14])) {
            System.out.println(messages[16] + inPath + messages[15]);
            return false;
        }

        final File outFile;
        if (overWrite) {
            outFile = inFile;
        } else {
            // Keeps the last four characters of the path as the ending and inserts messages[12]
            // before them. For a 10-character path, the result is the first six characters, then
            // messages[12], then the last four.
            final int splitAt = inPath.length() - 4;
            outFile = new File(inPath.substring(0, splitAt) + messages[12] + inPath.substring(splitAt));
        }

        try {
            PngCompressor.compress(inFile, outFile);
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Read by both compress overloads. It stays false unless main sets it, so direct callers of
     * compress get no progress or statistics output.
     */
    private static boolean verbose = false;

    public static void main(final String[] args) {
        if(args.length==0){
            printUsage();
        }else{
            // System.getProperty returns null for an unset property, and equalsIgnoreCase(null) is
            // false, so both flags default to false.
            verbose = messages[29].equalsIgnoreCase(System.getProperty(messages[27]));
            final boolean overWrite = messages[26].equalsIgnoreCase(System.getProperty(messages[28]));

            boolean anyFailed = false;
            // Every argument is tried even after a failure. The exit status is 1 if any argument
            // failed; otherwise main returns normally.
            for (final String fileName : args) {
                if (!processFile(new File(fileName), overWrite)) {
                    anyFailed = true;
                }
            }
            if (anyFailed){
                System.exit(1);
            }
        }
    }

    private static void printUsage() {
        System.out.println(messages[30]);
    }

    private static final String placeholder;
    private static final String[] messages;
    static {
        // encoded texts: the first one is the placeholder, the others are messages[0..30] in order
        final String[] encoded = {
                "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        final String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            int x = 0;
            while (x < chars.length) {
                // Each character is XORed with one of five key values chosen by its index modulo
                // 5, so the key repeats every five characters.
                chars[x] = (char)(chars[x] ^ (x%5 == 0 ? 78 : x%5 == 1 ? 42 : x%5 == 2 ? 84 : x%5 == 3 ? 4 : 107));
                x++;
            }
            // Interning makes each result the canonical String instance for its text.
            decoded[i] = new String(chars).intern();
        }

        placeholder = decoded[0];

        final String[] keys = new String[31];
        // Skips decoded[0], so messages[i] holds decoded[i + 1] for i from 0 to 30.
        System.arraycopy(decoded, 1, keys, 0, keys.length);

        messages = keys;
    }
}
