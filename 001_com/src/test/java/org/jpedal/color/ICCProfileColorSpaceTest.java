/*
 * Drives ICCProfileColorSpace through its static iccColorSpace field. When the field is cleared,
 * construction is expected to fail; when it is set to the built-in sRGB space, CMYK colours and a
 * two-pixel image are checked as RGB. The field is shared by all instances and tests, so the
 * second test sets it back to null in finally whatever happens.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ICCProfileColorSpaceTest {

    /** the profile is found through System.getProperty of a hidden (empty) name */
    @Test
    void p24ProfileLoadingStopsAtTheHiddenPropertyName() {
        ICCProfileColorSpace.iccColorSpace = null;
        final IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, ICCProfileColorSpace::new);
        assertEquals("key can't be empty", stop.getMessage());
    }

    @Test
    void convertsCmykColoursAndImagesToRgb() {
        ICCProfileColorSpace.iccColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        try {
            final ICCProfileColorSpace cmyk = new ICCProfileColorSpace();
            cmyk.setComponents(new float[]{0, 1, 1, 0}, 4);
            // C0 M1 Y1 K0 is pure red.
            assertEquals(0xFFFF0000, cmyk.getColor().getRGB());
            cmyk.setComponentsFromStrings(new String[]{"0", "0", "0", "0.5"}, 4);
            // K 0.5 gives grey 0x80 on each channel.
            assertEquals(0xFF808080, cmyk.getColor().getRGB());
            cmyk.setComponents(new float[]{1}, 1);
            assertEquals(0xFF000000, cmyk.getColor().getRGB());

            // These are two CMYK pixels, white then full cyan. As a Java byte 255 is -1, so the
            // expected RGB is 255,255,255 then 0,255,255.
            final byte[] samples = {0, 0, 0, 0, (byte) 255, 0, 0, 0};
            assertArrayEquals(new byte[]{-1, -1, -1, 0, -1, -1}, cmyk.toRgbBytes(samples, 2, 1, false));
            final BufferedImage image = cmyk.getImage(samples, 2, 1, null, 8, 0, false, null);
            assertEquals(0xFFFFFFFF, image.getRGB(0, 0));
            assertEquals(0xFF00FFFF, image.getRGB(1, 0));
            final BufferedImage inverted = cmyk.getImage(samples, 2, 1, new float[]{1, 0, 0, 1, 0, 1, 0, 1}, 8, 0, false, null);
            assertEquals(0xFF00FFFF, inverted.getRGB(0, 0));
        } finally {
            ICCProfileColorSpace.iccColorSpace = null;
        }
    }
}
