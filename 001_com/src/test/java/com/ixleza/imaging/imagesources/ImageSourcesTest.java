package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.licensing.IxlezaLicenseException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.stream.FileImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSourcesTest {

    @Test
    void i20FileReloaderParksAnImageAndStopsAtTheLicenceToReloadIt(@TempDir Path dir) throws Exception {
        AtalaImage parked = new AtalaImage(10, 2, PixelFormat.PIXEL_1BPP_INDEXED);
        var acc = parked.getPixelMemory().acquirePixelAccessor();
        acc.acquireScanline(1)[0] = (byte)0x81;
        acc.dispose();

        assertThrows(IllegalArgumentException.class, () -> new FileReloader(parked), "the temporary file's name is hidden");
        File file = dir.resolve("parked.tif").toFile();
        assertThrows(IxlezaLicenseException.class, () -> new FileReloader(parked, file), "its own encoder checks the licence");

        TiffEncoder g4 = BehindLicence.make(TiffEncoder.class, "compression", TiffCompression.GROUP_4_FAX_ENCODING);
        FileReloader reloader = new FileReloader(parked, file, g4);
        assertEquals(file.getAbsolutePath(), reloader.getPath());
        FileImageInputStream in = new FileImageInputStream(file);
        assertArrayEquals(TestImages.row(parked, 1), TestImages.row(new TiffDecoder().read(in, 0, null), 1));
        in.close();
        assertThrows(LinkageError.class, reloader::reload, "an image is read through the decoder registry");

        new FileReloader(file, 0).dispose();
        assertTrue(file.exists(), "a file that the reloader did not write stays");
        reloader.dispose();
        assertFalse(file.exists());
    }

    /** Counts the calls of the node. */
    static class CountingReloader implements ImageReloader {
        int reloads;
        int disposals;

        @Override
        public AtalaImage reload() {
            reloads++;
            return new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        }

        @Override
        public void dispose() {
            disposals++;
        }
    }

    @Test
    void i21ImageSourceNodeCountsItsUsersAndReloadsWhatWasLetGo() {
        CountingReloader reloader = new CountingReloader();
        ImageSourceNode node = new ImageSourceNode(new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_GRAYSCALE), reloader);
        assertEquals(16, node.getImageSize());
        node.acquire();
        assertThrows(InvalidOperationException.class, node::letGo, "in use");
        node.release();
        assertTrue(node.isReleased());
        node.letGo();
        assertNull(node.getImage());
        assertThrows(IllegalArgumentException.class, node::letGo, "nothing to let go");
        node.acquire();
        assertNotNull(node.getImage());
        assertEquals(1, reloader.reloads);
        node.release();
        assertThrows(InvalidOperationException.class, node::release);
        assertThrows(ArgumentOutOfRangeException.class, () -> node.setImageSize(0));
        node.dispose();
        node.dispose();
        assertEquals(1, reloader.reloads, "disposing does not reload");
        assertEquals(1, reloader.disposals);

        ImageSourceNode orphan = new ImageSourceNode(new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE), null);
        orphan.letGo();
        assertThrows(IllegalArgumentException.class, orphan::acquire, "no reloader");
    }
}
