package com.ixleza.imaging;

/**
 * The facts about one pixel format, as kept by {@link PixelFormatUtilities}.
 */
class PixelFormatInfo
{
    public int BitsPerPixel;
    public int ChannelsPerPixel;
    public int BitsPerChannel;
    public int Flags;

    public PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags)
    {
        this.BitsPerPixel = bitsPerPixel;
        this.ChannelsPerPixel = channelsPerPixel;
        this.BitsPerChannel = bitsPerChannel;
        this.Flags = flags;
    }
}
