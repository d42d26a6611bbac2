/*
 * Checks how global image resources become local XObject image dictionaries. Each global image
 * gets a local name on first request. Its dictionary carries the filter for its codec, a colour
 * space, and a mask or soft mask built from its mask bytes. The image helper's arguments are
 * codec, colour space, image bytes, mask bytes, and whether the mask is soft.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest.image;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfBinaryData;
import com.ixleza.pdfdoc.midlevel.PdfFilterName;
import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class PdfLocalImageManagerTest {
	@Test
	void d4ImagesBecomeXObjectsWithTheirFiltersMasksAndPalettes() throws Exception {
		GlobalResources global = new GlobalResources(Collections::emptyList);
		global.getImages().add("jpeg", image(PdfImageCodec.JPEG, PdfImageColorSpace.RGB, new byte[] { 1, 2 }, null, false));
		global.getImages().add("g4", image(PdfImageCodec.CCITT_GROUP_4, PdfImageColorSpace.GRAY, new byte[] { 3 }, new byte[] { 4 }, false));
		global.getImages().add("soft", image(PdfImageCodec.FLATE, PdfImageColorSpace.CMYK, new byte[] { 5 }, new byte[] { 6 }, true));
		List<PdfColor> palette = Arrays.asList(PdfColorFactory.fromRgb(1, 0, 0), PdfColorFactory.fromRgb(0, 0, 1));
		// The image information pairs an INDEXED colour space with a two-colour palette of red and
		// blue; the pixel data comes from the provider of a one-byte RGB image.
		PdfImageResource indexed = new PdfImageResource(new PdfImageInformation(2, 2, 1, 1, new PdfImageCompression(PdfImageCodec.NONE),
				new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED, null, palette)), image(PdfImageCodec.NONE, PdfImageColorSpace.RGB, new byte[1], null, false).getImageProvider());
		global.getImages().add("indexed", indexed);
		// Local names are numbered from 1 in the order images are requested.
		LocalResources local = new LocalResources(new DocumentResourceMap(null), null);

		// the prefix of local image names is a hidden (empty) string
		assertEquals("1", local.getImages().localResourceNameForGlobalResource("jpeg", global));
		PdfImageDictionary jpeg = local.getImages().getLocalObjects().get("1").getImageDictionary();
		// JPEG data is stored under DCTDecode, keeps its RGB space, and its two source bytes are
		// copied as they are.
		assertEquals(Arrays.asList(PdfFilterName.DCT_DECODE), jpeg.getFilter());
		assertEquals(ColorSpaceType.DEVICE_RGB, jpeg.getColorSpace());
		assertEquals(2, jpeg.getStream().length());

		PdfImageDictionary g4 = local.getImages().getLocalObjects().get(local.getImages().localResourceNameForGlobalResource("g4", global)).getImageDictionary();
		// The gray CCITT image carries a colour space array whose first element is the INDEXED
		// name.
		assertEquals(ColorSpaceType.INDEXED, ((PdfArray) g4.getColorSpace()).get(0));
		// the CCITT decoding parameters go under hidden (empty) keys, and overwrite each other
		assertEquals(1, ((PdfArray) g4.getExtraEntries().get("")).size());
		// The plain mask becomes a Mask image with the same CCITT filter but DeviceGray, and mask
		// byte 4 as its stream.
		PdfImageDictionary mask = g4.getMask();
		assertEquals(Arrays.asList(PdfFilterName.CCITT_FAX_DECODE), mask.getFilter());
		assertEquals(ColorSpaceType.DEVICE_GRAY, mask.getColorSpace(), "a mask takes no palette of the image");
		assertEquals(4, mask.getStream().read());

		PdfImageDictionary soft = local.getImages().getLocalObjects().get(local.getImages().localResourceNameForGlobalResource("soft", global)).getImageDictionary();
		// A soft mask is Flate compressed, 8 bits of DeviceGray and without CCITT parameters,
		// while the image itself stays DeviceCMYK.
		assertEquals(Arrays.asList(PdfFilterName.FLATE_DECODE), soft.getSMask().getFilter());
		assertEquals(ColorSpaceType.DEVICE_GRAY, soft.getSMask().getColorSpace());
		assertEquals(8, soft.getSMask().getBitsPerComponent());
		assertNull(soft.getSMask().getExtraEntries().get(""));
		assertEquals(ColorSpaceType.DEVICE_CMYK, soft.getColorSpace());

		PdfArray cs = (PdfArray) local.getImages().getLocalObjects().get(local.getImages().localResourceNameForGlobalResource("indexed", global))
				.getImageDictionary().getColorSpace();
		// In the array [Indexed base hival lookup], hival is the highest palette index, 1 for two
		// colours.
		assertEquals(1, cs.get(2));
		// The lookup holds three 8-bit RGB bytes per entry: red 255 0 0, then blue 0 0 255.
		assertArrayEquals(new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }, ((PdfBinaryData) cs.get(3)).getData());
		// A second request for the same global name returns its existing local name.
		assertEquals("1", local.getImages().localResourceNameForGlobalResource("jpeg", global), "a name is given once");
		// A name not among the global images throws.
		assertThrows(PdfException.class, () -> local.getImages().localResourceNameForGlobalResource("none", global));
	}
}
