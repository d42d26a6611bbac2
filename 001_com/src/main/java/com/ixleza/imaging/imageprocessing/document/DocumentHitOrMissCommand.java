/*
 * Runs a binary hit-or-miss transform over a region of an image, using a foreground and a
 * background IntegerMatrix. Masks given to the two-argument constructor or the setters pass
 * through BinaryMorphology.checkMask. verifyProperties then requires both masks to be present,
 * non-empty and the same size. performActualCommand reads the masks without null checks, so those
 * checks must have passed first. It wraps each mask with its centre as origin, acquires pixel
 * accessors on source and destination, and hands the region to BinaryMorphology.hitOrMiss.
 * Exception texts come from a nine-entry table filled in the static initializer, which also sets
 * the single supported pixel format.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.BinaryMorphology;
import com.ixleza.imaging.internals.BitPixelSource;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentHitOrMissCommand extends ImageRegionCommand {
    /**
     * Null until set through the two-argument constructor or setForegroundMask, and
     * verifyProperties rejects it while null.
     */
    IntegerMatrix foregroundMask;
    IntegerMatrix backgroundMask;
    /**
     * Per-instance helper passed into each MatrixRec built in performActualCommand.
     */
    BinaryMorphology morphHelpers = new BinaryMorphology();
    /**
     * Single-entry list holding PIXEL_1BPP_INDEXED, the only format getSupportedPixelFormats
     * reports. It is assigned at the end of the static initializer.
     */
    private static PixelFormat[] supportedFormats;
    /**
     * Nine exception texts, indexed by the constructor, the setters and verifyProperties.
     */
    private static final String[] messages;

    // Decodes the XOR-obfuscated message strings one after another.
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        // Step -1 falls into the default branch first, so the first value goes to slot 0. Each
        // later step n stores into slot n+1, so step 7 fills slot 8 and then publishes the array.
        int step = -1;

        decoding:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }

            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char current = work[position];
                        int key;
                        // Five-key cycle chosen by index mod 5. For example, index 6 gives 6 % 5 =
                        // 1, so key 21.
                        switch (index % 5) {
                            case 0:
                                key = 25;
                                break;
                            case 1:
                                key = 21;
                                break;
                            case 2:
                                key = 53;
                                break;
                            case 3:
                                key = 123;
                                break;
                            default:
                                key = 50;
                                break;
                        }

                        work[position] = (char) (current ^ key);
                        index++;
                        if (remaining != 0) {
                            break;
                        }

                        work = buffer;
                        position = remaining;
                    }

                    state = 1;
                    continue;
                }

                // Once every character is processed, the buffer becomes an interned string and
                // currentStep picks the slot it goes into.
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decoding;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decoding;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decoding;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decoding;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decoding;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decoding;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decoding;
                        case 7:
                            target[slot] = value;
                            messages = decoded;
                            // Assigned after messages, so both statics are ready once class
                            // loading finishes.
                            supportedFormats = new PixelFormat[]{PixelFormat.PIXEL_1BPP_INDEXED};
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decoding;
                    }
                }

                state = 0;
            }
        }
    }

    public DocumentHitOrMissCommand() {
        ImagingProduct.checkLicense();
        // Masks start null and must be set before the command runs, otherwise verifyProperties
        // throws.
        this.foregroundMask = null;
        this.backgroundMask = null;
    }

    public DocumentHitOrMissCommand(IntegerMatrix foregroundMask, IntegerMatrix backgroundMask) {
        ImagingProduct.checkLicense();
        // Each argument is paired with its own message text, and the field takes whatever
        // checkMask returns.
        this.foregroundMask = BinaryMorphology.checkMask(foregroundMask, messages[2]);
        this.backgroundMask = BinaryMorphology.checkMask(backgroundMask, messages[1]);
    }

    public IntegerMatrix getForegroundMask() {
        return this.foregroundMask;
    }

    public void setForegroundMask(IntegerMatrix mask) {
        this.foregroundMask = BinaryMorphology.checkMask(mask, messages[8]);
    }

    public IntegerMatrix getBackgroundMask() {
        return this.backgroundMask;
    }

    public void setBackgroundMask(IntegerMatrix mask) {
        this.backgroundMask = BinaryMorphology.checkMask(mask, messages[0]);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        // Returns the shared static array itself, not a copy.
        return supportedFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
        // The null test comes first, so the size checks below never dereference null.
        if (this.foregroundMask == null || this.backgroundMask == null) {
            throw new IllegalArgumentException(messages[4]);
        }

        // Zero width or height in either mask is rejected. For example, a 3-column, 0-row mask
        // fails the rows check below.
        if (this.foregroundMask.getColumns() == 0 || this.backgroundMask.getColumns() == 0) {
            throw new IllegalArgumentException(messages[3]);
        }

        if (this.foregroundMask.getRows() == 0 || this.backgroundMask.getRows() == 0) {
            throw new IllegalArgumentException(messages[6]);
        }

        // Both masks must share dimensions. For example, a 3x3 foreground with a 5x5 background
        // fails here, because performActualCommand builds each MatrixRec from that mask's own
        // size.
        if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns()) {
            throw new IllegalArgumentException(messages[5]);
        }

        if (this.foregroundMask.getRows() != this.backgroundMask.getRows()) {
            throw new IllegalArgumentException(messages[7]);
        }
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle region, AtomicReference<ImageResults> results) {
        int rows = this.foregroundMask.getRows();
        int columns = this.foregroundMask.getColumns();
        // The origin is the mask centre by integer division. A 3x3 mask gets origin (1,1) and a
        // 4x4 mask gets (2,2).
        MorphoHelpers.MatrixRec foregroundRec = new MorphoHelpers.MatrixRec(this.morphHelpers, this.foregroundMask, columns, rows, columns / 2, rows / 2);
        int backgroundRows = this.backgroundMask.getRows();
        int backgroundColumns = this.backgroundMask.getColumns();
        MorphoHelpers.MatrixRec backgroundRec = new MorphoHelpers.MatrixRec(this.morphHelpers, this.backgroundMask, backgroundColumns, backgroundRows, backgroundColumns / 2, backgroundRows / 2);
        PixelAccessor sourceAccessor = null;
        PixelAccessor destinationAccessor = null;

        try {
            // Both accessors are acquired inside the try, so the finally disposes whichever was
            // obtained, even if the second acquisition or hitOrMiss throws.
            sourceAccessor = source.getPixelMemory().acquirePixelAccessor();
            destinationAccessor = destination.getPixelMemory().acquirePixelAccessor();
            // The region's top-left corner becomes the read origin in the source, while its width
            // and height bound the area hitOrMiss processes.
            int minX = (int) region.getMinX();
            int minY = (int) region.getMinY();
            // The progress object and this command are handed to hitOrMiss along with both mask
            // records.
            BinaryMorphology.hitOrMiss(foregroundRec, backgroundRec, new BitPixelSource(sourceAccessor, minX, minY, 1, 1, foregroundRec.ny + 1), destinationAccessor, (int) region.getWidth(), (int) region.getHeight(), this.getProgress(), this);
        } finally {
            if (sourceAccessor != null) {
                sourceAccessor.dispose();
            }

            if (destinationAccessor != null) {
                destinationAccessor.dispose();
            }
        }

        // Returns null. Output is written through the destination accessor, and results is never
        // assigned.
        return null;
    }
}
