/*
 * Defines a review process with a fixed name and five states, whose order gives the indexes
 * returned by the static getters. The state names go to the ReviewProcess constructor, and
 * getProcessName returns the name built when the class loads.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {

    private static final String processName;
    /**
     * Order matters: positions 0 to 4 must match getNoneStateIndex through getCompletedStateIndex.
     */
    private static String[] stateNames;
    static {
        processName = decode("");
        stateNames = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Reverses the XOR obfuscation applied to the string literals.
    private static String decode(String encoded) {
        // Same routine as the template class but with its own five keys, applied in turn to each
        // character by position modulo 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 70; break;
                case 1: key = 42; break;
                case 2: key = 104; break;
                case 3: key = 111; break;
                default: key = 21; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public GeneralReview() {
        // The static initializer has run before any instance exists, so the state names are set
        // here. Every instance receives the same array.
        super(stateNames);
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    /**
     * The state getters return constants 0 to 4, indexes into the names passed to the constructor.
     */
    public static int getNoneStateIndex() {
        return 0;
    }

    public static int getAcceptedStateIndex() {
        return 1;
    }

    public static int getRejectedStateIndex() {
        return 2;
    }

    public static int getCancelledStateIndex() {
        return 3;
    }

    public static int getCompletedStateIndex() {
        return 4;
    }
}
