package org.jpedal.objects.acroforms;

import java.util.List;

import org.jpedal.objects.Layers;
import org.jpedal.objects.acroforms.creation.AbstractFormCreator;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormField;

/**
 * places the components of form fields and annotations over the pages a decoder shows;
 * a subclass puts them in the panes of its toolkit
 */
public abstract class FormDisplay {

    /** the layers of the document, which decide whether a field on a layer is shown */
    protected Layers layers;

    /** offsets of each page in the display (by page number), or null if pages are shown one at a time */
    protected int[] xOffsets, yOffsets;

    /** by page number: the media box height above the crop box */
    protected int[] heightAdjustments;

    protected PdfPageData pageData;

    protected int displayView = 1, maxPageWidth, maxPageHeight, insetX, insetY, dpi = 72, displayRotation, padding;

    /** the pages whose forms are shown: from startPage to endPage (excluded) */
    protected int startPage, endPage;

    protected int rotation, boxHeight;

    protected float scaling = 1;

    protected boolean forceRedraw;

    /** the forms of the open document, null if none is open */
    protected Object formData;

    /** by page number: the fields and annotations on the page */
    protected List<FormField>[] formsByPage;

    protected abstract void clearComponents();

    public abstract void setDisplayPane(Object pane);

    public abstract void registerComponent(FormField form, Object component);

    public abstract void updateLayout(float scaling, int rotation, int boxHeight);

    protected abstract void positionComponent(FormField form, Object component);

    /**
     * show the fields of the pages from startPage to endPage (excluded) at scaling: make a
     * component for each with creator, place it and add it to the display pane
     *
     * @param formsByPage by page number, the fields on each page (null where not read)
     */
    public void showForms(final List<FormField>[] formsByPage, final PdfPageData pageData, final Layers layers,
                          final AbstractFormCreator creator, final int startPage, final int endPage, final float scaling) {
        clearComponents();
        this.formsByPage = formsByPage;
        this.formData = formsByPage;
        this.pageData = pageData;
        this.layers = layers;
        this.startPage = startPage;
        this.endPage = endPage;
        heightAdjustments = new int[formsByPage.length];
        for (int page = startPage; page < endPage; page++) {
            heightAdjustments[page] = pageData.getMediaBoxHeight(page) - pageData.getCropBoxY(page)
                    - pageData.getCropBoxHeight(page);
            if (formsByPage[page] != null) {
                for (final FormField form : formsByPage[page]) {
                    final Object component = creator.createObject(form, null, 0);
                    form.setComponent(component);
                    if (component != null) {
                        registerComponent(form, component);
                    }
                }
            }
        }
        updateLayout(scaling, displayRotation, boxHeight);
    }
}
