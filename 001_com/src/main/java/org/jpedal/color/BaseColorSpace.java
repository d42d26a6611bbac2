package org.jpedal.color;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import org.jpedal.exception.JPedalException;
import org.jpedal.objects.raw.PdfObjectReader;

/**
 * a PDF colour space: turns colour values and image samples into RGB
 */
public abstract class BaseColorSpace implements Serializable {

    private static final long serialVersionUID = 1L;

    /** values a colour has in this space */
    protected int componentCount;

    protected ColorSpace colorSpace;

    protected RgbColor currentColor = new RgbColor(0, 0, 0);

    /** the values of the current colour */
    protected float[] rawValues;

    protected float c, m, y, k;

    /** image samples are stored inverted (255 is no ink) */
    protected boolean isInverted;

    private int type;

    /**
     * @param type the number of the space's PDF name (see PdfObjectReader.key)
     */
    public void setType(final int type) {
        this.type = type;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    /**
     * @return the current colour
     */
    public RgbColor getColor() {
        return currentColor;
    }

    /** forget the last colour converted */
    public abstract void resetCache();

    public abstract void setComponentsFromStrings(String[] operand, int opCount);

    /** make values the current colour */
    public abstract void setComponents(float[] values, int opCount);

    public abstract BufferedImage getImage(byte[] data, int width, int height, float[] decodeArray, int bpc, int csType, boolean isJPX, PdfObjectReader cache);

    public abstract BufferedImage getImage(byte[] data, int width, int height, float[] decodeArray, int bpc, int csType, int bytesPerRow) throws JPedalException;

    /** @return the RGB bytes of width x height pixels of samples */
    public abstract byte[] toRgbBytes(byte[] data, int width, int height, boolean isJPX);

    public abstract byte[] prepareBytes(byte[] data);

    /**
     * @return the image of width x height pixels with bpc bits a sample, or null if it cannot be made
     */
    public BufferedImage getImage(final byte[] data, final int width, final int height, final float[] decodeArray, final int bpc, final int csType) {
        try {
            return getImage(data, width, height, decodeArray, bpc, csType, (width * componentCount * bpc + 7) / 8);
        } catch (final JPedalException e) {
            return null;
        }
    }

    /**
     * @return the samples, inverted if they are stored inverted
     */
    protected byte[] processBytes(final byte[] data) {
        if (!isInverted) {
            return data;
        }
        final byte[] inverted = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            inverted[i] = (byte) (255 - (data[i] & 255));
        }
        return inverted;
    }

    /**
     * @return the RGB image of width x height pixels of 8-bit samples, each sample first mapped
     * through its pair of the decode array (min, max), if there is one
     */
    protected BufferedImage createImage(byte[] data, final int width, final int height, final float[] decodeArray) {
        if (decodeArray != null) {
            final byte[] mapped = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                final int pair = 2 * (i % componentCount);
                final float min = decodeArray[pair], max = decodeArray[pair + 1];
                mapped[i] = (byte) Math.round(255 * (min + (data[i] & 255) * (max - min) / 255));
            }
            data = mapped;
        }
        final byte[] rgb = toRgbBytes(data, width, height, false);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            image.setRGB(i % width, i / width, ((rgb[3 * i] & 255) << 16) | ((rgb[3 * i + 1] & 255) << 8) | (rgb[3 * i + 2] & 255));
        }
        return image;
    }
}
