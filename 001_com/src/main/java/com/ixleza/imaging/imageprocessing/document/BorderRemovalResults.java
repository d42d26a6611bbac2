/*
 * Holds a rectangle result on top of ImageResults. The rectangle starts empty at the origin,
 * callers read it through getBorder and replace it through setBorder. The constructor calls
 * ImagingProduct.checkLicense, and setBorder rejects null with an IllegalArgumentException whose
 * text is built once in the static initializer.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;

public class BorderRemovalResults extends ImageResults {
    /**
     * Never null after construction, because the constructor assigns it and setBorder refuses
     * null.
     */
    private Rectangle border;
    /**
     * Exception text for a null border, assigned exactly once when the class loads.
     */
    private static final String messages;

    // Decodes the XOR-obfuscated message string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        // State 0 runs the per-character XOR pass and state 1 tests for completion, so a
        // one-character input starts with the XOR pass.
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }

        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int position = index;
                while (true) {
                    char current = work[position];
                    int key;
                    // The key cycles with period five by character index. For example, index 7
                    // gives 7 % 5 = 2, so key 124. XOR with the same key twice restores the
                    // character.
                    switch (index % 5) {
                        case 0:
                            key = 31;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 124;
                            break;
                        case 3:
                            key = 1;
                            break;
                        default:
                            key = 21;
                            break;
                    }

                    work[position] = (char) (current ^ key);
                    index++;
                    if (remaining != 0) {
                        break;
                    }

                    work = buffer;
                    position = remaining;
                }

                state = 1;
                continue;
            }

            if (remaining <= index) {
                messages = new String(buffer).intern();
                break;
            }

            state = 0;
        }
    }

    public BorderRemovalResults() {
        // A zero-size rectangle at the origin, so getBorder never returns null even before
        // setBorder is called.
        this.border = new Rectangle(0, 0, 0, 0);
        ImagingProduct.checkLicense();
    }

    public final Rectangle getBorder() {
        // Returns the stored instance itself, so changes a caller makes to it alter this result.
        return this.border;
    }

    public final void setBorder(Rectangle border) {
        boolean isNull;
        try {
            if (border == null) {
                isNull = true;
            } else {
                isNull = false;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // On null the previous border stays in place and the method throws.
        if (!isNull) {
            this.border = border;
        } else {
            throw new IllegalArgumentException(messages);
        }
    }
}
