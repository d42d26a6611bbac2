package com.ixleza.products;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * Each of these classes hides its strings behind a decoder that used to throw on an empty encoded
 * string, so that the class could not load. PageImageExporter is left out: it loads past its
 * decoders and stops on System.getProperty with a hidden name (its own test shows where).
 */
class HiddenStringDecodersTest
{
	private static final String[] CLASSES = {
		"com.ixleza.products.imaging.ImagingProduct",
		"com.ixleza.products.imaging.ImagingIdentity",
		"com.ixleza.products.webcapture.WebCaptureProduct",
		"com.ixleza.products.webcapture.WebCaptureIdentity",
		"com.ixleza.imaging.memory.PixelMemory",
		"com.ixleza.imaging.memory.ArrayPixelMemory",
		"com.ixleza.imaging.memory.PixelMemoryTracker",
		"com.ixleza.imaging.memory.MemoryEntryCollection",
		"com.ixleza.imaging.internals.resample.ResampleFilterRegistry",
		"com.ixleza.imaging.codec.bmp.BmpImageEncoder",
		"com.ixleza.imaging.codec.bmp.BmpRle4Decoder",
		"com.ixleza.imaging.codec.bmp.BmpRle8Decoder",
		"com.ixleza.imaging.imageprocessing.document.BorderRemovalResults",
		"com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommand",
		"com.fenrevia.image.png.PngCompressor",
		"org.jpedal.examples.viewer.gui.FrameCloseTask",
		"org.jpedal.examples.viewer.gui.ViewerMouseListener",
		"org.jpedal.examples.viewer.gui.ToolBarManager",
		"org.jpedal.examples.viewer.objects.ViewerObjectRegistry",
		"org.jpedal.examples.viewer.utils.PrintHandler",
		"org.jpedal.examples.viewer.objects.DocumentOptions",
		"org.jpedal.examples.viewer.utils.PopupStubs",
		"org.jpedal.jbig2.segment.symboldictionary.SymbolDictionaryFlags",
		"org.jpedal.linear.LinearDataLoader",
		"com.fennovex.barcodereader.inner.SevenBarReader",
		"com.fennovex.barcodereader.inner.PairedDigitReader",
		"com.ixleza.licensing.LicenseVerifier",
		"com.ixleza.fonts.FontMatcher",
		"com.ixleza.fonts.FontInfo",
		"com.ixleza.imaging.colormanagement.support.ICCProfileInfo",
		"com.ixleza.imaging.colormanagement.support.ImageStreamReader",
		"com.ixleza.products.office.JoltOfficeProduct",
		"com.ixleza.products.office.JoltOfficeIdentity",
		"com.ixleza.imaging.webcontrols.capture.kic.ImportService",
		"com.ixleza.imaging.webcontrols.capture.kic.BatchTypeBatchField",
		"com.ixleza.imaging.webcontrols.capture.kic.IndexFieldDefinition",
		"com.ixleza.pdfdoc.midlevel.PdfObject",
		"com.ixleza.pdfdoc.midlevel.PdfNameTreeNode",
		"com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeNameParser",
		"com.ixleza.pdfdoc.internals.PdfSigner",
		"com.ixleza.pdfdoc.generating.shapes.PdfTable",
		"com.ixleza.pdfdoc.generating.shapes.TextOperations",
		"com.ixleza.pdfdoc.generating.utilities.CharBitSet",
		"com.ixleza.pdfdoc.geometry.PathSegment",
		"com.ixleza.joltimage.pdfdoc.bridge.AtalaImageCompressor",
	};

	@Test
	void everyMendedDecoderLetsItsClassLoad()
	{
		for (String name : CLASSES)
		{
			assertDoesNotThrow(() -> Class.forName(name, true, getClass().getClassLoader()), name);
		}
	}
}
