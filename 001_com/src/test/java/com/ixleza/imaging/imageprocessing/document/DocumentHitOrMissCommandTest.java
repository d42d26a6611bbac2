package com.ixleza.imaging.imageprocessing.document;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.BinaryMorphology;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentHitOrMissCommandTest {
    static final IntegerMatrix DOT = new IntegerMatrix(new int[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } });
    static final IntegerMatrix RING = new IntegerMatrix(new int[][] { { 1, 1, 1 }, { 1, 0, 1 }, { 1, 1, 1 } });
    static final IntegerMatrix RUN = new IntegerMatrix(new int[][] { { 0, 0, 0 }, { 1, 1, 1 }, { 0, 0, 0 } });
    static final IntegerMatrix ABOVE_AND_BELOW = new IntegerMatrix(new int[][] { { 1, 1, 1 }, { 0, 0, 0 }, { 1, 1, 1 } });

    /** 9 x 7: a dot at (2, 1), a run from (1, 4) to (4, 4), a 2 x 2 block at (6, 1), a dot on the edge at (8, 6). */
    static AtalaImage page() {
        AtalaImage image = new AtalaImage(9, 7, PixelFormat.PIXEL_1BPP_INDEXED);
        int[][] set = { { 2, 1 }, { 1, 4 }, { 2, 4 }, { 3, 4 }, { 4, 4 }, { 6, 1 }, { 7, 1 }, { 6, 2 }, { 7, 2 }, { 8, 6 } };
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        for (int[] p : set)
            acc.acquireScanline(p[1])[p[0] >> 3] |= 0x80 >> (p[0] & 7);
        acc.dispose();
        return image;
    }

    static List<String> setPixels(AtalaImage image) {
        List<String> set = new ArrayList<String>();
        for (int y = 0; y < image.getHeight(); y++) {
            byte[] row = TestImages.row(image, y);
            for (int x = 0; x < image.getWidth(); x++)
                if ((row[x >> 3] & 0x80 >> (x & 7)) != 0)
                    set.add(x + "," + y);
        }
        return set;
    }

    static DocumentHitOrMissCommand command(IntegerMatrix foreground, IntegerMatrix background) throws Exception {
        return BehindLicence.make(DocumentHitOrMissCommand.class, "foregroundMask", foreground,
                "backgroundMask", background, "morphHelpers", new BinaryMorphology());
    }

    @Test
    void i16HitOrMissFindsThePatternOfItsMasks() throws Exception {
        assertThrows(IxlezaLicenseException.class, () -> new DocumentHitOrMissCommand(DOT, RING));
        AtalaImage page = page();
        DocumentHitOrMissCommand dots = command(DOT, RING);
        List<Integer> progress = new ArrayList<Integer>();
        dots.setProgress((sender, current, total) -> progress.add(current));
        AtalaImage found = dots.apply(page).getImage();
        assertEquals(List.of("2,1"), setPixels(found), "the dot; past the edge the edge pixel repeats");
        assertEquals(List.of(0, 1, 2, 3), progress);

        assertEquals(List.of("2,4", "3,4"), setPixels(command(RUN, ABOVE_AND_BELOW).apply(page).getImage()));

        dots.setRegion(new Rectangle(1, 0, 5, 3));
        found = dots.apply(page).getImage();
        assertEquals(5, found.getWidth());
        assertEquals(List.of("1,1"), setPixels(found), "in the region's coordinates");
        assertEquals(10, setPixels(page).size(), "the source stays");
    }

    @Test
    void masksAndFormatsAreChecked() throws Exception {
        DocumentHitOrMissCommand command = command(DOT, RING);
        assertThrows(IllegalArgumentException.class, () -> command.setForegroundMask(null));
        assertThrows(IllegalArgumentException.class, () -> command.setBackgroundMask(new IntegerMatrix(new int[][] { { 1, 1, 1 } })));
        assertThrows(IllegalArgumentException.class, () -> command.setBackgroundMask(new IntegerMatrix(new int[][] { { 1, 1 }, { 1, 1 } })));
        assertThrows(IncompatiblePixelFormatException.class, () -> command.apply(new AtalaImage(3, 3, PixelFormat.PIXEL_8BPP_GRAYSCALE)));
        assertThrows(IllegalArgumentException.class, () -> command(DOT, new IntegerMatrix(new int[][] { { 1 } })).apply(page()));
        assertThrows(IllegalArgumentException.class, () -> command(null, RING).apply(page()));
    }

    @Test
    void i17BorderRemovalResultsStopAtTheLicenceAndRefuseNoBorder() throws Exception {
        assertThrows(IxlezaLicenseException.class, BorderRemovalResults::new);
        BorderRemovalResults results = BehindLicence.make(BorderRemovalResults.class);
        assertThrows(IllegalArgumentException.class, () -> results.setBorder(null));
    }
}
