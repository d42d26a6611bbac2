package com.ixleza.pdfdoc.generating.forms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of a form: its own (partial) name, its place in the tree of fields, and whether it must
 * be filled in or may not be changed. Its full name joins the names of its named ancestors and its
 * own with periods.
 */
public class FormElement {
	private String fieldName;
	private final FormElement parentField;
	private final List<FormElement> childFields = new ArrayList<FormElement>();
	private boolean fieldRequired;
	private boolean fieldReadOnly;

	/**
	 * @param fieldName the field's own name, or null for a field without one
	 * @param parentField the field it is a child of, or null for a field at the top of the form
	 */
	public FormElement(String fieldName, FormElement parentField) {
		this.fieldName = fieldName;
		this.parentField = parentField;
		if (parentField != null)
			parentField.childFields.add(this);
	}

	public final String getFieldName() {
		return fieldName;
	}

	/**
	 * @throws IOException when the name holds a period, which separates the names of a full name
	 */
	public final void setFieldName(String value) throws IOException {
		if (value != null && value.indexOf('.') >= 0)
			throw new IOException("A field name holds no period: " + value);
		fieldName = value;
	}

	/**
	 * @return the names of the field's named ancestors and its own, joined by periods; a field
	 *         without a name has the full name of its parent
	 */
	public final String getFieldFullName() {
		String parentName = parentField == null ? "" : parentField.getFieldFullName();
		if (fieldName == null)
			return parentName;
		return parentName.isEmpty() ? fieldName : parentName + "." + fieldName;
	}

	public final FormElement getParentField() {
		return parentField;
	}

	/**
	 * The fields whose parent this is, in order.
	 */
	public final List<FormElement> getChildFields() {
		return childFields;
	}

	public final boolean getIsFieldRequired() {
		return fieldRequired;
	}

	public final void setIsFieldRequired(boolean value) {
		fieldRequired = value;
	}

	public final boolean getIsFieldReadOnly() {
		return fieldReadOnly;
	}

	public final void setIsFieldReadOnly(boolean value) {
		fieldReadOnly = value;
	}
}
