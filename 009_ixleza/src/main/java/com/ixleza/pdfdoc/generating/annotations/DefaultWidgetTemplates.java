/*
 * Builds the vector drawings for checkbox and radio-button widget appearances and registers them
 * by name in a GlobalResources template collection. Four shared static colours, preset when the
 * class loads and replaceable through the setters, are read by installDefaultAppearances. That
 * method passes them to getCheckAppearances and getRadioAppearances, then hands each list of
 * name/template pairs to installAppearances. Each list holds six templates, one per state: normal,
 * activated and rollover, each checked or cleared. The add* helpers fill a template that starts
 * with empty bounds, set its bounds and append shapes in paint order.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

public class DefaultWidgetTemplates {

    /**
     * Defaults used only by installDefaultAppearances; the get*Appearances methods take their
     * colours as arguments instead.
     */
    private static PdfColor normalColor;
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    private static PdfColor activatedHilightColor;
    /**
     * Template names and argument-error messages, read only by fixed index: the name getters use
     * indices 0–4 and 11–17, the error checks use 5–10.
     */
    private static final String[] stringTable;

    static {
        // The table is filled before the colour setters run, so every name getter works once class
        // loading ends.
        stringTable = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        // Normal, activated and rollover default to black (0,0,0); the activated highlight is mid
        // grey (0.5 in each channel).
        setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5, 0.5, 0.5));
        setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
    }

    // Reverses the XOR obfuscation applied to the string literals.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, picked by its position modulo 5. Because
        // XOR undoes itself, the same routine turns a string either way.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 98; break;
                case 1: key = 4; break;
                case 2: key = 120; break;
                case 3: key = 44; break;
                default: key = 117; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each result the same String instance as any equal interned string, such
        // as a matching literal.
        return new String(chars).intern();
    }

    /**
     * Both appearance lists come from the current static colours, so setters must be called before
     * this to take effect.
     */
    public static void installDefaultAppearances(GlobalResources resources,
        boolean replaceIfExists) {
        Iterable<StringDrawingTemplatePair> checkAppearances =
            getCheckAppearances(getNormalColor(),
                getActivatedColor(),
                getActivatedHilightColor(),
                getRolloverColor());
        installAppearances(resources, replaceIfExists, checkAppearances);
        Iterable<StringDrawingTemplatePair> radioAppearances =
            getRadioAppearances(getNormalColor(),
                getActivatedColor(),
                getActivatedHilightColor(),
                getRolloverColor());
        installAppearances(resources, replaceIfExists, radioAppearances);
    }

    public static void installAppearances(GlobalResources resources,
        boolean replaceIfExists,
        Iterable<StringDrawingTemplatePair> appearances) {
        for (StringDrawingTemplatePair pair : appearances) {
            // With replaceIfExists, an existing template of the same name is removed before the
            // new one is added. If a name appears twice in the input, the later one wins.
            if (replaceIfExists) {
                if (resources.getTemplates().contains(pair.getName()))
                    resources.getTemplates().remove(pair.getName());
                resources.getTemplates().add(pair.getName(),
                    pair.getTemplate());
            } else {
                // Without replaceIfExists, existing names are kept and skipped. If a name appears
                // twice in the input, only the first is added.
                if (resources.getTemplates().contains(pair.getName()))
                    continue;
                resources.getTemplates().add(pair.getName(),
                    pair.getTemplate());
            }
        }
    }

    public static PdfColor getNormalColor() { return normalColor; }

    public static void setNormalColor(PdfColor value) { normalColor = value; }

    public static PdfColor getActivatedColor() { return activatedColor; }

    public static void setActivatedColor(PdfColor value) {
        activatedColor = value;
    }

    public static PdfColor getRolloverColor() { return rolloverColor; }

    public static void setRolloverColor(PdfColor value) {
        rolloverColor = value;
    }

    public static PdfColor getActivatedHilightColor() {
        return activatedHilightColor;
    }

    public static void setActivatedHilightColor(PdfColor value) {
        activatedHilightColor = value;
    }

    /**
     * Each name getter returns a fixed stringTable entry, shared by the
     * getCheckAppearances/getRadioAppearances lists and by installAppearances as the registration
     * key.
     */
    public static String getCheckboxCheckedNormalName() {
        return stringTable[16];
    }

    public static String getCheckboxClearedNormalName() {
        return stringTable[4];
    }

    public static String getCheckboxCheckedActivatedName() {
        return stringTable[12];
    }

    public static String getCheckboxClearedActivatedName() {
        return stringTable[0];
    }

    public static String getCheckboxCheckedRolloverName() {
        return stringTable[11];
    }

    public static String getCheckboxClearedRolloverName() {
        return stringTable[1];
    }

    public static String getRadioButtonCheckedNormalName() {
        return stringTable[15];
    }

    public static String getRadioButtonClearedNormalName() {
        return stringTable[2];
    }

    public static String getRadioButtonCheckedActivatedName() {
        return stringTable[17];
    }

    public static String getRadioButtonClearedActivatedName() {
        return stringTable[3];
    }

    public static String getRadioButtonCheckedRolloverName() {
        return stringTable[14];
    }

    public static String getRadioButtonClearedRolloverName() {
        return stringTable[13];
    }

    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalColor,
        PdfColor activatedColor,
        PdfColor activatedHilightColor,
        PdfColor rolloverColor) {
        // The normal, activated and rollover colours are required; a null one throws
        // IllegalArgumentException before any template is built.
        if (normalColor == null)
            throw new IllegalArgumentException(stringTable[9]);
        if (activatedColor == null)
            throw new IllegalArgumentException(stringTable[10]);
        if (rolloverColor == null)
            throw new IllegalArgumentException(stringTable[8]);
        ArrayList<StringDrawingTemplatePair> pairs =
            new ArrayList<StringDrawingTemplatePair>();
        // A fresh template with empty bounds per state; the helper sets the real bounds, so no two
        // states share a drawing list.
        DrawingTemplate checkedNormal = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(),
            addCheckTemplate(normalColor, checkedNormal)));
        DrawingTemplate clearedNormal = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(),
            addBoxTemplate(normalColor, clearedNormal)));
        DrawingTemplate checkedActivated = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(),
            addCheckedActivatedTemplate(activatedColor,
                activatedHilightColor, checkedActivated)));
        DrawingTemplate clearedActivated = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(),
            addClearedActivatedTemplate(activatedColor,
                activatedHilightColor, clearedActivated)));
        DrawingTemplate checkedRollover = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(),
            addCheckedTemplate(rolloverColor, checkedRollover)));
        DrawingTemplate clearedRollover = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(),
            addClearedTemplate(rolloverColor, clearedRollover)));
        return pairs;
    }

    /**
     * Mirrors getCheckAppearances, with its own error messages and ring/dot drawings in place of
     * box/check-mark drawings.
     */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalColor,
        PdfColor activatedColor,
        PdfColor activatedHilightColor,
        PdfColor rolloverColor) {
        if (normalColor == null)
            throw new IllegalArgumentException(stringTable[7]);
        if (activatedColor == null)
            throw new IllegalArgumentException(stringTable[5]);
        if (rolloverColor == null)
            throw new IllegalArgumentException(stringTable[6]);
        ArrayList<StringDrawingTemplatePair> pairs =
            new ArrayList<StringDrawingTemplatePair>();
        DrawingTemplate checkedNormal = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(),
            addRadioDotTemplate(normalColor, checkedNormal)));
        DrawingTemplate clearedNormal = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(),
            addRadioRingTemplate(normalColor, clearedNormal)));
        DrawingTemplate checkedActivated = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(),
            addCheckedRadioActivatedTemplate(activatedColor,
                activatedHilightColor, checkedActivated)));
        DrawingTemplate clearedActivated = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(),
            addClearedRadioActivatedTemplate(activatedColor,
                activatedHilightColor, clearedActivated)));
        DrawingTemplate checkedRollover = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(),
            addCheckedRadioTemplate(rolloverColor, checkedRollover)));
        DrawingTemplate clearedRollover = new DrawingTemplate(PdfBounds.empty());
        pairs.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(),
            addClearedRadioTemplate(rolloverColor, clearedRollover)));
        return pairs;
    }

    /**
     * Starts from the box outline and appends the check-mark glyph as a further closed subpath, so
     * one path draws both. All glyph points lie inside the box (x 31 to about 135.17, y about
     * 16.86 to 143).
     */
    private static PdfPath createCheckMarkPath(PdfColor paintColor) {
        PdfPath path = createBoxPath(paintColor);
        path.moveTo(61.1665, 57.49902);
        path.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
        path.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
        path.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665,
            141.66602);
        path.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665,
            82.16602);
        path.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
        path.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
        path.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
        path.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
        path.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
        path.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
        path.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
        path.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
        path.close();
        return path;
    }

    /**
     * Two closed subpaths: the outer square from 0,0 to 165.834,166.166, and an inner square from
     * 9.8335,11 to 156,156. This leaves a border about 10 units wide.
     */
    private static PdfPath createBoxPath(PdfColor paintColor) {
        PdfPath path = new PdfPath(paintColor);
        path.moveTo(165.834, 166.166);
        path.lineTo(0.0, 166.166);
        path.lineTo(0.0, 0.0);
        path.lineTo(165.834, 0.0);
        path.close();
        // The inner square is wound the opposite way to the outer one, so it stays a hole under
        // either the nonzero or even-odd fill rule.
        path.moveTo(156.0, 11.0);
        path.lineTo(9.8335, 11.0);
        path.lineTo(9.8335, 156.0);
        path.lineTo(156.0, 156.0);
        path.close();
        return path;
    }

    /**
     * Rollover states reuse the plain box and check drawings, only in the rollover colour.
     */
    private static DrawingTemplate addClearedTemplate(PdfColor rolloverColor,
        DrawingTemplate template) {
        addBoxTemplate(rolloverColor, template);
        return template;
    }

    private static DrawingTemplate addCheckedTemplate(PdfColor rolloverColor,
        DrawingTemplate template) {
        addCheckTemplate(rolloverColor, template);
        return template;
    }

    private static DrawingTemplate addClearedActivatedTemplate(PdfColor activatedColor,
        PdfColor activatedHilightColor,
        DrawingTemplate template) {
        addBoxTemplate(activatedColor, template);
        // Built after addBoxTemplate has set the bounds; created earlier, the rectangle would take
        // the empty starting bounds.
        PdfRectangle rect =
            new PdfRectangle(template.getBounds(), activatedHilightColor);
        // Insertion at index 0 puts the highlight first in the drawing list, so it is painted
        // behind the box.
        template.getDrawingList().add(0, rect);
        return template;
    }

    private static DrawingTemplate addCheckedActivatedTemplate(PdfColor activatedColor,
        PdfColor activatedHilightColor,
        DrawingTemplate template) {
        addCheckTemplate(activatedColor, template);
        PdfRectangle rect =
            new PdfRectangle(template.getBounds(), activatedHilightColor);
        // As in the cleared case, index 0 paints the highlight before the check mark and box.
        template.getDrawingList().add(0, rect);
        return template;
    }

    private static DrawingTemplate addBoxTemplate(PdfColor color,
        DrawingTemplate template) {
        PdfPath path = createBoxPath(color);
        // Bounds come from the check-mark path rather than the box path. Checked and cleared box
        // templates therefore get the same bounds, since that path begins with the box outline.
        template.setBounds(createCheckMarkPath(color).getBounds());
        template.getDrawingList().add(path);
        return template;
    }

    private static DrawingTemplate addCheckTemplate(PdfColor color,
        DrawingTemplate template) {
        PdfPath path = createCheckMarkPath(color);
        template.setBounds(path.getBounds());
        template.getDrawingList().add(path);
        return template;
    }

    private static DrawingTemplate addRadioRingTemplate(PdfColor checkColor,
        DrawingTemplate template) {
        // A 218 by 218 square whose centre, 109,109, is used by every ring, arc and dot below.
        template.setBounds(new PdfBounds(0.0, 0.0, 218.0, 218.0));
        PdfPoint ctr = new PdfPoint(109.0, 109.0);
        // Outer ring of radius 103 drawn with width 12 in the state's colour.
        PdfCircle circle = new PdfCircle(ctr, 103.0, checkColor, 12.0);
        template.getDrawingList().add(circle);
        // Two grey arcs of radius 91 inside the ring, split at 45 and 225. The darker 0.25 grey
        // and the lighter 0.75 grey each take one half.
        PdfArc darkArc =
            new PdfArc(ctr, 91.0, 45.0, 225.0, PdfColorFactory.fromGray(0.25),
                12.0);
        template.getDrawingList().add(darkArc);
        PdfArc lightArc =
            new PdfArc(ctr, 91.0, 225.0, 45.0, PdfColorFactory.fromGray(0.75),
                12.0);
        template.getDrawingList().add(lightArc);
        return template;
    }

    private static DrawingTemplate addRadioDotTemplate(PdfColor checkColor,
        DrawingTemplate template) {
        addRadioRingTemplate(checkColor, template);
        // The filled dot, radius 48, goes after the ring and arcs, so it is painted over them.
        PdfCircle dot = new PdfCircle(new PdfPoint(109.0, 109.0), 48.0, checkColor);
        template.getDrawingList().add(dot);
        return template;
    }

    private static DrawingTemplate addClearedRadioTemplate(PdfColor rolloverColor,
        DrawingTemplate template) {
        addRadioRingTemplate(rolloverColor, template);
        return template;
    }

    private static DrawingTemplate addCheckedRadioTemplate(PdfColor rolloverColor,
        DrawingTemplate template) {
        addRadioDotTemplate(rolloverColor, template);
        return template;
    }

    private static DrawingTemplate addClearedRadioActivatedTemplate(PdfColor activatedColor,
        PdfColor activatedHilightColor,
        DrawingTemplate template) {
        addRadioRingTemplate(activatedColor, template);
        // Filled disc of the ring's outer radius 103 in the highlight colour. Inserted at index 0,
        // it is painted behind the ring and arcs.
        PdfCircle dot =
            new PdfCircle(new PdfPoint(109.0, 109.0), 103.0,
                activatedHilightColor);
        template.getDrawingList().add(0, dot);
        return template;
    }

    private static DrawingTemplate addCheckedRadioActivatedTemplate(PdfColor activatedColor,
        PdfColor activatedHilightColor,
        DrawingTemplate template) {
        addRadioDotTemplate(activatedColor, template);
        PdfCircle dot =
            new PdfCircle(new PdfPoint(109.0, 109.0), 103.0,
                activatedHilightColor);
        // Index 0 also places the highlight disc under the ring and the radius-48 dot.
        template.getDrawingList().add(0, dot);
        return template;
    }
}
