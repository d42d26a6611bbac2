/*
 * Models a free-text annotation: a box of text with an alignment, a default text appearance, an
 * optional rich-text style string, an optional border effect and an optional inset area inside its
 * bounds. initializeFromMLAnnot copies these from a mid-level free-text annotation during import,
 * and projectProperties writes them back into one on output. On both paths the inset area is
 * converted to or from a four-number margin array measured against the bounds. validateProperties
 * reports an inset area outside the bounds, a missing default appearance, or an appearance with no
 * font name or a size that is not positive, and attaches a repair object to each report. Import
 * and projection both call the base class first, so the bounds are set before the inset is derived
 * from them.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.rendering.ResourceBackedPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class TextBoxAnnotation
        extends BaseMarkupAnnotation {
    private static final String defaultFontName = decode("");
    /**
     * Font size used with the font from messages[12] for the default appearance that the
     * two-argument constructor builds.
     */
    static final double defaultFontSize = 10;

    /**
     * Stays LEFT until a setter call or an import replaces it with the value converted from the
     * mid-level Q entry.
     */
    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;
    private String defaultRichTextStyleString;
    private BorderEffect effect;
    /**
     * Lies in the same coordinate space as the bounds; it is stored as an absolute rectangle, not
     * as margins.
     */
    private PdfBounds insetArea;
    private PdfTextAppearance defaultTextAppearance;

    /**
     * Sets the FREE_TEXT intent but no default appearance, so validateProperties reports a missing
     * appearance until one is set or imported.
     */
    public TextBoxAnnotation() {
        setIntent(AnnotationIntent.FREE_TEXT);
    }

    public TextBoxAnnotation(PdfBounds bounds) {
        this(bounds, null);
    }

    /**
     * The static messages array is filled during class initialization, before any constructor
     * runs, so it can be read here.
     */
    public TextBoxAnnotation(PdfBounds bounds, String defaultText) {
        this();
        setBounds(bounds);
        setContents(defaultText);
        setDefaultTextAppearance(new PdfTextAppearance(messages[12], defaultFontSize));
    }

    @AtalaInternal
    @Override
    public PdfAnnotation makeFinalAnnot() {
        // Returns an empty MLFreeTextAnnotation, which is the type that initializeFromMLAnnot and
        // projectProperties expect to receive.
        return new MLFreeTextAnnotation();
    }

    /**
     * Each check adds a problem with a minor consequence and its own repair object. The font name
     * and font size are checked only when an appearance exists, because both are read from it.
     */
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
        super.validateProperties(problems, repairContext);

        // A null inset area is not checked. Any other inset area, including an empty one, must lie
        // inside the bounds.
        if (getInsetArea() != null && !getBounds().contains(getInsetArea())) {
            problems.add(new AnnotationPropertyProblem(this, messages[1], messages[9],
                                                       PdfRepairConsequences.minor(messages[11]), repairContext,
                                                       new TextBoxInsetAreaRepair(this)));
        }

        if (getDefaultTextAppearance() == null) {
            problems.add(new AnnotationPropertyProblem(this, messages[4], messages[8],
                                                       PdfRepairConsequences.minor(messages[6]), repairContext,
                                                       new TextBoxAppearanceRepair(this)));
        }
        else {

            if (getDefaultTextAppearance().getFontName() == null) {
                problems.add(new AnnotationPropertyProblem(this, messages[7], messages[2],
                                                           PdfRepairConsequences.minor(messages[10]), repairContext,
                                                           new TextBoxFontNameRepair(this)));
            }
            // Zero counts as invalid here as well as negative sizes, so an appearance with size 0
            // is reported.
            if (getDefaultTextAppearance().getFontSize() <= 0) {
                problems.add(new AnnotationPropertyProblem(this, messages[3], messages[5],
                                                           PdfRepairConsequences.minor(messages[0]), repairContext,
                                                           new TextBoxFontSizeRepair(this)));
            }
        }
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(
            PdfGeneratedPage page,
            GlobalResources resources,
            MidLevelDocument generator,
            MLPdfPage mlPage,
            PdfAnnotation mlAnnot,
            ImportedObjectManager objectManager) {

        // Runs before the base class copies the shared properties from mlAnnot.
        throwOnIncorrectAnnotationType(mlAnnot, MLFreeTextAnnotation.class);
        super.initializeFromMLAnnot(page, resources, generator, mlPage, mlAnnot, objectManager);

        MLFreeTextAnnotation mlTextBox =
                Reflect.as(mlAnnot, MLFreeTextAnnotation.class);

        // The alignment is always replaced, even when the annotation's appearance stream is
        // imported.
        setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(mlTextBox.getQ()));

        // When the appearance is imported, the default text appearance keeps its earlier value.
        // After the default constructor that value is null, which validateProperties then reports.
        if (getAppearance() == null) {
            // Only set these if we do not import the annot's appearance.
            setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(generator, page.getImportResourceInfo(), mlTextBox.getDA()));
        }

        setDefaultRichTextStyleString(mlTextBox.getDS());

        setEffect(BorderEffect.fromMLBorderEffect(mlTextBox.getBE()));

        // RD is used only when it has exactly four entries: [0] left, [1] top, [2] right, [3]
        // bottom margin. For example, bounds left 100, bottom 200, width 300, height 150 with RD
        // [10, 5, 20, 15] give an inset at left 110, bottom 215, width 270, height 130. Any other
        // length leaves the inset area unchanged.
        if ((mlTextBox.getRD() != null) && (mlTextBox.getRD().length == 4)) {
            setInsetArea(new PdfBounds(
                    getBounds().getLeft() + mlTextBox.getRD()[0],
                    getBounds().getBottom() + mlTextBox.getRD()[3],
                    getBounds().getWidth() - (mlTextBox.getRD()[2] + mlTextBox.getRD()[0]),
                    getBounds().getHeight() - (mlTextBox.getRD()[3] + mlTextBox.getRD()[1])));
        }
    }

    @AtalaInternal
    @Override
    public void projectProperties(PdfAnnotation mlAnnot, PdfPageRenderer renderer, ProjectionContext context) {
        throwOnIncorrectAnnotationType(mlAnnot, MLFreeTextAnnotation.class);

        super.projectProperties(mlAnnot, renderer, context);

        MLFreeTextAnnotation mlTextBox =
                Reflect.as(mlAnnot, MLFreeTextAnnotation.class);

        // Alignment is written on every projection, whatever its value.
        mlTextBox.setQ(getTextAlignment().toMLAnnotationQuadding());

        ResourceBackedPageRenderer rbRenderer =
                Reflect.as(renderer,
                           ResourceBackedPageRenderer.class);
        // Reflect.as result is null-checked because the renderer may not be resource-backed. DA is
        // written only when it is, and only when the proxy has a page.
        if (rbRenderer != null) {
            MLPdfPage page = context.getProxy().getPage();
            if (page != null) {
                // Yields null when there is no default appearance, so DA is then set to null.
                String da = buildDAString(rbRenderer, page, getDefaultTextAppearance(),
                                          context.getPageImportResourceInfo());
                mlTextBox.setDA(da);
            }
        }

        // Without an effect, BE on the mid-level annotation is left as it was.
        if (getEffect() != null) {
            mlTextBox.setBE(getEffect().toMLBorderEffect());
        }

        // This reverses the import step: each margin is the distance from a bounds edge to the
        // matching inset edge. With the example above this gives back [10, 5, 20, 15]. A null or
        // empty inset writes no RD.
        if (getInsetArea() != null && !getInsetArea().isEmpty()) {
            mlTextBox.setRD(new double[]{
                    getInsetArea().getLeft() - getBounds().getLeft(),
                    getBounds().getTop() - getInsetArea().getTop(),
                    getBounds().getRight() - getInsetArea().getRight(),
                    getInsetArea().getBottom() - getBounds().getBottom()
            });
        }
    }

    /**
     * Maps the appearance's font name to a resource name through a new ResourceAggregator, built
     * over the renderer context, the page resources and the import info. The appearance then
     * formats that name into a DA string. Returns null when there is no appearance, before any
     * resources are touched.
     */
    @AtalaInternal
    static String buildDAString(ResourceBackedPageRenderer rbRenderer, MLPdfPage page, PdfTextAppearance textAppearance,
                                ImportResourceInfo importInfo) {
        if (textAppearance == null) {
            return null;
        }

        ResourceAggregator resolver =
                new ResourceAggregator(rbRenderer.getContext(), page.getResources(), importInfo);

        return textAppearance.toDAString("" +
                                         resolver.aggregateFont(rbRenderer.getLocalResources(),
                                                                rbRenderer.getGlobalResources(),
                                                                textAppearance.getFontName()));
    }

    /**
     * Gets a PdfTextAppearance value that is the default appearance for text in this text box.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return readDefaultTextAppearance();
    }

    /**
     * Sets a PdfTextAppearance value that is the default appearance for text in this text box.
     */
    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        storeDefaultTextAppearance(throwIfReadOnly(value));
    }

    /**
     * These private read/store pairs are the only code that touches the backing fields. The public
     * accessors go through them, and each setter passes its value through throwIfReadOnly first.
     */
    private PdfTextAppearance readDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    private void storeDefaultTextAppearance(PdfTextAppearance value) {
        defaultTextAppearance = value;
    }

    /**
     * This specifies how the text in the text box will be horizontally aligned.
     */
    public final AnnotationTextAlignment getTextAlignment() {
        return readTextAlignment();
    }

    /**
     * This specifies how the text in the text box will be horizontally aligned.
     */
    public final void setTextAlignment(AnnotationTextAlignment value) {
        storeTextAlignment(throwIfReadOnly(value));
    }

    private AnnotationTextAlignment readTextAlignment() {
        return textAlignment;
    }

    private void storeTextAlignment(AnnotationTextAlignment value) {
        textAlignment = value;
    }

    /**
     * Meant to contain CSS instructions for the text in the annot renderer's RTE.
     */
    public final String getDefaultRichTextStyleString() {
        return readDefaultRichTextStyleString();
    }

    /**
     * Meant to contain CSS instructions for the text in the annot renderer's RTE.
     */
    public final void setDefaultRichTextStyleString(String value) {
        storeDefaultRichTextStyleString(throwIfReadOnly(value));
    }

    private String readDefaultRichTextStyleString() {
        return defaultRichTextStyleString;
    }

    private void storeDefaultRichTextStyleString(String value) {
        defaultRichTextStyleString = value;
    }

    /**
     * If not null, the special effect applied to the border of the text box.
     */
    public final BorderEffect getEffect() {
        return readEffect();
    }

    /**
     * If not null, the special effect applied to the border of the text box.
     */
    public final void setEffect(BorderEffect value) {
        storeEffect(throwIfReadOnly(value));
    }

    private BorderEffect readEffect() {
        return effect;
    }

    private void storeEffect(BorderEffect value) {
        effect = value;
    }

    /**
     * If not null or an empty bounds, this is the area within this annot's bounds inside of which the annot's contents render.  Otherwise, the contents render within the full bounds.
     */
    public final PdfBounds getInsetArea() {
        return readInsetArea();
    }

    /**
     * If not null or an empty bounds, this is the area within this annot's bounds inside of which the annot's contents render.  Otherwise, the contents render within the full bounds.
     */
    public final void setInsetArea(PdfBounds value) {
        storeInsetArea(throwIfReadOnly(value));
    }

    private PdfBounds readInsetArea() {
        return insetArea;
    }

    private void storeInsetArea(PdfBounds value) {
        insetArea = value;
    }

    // Reverses the XOR encoding of the stored message strings.
    private static String decode(String encoded) {
        // The output has the same length as the input, and each char is XORed with a key chosen by
        // its index modulo 5. The result is interned, so equal messages share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * validateProperties uses indices 0 to 11 and the two-argument constructor uses index 12.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };
}
