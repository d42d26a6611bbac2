package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of an image, in the order in which its pixel format stores
 * them (the fourth is the alpha of BGRA).
 */
public enum Channels {
    CHANNEL_1,
    CHANNEL_2,
    CHANNEL_3,
    CHANNEL_4;

    /** Every channel. */
    public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
