/*
 * Stores the viewer panel, object reader, external handler and custom delegate under fixed integer
 * ids through the ExternalDelegate getValue/setValue pair. Id 26 is handled differently: setValue
 * passes its SwingHandler straight to SwingHandlerRegistry.register and keeps nothing, so getValue
 * cannot return it. Any id outside the handled set throws IllegalArgumentException with the id
 * added to a message from lookupStrings.
 */
package org.jpedal.examples.viewer.objects;

import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.swing.SwingHandler;
import org.jpedal.examples.viewer.gui.swing.SwingHandlerRegistry;
import org.jpedal.external.CustomDelegate;
import org.jpedal.external.ExternalDelegate;
import org.jpedal.external.ExternalHandler;
import org.jpedal.io.ObjectReader;

public class ViewerObjectRegistry implements ExternalDelegate {

    private ViewerPanel viewerPanel;

    private ObjectReader reader;

    private ExternalHandler externalHandler;

    /**
     * Package-private and read or written under id 25. It is null until set.
     */
    CustomDelegate delegate;

    private static final String[] lookupStrings;

    static {
        // decode the obfuscated message strings
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        // Two passes fill the array. The first pass fills slot 0, and the second fills slot 1 and
        // then publishes the array as lookupStrings.
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            boolean pending = length == 1;
            while (true) {
                if (pending) {
                    char[] current = buffer;
                    int position = index;
                    while (true) {
                        char ch = current[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 7;
                                break;
                            case 1:
                                key = 62;
                                break;
                            case 2:
                                key = 68;
                                break;
                            case 3:
                                key = 127;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        current[position] = (char) (ch ^ key);
                        index++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        position = limit;
                    }
                    pending = false;
                    continue;
                }
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[slot] = value;
                            lookupStrings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                pending = true;
            }
        }
    }

    /**
     * Only ids 30, 33, 32 and 25 can be read, and any of them returns null until set. Id 26 is
     * write-only here, so getValue(26) throws.
     */
    @Override
    public Object getValue(final int id) {
        switch(id){
            case 30:
                return this.externalHandler;

            case 33:
                return viewerPanel;

            case 32:
                return this.reader;

            case 25:
                return this.delegate;

        }
        // The message prefix comes from lookupStrings[1], which differs from the one setValue uses
        // for unknown ids.
        throw new IllegalArgumentException(lookupStrings[1] + id);
    }

    @Override
    public void setValue(final Object obj, final int id) {
        switch(id){

            case 30:
                // A value of the wrong type, or null, is ignored without error, so the earlier
                // handler stays. Id 32 below behaves the same way.
                if (obj instanceof ExternalHandler) {
                    this.externalHandler = (ExternalHandler) obj;
                }
                break;

            case 33:
                // Direct cast: a wrong type throws ClassCastException, while null is accepted and
                // clears the panel. Id 25 behaves the same way.
                this.viewerPanel = (ViewerPanel) obj;
                break;
            case 32:
                if (obj instanceof ObjectReader) {
                    this.reader = (ObjectReader) obj;
                }
                break;
            case 26:
                // Forwarded and not kept, and a non-SwingHandler argument throws
                // ClassCastException.
                SwingHandlerRegistry.register((SwingHandler) obj);
                break;
            case 25:
                this.delegate = (CustomDelegate) obj;
                break;
            default:
                // Unknown ids use lookupStrings[0] as the message prefix, so a failed write can be
                // told apart from a failed read.
                throw new IllegalArgumentException(lookupStrings[0] + id);
        }
    }

}
