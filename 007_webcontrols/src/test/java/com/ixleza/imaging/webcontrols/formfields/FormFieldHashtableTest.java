/*
 * Tests how PDF form fields and widgets are turned into hashtables for an editor and written back.
 * FieldGroupHashtable.FromField exports a field tree, FromMap builds a table from editor JSON, and
 * ImportInto writes a table onto a field. Each test builds its fields on one page, form and
 * resource set that belong to the test instance. Several tests find where an import stops by
 * reading the top frame of the thrown exception, then check which properties were already written
 * before it stopped. Smaller tests cover name generation, full names, colour strings, and border
 * and text-appearance round trips.
 */
package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PdfBorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.NamedAction;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class FormFieldHashtableTest {
    /**
     * Instance fields: with JUnit's default per-method lifecycle, each test gets its own form,
     * resources and page.
     */
    final PdfForm form = new PdfForm();
    final GlobalResources resources = new GlobalResources(() -> List.of());
    /**
     * The height of 792 is what rectangles are measured down from: a widget at y 600 with height
     * 20 comes out at 792 - 600 - 20 = 172.
     */
    final PdfGeneratedPage page = new PdfGeneratedPage(612, 792);

    BaseWidgetAnnotation widget(String name, FormElement parent) {
        // Every widget made here gets x 100, y 600, width 200 and height 20.
        BaseWidgetAnnotation w = new BaseWidgetAnnotation(name, parent, page, new PdfBounds(100, 600, 200, 20));
        w.setColor(PdfColorFactory.fromRgb(0, 0, 1));
        w.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
        // Locking the widget gives the export test its Boolean.TRUE as the widget table's single
        // value.
        w.setLocked(true);
        return w;
    }

    @Test
    void w6AFieldAndItsWidgetGoToATableAndBackAsFarAsTheHiddenKeysLetThem() throws Exception {
        FormElement person = new FormElement("person", null);
        person.setIsFieldRequired(true);
        BaseWidgetAnnotation name = widget("name", person);

        FormFieldHashtable table = FieldGroupHashtable.FromField(form, resources, person);
        // every key is a hidden (empty) string, so each value is put over the one before: the
        // field's table keeps the last, its children's tables, and the widget's keeps whether it is locked
        assertEquals(1, table.size());
        List<?> children = (List<?>) table.get("");
        assertEquals(1, children.size());
        FormFieldHashtable nameTable = (FormFieldHashtable) children.get(0);
        assertEquals(1, nameTable.size());
        assertEquals(Boolean.TRUE, nameTable.get(""));

        // imported back, the field takes the children's list for its name and "required" for
        // false; the widget's table then hands its one value on as the children list, which it is not
        ClassCastException stop = assertThrows(ClassCastException.class, () -> table.ImportInto(form, person, resources));
        // The top frame pins the failure to the cast inside FormFieldHashtable.ImportInto, not to
        // a setter it calls.
        assertEquals(FormFieldHashtable.class.getName(), stop.getStackTrace()[0].getClassName());
        assertEquals("ImportInto", stop.getStackTrace()[0].getMethodName());
        // The field's new name is the list's toString: one widget table, printed as a single entry
        // with an empty key.
        assertEquals("[{=true}]", person.getFieldName());
        assertFalse(person.getIsFieldRequired());
        // The widget took "true" as its name, the text of its table's one value, before the cast
        // failed.
        assertEquals("true", name.getFieldName());
    }

    @Test
    void aWidgetFromTheEditorStopsWhereItsBorderIsLookedUpUnderItsHiddenKey() {
        BaseWidgetAnnotation name = widget("name", null);
        HashMap<String, Object> json = new HashMap<>();
        json.put("fieldFullName", "name");
        json.put("border", new JsonObject(new HashMap<>()));
        // FromMap picks the table class from the map it is given, and this map yields a
        // WidgetHashtable.
        FormFieldHashtable table = FieldGroupHashtable.FromMap(json);
        assertEquals(WidgetHashtable.class, table.getClass());
        // no key of the editor is "", so every value is kept as it came
        assertEquals(json, table);
        // The top frame shows that the failing code lies in WidgetFormFieldHashtable.
        NullPointerException stop = assertThrows(NullPointerException.class, () -> table.ImportInto(form, name, resources));
        assertEquals(WidgetFormFieldHashtable.class.getName(), stop.getStackTrace()[0].getClassName());
        // the name was read under "", where the table has nothing: the field lost it
        assertNull(name.getFieldName());
    }

    @Test
    void anUnnamedFieldAtTheTopIsExported() {
        // A field or widget with a null name and no parent must still export.
        assertDoesNotThrow(() -> FieldGroupHashtable.FromField(form, resources, new FormElement(null, null)));
        assertDoesNotThrow(() -> FieldGroupHashtable.FromField(form, resources, widget(null, null)));
    }

    @Test
    void theOnChangeScriptsGoOutAsTheyAreWrittenAndOtherActionsAreLeftOut() {
        BaseWidgetAnnotation name = widget("name", null);
        // The NamedAction comes first and must not appear in the export. The script, with its
        // newline and quotes, comes back unchanged.
        name.getAdditionalActions().getOnFieldValueChanging().add(new NamedAction());
        String script = "var x = event.value;\nif (x != 'a b') return true;";
        name.getAdditionalActions().getOnFieldValueChanging().add(new JavaScriptAction(script));
        FormFieldHashtable table = FieldGroupHashtable.FromField(form, resources, name);
        // the events are put last, under "", and their list too
        assertEquals(List.of(script), ((Hashtable<?, ?>) table.get("")).get(""));
    }

    @Test
    void generatedNamesAreToldFromOwnNames() {
        AtomicInteger index = new AtomicInteger(-1);
        // With no base name, a generated name is just the index in brackets.
        assertEquals("[3]", PdfNameGenerator.GenerateName(null, 3));
        // A last part of the form ".[n]" counts as generated: the whole name "person.[3]" reduces
        // to the empty string, and n goes into index.
        assertEquals("", PdfNameGenerator.StripGeneratedName("person.[3]", index));
        assertEquals(3, index.get());
        index.set(-1);
        // Brackets after letters are part of an own name, so only the parent part "form1." is
        // dropped.
        assertEquals("Text1[0]", PdfNameGenerator.StripGeneratedName("form1.Text1[0]", index));
        assertEquals("name", PdfNameGenerator.StripGeneratedName("name", index));
        // Neither own name touched index, so it still holds the -1 set before.
        assertEquals(-1, index.get());
        assertNull(PdfNameGenerator.StripGeneratedName(null, index));
    }

    @Test
    void fieldNamesHoldNoPeriod() {
        FormElement person = new FormElement("person", null);
        // An unnamed field adds no part to a full name: the widget skips it, and the unnamed field
        // reports its parent's name.
        FormElement unnamed = new FormElement(null, person);
        BaseWidgetAnnotation name = widget("name", unnamed);
        assertEquals("person.name", name.getFieldFullName());
        assertEquals("person", unnamed.getFieldFullName());
        // A period would split the name into parts, so setFieldName rejects it with IOException.
        assertThrows(IOException.class, () -> name.setFieldName("a.b"));
    }

    @Test
    void coloursAreWrittenAsTheEditorShowsThem() {
        assertEquals("#ff8000", BasePdfHashtable.ColorToString(BasePdfHashtable.StringToColor("#ff8000")));
        // Gray 0.5 is 127.5 of 255, which rounds to 128, or 0x80, in each channel.
        assertEquals("#808080", BasePdfHashtable.ColorToString(PdfColorFactory.fromGray(0.5)));
        PdfCmykColor cyan = new PdfCmykColor(1, 0, 0, 0);
        // Cyan (1, 0, 0, 0) shows as red 0 with green and blue at 255.
        assertEquals("#00ffff", BasePdfHashtable.ColorToString(cyan));
        // CmykColorToString keeps all four channels as comma-separated doubles rather than going
        // through RGB.
        assertEquals("1.0,0.0,0.0,0.0", BasePdfHashtable.CmykColorToString(cyan));
        assertArrayEquals(new double[] { 0.1, 0.2, 0.3, 0.4 },
                BasePdfHashtable.StringToCmykColor("0.1,0.2,0.3,0.4").getChannels());
        // A null colour becomes a string that maps back to null.
        assertNull(BasePdfHashtable.StringToColor(BasePdfHashtable.ColorToString(null)));
        // the rectangle is measured from the page's top
        assertEquals(new Rectangle2D.Double(100, 172, 200, 20),
                BasePdfHashtable.GetRectangleForResolution(widget("name", null)));
    }

    @Test
    void aBorderAndATextAppearanceComeBackFromTheEditor() throws Exception {
        PdfBorderStyle style = new PdfBorderStyle();
        style.setKind(PdfBorderStyle.Kind.DASHED);
        // The border sent is green and dashed, with a line width of 2.
        BorderHashtable sent = new BorderHashtable(PdfColorFactory.fromRgb(0, 1, 0), style, new PdfLineStyle(2));
        PdfBorderStyle newStyle = new PdfBorderStyle();
        PdfLineStyle line = new PdfLineStyle();
        // Copying the table into a plain HashMap and building a new table from it stands for the
        // map the editor returns.
        BorderHashtable back = new BorderHashtable(new HashMap<>(sent));
        // The first argument is null; only the style and line objects passed in are filled.
        back.ImportInto(null, newStyle, line);
        assertEquals(PdfBorderStyle.Kind.DASHED, newStyle.getKind());
        assertEquals(2, line.getWidth());
        assertEquals("#00ff00", BasePdfHashtable.ColorToString(back.getBorderColor()));

        // a widget without a text appearance shows the form's, whose DA reads as nothing (its charset is hidden)
        form.setDefaultAppearance("/Helv 9 Tf 0 g");
        PdfTextAppearanceHashtable text = new PdfTextAppearanceHashtable(null, form.getDefaultAppearance(),
                null, resources.getFonts());
        assertNull(text.get(PdfTextAppearanceHashtable.FontField));
        AtomicReference<PdfTextAppearance> appearance = new AtomicReference<>();
        text.ImportInto(appearance, resources.getFonts());
        // No font is read from the form's appearance, so no text appearance is set.
        assertNull(appearance.get());
        // a font the document has not got is looked for among the installed fonts
        text.put(PdfTextAppearanceHashtable.FontField, "No Such Font");
        assertThrows(IOException.class, () -> text.ImportInto(appearance, resources.getFonts()));
    }
}
