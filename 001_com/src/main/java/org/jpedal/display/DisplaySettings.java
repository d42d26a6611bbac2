package org.jpedal.display;

/**
 * settings of the way the viewer shows things
 */
public class DisplaySettings {

    /** show a hand cursor over the parts of the viewer that can be clicked */
    public static boolean useHandCursor = true;
}
