package com.ixleza.imaging.internals;

import static com.ixleza.imaging.internals.PaletteColorUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;

import org.junit.jupiter.api.Test;

class PaletteColorUtilsTest {

    @Test
    void i18PaletteHelpers() {
        AtalaImage blackZero = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        AtalaImage whiteZero = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        whiteZero.getPalette().setEntry(0, new Color(255, 255, 255));
        whiteZero.getPalette().setEntry(1, new Color(0, 0, 0));
        assertTrue(is1BitMinIsBlack(blackZero.getPalette()));
        assertFalse(hasSame1BitMin(blackZero.getPalette(), whiteZero.getPalette()));
        assertTrue(matchTopPaletteToBottom(whiteZero, blackZero));
        assertEquals(-1, TestImages.row(blackZero, 0)[0], "the top image's bits are inverted");
        assertEquals(0, TestImages.row(whiteZero, 0)[0], "the bottom image stays");
        assertFalse(matchTopPaletteToBottom(blackZero, new AtalaImage(1, 1, PixelFormat.PIXEL_1BPP_INDEXED)));
        copyPalette(whiteZero.getPalette(), blackZero.getPalette(), 1);
        assertEquals(255, blackZero.getPalette().getEntry(0).getR());
        assertTrue(colorIsEmpty(null) && colorIsEmpty(Color.FromARGB(0)));
    }

    @Test
    void twoColourRulesAndDistances() {
        assertThrows(IllegalArgumentException.class, () -> hasSame1BitMin(new Palette(2), new Palette(16)));
        assertFalse(is1BitMinIsBlack(new Palette(16)));
        assertEquals(14, colorDistanceSquared(new int[] { 1, 2, 3 }, new int[] { 2, 4, 6 }));
        assertTrue(!colorComp(new int[] { 1, 2, 3 }, new int[] { 1, 2, 4 }, 0) && colorComp(new int[] { 1, 2, 3 }, new int[] { 1, 2, 4 }, 1));
    }
}
