package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class PngScanlineWriter implements ScanlineListener {
	final PngDecoder decoder;
	final PixelAccessor accessor;
	final int bitDepth;
	final int bytesPerPixel;
	final ColorType colorType;
	
	PngScanlineWriter(PngDecoder decoder, PixelAccessor accessor, int bitDepth, int bytesPerPixel, ColorType colorType) {
		this.decoder = decoder;
		this.accessor = accessor;
		this.bitDepth = bitDepth;
		this.bytesPerPixel = bytesPerPixel;
		this.colorType = colorType;
	}

	@Override
	public void scanlineEventOccurred(ScanlineEvent event) {
	    int y = event.getY();
	    byte[] row = accessor.acquireScanline(y);
		
		byte[] scanline = event.getData();
	    switch (bitDepth) {
	    	case 1:
	    		PngDecoder.convertScanline(scanline, row, bytesPerPixel);
	    		break;
	    	case 2:
	    		if (colorType == ColorType.GRAY)
		    		PngDecoder.convert2BitGrayScanline(scanline, row, bytesPerPixel);
	    		else
		    		PngDecoder.convert2BitScanline(scanline, row, bytesPerPixel);
	    		break;
	    	case 4:
	    		if (colorType == ColorType.GRAY)
		    		PngDecoder.convert4BitGrayScanline(scanline, row, bytesPerPixel);
		    	else
		    		PngDecoder.convertScanline(scanline, row, bytesPerPixel);
	    		break;
	    	case 8:
			    switch (colorType) {
			    case PALETTED:
			    case GRAY:
			    case GRAY_ALPHA:
		    		PngDecoder.convertScanline(scanline, row, bytesPerPixel);
			    	break;
			    case RGB:
			    	PngDecoder.convert8BitRgbScanline(scanline, row, bytesPerPixel);
			    	break;
			    case RGB_ALPHA:
			    	PngDecoder.convert8BitRgbaScanline(scanline, row, bytesPerPixel);
			    	break;
			    default:
			    	throw new IllegalArgumentException(messages[1] + colorType);
			    }
	    		break;
	    	case 16:
			    switch (colorType) {
			    case GRAY:
			    	PngDecoder.convert16BitGrayScanline(scanline, row, bytesPerPixel);
			    	break;
			    case GRAY_ALPHA:
			    	PngDecoder.convert16BitGrayAlphaScanline(scanline, row, bytesPerPixel);
			    	break;
			    case RGB:
			    	PngDecoder.convert16BitRgbScanline(scanline, row, bytesPerPixel);
			    	break;
			    case RGB_ALPHA:
			    	PngDecoder.convert16BitRgbaScanline(scanline, row, bytesPerPixel);
			    	break;
			    case PALETTED:
			    default:
			    	throw new IllegalArgumentException(messages[2] + colorType);
			    }
	    		break;
    		default:
    			throw new IllegalArgumentException(messages[0] + bitDepth);
	    }
	}
	private final static String[] messages = new String[3];
private final static char[] messages_setupCodes1 = ">=s6ss+ &ke}t._}\u001C=+=y\u0004*\"=%~a> 8c~^t\"=*y\u001D'-$c4/++{a=(y\u000C&8c!*~$c&-,{+;/+{".toCharArray();
private final static String[] messages_setupStrings1 = new String(messages_setupCodes1).split("\u0000");
// decode the message strings
static {
  for (int i_setup = 0; i_setup < messages_setupStrings1.length; i_setup++)
  {
    char[] chars = messages_setupStrings1[i_setup].toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = (char)(chars[i] ^ switch (i % 5) {case 0:yield 70;case 1:yield 59;case 2:yield 13;case 3:yield 76; default:yield 50;});
    }
    switch (i_setup)
    {
    case 0:messages[0] = (new String(chars)).intern(); break;
    case 1:messages[1] = (new String(chars)).intern(); break;
    case 2:messages[2] = (new String(chars)).intern(); break;
    default:break;
    }
  }
}
}
