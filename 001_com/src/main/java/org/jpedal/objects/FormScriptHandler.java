package org.jpedal.objects;

import org.jpedal.objects.acroforms.AcroFormHandler;
import org.jpedal.objects.javascript.JavaScriptHandler;

/**
 * joins the forms of a document to the JavaScript engine that runs their scripts
 */
public class FormScriptHandler {

    private JavaScriptHandler javaScript;

    private AcroFormHandler acroForm;

    private Object context;

    public FormScriptHandler(final JavaScriptHandler javaScript, final AcroFormHandler acroForm, final Object context) {
        this.javaScript = javaScript;
        this.acroForm = acroForm;
        this.context = context;
    }

    /**
     * let go of the engine, the forms and the context
     */
    public void dispose() {
        javaScript = null;
        acroForm = null;
        context = null;
    }
}
