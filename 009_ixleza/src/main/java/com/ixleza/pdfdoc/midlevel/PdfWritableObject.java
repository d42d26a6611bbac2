package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Converts between the objects of a parsed file and the values of the mid level, and
 * writes values, names, strings and references in PDF syntax. It is also the base of the
 * objects that write themselves.
 */
@AtalaInternal
public abstract class PdfWritableObject implements ReferenceableWritable {
	protected PdfWritableObject() {
	}

	//
	// reading
	//

	public static Object fromFilePdfObject(MidLevelDocument document, PdfObject obj, boolean routeObjectThroughRegistry,
			XrefEntry entry) {
		return fromFilePdfObject(document, obj, null, routeObjectThroughRegistry, entry);
	}

	/**
	 * Converts a parsed object to a value. Without a type: a literal string gives a String, a
	 * hex string a PdfBinaryData, a number an Integer or Double, a boolean a Boolean, null null,
	 * a name stays a PdfName, an array gives an Object[], a dictionary a DelayableObject and a
	 * stream a PdfStream. A reference is resolved through the document.
	 *
	 * @param routeObjectThroughRegistry whether an object reached through a reference is
	 *            registered with the document, so that every reference to it gives the same value
	 * @return the value, or null when the object does not convert to the type
	 */
	public static Object fromFilePdfObject(MidLevelDocument document, PdfObject obj, Class<?> type,
			boolean routeObjectThroughRegistry, XrefEntry entry) {
		return convert(document, obj, type, type, new WriteTracker(), routeObjectThroughRegistry, entry);
	}

	static Object convert(MidLevelDocument document, PdfObject obj, Class<?> type, Type generic, WriteTracker tracker,
			boolean route, XrefEntry entry) {
		if (obj == null)
			return null;
		if (obj instanceof PdfIndirectObject && document != null) {
			PdfIndirectObject ref = (PdfIndirectObject) obj;
			if (type != null && type.isInstance(obj))
				return obj;
			XrefEntry target = document.getXrefTable().get(ref.getId(), ref.getGeneration());
			if (target == null || target.getIsFree())
				return null;
			Object known = route ? document.getRegisteredObject(target) : null;
			if (known != null && (type == null || boxed(type).isInstance(known)))
				return known;
			PdfObject loaded = document.getObject(ref.getId(), ref.getGeneration());
			if (loaded instanceof PdfDictionary) {
				Class<?> clazz = type == null || type == Object.class ? null : type;
				if (clazz == null || DelayableObject.class.isAssignableFrom(clazz))
					return DelayableObject.fromFilePdfDict(document, (PdfDictionary) loaded, clazz, target, route ? target : null);
			}
			Object value = convert(document, loaded, type, generic, tracker, route, target);
			if (route && value instanceof ReferenceableWritable)
				document.registerObject(target, value);
			return value;
		}
		if (type == null || type == Object.class)
			return untyped(document, obj, route, entry);
		type = boxed(type);
		if (type.isInstance(obj))
			return obj;
		if (obj instanceof PdfNull)
			return null;
		if (type == String.class) {
			if (obj instanceof PdfName)
				return ((PdfName) obj).getValue();
			byte[] data = bytesOf(obj);
			return data == null ? null : decodeText(data);
		}
		if (Number.class.isAssignableFrom(type)) {
			if (!(obj instanceof PdfNumber))
				return null;
			double v = ((PdfNumber) obj).getValue();
			if (type == Integer.class)
				return (int) v;
			if (type == Long.class)
				return (long) v;
			if (type == Short.class)
				return (short) v;
			if (type == Float.class)
				return (float) v;
			return v;
		}
		if (type == Boolean.class)
			return obj instanceof PdfBoolean ? ((PdfBoolean) obj).getValue() : null;
		if (type.isEnum())
			return toEnum(type, obj);
		if (type == EnumSet.class)
			return obj instanceof PdfNumber ? toEnumSet(tracker.getElementClass(), ((PdfNumber) obj).getIValue()) : null;
		if (type == byte[].class)
			return bytesOf(obj);
		if (type == PdfBinaryData.class) {
			byte[] data = bytesOf(obj);
			if (data == null)
				return null;
			PdfBinaryData binary = new PdfBinaryData();
			binary.setData(data);
			return binary;
		}
		if (type == DateTime.class) {
			byte[] data = bytesOf(obj);
			return data == null ? null : parseDate(decodeText(data));
		}
		if (type == URI.class) {
			byte[] data = bytesOf(obj);
			return data == null ? null : URI.create(decodeText(data));
		}
		if (type == Rectangle2D.Float.class) {
			double[] v = doubleArrayFromArrayOfPdfNumber(untyped(document, obj, route, entry));
			if (v == null || v.length != 4)
				return null;
			return new Rectangle2D.Float((float) Math.min(v[0], v[2]), (float) Math.min(v[1], v[3]),
					(float) Math.abs(v[2] - v[0]), (float) Math.abs(v[3] - v[1]));
		}
		if (type == Color.class) {
			double[] v = doubleArrayFromArrayOfPdfNumber(untyped(document, obj, route, entry));
			return v == null || v.length != 3 ? null : new Color((float) v[0], (float) v[1], (float) v[2]);
		}
		if (type.isArray()) {
			List<Object> items = toList(document, obj, type.getComponentType(), type.getComponentType(), route, entry);
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) == null && type.getComponentType().isPrimitive())
					return null;
				Array.set(array, i, items.get(i));
			}
			return array;
		}
		if (List.class.isAssignableFrom(type) || type == com.ixleza.pdfdoc.internals.PdfArray.class) {
			Type elementType = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : null;
			Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : null;
			List<Object> items = toList(document, obj, elementClass, elementType, route, entry);
			if (type == com.ixleza.pdfdoc.internals.PdfArray.class) {
				com.ixleza.pdfdoc.internals.PdfArray array = new com.ixleza.pdfdoc.internals.PdfArray();
				for (Object item : items)
					array.add(item);
				return array;
			}
			return items;
		}
		if (type == ParentObject.class)
			type = FormFieldNode.class;
		if (type == ExplicitDestination.class)
			return document == null ? null : new ExplicitDestination(obj, document, entry);
		if (obj instanceof PdfDictionary && DelayableObject.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers()))
			return DelayableObject.fromFilePdfDict(document, (PdfDictionary) obj, type, entry, null);
		Object value = untyped(document, obj, route, entry);
		return type.isInstance(value) ? value : null;
	}

	private static Object untyped(MidLevelDocument document, PdfObject obj, boolean route, XrefEntry entry) {
		switch (obj.getType()) {
		case STRING:
			return decodeText(((PdfString) obj).getData());
		case BINARY_DATA:
			PdfBinaryData binary = new PdfBinaryData();
			binary.setData(((HexCodec) obj).getData());
			return binary;
		case NUMBER:
			PdfNumber num = (PdfNumber) obj;
			return num.isInt() ? (Object) num.getIValue() : (Object) num.getValue();
		case BOOLEAN:
			return ((PdfBoolean) obj).getValue();
		case NULL:
			return null;
		case ARRAY:
			return toList(document, obj, null, null, route, entry).toArray();
		case DICTIONARY:
		case STREAM:
			return DelayableObject.fromFilePdfDict(document, (PdfDictionary) obj, null, entry, null);
		case OBJECT_DEF:
			return document == null ? obj : convert(document, obj, null, null, new WriteTracker(), route, entry);
		default:
			return obj;
		}
	}

	/**
	 * @return the elements of an array, each converted to the element type; a single object
	 *         that is not an array gives a list of one.
	 */
	private static List<Object> toList(MidLevelDocument document, PdfObject obj, Class<?> elementClass, Type elementType,
			boolean route, XrefEntry entry) {
		List<Object> items = new ArrayList<Object>();
		if (obj instanceof PdfArray) {
			PdfArray array = (PdfArray) obj;
			for (int i = 0; i < array.length(); i++)
				items.add(convert(document, array.get(i), elementClass, elementType, new WriteTracker(), route, entry));
		} else {
			items.add(convert(document, obj, elementClass, elementType, new WriteTracker(), route, entry));
		}
		return items;
	}

	private static Object toEnum(Class<?> type, PdfObject obj) {
		Object[] constants = type.getEnumConstants();
		if (obj instanceof PdfNumber) {
			int index = ((PdfNumber) obj).getIValue();
			return index >= 0 && index < constants.length ? constants[index] : null;
		}
		if (obj instanceof PdfName) {
			String name = ((PdfName) obj).getValue();
			for (Object c : constants) {
				if (c.toString().equals(name))
					return c;
			}
		}
		return null;
	}

	/**
	 * @return the set of the constants whose bits, by ordinal, are set in a bit field.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static EnumSet<?> toEnumSet(Class<?> elementClass, int bits) {
		if (!elementClass.isEnum())
			return null;
		EnumSet set = EnumSet.noneOf((Class<Enum>) elementClass);
		for (Object c : elementClass.getEnumConstants()) {
			int ordinal = ((Enum<?>) c).ordinal();
			if (ordinal < 32 && (bits & (1 << ordinal)) != 0)
				set.add(c);
		}
		return set;
	}

	/**
	 * @return the bit field of a set of flags: bit n is set for the constant of ordinal n.
	 */
	public static int valueOf(EnumSet<?> flags) {
		int bits = 0;
		for (Enum<?> flag : flags)
			bits |= 1 << flag.ordinal();
		return bits;
	}

	private static byte[] bytesOf(PdfObject obj) {
		if (obj instanceof PdfString)
			return ((PdfString) obj).getData();
		if (obj instanceof HexCodec)
			return ((HexCodec) obj).getData();
		return null;
	}

	/**
	 * Decodes a text string: UTF-16BE after a byte order mark, UTF-8 after its mark, else
	 * one character a byte.
	 */
	static String decodeText(byte[] data) {
		if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)
			return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
		if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF)
			return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	static byte[] encodeText(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF) {
				byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
				byte[] data = new byte[utf16.length + 2];
				data[0] = (byte) 0xFE;
				data[1] = (byte) 0xFF;
				System.arraycopy(utf16, 0, data, 2, utf16.length);
				return data;
			}
		}
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Parses a PDF date, "D:YYYYMMDDHHmmSSOHH'mm'", of which all but the year may be left out.
	 *
	 * @return the date, or null when the text is not a date
	 */
	static DateTime parseDate(String text) {
		String s = text.trim();
		if (s.startsWith("D:"))
			s = s.substring(2);
		int[] parts = { 0, 1, 1, 0, 0, 0 };
		int[] widths = { 4, 2, 2, 2, 2, 2 };
		int pos = 0;
		for (int i = 0; i < parts.length && pos + widths[i] <= s.length() && Character.isDigit(s.charAt(pos)); i++) {
			try {
				parts[i] = Integer.parseInt(s.substring(pos, pos + widths[i]));
			} catch (NumberFormatException e) {
				return null;
			}
			pos += widths[i];
		}
		if (pos < 4)
			return null;
		DateTimeZone zone = DateTimeZone.UTC;
		if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
			String digits = s.substring(pos + 1).replace("'", "");
			try {
				int hours = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
				int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
				zone = s.charAt(pos) == '+' ? DateTimeZone.forOffsetHoursMinutes(hours, minutes)
						: DateTimeZone.forOffsetHoursMinutes(-hours, -minutes);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		try {
			return new DateTime(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], zone);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static String formatDate(DateTime date) {
		int offset = date.getZone().getOffset(date.getMillis()) / 60000;
		String sign = offset < 0 ? "-" : "+";
		offset = Math.abs(offset);
		return String.format("D:%04d%02d%02d%02d%02d%02d%s%02d'%02d'", date.getYear(), date.getMonthOfYear(),
				date.getDayOfMonth(), date.getHourOfDay(), date.getMinuteOfHour(), date.getSecondOfMinute(), sign,
				offset / 60, offset % 60);
	}

	/**
	 * @return the values of an Object[] of numbers (Number or PdfNumber), or null when it holds anything else.
	 */
	public static double[] doubleArrayFromArrayOfPdfNumber(Object array) {
		if (!(array instanceof Object[]))
			return null;
		Object[] items = (Object[]) array;
		double[] result = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof Number)
				result[i] = ((Number) items[i]).doubleValue();
			else if (items[i] instanceof PdfNumber)
				result[i] = ((PdfNumber) items[i]).getValue();
			else
				return null;
		}
		return result;
	}

	/**
	 * Sets one of two properties from a value that may be a text string or a stream.
	 *
	 * @return false when the value is neither
	 */
	public static boolean setStringOrStreamProperty(PropertyInfo stringProperty, PropertyInfo streamProperty, Object target,
			Object realizedObject) {
		if (realizedObject instanceof String) {
			stringProperty.setValue(target, realizedObject);
			return true;
		}
		if (realizedObject instanceof PdfStream) {
			streamProperty.setValue(target, realizedObject);
			return true;
		}
		return false;
	}

	static Class<?> boxed(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == double.class)
			return Double.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		return Character.class;
	}

	//
	// writing
	//

	/**
	 * Writes a value in PDF syntax. A value that the writer references, other than the
	 * object being defined under the entry, is written as a reference; so is a value of an
	 * entry flagged {@link WriteTracker#INDIRECT}, which the writer then writes later.
	 *
	 * @param entry the cross-reference entry of the object being written
	 */
	public static void writeObject(Object value, XrefEntry entry, PdfDocumentWriter writer, WriteTracker tracker) throws IOException {
		if (tracker == null)
			tracker = new WriteTracker();
		IndentingPdfWriter out = writer.getWriter();
		if (value == null) {
			out.print(" null");
			return;
		}
		if (isReferenceable(value)) {
			if ((tracker.has(WriteTracker.INDIRECT) || value instanceof MidLevelStream) && !writer.hasReference(value))
				writer.getReference(value);
			if (writer.hasReference(value)) {
				XrefEntry ref = writer.getReference(value);
				if (ref != entry) {
					writeReference(ref, writer);
					return;
				}
				if (!(value instanceof ReferenceableWritable)) {
					writeReferenceDefinitionBegin(value, ref, writer);
					writeValue(value, ref, writer, new WriteTracker());
					writeReferenceDefinitionEnd(value, ref, writer);
					return;
				}
			}
		}
		writeValue(value, entry, writer, tracker);
	}

	private static void writeValue(Object value, XrefEntry entry, PdfDocumentWriter writer, WriteTracker tracker) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		if (value instanceof ReferenceableWritable) {
			((ReferenceableWritable) value).toStream(entry, writer);
		} else if (value instanceof String) {
			if (tracker.has(WriteTracker.NAME))
				writeName((String) value, entry, writer);
			else
				stringWriter((String) value, entry, writer, tracker);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			out.print(" ");
			out.print(((Number) value).intValue());
		} else if (value instanceof Long) {
			out.print(" ");
			out.print(((Long) value).longValue());
		} else if (value instanceof Number) {
			out.print(" ");
			out.print(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			out.print(" ");
			out.print(((Boolean) value).booleanValue());
		} else if (value instanceof Enum) {
			if (tracker.has(WriteTracker.INTEGER)) {
				out.print(" ");
				out.print(((Enum<?>) value).ordinal());
			} else {
				writeName(value.toString(), entry, writer);
			}
		} else if (value instanceof EnumSet) {
			out.print(" ");
			out.print(valueOf((EnumSet<?>) value));
		} else if (value instanceof DateTime) {
			stringWriter(formatDate((DateTime) value), entry, writer, tracker);
		} else if (value instanceof URI) {
			stringWriter(value.toString(), entry, writer, tracker);
		} else if (value instanceof byte[]) {
			out.print(" " + PdfBinaryData.toPdfString(encrypt((byte[]) value, entry, writer), true));
		} else if (value instanceof Rectangle2D.Float) {
			rectangleFloatWriter((Rectangle2D.Float) value, entry, writer, tracker);
		} else if (value instanceof Color) {
			float[] rgb = ((Color) value).getRGBColorComponents(null);
			writeArray(new double[] { rgb[0], rgb[1], rgb[2] }, entry, writer, tracker);
		} else if (value instanceof double[]) {
			writeArray((double[]) value, entry, writer, tracker);
		} else if (value.getClass().isArray()) {
			out.print(" [");
			for (int i = 0; i < Array.getLength(value); i++)
				writeObject(Array.get(value, i), entry, writer, elementTracker(tracker));
			out.print(" ]");
		} else if (value instanceof Iterable) {
			out.print(" [");
			for (Object item : (Iterable<?>) value)
				writeObject(item, entry, writer, elementTracker(tracker));
			out.print(" ]");
		} else if (value instanceof Map) {
			out.print(" <<");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				writeName(e.getKey().toString(), entry, writer);
				writeObject(e.getValue(), entry, writer, new WriteTracker());
			}
			out.print(" >>");
		} else if (value instanceof PdfObject) {
			writeFileObject((PdfObject) value, entry, writer);
		} else {
			throw new PdfException("Cannot write a " + value.getClass().getName());
		}
	}

	private static WriteTracker elementTracker(WriteTracker tracker) {
		WriteTracker element = new WriteTracker(tracker);
		element.setFlags(tracker.getFlags() & (WriteTracker.NAME | WriteTracker.INTEGER));
		return element;
	}

	private static boolean isReferenceable(Object value) {
		return value instanceof ReferenceableWritable || value instanceof com.ixleza.pdfdoc.internals.PdfArray;
	}

	/**
	 * Writes an object of a parsed file as it was read.
	 */
	private static void writeFileObject(PdfObject obj, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		switch (obj.getType()) {
		case NAME:
			writeName(((PdfName) obj).getValue(), entry, writer);
			break;
		case NUMBER:
			PdfNumber num = (PdfNumber) obj;
			writeObject(num.isInt() ? (Object) num.getIValue() : (Object) num.getValue(), entry, writer, null);
			break;
		case STRING:
			out.print(" " + PdfBinaryData.toPdfString(encrypt(((PdfString) obj).getData(), entry, writer), true));
			break;
		case BINARY_DATA:
			out.print(" " + PdfBinaryData.toPdfString(encrypt(((HexCodec) obj).getData(), entry, writer), true));
			break;
		case BOOLEAN:
			writeObject(((PdfBoolean) obj).getValue(), entry, writer, null);
			break;
		case NULL:
			out.print(" null");
			break;
		case ARRAY:
			PdfArray array = (PdfArray) obj;
			out.print(" [");
			for (int i = 0; i < array.length(); i++)
				writeFileObject(array.get(i), entry, writer);
			out.print(" ]");
			break;
		case DICTIONARY:
			PdfDictionary dict = (PdfDictionary) obj;
			out.print(" <<");
			for (String key : dict.keySet()) {
				writeName(key, entry, writer);
				writeFileObject(dict.get(key), entry, writer);
			}
			out.print(" >>");
			break;
		case OBJECT_DEF:
			PdfIndirectObject ref = (PdfIndirectObject) obj;
			out.print(" ");
			out.print(ref.getId());
			out.print(" ");
			out.print(ref.getGeneration());
			out.print(" R");
			break;
		default:
			throw new PdfException("Cannot write a " + obj.getType() + " object");
		}
	}

	/**
	 * Writes a name: a slash, then the name with its delimiters, white space and '#' written
	 * as #xx.
	 */
	public static void writeName(String name, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		StringBuilder sb = new StringBuilder(" /");
		for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if (c < 0x21 || c > 0x7E || c == '#' || PdfCharClass.isDelimiter(c))
				sb.append('#').append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xF, 16));
			else
				sb.append((char) c);
		}
		writer.getWriter().print(sb.toString());
	}

	/**
	 * Writes a text string: a literal string, or, when it is encrypted, a hex string.
	 */
	public static void stringWriter(String text, XrefEntry entry, PdfDocumentWriter writer, WriteTracker tracker) throws IOException {
		byte[] data = encodeText(text);
		if (writer.isEncrypting() && entry != null) {
			writer.getWriter().print(" " + PdfBinaryData.toPdfString(encrypt(data, entry, writer), true));
			return;
		}
		StringBuilder sb = new StringBuilder(" (");
		for (byte b : data) {
			char c = (char) (b & 0xFF);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		sb.append(')');
		writer.getWriter().print(sb.toString());
	}

	/**
	 * @return the bytes encrypted for the object of the entry, when the writer encrypts.
	 */
	static byte[] encrypt(byte[] data, XrefEntry entry, PdfDocumentWriter writer) {
		if (!writer.isEncrypting() || entry == null)
			return data;
		return PdfEncryption.getCryptographer((EncryptionDictionary) writer.getEncryption(), null, entry.getID(),
				entry.getGeneration()).encrypt(data);
	}

	public static void intWriter(int value, XrefEntry entry, PdfDocumentWriter writer, WriteTracker tracker) throws IOException {
		writeObject(value, entry, writer, tracker);
	}

	public static void writeArray(double[] values, XrefEntry entry, PdfDocumentWriter writer, WriteTracker tracker) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.print(" [");
		for (double v : values) {
			out.print(" ");
			out.print(v);
		}
		out.print(" ]");
	}

	/**
	 * Writes a colour entry, its key and its red, green and blue, when it has a value.
	 *
	 * @return whether the entry was written
	 */
	public static boolean writeColorOptional(String name, Color color, XrefEntry entry, PdfDocumentWriter writer,
			boolean hasValue, WriteTracker tracker) throws IOException {
		if (!hasValue || color == null)
			return false;
		writer.getWriter().println();
		writeName(name, entry, writer);
		writeObject(color, entry, writer, tracker);
		return true;
	}

	/**
	 * Writes a rectangle as the array of its lower left and upper right corners.
	 */
	public static void rectangleFloatWriter(Rectangle2D.Float rect, XrefEntry entry, PdfDocumentWriter writer,
			WriteTracker tracker) throws IOException {
		writeArray(new double[] { rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY() }, entry, writer, tracker);
	}

	/**
	 * Writes a reference, "id gen R", to an object; the writer then writes the object.
	 */
	public static void writeReferencedObject(Object obj, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		writeReference(writer.getReference(obj), writer);
	}

	private static void writeReference(XrefEntry ref, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.print(" ");
		out.print(ref.getID());
		out.print(" ");
		out.print(ref.getGeneration());
		out.print(" R");
	}

	/**
	 * Starts the definition "id gen obj" of an indirect object and records its offset.
	 */
	public static void writeReferenceDefinitionBegin(Object obj, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.printNewlineIfNotPrevious();
		writer.beginWritingReferenceableObject(obj);
		out.print(entry.getID());
		out.print(" ");
		out.print(entry.getGeneration());
		out.print(" obj");
	}

	public static void writeReferenceDefinitionEnd(Object obj, XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.println();
		out.println("endobj");
	}
}
