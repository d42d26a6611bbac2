package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the typed dictionaries of the mid level. Each entry of the dictionary is a bean
 * property whose getter carries {@link PdfProperty}; the entries that no property holds are
 * kept as extra entries. The object reads itself from a parsed dictionary and writes itself
 * to a {@link PdfDocumentWriter}. An object that delays its writing stays out of the writer's
 * pending objects until the delay is lifted.
 */
@AtalaInternal
public class DelayableObject implements ReferenceableWritable, Cloneable {
	private static final ConcurrentHashMap<Class<?>, List<PropertyInfo>> properties = new ConcurrentHashMap<Class<?>, List<PropertyInfo>>();

	private LinkedHashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();
	private boolean delayWriting;

	public DelayableObject() {
	}

	/**
	 * @return the entries of the dictionary that no property holds, by key.
	 */
	public Map<String, Object> getExtraEntries() {
		return extraEntries;
	}

	public final boolean getDelayWriting() {
		return delayWriting;
	}

	public final void setDelayWriting(boolean delayWriting) {
		this.delayWriting = delayWriting;
	}

	/**
	 * @return a copy of this object that holds the same values and its own extra entries.
	 */
	@Override
	public Object clone() {
		try {
			DelayableObject copy = (DelayableObject) super.clone();
			copy.extraEntries = new LinkedHashMap<String, Object>(extraEntries);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new PdfException(e.getMessage());
		}
	}

	//
	// reading
	//

	/**
	 * Makes a typed dictionary of a class from a parsed dictionary.
	 *
	 * @param document the document that the dictionary comes from; it resolves references
	 * @param dict the parsed dictionary
	 * @param clazz the class to make; a DelayableObject (or, for a stream, a PdfStream) when null
	 * @param entry the cross-reference entry of the object that holds the dictionary
	 */
	public static DelayableObject fromFilePdfDict(MidLevelDocument document, PdfDictionary dict, Class<?> clazz, XrefEntry entry) {
		return fromFilePdfDict(document, dict, clazz, entry, null);
	}

	static DelayableObject fromFilePdfDict(MidLevelDocument document, PdfDictionary dict, Class<?> clazz,
			XrefEntry entry, XrefEntry registerAs) {
		if (clazz == null || (clazz == DelayableObject.class && dict.isStream()))
			clazz = dict.isStream() ? PdfStream.class : DelayableObject.class;
		if (!DelayableObject.class.isAssignableFrom(clazz) || Modifier.isAbstract(clazz.getModifiers()))
			return null;
		DelayableObject result = newInstance(clazz);
		if (document != null && registerAs != null)
			document.registerObject(registerAs, result);
		result.initializeFromDictionary(document, dict, entry);
		return result;
	}

	private static DelayableObject newInstance(Class<?> clazz) {
		try {
			Constructor<?> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return (DelayableObject) ctor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PdfException("Cannot make a " + clazz.getName() + ": " + e);
		}
	}

	/**
	 * Sets the properties of this object from the entries of a parsed dictionary. An entry
	 * whose property is read-only holds a value that the class fixes, such as /Type.
	 */
	void initializeFromDictionary(MidLevelDocument document, PdfDictionary dict, XrefEntry entry) {
		for (String key : dict.keySet()) {
			PdfObject value = dict.get(key);
			PropertyInfo property = findProperty(getClass(), key);
			if (property == null)
				getExtraEntries().put(key, PdfWritableObject.fromFilePdfObject(document, value, null, true, entry));
			else if (property.canWrite())
				initializeProperty(document, key, property, trackerFor(property), value, true, dict, entry);
		}
	}

	/**
	 * Reads one entry into its property. The value is converted to the property's type and
	 * handed to {@link #initializePropertyFromRealizedObject}; a value that does not fit the
	 * property is kept as an extra entry.
	 */
	protected void initializeProperty(MidLevelDocument document, String name, PropertyInfo property, WriteTracker tracker,
			PdfObject obj, boolean routeObjectThroughRegistry, PdfDictionary parent, XrefEntry entry) {
		Object value = PdfWritableObject.convert(document, obj, property.getPropertyType(), property.getGenericType(), tracker,
				routeObjectThroughRegistry, entry);
		boolean isNull = obj instanceof PdfNull;
		if ((value != null || isNull) && initializePropertyFromRealizedObject(document, name, property, tracker, value))
			return;
		getExtraEntries().put(name, PdfWritableObject.fromFilePdfObject(document, obj, null, routeObjectThroughRegistry, entry));
	}

	/**
	 * Sets a property to a value read from a file.
	 *
	 * @return false when the value does not fit the property
	 */
	protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String key, PropertyInfo info,
			WriteTracker tracker, Object value) {
		Class<?> type = PdfWritableObject.boxed(info.getPropertyType());
		if (value == null ? info.getPropertyType().isPrimitive() : !type.isInstance(value))
			return false;
		info.setValue(this, value);
		return true;
	}

	//
	// writing
	//

	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		try {
			boolean isRef = writer.hasReference(this);
			if (isRef) {
				entry = writer.getReference(this);
				PdfWritableObject.writeReferenceDefinitionBegin(this, entry, writer);
			}
			writeProperties(entry, writer);
			if (isRef)
				PdfWritableObject.writeReferenceDefinitionEnd(this, entry, writer);
		} catch (IOException e) {
			PdfErrors.exception(e);
		}
	}

	/**
	 * Writes the dictionary: each property that holds a value, then the extra entries.
	 */
	protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.print(" <<");
		out.indent();
		HashMap<String, PropertyWriter> override = new HashMap<String, PropertyWriter>();
		for (PropertyInfo property : getProperties(getClass())) {
			WriteTracker tracker = trackerFor(property);
			Object value = property.getValue(this);
			if (tracker.has(WriteTracker.CUSTOM))
				writeCustomProperty(property.getName(), value, tracker, override, entry, writer);
			else
				writeProperty(property.getName(), value, tracker, override, entry, writer);
		}
		for (Map.Entry<String, Object> extra : getExtraEntries().entrySet()) {
			out.println();
			PdfWritableObject.writeName(extra.getKey(), entry, writer);
			PdfWritableObject.writeObject(extra.getValue(), entry, writer, new WriteTracker());
		}
		out.exdent();
		out.println();
		out.print(">>");
	}

	/**
	 * Writes an entry whose property is flagged {@link WriteTracker#CUSTOM}. A subclass writes
	 * the entries it knows; the others are written as usual.
	 *
	 * @return whether the entry was written
	 */
	protected boolean writeCustomProperty(String name, Object value, WriteTracker tracker,
			HashMap<String, PropertyWriter> override, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		return writeProperty(name, value, tracker, override, entry, writer);
	}

	/**
	 * Writes an entry: its key and its value. An entry without a value, or an optional entry
	 * that holds its default value, is left out. An entry newer than the writer's PDF version
	 * is handled by the writer's version mismatch action.
	 *
	 * @return whether the entry was written
	 */
	protected boolean writeProperty(String name, Object value, WriteTracker tracker,
			HashMap<String, PropertyWriter> override, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		if (value == null)
			return false;
		if (tracker.has(WriteTracker.OPTIONAL) && hasOptionalValue(name, value, tracker))
			return false;
		writer.conditionallyThrowOnBadVersion(tracker.getVersion());
		writer.getWriter().println();
		PdfWritableObject.writeName(name, entry, writer);
		PdfWritableObject.writeObject(value, entry, writer, tracker);
		return true;
	}

	/**
	 * @return whether an optional entry holds no value to write: it is empty, or equals the
	 *         default that the class's static method "default" + name gives (false, 0 or an
	 *         empty set when there is no such method).
	 */
	protected boolean hasOptionalValue(String name, Object value, WriteTracker tracker) {
		if (value == null)
			return true;
		if (value instanceof Enum && tracker.has(WriteTracker.NONE_IS_EMPTY))
			return ((Enum<?>) value).name().equals("NONE");
		try {
			Method m = getClass().getMethod("default" + name);
			if (Modifier.isStatic(m.getModifiers()))
				return value.equals(m.invoke(null));
		} catch (NoSuchMethodException e) {
			// no default of its own
		} catch (ReflectiveOperationException e) {
			throw new PdfException(e.toString());
		}
		if (value instanceof Boolean)
			return !((Boolean) value);
		if (value instanceof Number)
			return ((Number) value).doubleValue() == 0;
		if (value instanceof Collection)
			return ((Collection<?>) value).isEmpty();
		if (value.getClass().isArray())
			return Array.getLength(value) == 0;
		return false;
	}

	//
	// properties
	//

	static WriteTracker trackerFor(PropertyInfo property) {
		return new WriteTracker(property.getGetter().getAnnotation(PdfProperty.class));
	}

	/**
	 * @return the property that holds a dictionary key, or null.
	 */
	static PropertyInfo findProperty(Class<?> clazz, String key) {
		for (PropertyInfo property : getProperties(clazz)) {
			if (property.getName().equals(key))
				return property;
		}
		return null;
	}

	/**
	 * @return the properties of a class that carry {@link PdfProperty}, by key.
	 */
	static List<PropertyInfo> getProperties(Class<?> clazz) {
		List<PropertyInfo> list = properties.get(clazz);
		if (list == null) {
			list = new ArrayList<PropertyInfo>();
			for (Method m : clazz.getMethods()) {
				if (m.getParameterCount() == 0 && m.isAnnotationPresent(PdfProperty.class) && m.getName().startsWith("get")) {
					PropertyInfo property = PropertyInfo.fromName(clazz, m.getName().substring(3));
					if (property != null)
						list.add(property);
				}
			}
			list.sort(Comparator.comparing(PropertyInfo::getName));
			properties.put(clazz, list);
		}
		return list;
	}
}
