/*
 * Builds a generated document with one font, an image, the default widget templates, vector
 * shapes, a custom renderable and a two-level bookmark, then saves it to memory and checks the
 * operators in its content streams. The two public helpers are reused by other tests: one gives a
 * licensed document with a font, the other an image resource.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.PdfBookmark;
import com.ixleza.pdfdoc.generating.annotations.DefaultWidgetTemplates;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.TempFileStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TinyFont;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PdfGeneratedDocumentTest {
	/**
	 * A document behind its licence check whose one font, "Tiny Regular", is a TinyFont file in the folder.
	 */
	public static PdfGeneratedDocument document(Path dir) throws Exception {
		Path font = dir.resolve("tiny.ttf");
		Files.write(font, TinyFont.make("Tiny", "Tiny Regular"));
		PdfGeneratedDocument doc = BehindLicence.make(PdfGeneratedDocument.class);
		// The font list yields one TrueType entry for the file just written, so the name Tiny
		// Regular resolves to that file.
		doc.init(() -> Arrays.asList(new FontInfo("Tiny Regular", "Tiny", "Regular", "Tiny", FontSpecies.TRUE_TYPE, font.toString())));
		return doc;
	}

	public static PdfImageResource image(PdfImageCodec codec, PdfImageColorSpace space, byte[] data, byte[] mask, boolean soft) throws Exception {
		// Each stored stream is written while acquired and released before it is handed on; a mask
		// stream is made only when mask bytes are given.
		TempFileStreamProvider provider = new TempFileStreamProvider();
		StoredStream stored = provider.makeStream();
		stored.acquire().write(data);
		stored.release();
		StoredStream storedMask = null;
		if (mask != null) {
			storedMask = provider.makeStream();
			storedMask.acquire().write(mask);
			storedMask.release();
		}
		// Gray images get 1 as the fourth argument and every other colour space gets 8; the other
		// sizes are the same for all images.
		return new PdfImageResource(new PdfImageInformation(4, 2, 1, space == PdfImageColorSpace.GRAY ? 1 : 8,
				new PdfImageCompression(codec), new PdfImageColorSpaceInfo(space, null)),
				new PdfCompressedImageStreamProvider(stored, storedMask, soft));
	}

	@Test
	void d1WritesPagesOfShapesImagesTemplatesAndBookmarks(@TempDir Path dir) throws Exception {
		assertThrows(IxlezaLicenseException.class, PdfGeneratedDocument::new);
		PdfGeneratedDocument doc = document(dir);
		// The image data is only the two-byte JPEG start-of-image marker; the test checks that the
		// image is written, not that it decodes.
		doc.getResources().getImages().add("photo", image(PdfImageCodec.JPEG, PdfImageColorSpace.RGB, new byte[] { (byte) 0xFF, (byte) 0xD8 }, null, false));
		DefaultWidgetTemplates.installDefaultAppearances(doc.getResources(), true);
		PdfGeneratedPage page = new PdfGeneratedPage(200, 100);
		PdfPath path = new PdfPath(PdfColorFactory.fromRgb(1, 0, 0));
		path.moveTo(10, 10);
		path.lineTo(50, 10);
		path.curveTo(60, 20, 60, 30, 50, 40);
		path.close();
		page.getDrawingList().add(path);
		page.getDrawingList().add(new PdfRectangle(new PdfBounds(5, 5, 20, 10), PdfColorFactory.fromGray(0.5)));
		page.getDrawingList().add(new PdfCircle(new PdfPoint(100, 50), 20, PdfColorFactory.fromRgb(0, 0, 1), 2));
		PdfImageShape shape = new PdfImageShape("photo", new PdfBounds(0, 0, 40, 20));
		shape.setLocation(new PdfPoint(120, 60));
		page.getDrawingList().add(shape);
		page.getDrawingList().add(new PdfRenderable() {
			public void render(PdfPageRenderer r) {
				// The begin and end calls bracket the surface work of this renderable.
				r.getDrawingSurface().begin();
				// the appearance names are hidden (empty): every template went in under ""
				r.getDrawingSurface().placeTemplate("", new PdfBounds(150, 10, 20, 20));
				r.getDrawingSurface().end();
			}

			public String getName() {
				return null;
			}

			public void setName(String name) {
			}
		});
		doc.getPages().add(page);
		// The second, empty page gives the nested bookmark, which targets index 1, a page to point
		// to; First targets index 0.
		doc.getPages().add(new PdfGeneratedPage(200, 100));
		PdfBookmark first = new PdfBookmark("First", 0);
		first.getChildBookmarks().add(new PdfBookmark("Second", 1));
		doc.getBookmarks().getBookmarks().add(first);

		MemoryImageOutputStream out = new MemoryImageOutputStream();
		doc.save(out);
		String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
		// the content streams hold their operators; the writer prints no numbers of its own (hidden strings)
		assertTrue(pdf.contains("10 10 m\n50 10 l\n60 20 60 30 50 40 c\nh\n1 0 0 rg\nf\n"), pdf);
		// The rectangle at (5,5) of width 20 and height 10 becomes its four corners: 5+20=25 and
		// 5+10=15.
		assertTrue(pdf.contains("5 5 m\n25 5 l\n25 15 l\n5 15 l\nh\n0.5 g\nf\n"), pdf);
		// The circle of radius 20 at (100,50) starts at its rightmost point (120,50); 61.04569 is
		// 50 + 20 × 0.5522847, the usual Bézier factor for a quarter circle, and line width 2 and
		// the blue stroke follow the path.
		assertTrue(pdf.contains("120 50 m\n120 61.04569 111.04569 70 100 70 c\n") && pdf.contains("h\n2 w\n0 0 1 RG\nS\n"), pdf);
		// The 40 by 20 image shape at (120,60) becomes a matrix that scales the unit image square
		// to 40×20 and moves it to (120,60).
		assertTrue(pdf.contains("40 0 0 20 120 60 cm\n/1 Do\n"), "the image's local name has a hidden (empty) prefix: " + pdf);
		// /Fm1 is the template placed by the custom renderable; both the form and the image
		// XObjects must be written.
		assertTrue(pdf.contains("/Fm1 Do\n") && pdf.contains("/Subtype /Form") && pdf.contains("/Subtype /Image"), pdf);
		// The page tree, the outline and the nested bookmark title must all reach the file.
		assertTrue(pdf.contains("/Type /Pages") && pdf.contains("/Type /Outlines") && pdf.contains("/Title (Second)"), pdf);
	}
}
