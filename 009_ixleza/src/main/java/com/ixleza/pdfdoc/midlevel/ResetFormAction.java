package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A ResetFormAction will reset a given fieldlist of form attributes to their
 * default values.  The S entry should be set to ActionType.RESET_FORM.
 * 
 */
@AtalaInternal
public class ResetFormAction extends Action {
    private EnumSet<FormFlag> flags;
    private PdfArray          fields;

    /**
     * Create the reset form action, S will be set to ActionType.RESET_FORM.
     */
    public ResetFormAction() {
        setS(ActionType.RESET_FORM);
    }
    @Override
    protected boolean writeCustomProperty(String name, Object value,
            WriteTracker tracker, HashMap<String, PropertyWriter> override,
            XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        // only write fields if there is a list.
        if(name.equals(strings)) {
            if(getFields() != null && getFields().size() != 0) {
                for(Object o : getFields())
                    if(!(o instanceof String))
                        writer.getReference(o);
                WriteTracker plainTracker = new WriteTracker(tracker);
                plainTracker.setFlags(plainTracker.getFlags() & ~WriteTracker.CUSTOM);
                return super.writeProperty(name, value, plainTracker, override, entry, writer);
            }
            else return false;
        }
        return super.writeCustomProperty(name, value, tracker, override, entry, writer);
    }
    /**
     * Set of flags for action.
     * @see PropertyInfo
     * @return flags that affect interaction with the action
     */
    @PdfProperty(elementClass=FormFlag.class, flags=544)
    public final EnumSet<FormFlag> getFlags() {
        return flags;
    }
    
    /**
     * Set the action flags.
     * @see PropertyInfo
     * @param newFlags the new set of flags.
     */
    public final void setFlags(EnumSet<FormFlag> newFlags) {
        flags = EnumSet.copyOf(newFlags);
    }
    /**
     * Get the default flags value for the action.
     * @return The default flags value
     */
    public static EnumSet<FormFlag> defaultFlags() {
        return EnumSet.noneOf(FormFlag.class);
    }
    
    /**
     * List of field names to set or to exclude from setting.
     * @see PropertyInfo
     * @return the field name list
     */
    @PdfProperty(flags=WriteTracker.CUSTOM)
    public final PdfArray getFields() {
        return fields;
    }
    
    /**
     * Set the field name list.
     * @see PropertyInfo
     * @param array the new field name list.
     */
    public final void setFields(PdfArray array) {
        fields = array;
    }

    // strings are stored xor-masked with a five value key
    private static String decode(String s) {
        int[] key = {75, 102, 73, 82, 39};
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        return new String(cs).intern();
    }
    
    private static final String strings = decode("");
}
