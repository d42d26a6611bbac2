/*
 * Tests the round trip between a text appearance and the content-stream operators that carry it.
 * The first test builds a DA string from an appearance, and parses one with
 * TextAppearanceDaString. The second writes each setting of a PdfTextAppearance through
 * ContentStreamWriter and checks the exact operator text. It then runs that text through
 * ContentStreamInterpreter and replays the display list into a GraphicsStateLoader to read the
 * state back.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ContentStreamInterpreter;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.GraphicsStateLoader;
import com.ixleza.pdfdoc.midlevel.PdfCharClass;
import com.ixleza.pdfdoc.midlevel.TextRenderingMode;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TextAppearanceDaStringTest {
    @Test
    void d23BuildingAndReadingDaStringsStopAtTheirHiddenCharsetNames() {
        // Font name and size come from the constructor; the fill colour is what a DA string
        // carries as an rg operator.
        PdfTextAppearance appearance = new PdfTextAppearance("Helvetica", 12);
        appearance.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
        // the charset of the written operators is a hidden (empty) string
        assertThrows(IllegalCharsetNameException.class, () -> appearance.toDAString("F1"));
        // so is the one the operators are read with: they read as no content, the initial state
        TextAppearanceDaString da = new TextAppearanceDaString("/F1 9 Tf 1 0 0 rg");
        // Both arguments are null here; the assertions look only at the graphics state the run
        // leaves behind.
        da.run(null, null);
        assertNull(da.getGState().getFontName());
        // No font name and a size of 0 mean the Tf operator in the text was never applied.
        assertEquals(0, da.getGState().getFontSize());
    }

    @Test
    void theOperatorsOfAnAppearanceAreWrittenAndReadBack() throws Exception {
        // Each setting below maps to one operator in the expected text: Tc, Tz, Tr, RG, Tf and cm.
        PdfTextAppearance appearance = new PdfTextAppearance("F1", 9.5);
        appearance.setCharacterSpacing(0.25);
        appearance.setHorizontalScaling(80);
        appearance.setRenderMode(PdfTextRenderMode.STROKE);
        appearance.setStrokeColor(PdfColorFactory.fromRgb(0, 0, 1));
        appearance.setMatrix(PdfTransform.translate(10, 20));
        // The operators appear in the output in the order the writer is called, between the BT and
        // ET pair.
        ContentStreamWriter writer = new ContentStreamWriter();
        writer.beginText();
        writer.setCharSpacing(appearance.getCharacterSpacing());
        writer.setTextHorizontalScalePercentage(appearance.getHorizontalScaling());
        // The generating render mode is converted to its mid-level counterpart; STROKE is written
        // as 1 Tr.
        writer.setTextRenderingMode(appearance.getRenderMode().toMLTextRenderMode());
        writer.setStrokeColor(appearance.getStrokeColor());
        writer.setFont(appearance.getFontName(), appearance.getFontSize());
        writer.transform(appearance.getMatrix());
        writer.endText();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        writer.internalToStream(out);
        // ISO-8859-1 maps each byte to one char, so the comparison is byte for byte.
        String content = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        assertEquals("BT\n0.25 Tc\n80 Tz\n1 Tr\n0 0 1 RG\n/F1 9.5 Tf\n1 0 0 1 10 20 cm\nET\n", content);

        // The prefix sets a spacing of 2 inside a saved state; Q restores the state, so the 0.25
        // Tc that follows is the value that must survive.
        ByteArrayImageInputStream in = new ByteArrayImageInputStream(("q 2 Tc Q " + content).getBytes(StandardCharsets.ISO_8859_1));
        // PdfCharClass is built over the same stream the interpreter reads its operators from.
        ContentStreamInterpreter interpreter = new ContentStreamInterpreter(null, null, in, new PdfCharClass(in));
        interpreter.run();
        GraphicsStateLoader loader = new GraphicsStateLoader();
        // rip replays the recorded display list into the loader, whose current graphics state is
        // read below.
        interpreter.getGraphics().getDisplayList().rip(loader);
        GraphicsState state = loader.getGS().getCurrent();
        assertEquals("F1", state.getFontName());
        assertEquals(9.5, state.getFontSize());
        assertEquals(0.25, state.getCharSpacing(), "q and Q undo the first Tc");
        assertEquals(80, state.getHorizontalScaling());
        assertEquals(TextRenderingMode.STROKE, state.getRenderMode());
        assertArrayEquals(new double[] { 0, 0, 1 }, state.getStrokeColor());
        // The cm operator's six operands come back as the matrix a b c d e f, here a translation
        // by (10, 20).
        assertArrayEquals(new double[] { 1, 0, 0, 1, 10, 20 }, state.getMatrix());
    }
}
