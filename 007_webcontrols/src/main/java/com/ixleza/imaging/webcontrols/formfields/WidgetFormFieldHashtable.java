/*
 * Extends the form-field table with a widget's placement, page rotation, foreground and background
 * colours, text appearance, border, hidden and locked flags, and any JavaScript run when the field
 * value changes. One constructor reads these from a live BaseWidgetAnnotation. The other rebuilds
 * the table from a parsed JSON map, turning the text and border objects into nested tables.
 * ImportInto first restores the base name, flags and children, then applies the widget values to
 * the element if it is a widget.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.midlevel.ActionType;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

abstract class WidgetFormFieldHashtable extends FormFieldHashtable
{
    private static final long serialVersionUID = 1L;

    public static String LeftField = "";

    public static String TopField = "";

    public static String WidthField;

    public static String HeightField;

    public static String ColorField;

    public static String CmykColorField;

    public static String BackgroundColorField;

    public static String CmykBackgroundColorField;

    public static String TextField;

    public static String BorderField;

    public static String HiddenField;

    public static String LockedField;

    public static String RotationField;

    public static String EventsField;

    public static String OnValueChangeField;

    static {
        WidthField = decodeName("");
        HeightField = decodeName("");
        ColorField = decodeName("");
        CmykColorField = decodeName("");
        BackgroundColorField = decodeName("");
        CmykBackgroundColorField = decodeName("");
        TextField = decodeName("");
        BorderField = decodeName("");
        HiddenField = decodeName("");
        LockedField = decodeName("");
        RotationField = decodeName("");
        EventsField = decodeName("");
        OnValueChangeField = decodeName("");
    }

    // Field names are stored XOR-masked with a repeating five-value key
    private static String decodeName(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected WidgetFormFieldHashtable(final PdfForm form, final GlobalResources pdfResources,
            final BaseWidgetAnnotation field) {
        super(form, pdfResources, field);
        // The rectangle's minimum corner gives left and top; for example, a rectangle at (10, 20)
        // sized 100 by 30 stores 10, 20, 100 and 30.
        final Rectangle2D rect = GetRectangleForResolution(field);
        put(LeftField, rect.getMinX());
        put(TopField, rect.getMinY());
        put(WidthField, rect.getWidth());
        put(HeightField, rect.getHeight());
        put(RotationField, field.getParentPage().getRotation().getValue());
        put(ColorField, ColorToString(field.getColor()));
        // Both a general colour string and a CMYK string are kept, so ImportInto can restore
        // whichever colour model the target widget uses.
        PdfCmykColor cmykColor = com.ixleza.internals.reflection.Reflect.as(field.getColor(),
                PdfCmykColor.class);
        put(CmykColorField, CmykColorToString(cmykColor));
        final String backColor = ColorToString(field.getBackgroundColor());
        put(BackgroundColorField, backColor);
        cmykColor = com.ixleza.internals.reflection.Reflect.as(field.getBackgroundColor(),
                PdfCmykColor.class);
        put(CmykBackgroundColorField, CmykColorToString(cmykColor));
        // Text appearance and border are stored as nested tables rather than flat values, so they
        // keep their own sets of keys.
        final PdfTextAppearanceHashtable hash = new PdfTextAppearanceHashtable(
                field.getDefaultTextAppearance(),
                form.getDefaultAppearance(),
                field.getBounds(),
                pdfResources.getFonts());
        put(TextField, hash);
        final BorderHashtable bh = new BorderHashtable(field.getBorderColor(),
                field.getBorderStyle(),
                field.getBorder());
        put(BorderField, bh);
        put(HiddenField, field.getHidden());
        put(LockedField, field.getLocked());

        // Only the script text of JavaScript value-changing actions is kept, in their original
        // order; actions of any other type are dropped. With three actions where the second is not
        // JavaScript, the list holds two scripts.
        final ArrayList events = new ArrayList();
        for (int i = 0; i < field.getAdditionalActions()
                .getOnFieldValueChanging().size(); i++) {
            if (field.getAdditionalActions().getOnFieldValueChanging().get(i)
                    .getS() == ActionType.JAVA_SCRIPT) {
                events.add(((JavaScriptAction) field.getAdditionalActions()
                        .getOnFieldValueChanging().get(i)).getJS());
            }
        }

        // The events entry is added only when at least one script was found, so a field with none
        // has no EventsField key at all.
        if (events.size() > 0) {
            final Hashtable setEvents = new Hashtable();
            setEvents.put(OnValueChangeField, events);
            put(EventsField, setEvents);
        }

    }

    protected WidgetFormFieldHashtable(final HashMap map) {
        super(map);

        // Every key is sent through ImportDictionaryEntry, which converts nested JSON objects; the
        // keys are taken to be strings.
        for (final String key : (Set<String>) map.keySet()) {
            final DictionaryEntry entry = new DictionaryEntry(key, map.get(key));
            ImportDictionaryEntry(entry);
        }
    }

    @Override
    public void ImportInto(final PdfForm target, final FormElement result,
            final GlobalResources pdfResources) throws IOException {

        // The base import runs first, so the name, flags and children are restored even when the
        // element turns out not to be a widget.
        super.ImportInto(target, result, pdfResources);

        final BaseWidgetAnnotation widget = com.ixleza.internals.reflection.Reflect.as(result, BaseWidgetAnnotation.class);

        if (widget != null) {

            try {
                // This assumes the table holds a border entry and a text entry, as the annotation
                // constructor always puts them; the JSON constructor has them only if the input
                // did.
                final BorderHashtable bh = (BorderHashtable) get(BorderField);
                // The border table writes into the widget's existing border style and border
                // objects, then supplies the border colour.
                bh.ImportInto(null, widget.getBorderStyle(),
                        widget.getBorder());
                widget.setBorderColor(bh.getBorderColor());
                // The CMYK string is used only when the widget's current colour is exactly
                // PdfCmykColor, checked by class rather than instanceof. A null colour or any
                // other class falls back to the general colour string.
                if (widget.getColor() != null && widget.getColor().getClass() == PdfCmykColor.class) {
                    widget.setColor(StringToCmykColor(getString(CmykColorField)));
                } else {
                    widget.setColor(StringToColor(getString(ColorField)));
                }

                if (widget.getBackgroundColor() != null
                        && widget.getBackgroundColor().getClass() == PdfCmykColor.class) {
                    widget.setBackgroundColor(StringToCmykColor(getString(CmykBackgroundColorField)));
                } else
                    widget.setBackgroundColor(StringToColor(getString(BackgroundColorField)));
                final PdfTextAppearanceHashtable hash = (PdfTextAppearanceHashtable) get(TextField);
                // The reference starts with the widget's current appearance so the nested table
                // can update or replace it; whatever it ends up holding is set back on the widget.
                AtomicReference<PdfTextAppearance> ret = new AtomicReference<>(widget.getDefaultTextAppearance());

                hash.ImportInto(ret, pdfResources.getFonts());
                widget.setDefaultTextAppearance(ret.get());
                widget.setHidden(getBoolean(HiddenField));
                widget.setLocked(getBoolean(LockedField));

            } catch (final IOException ex) {
                throw ex;
            }
        }
    }

    /**
     * Text and border entries arrive as JSON objects and are turned into their nested table types
     * here, which lets the casts in ImportInto succeed. Every other value is stored as it was
     * parsed.
     */
    protected void ImportDictionaryEntry(final DictionaryEntry entry) {
        if (TextField.equals(entry.Key)) {
            final HashMap dictionary = ((JsonObject) entry.Value).getHashMap();
            put(entry.Key, new PdfTextAppearanceHashtable(dictionary));
        } else if (BorderField.equals(entry.Key)) {
            final JsonObject json_obj = ((JsonObject) entry.Value);
            put(entry.Key, new BorderHashtable(json_obj.getHashMap()));
        } else {
            put(entry.Key, entry.Value);
        }
    }

}
