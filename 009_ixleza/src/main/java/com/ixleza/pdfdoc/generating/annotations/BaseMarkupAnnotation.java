package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;

/**
 * An annotation of a page that marks up its content: where it is, its text and what it is meant
 * as. It is written as the mid-level annotation that it makes. An annotation may be made read only,
 * after which its properties refuse to change.
 */
public abstract class BaseMarkupAnnotation implements Validatable {
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    private AnnotationIntent intent;
    private DrawingTemplate appearance;
    private boolean readOnly;

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        bounds = throwIfReadOnly(value);
    }

    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = throwIfReadOnly(value);
    }

    public final AnnotationIntent getIntent() {
        return intent;
    }

    protected final void setIntent(AnnotationIntent value) {
        intent = throwIfReadOnly(value);
    }

    /**
     * The appearance taken from an existing annotation; null for one that is drawn from its properties.
     */
    public final DrawingTemplate getAppearance() {
        return appearance;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     * @return the value, unless the annotation is read only
     */
    protected final <T> T throwIfReadOnly(T value) {
        if (readOnly)
            throw new PdfException("The annotation is read only");
        return value;
    }

    protected final void throwOnIncorrectAnnotationType(PdfAnnotation annotation, Class<?> expected) {
        if (!expected.isInstance(annotation))
            throw new PdfException("Not a " + expected.getName() + ": " + annotation.getClass().getName());
    }

    @Override
    public RepairContext makeRepairContext(Object context) {
        return new PageRepairContext(context);
    }

    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        validateProperties(problems, (PageRepairContext) repairContext);
    }

    /**
     * An annotation without bounds is a problem, which a repair mends with empty bounds.
     */
    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
        if (bounds == null) {
            problems.add(new AnnotationPropertyProblem(this, "Bounds", "The annotation has no bounds",
                    PdfRepairConsequences.minor("The annotation is given empty bounds"), repairContext,
                    new ReparationMechanism<BaseMarkupAnnotation, PageRepairContext>() {
                        @Override
                        public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
                            problem.getSource().setBounds(PdfBounds.empty());
                        }
                    }));
        }
    }

    /**
     * Takes the properties of an annotation of an existing page.
     */
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, MidLevelDocument generator,
            MLPdfPage mlPage, PdfAnnotation mlAnnot, ImportedObjectManager objectManager) {
        Rectangle2D.Float rect = mlAnnot.getRect();
        bounds = new PdfBounds(rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight());
        contents = mlAnnot.getContents();
    }

    /**
     * Writes the properties into the annotation made for the page.
     */
    @AtalaInternal
    public void projectProperties(PdfAnnotation mlAnnot, PdfPageRenderer renderer, ProjectionContext context) {
        mlAnnot.setRect(new Rectangle2D.Float((float) bounds.getLeft(), (float) bounds.getBottom(), (float) bounds.getWidth(), (float) bounds.getHeight()));
        mlAnnot.setContents(contents);
        if (intent != null && mlAnnot instanceof MLFreeTextAnnotation)
            ((MLFreeTextAnnotation) mlAnnot).setIT(intent.toString());
    }

    /**
     * @return a new mid-level annotation of this annotation's kind.
     */
    @AtalaInternal
    public abstract PdfAnnotation makeFinalAnnot();
}
