package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: builds a small PDF 1.5 file whose objects are listed in a cross-reference
 * stream (W [1 4 2], no filter), object 1 being the catalog and object 2 the /Info.
 */
public final class TestPdfs {
	private TestPdfs() {
	}

	/**
	 * @param objects the bodies of objects 1, 2, ... (without "n 0 obj" and "endobj")
	 */
	public static byte[] xrefStreamPdf(String... objects) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "%PDF-1.5\n");
		int[] offsets = new int[objects.length + 2];
		for (int i = 0; i < objects.length; i++) {
			offsets[i + 1] = out.size();
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int xrefId = objects.length + 1;
		offsets[xrefId] = out.size();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int id = 0; id <= xrefId; id++) {
			data.write(id == 0 ? 0 : 1);
			for (int shift = 24; shift >= 0; shift -= 8)
				data.write(id == 0 ? 0 : offsets[id] >> shift);
			data.write(id == 0 ? 0xFF : 0);
			data.write(id == 0 ? 0xFF : 0);
		}
		write(out, xrefId + " 0 obj\n<< /Type /XRef /Size " + (xrefId + 1) + " /W [1 4 2] /Root 1 0 R /Info 2 0 R"
				+ " /ID [<0102030405060708090A0B0C0D0E0F10> <0102030405060708090A0B0C0D0E0F10>] /Length "
				+ data.size() + " >>\nstream\n");
		out.write(data.toByteArray(), 0, data.size());
		write(out, "\nendstream\nendobj\nstartxref\n" + offsets[xrefId] + "\n%%EOF\n");
		return out.toByteArray();
	}

	/**
	 * Appends an incremental update to a file made by {@link #xrefStreamPdf}: new bodies of
	 * objects, listed in a cross-reference stream whose /Prev is the file's last section.
	 *
	 * @param bodies pairs of an object number and its new body
	 */
	public static byte[] update(byte[] base, Object... bodies) {
		String text = new String(base, StandardCharsets.ISO_8859_1);
		int at = text.lastIndexOf("startxref") + "startxref".length();
		int prev = Integer.parseInt(text.substring(at, text.indexOf("%%EOF", at)).trim());
		int size = Integer.parseInt(text.replaceAll("(?s).*/Size (\\d+).*", "$1"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(base, 0, base.length);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		StringBuilder index = new StringBuilder();
		for (int i = 0; i < bodies.length; i += 2) {
			int id = (Integer) bodies[i];
			int offset = out.size();
			write(out, id + " 0 obj\n" + bodies[i + 1] + "\nendobj\n");
			data.write(1);
			for (int shift = 24; shift >= 0; shift -= 8)
				data.write(offset >> shift);
			data.write(0);
			data.write(0);
			index.append(id).append(" 1 ");
		}
		int offset = out.size();
		index.append(size).append(" 1");
		data.write(1);
		for (int shift = 24; shift >= 0; shift -= 8)
			data.write(offset >> shift);
		data.write(0);
		data.write(0);
		write(out, size + " 0 obj\n<< /Type /XRef /Size " + (size + 1) + " /W [1 4 2] /Index [" + index + "] /Prev " + prev
				+ " /Root 1 0 R /Info 2 0 R /Length " + data.size() + " >>\nstream\n");
		out.write(data.toByteArray(), 0, data.size());
		write(out, "\nendstream\nendobj\nstartxref\n" + offset + "\n%%EOF\n");
		return out.toByteArray();
	}

	/**
	 * Parses one object, such as a dictionary, from its text.
	 */
	public static PdfObject parse(String text) {
		PdfStackInterpreter interpreter = new PdfStackInterpreter(null,
				new com.ixleza.io.ByteArrayImageInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
		interpreter.run();
		return interpreter.pop();
	}

	/**
	 * Writes an object as an indirect object and returns what was written.
	 */
	public static String write(ReferenceableWritable obj) throws java.io.IOException {
		com.ixleza.io.MemoryImageOutputStream out = new com.ixleza.io.MemoryImageOutputStream();
		new PdfDocumentWriter(out).writeObjectEarly(obj);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
