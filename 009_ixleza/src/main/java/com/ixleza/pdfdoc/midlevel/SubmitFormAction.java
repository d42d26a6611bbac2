package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Action to submit a form to a URI.  The S entry should be set to 
 * ActionType.SUBMIT_FORM.
 * 
 */
@AtalaInternal
public class SubmitFormAction extends Action {
	private static final String[] strings = {
	decode(""),
	decode("")
	};
    private FileSpecification file = null;
    private EnumSet<FormFlag> flags = EnumSet.noneOf(FormFlag.class);
    private PdfArray fields;
    
    /**
     * Create the submit form action, S will be set to ActionType.SUBMIT_FORM.
     */
    public SubmitFormAction() {
        setS(ActionType.SUBMIT_FORM);
    }
	public SubmitFormAction(URI url) {
		this();
		setF(new FileSpecification());
		getF().setFS(strings[1]);
		getF().setF(url.normalize().toString());
	}
    @Override
    protected boolean writeCustomProperty(String name, Object value,
            WriteTracker tracker, HashMap<String, PropertyWriter> override,
            XrefEntry entry, PdfDocumentWriter writer) throws IOException {
    	if(name.equals(strings[0])) {
    		if(getFields() != null && getFields().size() != 0) {
    			for(Object o : getFields())
    				if(!(o instanceof String))
    					writer.getReference(o);
    			tracker.setFlags(tracker.getFlags() & ~WriteTracker.CUSTOM);
    			return super.writeProperty(name, value, tracker, override, entry,
    					writer);
    		}
    		else
    			return false;
    	}
    	return super.writeCustomProperty(name, value, tracker, override, entry,
    			writer);
    }
    /**
     * A file specification for the URL.
     * @see PropertyInfo
     * @return file specification for URL.
     */
    @PdfProperty
    public final FileSpecification getF() {
        return file;
    }
    
    /** 
     * Set the file specification for the URL.
     * @param spec The file specification.
     */
    public final void setF(FileSpecification spec) {
        file = spec;
    }
    
    /**
     * Flags for submit form action.
     * @see PropertyInfo
     * @return set of flags for action.
     * @see PropertyInfo
     */
    @PdfProperty(flags=544, elementClass=FormFlag.class)
    public EnumSet<FormFlag> getFlags() {
        return flags;
    }
    
    /**
     * Set the flags for the submit form action
     * @param newFlags the new set of flags.
     */
    public final void setFlags(EnumSet<FormFlag> newFlags) {
        flags = EnumSet.copyOf(newFlags);
    }
    
    /**
     * Get the default flags
     * @return the default empty flag set.
     */
    public static final EnumSet<FormFlag> defaultFlags() {
        return EnumSet.noneOf(FormFlag.class);
    }
    
    /**
     * List of fields to include or exclude for the action.
     * @return field include/exclude list.
     */
    @PdfProperty(flags=WriteTracker.CUSTOM)
    public final PdfArray getFields() {
        return fields;
    }
    
    /**
     * Set the field include/excude list.
     * @param fldlist new field list.
     */
    public final void setFields(PdfArray fldlist) {
        fields = fldlist;
    }

	// strings are stored xor-masked with a five value key
	private static String decode(String s) {
		int[] key = {126, 81, 75, 11, 93};
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ key[i % 5]);
		return new String(cs).intern();
	}
}
