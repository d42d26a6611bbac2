package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class RegisteredDecoders {
	static ArrayList<ImageDecoder> s_decoders;
    static {
    	s_decoders = new ArrayList<ImageDecoder>();
        ImagingProduct.checkLicense();
        // plugin all of our decoders
        s_decoders.add(new PngDecoder());
        s_decoders.add(new JpegDecoder());
        s_decoders.add(new TiffDecoder());
		s_decoders.add(new BmpDecoder());
		s_decoders.add(new PdfDecoder());
	}
    
    private RegisteredDecoders() {
        // don't instantiate this class
    }
    
    public static List<ImageDecoder> getDecoders() {
        return s_decoders;
    }
    
    public static ImageInfo getImageInfo(String fileName) throws IOException {
        FileImageInputStream fs = new FileImageInputStream(new File(fileName));
        try {
            return getImageInfo(fs);
        } finally {
            fs.close();
        }
    }
    
    public static ImageInfo getImageInfo(String fileName, int frameIndex) throws IOException {
        FileImageInputStream fs = new FileImageInputStream(new File(fileName));
        try {
            return getImageInfo(fs, frameIndex);
        } finally {
            fs.close();
        }
    }

    public static ImageInfo getImageInfo(ImageInputStream inputStream, int frameIndex)
        throws IOException {
        if (inputStream == null)
            throw new IllegalArgumentException(messages[0]);
        ImageDecoder decoder = getDecoder(inputStream);
        // first we see what type of decoder this is
        MultiFramedImageDecoder multiFramedDecoder = (decoder instanceof MultiFramedImageDecoder ? (MultiFramedImageDecoder)decoder : null);
        // rewind to the start of the stream
        inputStream.seek(0);
        if (multiFramedDecoder != null) {
            return multiFramedDecoder.getImageInfo(inputStream, frameIndex);
        }        
        if (frameIndex == 0) {
            return decoder.getImageInfo(inputStream);
        }
        throw new IOException(messages[1]);
    }

    public static ImageInfo getImageInfo(ImageInputStream inputStream) throws IOException {
        if (inputStream == null)
            throw new IllegalArgumentException(messages[4]);
        ImageDecoder decoder = getDecoder(inputStream);
        inputStream.seek(0);
        return decoder.getImageInfo(inputStream);
    }
    
    public static ImageDecoder getDecoder(ImageInputStream inputStream) throws IOException {
        if (inputStream == null)
            throw new IllegalArgumentException(messages[3]);
        long initialSeekPos = inputStream.getStreamPosition();
        for (ImageDecoder decoder : s_decoders) {
            inputStream.seek(initialSeekPos);
            if (decoder.isValidFormat(inputStream)) {
                // restore the input stream position
                inputStream.seek(initialSeekPos);
                return decoder;
            }
        }
        // restore the input stream
        try {
            inputStream.seek(initialSeekPos);
        } catch (IOException ioe) {}
        throw new IOException(messages[2]);
    }

private final static String[] messages = new String[5];
private final static char[] messages_setupCodes1 = " 2'15$\"\r\n\t 2%7$!2'!\u0002\u000B\u0006 ,0\'7 8'9\" 1-%&7 8'9\" <'4/@o".toCharArray();
private final static String[] messages_setupStrings1 = new String(messages_setupCodes1).split("\u0000");
// decode the message strings
static {
  for (int i_setup = 0; i_setup < messages_setupStrings1.length; i_setup++)
  {
    char[] chars = messages_setupStrings1[i_setup].toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = (char)(chars[i] ^ switch (i % 5) {case 0:yield 70;case 1:yield 103;case 2:yield 35;case 3:yield 96; default:yield 84;});
    }
    switch (i_setup)
    {
    case 0:messages[0] = (new String(chars)).intern(); break;
    case 1:messages[1] = (new String(chars)).intern(); break;
    case 2:messages[2] = (new String(chars)).intern(); break;
    case 3:messages[3] = (new String(chars)).intern(); break;
    case 4:messages[4] = (new String(chars)).intern(); break;
    default:break;
    }
  }
}
}
