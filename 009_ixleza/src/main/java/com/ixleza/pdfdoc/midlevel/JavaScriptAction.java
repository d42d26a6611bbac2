package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An action that runs JavaScript.
 * 
 */
@AtalaInternal
public class JavaScriptAction extends Action {
    private String	      script;
    private PdfStream	 scriptStream;

    /**
     * Create a javascript action - S key will be set to ActionType.JAVA_SCRIPT.
     */
    public JavaScriptAction() {
        setS(ActionType.JAVA_SCRIPT);
    }

    /**
     * Create a JavaScriptAction with a java script to run.
     * @param script the script to run
     */
    public JavaScriptAction(String script) {
        this();
        setJS(script);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value,
            WriteTracker tracker, HashMap<String, PropertyWriter> override,
            XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        if(name.equals(strings[1])) {
            PdfWritableObject.writeName(name, entry, writer);
            if(getJSStream() != null) {
                PdfWritableObject.writeReferencedObject(getJSStream(), entry, writer);
                return true;
            }
            if(getJS() != null) {
                PdfWritableObject.stringWriter(getJS(), entry, writer,
                        new WriteTracker());
                return true;
            }
            throw new PdfException(strings[0]);
        }
        return super.writeCustomProperty(name, value, tracker, override, entry,
                writer);
    }

    @Override
    protected void initializeProperty(MidLevelDocument doc, String name,
            PropertyInfo property, WriteTracker tracker, PdfObject obj, boolean routeObjectThroughRegistry,
            PdfDictionary parent, XrefEntry entry) {
        if(name.equals(strings[2])) {
            AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>(
                    entry);
            obj = doc.dereferenceFileObjectIfNeeded(obj, ref);
            XrefEntry newEntry = ref.get();
            if(obj.getType() == PdfObjectType.STRING) {
                setJS((String) PdfWritableObject.fromFilePdfObject(doc, obj, null,
                        true, newEntry));
                return;
            }
            if(obj.getType() == PdfObjectType.STREAM) {
                setJSStream((PdfStream) PdfWritableObject.fromFilePdfObject(doc, obj,
                        PdfStream.class, true, newEntry));
            }
            return;
        }
        super.initializeProperty(doc, name, property, tracker, obj, routeObjectThroughRegistry, parent, entry);
    }
    /**
     * JavaScript to run in a Pdf viewer.
     * @return the script
     */
    @PdfProperty(flags=WriteTracker.CUSTOM)
    public final String getJS() {
        return script;
    }
    
    /**
     * Set the javascript for the action.
     * @see PropertyInfo
     * @param js the script
     */
    public final void setJS(String js) {
        script = js;
    }
    /**
     * Javascript stream - written in place of getJS when set.
     * @return the script stream
     */
    public final PdfStream getJSStream() {
        return scriptStream;
    }
    /**
     * Set the javascript in a stream - use either this or setJS likely not both.
     * @param stream the script stream
     */
    public final void setJSStream(PdfStream stream) {
        scriptStream = stream;
    }

    // strings are stored xor-masked with a five value key
    private static String decode(String s) {
        int[] key = {32, 61, 19, 100, 77};
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        return new String(cs).intern();
    }

    private static final String[] strings = {
    decode(""),
    decode(""),
    decode("")
    };
}
