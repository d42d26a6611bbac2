/*
 * Defines a set of constants and static methods that stand in for popup and option handlers, each
 * method failing with an AssertionError. The error messages come from a fixed array that is built
 * once at class initialisation by running each stored string through decode. The constructor
 * accepts a display, content and decoder but keeps none of them, so instances carry no state.
 * Nothing here calls anything else in the program; the only internal flow is from the strings
 * array to the thrown errors.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoderInt;
import org.jpedal.examples.viewer.gui.popups.AnglePopup;
import org.jpedal.examples.viewer.gui.popups.FormPopup;
import org.jpedal.examples.viewer.gui.popups.OrientationPopup;
import org.jpedal.examples.viewer.gui.popups.PageLabelPopup;
import org.jpedal.examples.viewer.gui.popups.PageNumberPopup;
import org.jpedal.examples.viewer.gui.popups.PagePropertiesPopup;
import org.jpedal.examples.viewer.gui.popups.PageRangePopup;
import org.jpedal.examples.viewer.gui.popups.PageSizePopup;
import org.jpedal.examples.viewer.gui.popups.PageTypePopup;
import org.jpedal.examples.viewer.gui.popups.RotationPopup;
import org.jpedal.examples.viewer.objects.DocumentOptions;
import org.jpedal.gui.GUIFactory;
import org.jpedal.objects.CommonValues;

public class PopupStubs {

    /**
     * A compile-time constant, so its value is copied into callers when they are compiled;
     * changing it requires recompiling them as well.
     */
    public static final boolean ENABLED = true;

    /**
     * All twelve UNSET_ constants hold -1, so they cannot be told apart by value: a comparison
     * against one matches every other.
     */
    public static final int UNSET_9 = -1;
    public static final int UNSET_10 = -1;
    public static final int UNSET_11 = -1;
    public static final int UNSET_12 = -1;
    public static final int UNSET_13 = -1;
    public static final int UNSET_14 = -1;
    public static final int UNSET_15 = -1;
    public static final int UNSET_16 = -1;
    public static final int UNSET_17 = -1;
    public static final int UNSET_18 = -1;
    public static final int UNSET_19 = -1;
    public static final int UNSET_20 = -1;

    /**
     * Each OPTION_ constant equals the digit in its own name, running from 0 through 8.
     */
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;

    /**
     * The body is empty, so all three arguments are dropped.
     */
    public PopupStubs(GUIFactory currentDisplay, String content, PdfDecoderInt pdfDecoder) {
    }

    /**
     * Every overload below throws rather than returns and never reads its parameters. The
     * overloads differ only in which strings entry becomes the error message, so a caught error's
     * message identifies the overload that raised it.
     */
    public static void unsupported(String msg) {
        throw new AssertionError(strings[3]);
    }

    public static void unsupported(FormPopup form) {
        throw new AssertionError(strings[7]);
    }

    public static void unsupported(int angle, CommonValues commonValues, AnglePopup form) {
        throw new AssertionError(strings[4]);
    }

    public static void unsupportedWith(String extractorName) {
        throw new AssertionError(strings[2]);
    }

    public static void unsupported(int angle, CommonValues commonValues, OrientationPopup form) {
        throw new AssertionError(strings[5]);
    }

    public static void unsupported(DocumentOptions docOptions) {
        throw new AssertionError(strings[1]);
    }

    public static void unsupported(int page, CommonValues commonValues, PageSizePopup form) {
        throw new AssertionError(strings[13]);
    }

    public static void unsupported(int page, CommonValues commonValues, PageLabelPopup form) {
        throw new AssertionError(strings[10]);
    }

    public static void unsupported(int page, CommonValues commonValues, PageNumberPopup form) {
        throw new AssertionError(strings[11]);
    }

    public static void unsupported(int type, CommonValues commonValues, PageTypePopup form) {
        throw new AssertionError(strings[0]);
    }

    public static void unsupported(int page, CommonValues commonValues, PagePropertiesPopup form) {
        throw new AssertionError(strings[9]);
    }

    public static void unsupported(int page, CommonValues commonValues, PageRangePopup form) {
        throw new AssertionError(strings[12]);
    }

    public static void unsupported(int angle, CommonValues commonValues, RotationPopup form) {
        throw new AssertionError(strings[8]);
    }

    /**
     * Declared to return a String, but no return statement is reachable, so every call ends in the
     * AssertionError.
     */
    public static String unsupportedName() {
        throw new AssertionError(strings[6]);
    }

    /**
     * Decodes a string stored in scrambled form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed keys, chosen by its index modulo 5, so
        // indexes 0 and 5 share a key. Because XOR undoes itself, running the routine twice on the
        // same text gives back the input. The result is interned, so equal results share one
        // instance.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Filled during class initialisation, before any static method can run, so each thrower
     * indexes a ready array. The array has fourteen entries, and each one is used by exactly one
     * thrower.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
