package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): a cross-reference section and its trailer in one
 * stream object. Read from a file it gives the section and the trailer; made by a writer it
 * writes the writer's newest section with the trailer's entries, unencrypted.
 */
@AtalaInternal
public class XrefStream extends MidLevelStream {
	private static final int[] WIDTHS = { 1, 8, 2 };

	private PdfXrefTable table;
	private PdfTrailer trailer;

	/**
	 * Reads a cross-reference stream from its parsed dictionary.
	 *
	 * @param stream the file, which holds the stream's data
	 * @param isMain whether it is the newest section of the file
	 */
	public static XrefStream createFrom(PdfDictionary dict, ImageInputStream stream, boolean isMain) throws IOException {
		XrefStream xs = new XrefStream();
		xs.initializeFromDictionary(null, dict, null);
		xs.setStream(new SubImageInputStream(stream, dict.getStreamStart(), xs.getLength()));
		ImageInputStream data = xs.buildDecodableStream().toImageInputStream();
		int[] w = ints(dict.get("W"));
		if (w.length != 3)
			throw new PdfParseException("A cross-reference stream needs three /W widths");
		int size = ((PdfNumber) dict.get("Size")).getIValue();
		int[] index = dict.get("Index") == null ? new int[] { 0, size } : ints(dict.get("Index"));
		PdfXrefTable table = new PdfXrefTable();
		table.setFromXrefStream(true);
		for (int run = 0; run + 1 < index.length; run += 2) {
			for (int id = index[run]; id < index[run] + index[run + 1]; id++) {
				long type = w[0] == 0 ? 1 : field(data, w[0]);
				long f2 = field(data, w[1]);
				long f3 = field(data, w[2]);
				if (type == 0) {
					XrefEntry entry = new XrefEntry(id, 0, (int) f3);
					entry.setIsFree(true);
					table.add(entry);
				} else if (type == 1) {
					table.add(new XrefEntry(id, f2, (int) f3));
				} else if (type == 2) {
					XrefEntry entry = new XrefEntry(id, 0, 0);
					entry.setStream((int) f2, (int) f3);
					table.add(entry);
				}
			}
		}
		xs.table = table;
		xs.trailer = PdfTrailer.createFrom(dict, isMain);
		return xs;
	}

	private static int[] ints(PdfObject obj) {
		PdfArray array = (PdfArray) obj;
		int[] result = new int[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((PdfNumber) array.get(i)).getIValue();
		return result;
	}

	private static long field(ImageInputStream data, int width) throws IOException {
		long value = 0;
		for (int i = 0; i < width; i++) {
			int c = data.read();
			if (c < 0)
				throw new PdfParseException("The cross-reference stream is too short");
			value = (value << 8) | c;
		}
		return value;
	}

	/**
	 * Makes the cross-reference stream of a writer's newest section.
	 */
	public static XrefStream createFrom(PdfDocumentWriter writer, PdfTrailer trailer) {
		XrefStream xs = new XrefStream();
		xs.table = writer.getXrefTable();
		xs.trailer = trailer;
		return xs;
	}

	public final PdfXrefTable getMLPdfXrefTable() {
		return table;
	}

	public final PdfTrailer getMLPdfTrailer() {
		return trailer;
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "XRef";
	}

	@PdfProperty
	public final int getSize() {
		return trailer.getSize();
	}

	@PdfProperty
	public final int[] getIndex() {
		List<int[]> runs = table.getSubsections();
		int[] index = new int[runs.size() * 2];
		for (int i = 0; i < runs.size(); i++) {
			index[2 * i] = runs.get(i)[0];
			index[2 * i + 1] = runs.get(i)[1];
		}
		return index;
	}

	@PdfProperty
	public final int[] getW() {
		return WIDTHS;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final long getPrev() {
		return trailer.getPrev();
	}

	@PdfProperty(flags = WriteTracker.INDIRECT)
	public final PdfDocument getRoot() {
		return trailer.getRoot();
	}

	@PdfProperty(flags = 5)
	public final DocumentInformation getInfo() {
		return trailer.getInfo();
	}

	@PdfProperty(flags = 5)
	public final EncryptionDictionary getEncrypt() {
		return trailer.getEncrypt();
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final PdfBinaryData[] getID() {
		return trailer.getID();
	}

	/**
	 * Writes the stream, whose data holds its own offset, and records it as the writer's
	 * cross-reference offset.
	 */
	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		writer.suspendEncryption();
		try {
			writer.getWriter().printNewlineIfNotPrevious();
			long offset = writer.getWriter().getBaseStream().getStreamPosition();
			writer.setXrefOffset(offset);
			XrefEntry self = writer.getReference(this);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (XrefEntry e : table.getEntries()) {
				long type = e.getIsFree() ? 0 : e.getStreamID() >= 0 ? 2 : 1;
				long f2 = type == 2 ? e.getStreamID() : type == 1 ? (e == self ? offset : e.getOffset()) : 0;
				long f3 = type == 2 ? e.getStreamIndex() : e.getGeneration();
				write(data, type, WIDTHS[0]);
				write(data, f2, WIDTHS[1]);
				write(data, f3, WIDTHS[2]);
			}
			setStream(new ByteArrayImageInputStream(data.toByteArray()));
			super.toStream(entry, writer);
		} catch (IOException e) {
			throw new PdfParseException(e.getMessage());
		} finally {
			writer.resumeEncryption();
		}
	}

	private static void write(ByteArrayOutputStream out, long value, int width) {
		for (int i = width - 1; i >= 0; i--)
			out.write((int) (value >> (8 * i)));
	}
}
