package org.jpedal.objects.acroforms.creation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.FormObjectStore;
import org.jpedal.objects.FormScriptHandler;
import org.jpedal.objects.acroforms.actions.ActionHandler;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.objects.raw.TextValueDecoder;
import org.jpedal.render.DisplayRenderer;

public abstract class AbstractFormCreator {

    private static final String lookupStrings = decode("");

    public ErrorEvent errorTracker;
    public FormObjectStore objectStore;
    protected ActionHandler actions;

    public final Map pendingCache = new HashMap();

    public final Map resultCache = new HashMap();

    public PdfObjectReader formDict;
    public Object[] extraArgs;

    /**
     * XOR-decodes an embedded string with the class key
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void reset() {
    }


    /**
     * Initialise the creator's state and clear both caches
     */
    public void init(Object[] args, ActionHandler actions, FormObjectStore objectStore, ErrorEvent errorTracker) {
        this.formDict = (PdfObjectReader) args[0];
        this.extraArgs = (Object[]) args[1];
        this.actions = actions;
        this.objectStore = objectStore;
        this.errorTracker = errorTracker;

        pendingCache.clear();
        resultCache.clear();
    }

    /**
     * attempt to create a fully built form object
     *
     * @return form object if successful, null in this base class
     */
    public Object createObject(FormField dict, PdfObjectReader pdfResourceObj, int layers) {
        return null;
    }


    /**
     * Reads the text value held in the component's nested dictionary.
     */
    protected String readText(FormField dict) {
        PdfObjectReader appearance = dict.getDictionary(4384);
        PdfObjectReader normal = appearance == null ? null : appearance.getDictionary(30);

        return normal == null ? null : TextValueDecoder.decode(errorTracker, normal);
    }

    /**
     * pad Images by one pixel on each side
     */
    protected BufferedImage padImage(Image img) {

        if (img == null) {
            return null;
        }
        //get width and height
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        BufferedImage padded = new BufferedImage(width + 2, height + 2, java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics2D childGraphics = (Graphics2D) padded.getGraphics();
        childGraphics.drawImage(img, 1, 1, null); //x,y defines top left hand corner of image
        childGraphics.dispose();  //tidy up

        return padded;
    }

    public void rejectFlags(EnumSet flags) {
        throw new RuntimeException(lookupStrings + this);
    }

    /**
     * Whether the given subtype is one of the supported form types
     *
     * @param subType subtype to check
     * @return true if supported
     */
    public static boolean isSupportedType(int subType) {

        if (subType == AcroFormCreator.TEXT_TYPE ||
                subType == AcroFormCreator.SIGNATURE_TYPE ||
                subType == AcroFormCreator.BUTTON_TYPE ||
                subType == AcroFormCreator.CHOICE_TYPE) {
            return true;
        }
        return false;
    }

    public static boolean isSupportedStyle(int subType) {

        if ((subType == AcroFormCreator.SOLID_STYLE) ||
                (subType == AcroFormCreator.DASHED_STYLE)) {
            return true;
        }
        return false;
    }

    public void render(DisplayRenderer decodeStatus, FormScriptHandler scriptHandler) {
        
    }
}
