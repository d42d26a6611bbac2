package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A widget: the form field that is shown on a page, in its bounds, with its colours, its border,
 * the appearance of its text and the actions that it runs. A widget without a text appearance of
 * its own shows the form's default appearance.
 */
public class BaseWidgetAnnotation extends FormElement {
	private final PdfGeneratedPage parentPage;
	private final PdfBounds bounds;
	private PdfColor color;
	private PdfColor backgroundColor;
	private PdfColor borderColor;
	private final PdfBorderStyle borderStyle = new PdfBorderStyle();
	private final PdfLineStyle border = new PdfLineStyle();
	private PdfTextAppearance defaultTextAppearance;
	private boolean hidden;
	private boolean locked;
	private final WidgetAdditionalActions additionalActions = new WidgetAdditionalActions();

	/**
	 * @param fieldName the field's own name, or null for a field without one
	 * @param parentField the field it is a child of, or null for a field at the top of the form
	 * @param parentPage the page it is shown on
	 * @param bounds where it is on the page
	 */
	public BaseWidgetAnnotation(String fieldName, FormElement parentField, PdfGeneratedPage parentPage, PdfBounds bounds) {
		super(fieldName, parentField);
		this.parentPage = parentPage;
		this.bounds = bounds;
	}

	public final PdfGeneratedPage getParentPage() {
		return parentPage;
	}

	public final PdfBounds getBounds() {
		return bounds;
	}

	/**
	 * The colour that the widget's content (its text or mark) is drawn in.
	 */
	public final PdfColor getColor() {
		return color;
	}

	public final void setColor(PdfColor value) {
		color = value;
	}

	public final PdfColor getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBackgroundColor(PdfColor value) {
		backgroundColor = value;
	}

	public final PdfColor getBorderColor() {
		return borderColor;
	}

	public final void setBorderColor(PdfColor value) {
		borderColor = value;
	}

	public final PdfBorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * The line that the border is drawn with: its width and dashes.
	 */
	public final PdfLineStyle getBorder() {
		return border;
	}

	public final PdfTextAppearance getDefaultTextAppearance() {
		return defaultTextAppearance;
	}

	public final void setDefaultTextAppearance(PdfTextAppearance value) {
		defaultTextAppearance = value;
	}

	public final boolean getHidden() {
		return hidden;
	}

	public final void setHidden(boolean value) {
		hidden = value;
	}

	public final boolean getLocked() {
		return locked;
	}

	public final void setLocked(boolean value) {
		locked = value;
	}

	public final WidgetAdditionalActions getAdditionalActions() {
		return additionalActions;
	}
}
