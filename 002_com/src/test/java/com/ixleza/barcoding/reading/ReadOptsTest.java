/*
 * Tests that ReadOpts keeps each reading option it is given, that its copy constructor yields a
 * copy independent of the source's direction set and rectangle, and that the quiet-zone tolerance
 * setter accepts only values from 0 to 1 inclusive. A refused value, NaN included, leaves the last
 * accepted tolerance in place.
 */
package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class ReadOptsTest {

    @Test
    void b2OptionsAreSetAndCopied() {
        ReadOpts opts = new ReadOpts();
        opts.setSymbology(Symbologies.INTERLEAVED_2_OF_5);
        opts.setCode39Options(Code39Options.EXTENDED);
        opts.setDirection(EnumSet.of(Directions.EAST, Directions.WEST));
        opts.setEnforceChecksum(true);
        opts.setReadingQuality(ReadingQuality.FASTEST);
        Rectangle rect = new Rectangle(1, 2, 3, 4);
        opts.setRectOfInterest(rect);
        opts.setScanBarsToRead(5);
        opts.setSkipAllValidation(true);
        opts.setQuietZoneTolerance(0.25f);
        // The caller's rectangle is changed after setRectOfInterest, yet the copy still equals 1,
        // 2, 3, 4, so the options hold their own rectangle rather than the caller's.
        rect.width = 99;

        ReadOpts copy = new ReadOpts(opts);
        // The source's set and rectangle are changed after copying; if the copy shared those
        // instances, the direction and rectangle assertions below would fail.
        opts.getDirection().clear();
        opts.getRectOfInterest().x = 50;

        assertEquals(EnumSet.of(Symbologies.INTERLEAVED_2_OF_5), copy.getSymbology());
        assertEquals(EnumSet.of(Code39Options.EXTENDED), copy.getCode39Options());
        assertEquals(EnumSet.of(Directions.EAST, Directions.WEST), copy.getDirection());
        assertTrue(copy.getEnforceChecksum());
        assertEquals(ReadingQuality.FASTEST, copy.getReadingQuality());
        assertEquals(new Rectangle(1, 2, 3, 4), copy.getRectOfInterest());
        assertEquals(5, copy.getScanBarsToRead());
        assertTrue(copy.getSkipAllValidation());
        assertEquals(0.25f, copy.getQuietZoneTolerance());
    }

    @Test
    void quietZoneToleranceOutsideZeroToOneIsRefused() {
        ReadOpts opts = new ReadOpts();
        opts.setQuietZoneTolerance(0f);
        opts.setQuietZoneTolerance(1f);
        // NaN is included because it fails every comparison with 0 and with 1, so a plain range
        // comparison alone would not refuse it.
        for (float bad : new float[]{-0.01f, 1.01f, Float.NaN}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(bad));
            // the message is a hidden string
            assertEquals("", e.getMessage());
        }
        // Every refused value left the tolerance at 1, the last value accepted before the loop.
        assertEquals(1f, opts.getQuietZoneTolerance());
    }
}
