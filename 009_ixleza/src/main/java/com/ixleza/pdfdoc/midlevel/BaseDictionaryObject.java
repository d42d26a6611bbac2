package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.TypeDescriptor;
import com.ixleza.products.AtalaInternal;

/**
 * A typed dictionary whose entries may be read as a subtype of their property's type, one that
 * the other entries of the dictionary tell.
 */
@AtalaInternal
public class BaseDictionaryObject extends DelayableObject {
	/**
	 * @return the class to read an entry as; here, the expected type.
	 */
	protected Class<?> getSuggestedType(PdfDocument document, String key, TypeDescriptor expectedType, PdfObject parent,
			PdfDictionary parentDict, XrefEntry expectedRef) {
		return expectedType.getType();
	}

	@Override
	protected void initializeProperty(MidLevelDocument document, String name, PropertyInfo property, WriteTracker tracker,
			PdfObject obj, boolean routeObjectThroughRegistry, PdfDictionary parent, XrefEntry entry) {
		Class<?> type = getSuggestedType(document == null ? null : document.getCatalog(), name,
				new TypeDescriptor(property.getPropertyType()), obj, parent, entry);
		if (type != property.getPropertyType()) {
			Object value = PdfWritableObject.fromFilePdfObject(document, obj, type, routeObjectThroughRegistry, entry);
			if (value != null && initializePropertyFromRealizedObject(document, name, property, tracker, value))
				return;
		}
		super.initializeProperty(document, name, property, tracker, obj, routeObjectThroughRegistry, parent, entry);
	}
}
