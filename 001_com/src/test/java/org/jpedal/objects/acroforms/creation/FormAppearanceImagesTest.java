package org.jpedal.objects.acroforms.creation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.raw.FormField;
import org.jpedal.render.DisplayRenderer;
import org.junit.jupiter.api.Test;

class FormAppearanceImagesTest {

    private static COSArray floats(final float... values) {
        final COSArray array = new COSArray();
        array.setFloatArray(values);
        return array;
    }

    private static FormField annotation(final String subtype, final float[] colour) {
        final COSDictionary dict = new COSDictionary();
        dict.setName(COSName.SUBTYPE, subtype);
        dict.setItem(COSName.C, floats(colour));
        dict.setItem(COSName.RECT, floats(100, 100, 200, 120));
        dict.setItem(COSName.QUADPOINTS, floats(100, 120, 200, 120, 100, 100, 200, 100));
        return new FormField(dict);
    }

    @Test
    void p25HighlightIsDrawnHalfOpaqueWithDarkenBlending() {
        final FormField highlight = annotation("Highlight", new float[]{1, 0, 0});
        final List<String> calls = new ArrayList<>();
        final DisplayRenderer renderer = new DisplayRenderer() {
            @Override
            public void setRenderState(final int type, final float alpha, final int blendMode) {
                calls.add(type + " " + alpha + " " + blendMode);
            }

            @Override
            public void drawImage(final int page, final BufferedImage image, final GraphicsState state,
                                  final boolean alreadyCached, final String name, final int previousUse) {
                calls.add("page " + page + " " + image.getWidth() + "x" + image.getHeight() + " at " + state.x + "," + state.y
                        + " 0x" + Integer.toHexString(image.getRGB(50, 10)));
            }
        };
        FormAppearanceImages.paintAppearance(highlight, renderer, 3, 0);
        final int darken = 1111181679, normal = 1111314299;
        assertEquals(List.of("1 1.0 " + darken, "2 1.0 " + darken, "page 3 100x20 at 100.0,100.0 0x80ff0000",
                "1 1.0 " + normal, "2 1.0 " + normal), calls);
    }

    /**
     * The icon of a Text annotation is read from a class-path resource whose name is hidden (empty);
     * its colour, given as RGB, one gray value or none, is read before that.
     */
    @Test
    void noteIconStopsAtItsHiddenResourceName() {
        assertThrows(NullPointerException.class, () -> FormAppearanceImages.createImage(annotation("Text", new float[]{1, 1, 0})));
        assertThrows(NullPointerException.class, () -> FormAppearanceImages.createImage(annotation("Text", new float[]{0.5f})));
        assertThrows(NullPointerException.class, () -> FormAppearanceImages.createImage(annotation("Text", new float[0])));
    }

    /** CMYK colours go through ICCProfileColorSpace, whose profile name is hidden. */
    @Test
    void cmykHighlightStopsAtTheHiddenProfileName() {
        assertThrows(IllegalArgumentException.class,
                () -> FormAppearanceImages.createImage(annotation("Highlight", new float[]{0, 0, 1, 0})));
    }
}
