package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image compressor for JPEG data: a stream that already holds a JPEG image is written as it is, as a DCT image
 */
public class AtalaJpegStreamCompressor implements PdfImageCompressor {

    /**
     * @param source a stream of JPEG data
     * @param skill the skill being offered
     * @return JPEG for a JPEG stream taken as it is, else null
     */
    @Override
    public List<PdfImageCodec> canCompress(Object source, ImageHandlingSkill skill) {
        ImageInputStream jpeg = Reflect.as(source, ImageInputStream.class);
        if (jpeg == null || skill != ImageHandlingSkill.COMPRESS || !isJpeg(jpeg))
            return null;
        return Arrays.asList(PdfImageCodec.JPEG);
    }

    private static boolean isJpeg(ImageInputStream jpeg) {
        try {
            jpeg.seek(0);
            return jpeg.readUnsignedShort() == 0xFFD8;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the size and the components of the image from the JPEG frame header
     */
    @Override
    public PdfImageInformation getImageInformation(Object source, String applicationColorSpaceName) {
        ImageInputStream jpeg = Reflect.as(source, ImageInputStream.class);
        if (jpeg == null)
            throw new PdfException("Not a JPEG stream: " + source);
        try {
            jpeg.seek(2);
            while (true) {
                int marker = jpeg.readUnsignedShort();
                int length = jpeg.readUnsignedShort();
                // a start of frame, other than the DHT, JPG and DAC markers among them
                if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC) {
                    int bits = jpeg.readUnsignedByte();
                    int height = jpeg.readUnsignedShort();
                    int width = jpeg.readUnsignedShort();
                    int channels = jpeg.readUnsignedByte();
                    PdfImageColorSpace space = channels == 1 ? PdfImageColorSpace.GRAY
                            : channels == 4 ? PdfImageColorSpace.CMYK : PdfImageColorSpace.RGB;
                    return new PdfImageInformation(width, height, channels, bits, null, new PdfImageColorSpaceInfo(space, applicationColorSpaceName));
                }
                jpeg.skipBytes(length - 2);
            }
        }
        catch (IOException e) {
            PdfErrors.exception(e);
            return null;
        }
    }

    /**
     * Copies the JPEG data into a new stream
     */
    @Override
    public PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        ImageInputStream jpeg = Reflect.as(source, ImageInputStream.class);
        if (jpeg == null)
            throw new PdfException("Not a JPEG stream: " + source);
        StoredStream stream = streamProvider.makeStream();
        try {
            ImageOutputStream out = stream.acquire();
            try {
                jpeg.seek(0);
                byte[] buf = new byte[4096];
                for (int n; (n = jpeg.read(buf)) > 0; )
                    out.write(buf, 0, n);
            }
            finally {
                stream.release();
            }
        }
        catch (IOException e) {
            PdfErrors.exception(e);
        }
        return new PdfCompressedImageStreamProvider(stream, null);
    }
}
