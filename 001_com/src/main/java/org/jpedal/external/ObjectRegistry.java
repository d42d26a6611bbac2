/*
 * Holds the pluggable collaborators the decoder works with (handlers, a cache, a renderer and
 * plain objects) in fields that callers read and write through integer ids. Ids it does not know
 * are passed to an optional delegate. A static initializer probes the class loader once for
 * optional resources. This sets a shared availability flag and possibly a glyph provider. The flag
 * decides whether forms and form images use implementations loaded by name or the basic
 * AcroFormHandler. Callers register values first and then call createAcroForm, which copies the
 * current settings into the new handler; release disposes of the form objects and clears them.
 */
package org.jpedal.external;

import java.awt.image.BufferedImage;
import java.util.Map;
import org.jpedal.PdfDecoder;
import org.jpedal.display.DisplayMode;
import org.jpedal.fonts.glyph.GlyphProvider;
import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.acroforms.AcroFormHandler;
import org.jpedal.objects.acroforms.creation.AcroFormCreator;
import org.jpedal.objects.acroforms.creation.FormCreationOptions;
import org.jpedal.objects.FormScriptHandler;
import org.jpedal.objects.javascript.JavaScriptHandler;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.parser.ParseResult;
import org.jpedal.parser.ParserConfig;
import org.jpedal.parser.ParserContext;
import org.jpedal.parser.swing.SwingParser;
import org.jpedal.render.DisplayRenderer;
import org.jpedal.render.RenderHint;
import org.jpedal.utils.DebugLog;

/**
 * provides a registry of objects which JPedal
 * can use to communicate with external classes
 */
public class ObjectRegistry {

    private static final String resourceName = decode("");

    private static final String configKey = decode("");

    /**
     * Indexes 0 and 3 prefix the errors thrown by getValue and setValue for unknown ids, 1 and 4
     * are passed to loadClass, and 2 and 5 prefix debug log entries.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Used both for resource probes and for loading optional implementations by name, so those
     * classes must be visible from this loader.
     */
    private static final ClassLoader classLoader = ObjectRegistry.class.getClassLoader();

    private static GlyphProvider glyphProvider;
    private static final boolean available;

    static {
        //load the optional glyph provider if its resource is present
        if (classLoader.getResource(decode("")) != null) {
            // Only attempted when the probe resource exists; any exception, including a failed
            // cast to GlyphProvider, leaves glyphProvider null and is logged only when debug
            // logging is enabled.
            try {
                glyphProvider = (GlyphProvider) classLoader.loadClass(decode("")).newInstance();
            } catch (final Exception e) {
                glyphProvider = null;
                if (DebugLog.isEnabled()) {
                    DebugLog.log(decode("") + e);
                }
            }
        }

        // Comes from a separate resource probe, independent of how the glyph provider load went;
        // it is computed once per class load and shared by every instance.
        available = classLoader.getResource(decode("")) != null;
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Returns null when the optional provider was absent or failed to load, so callers must check
     * for null.
     */
    public static GlyphProvider getGlyphProvider() {
        return glyphProvider;
    }

    AcroFormCreator acroFormCreator;
    ExternalDelegate delegate;

    AcroFormHandler acroForm;

    public static boolean active;

    private DisplayRenderer displayRenderer;

    DocumentData documentData;

    private Object pageData;

    private Object fallbackValue;

    private Object sourceObject;

    boolean verbose;

    private FormScriptHandler formScripting;

    TextHandler textHandler;

    AnnotationHandler annotationHandler;

    ResourceHandler resourceHandler;

    private boolean formsFlag;

    private Map propertyMap;

    FontHandler fontHandler;

    ColorHandler colorHandler;

    ImageHandler imageHandler;

    private DecoderEventHandler eventHandler;

    private ObjectCache objectCache;

    Object context;
    private Enum displayMode = DisplayMode.SWING;

    /**
     * verbose starts true only when the optional resource was found; setVerbose or id 28 can
     * change it later.
     */
    public ObjectRegistry() {

        if (isAvailable()) {
            verbose = true;
        }

    }

    public ObjectRegistry(final DisplayMode displayMode) {

        this.displayMode = displayMode;

        if (isAvailable()) {
            verbose = true;
        }

    }

    public void configureParser(final ParserConfig parserConfig) {

        // The document data, annotation handler and resource handler are passed even when null,
        // whereas the image handler is skipped when none is registered.
        parserConfig.setValue(-6, documentData);

        parserConfig.setValue(12, annotationHandler);
        parserConfig.setValue(13, resourceHandler);

        if (imageHandler != null) {
            parserConfig.setValue(31, imageHandler);
        }

    }

    public void setValue(final Object value, final int id) {

        // Each known id stores into one field, casting where the field is typed, so a value of the
        // wrong type throws ClassCastException and a null for ids 28 or 29 fails on unboxing. Any
        // other id goes to the delegate registered under id 39, or throws IllegalArgumentException
        // with the id appended to messages[3].
        switch (id) {

            case 3:
                acroFormCreator = (AcroFormCreator) value;
                break;

            case 4:
                pageData = value;
                break;

            case -4:
                fallbackValue = value;
                break;

            case 6:
                sourceObject = value;
                break;

            case 28:
                verbose = (Boolean) value;
                break;

            case 1:
                documentData = (DocumentData) value;
                break;

            case 12:
                annotationHandler = (AnnotationHandler) value;
                break;

            case 13:
                resourceHandler = (ResourceHandler) value;
                break;

            case 29:
                formsFlag = (Boolean) value;
                break;

            case 9:
                propertyMap = (Map) value;
                break;

            case 14:
                eventHandler = (DecoderEventHandler) value;
                break;

            case 18:
                fontHandler = (FontHandler) value;
                break;

            case 19:
                colorHandler = (ColorHandler) value;
                break;

            case 31:
                imageHandler = (ImageHandler) value;
                break;

            case 20:
                displayRenderer = (DisplayRenderer) value;
                break;

            case 15:
                objectCache = (ObjectCache) value;
                break;

            case 21:
                textHandler = (TextHandler) value;
                break;

            case 11:
                context = value;
                break;

            case 39:
                // A delegate only receives ids this switch does not handle, and only for calls
                // made after it is registered.
                delegate = (ExternalDelegate) value;
                break;

            default:
                if (delegate != null) {
                    delegate.setValue(value, id);
                } else {
                    throw new IllegalArgumentException(messages[3] + id);
                }
        }
    }

    public Object getValue(final int id) {

        // Ids mirror setValue with three differences. Id 24 also returns the property map and 25
        // always returns null. Ids 28, 29 and 39 have no case here, so they fall to the delegate
        // or throw with messages[0].
        switch (id) {

            case 21:
                return textHandler;

            case 4:
                return pageData;

            case -4:
                return fallbackValue;

            case 6:
                return sourceObject;

            case 1:
                return documentData;

            case 12:
                return annotationHandler;

            case 13:
                return resourceHandler;

            case 9:
                return propertyMap;

            case 24:
                return propertyMap;

            case 18:
                return fontHandler;

            case 19:
                return colorHandler;
            case 31:
                return imageHandler;

            case 20:
                return displayRenderer;
            case 14:
                return eventHandler;

            case 3:
                return acroFormCreator;

            case 15:
                return objectCache;

            case 25:
                return null;

            case 11:
                return context;

            default:
                if (delegate != null) {
                    return delegate.getValue(id);
                } else {
                    throw new IllegalArgumentException(messages[0] + id);
                }
        }
    }


    public FormScriptHandler getFormScripting() {
        return formScripting;
    }

    public AcroFormCreator getAcroFormCreator() {
        return acroFormCreator;
    }

    /**
     * Each handler is disposed before its reference is cleared. A second call finds both null and
     * does nothing, and both getters return null until createAcroForm runs again.
     */
    public void release() {

        //clear formScripting
        if (formScripting != null) {
            formScripting.dispose();
        }

        formScripting = null;

        //clear acroForm
        if (acroForm != null) {
            acroForm.dispose();
        }

        acroForm = null;

    }

    public AcroFormHandler getAcroForm() {
        return acroForm;
    }

    public void setFormScripting(final FormScriptHandler javaScript) {
        this.formScripting = javaScript;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void initAcroForm(final Object javaScript) {
        // Uses default FormCreationOptions; code in this package that needs other options calls
        // createAcroForm directly.
        createAcroForm(javaScript, new FormCreationOptions());
    }

    public static BufferedImage createFormImage(final PdfObjectReader currentPdfFile, final ErrorEvent errorTracker,
                                                final PdfObjectReader form, final int pageNum, final int width,
                                                final int height, final int formNumber, final float alpha) {

        BufferedImage formImage = null;

        // optional implementation, loaded by name when available

        if (isAvailable()) {

            try {

                // A fresh handler instance is created on every call. The result is null when the
                // feature is unavailable or on any exception, which is printed and, when enabled,
                // logged.
                formImage = ((AcroFormHandler) classLoader.loadClass(messages[4]).newInstance()).
                        getFormImage(currentPdfFile, errorTracker, form, pageNum, width, height, formNumber, alpha);

            } catch (Exception e) {
                e.printStackTrace();

                if (DebugLog.isEnabled()) {
                    DebugLog.log(messages[5] + e);
                }
            }
        }
        return formImage;
    }

    /**
     * setup AcroRendererHander
     */
    void createAcroForm(final Object javaScript, final FormCreationOptions formCreationOptions) {

        // optional implementation, loaded by name when available

        if (isAvailable()) {

            // If the optional implementation fails to load or cast, the code falls back to the
            // basic AcroFormHandler, so acroForm is non-null past this point.
            try {

                acroForm = (AcroFormHandler) classLoader.loadClass(messages[1]).newInstance();

            } catch (Exception e) {
                e.printStackTrace();

                if (DebugLog.isEnabled()) {
                    DebugLog.log(messages[2] + e);
                }
                acroForm = new AcroFormHandler();
            }
        } else {
            acroForm = new AcroFormHandler(); //basic version
        }

        // The verbose flag, forms flag, creator and context are read at this moment. setVerbose
        // and ids 29, 3 and 11 must therefore be set beforehand, and later registry changes do not
        // reach this handler.
        acroForm.setVerbose(verbose);
        acroForm.setOptions(formCreationOptions);
        acroForm.setFormsFlag(formsFlag);

        final AcroFormCreator handlerClass = acroFormCreator;

        if (handlerClass != null) {
            acroForm.setFormCreator(handlerClass);
        }

        // javaScript must be a JavaScriptHandler or null, or the cast throws ClassCastException;
        // the script handler is built around the new acroForm and the current context.
        this.formScripting = new FormScriptHandler((JavaScriptHandler) javaScript, acroForm, context);
    }
    
    /**
     * Accepts any Enum, not only DisplayMode; the value is only read back through getDisplayMode.
     */
    public void setDisplayMode(final Enum displayMode){
        this.displayMode=displayMode;
    }
    public Enum getDisplayMode(){
        return displayMode;
    }

    /**
     * Always false in this class.
     */
    public boolean isSupported(){
        return false;
    }
    public void initRendering(final PdfDecoder decoder){
        // Uses the decoder's own store for the hint, so the decoder must already have its store
        // when this is called.
        decoder.setRenderHint(new RenderHint(1, decoder.getStore(), false));
    }
    /**
     * Always builds a SwingParser, whatever the display mode is.
     */
    public ParseResult createParser(final float scaling, final ParserContext context){
        return new SwingParser(scaling, context);
    }

    /**
     * XOR-decodes a string constant
     */
    private static String decode(final String value) {
        // Each char is XORed with a key picked by its index modulo 5, cycling through 5, 91, 50, 8
        // and 98. For example, index 6 uses key 91, so char code 65 becomes 65 ^ 91 = 26. Running
        // the routine twice restores the input, and an empty input yields an empty string.
        final char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }
}
