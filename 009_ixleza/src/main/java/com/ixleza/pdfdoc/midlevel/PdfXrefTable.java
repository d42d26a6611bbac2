package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference section. The sections of a file are chained from the newest to the
 * oldest (the /Prev chain); a lookup takes the newest entry of an object.
 */
@AtalaInternal
public class PdfXrefTable {
	private final TreeMap<Integer, XrefEntry> entries = new TreeMap<Integer, XrefEntry>();
	private PdfXrefTable next;
	private boolean fromXrefStream;
	private long originalStreamOffset;

	public PdfXrefTable() {
	}

	/**
	 * Reads a classic cross-reference section, "xref" and its subsections, at an offset.
	 * The stream is left after the "trailer" keyword that follows the section.
	 */
	public PdfXrefTable(long pos, ImageInputStream stream) throws IOException {
		originalStreamOffset = pos;
		PdfCharClass scanner = new PdfCharClass(stream);
		scanner.seekTo(pos);
		PdfToken token = scanner.getToken();
		if (token == null || !token.getText().equals("xref"))
			throw new PdfParseException("No xref section at " + pos);
		while (true) {
			token = scanner.getToken();
			if (token == null || token.getText().equals("trailer"))
				break;
			int first = parseNumber(token);
			int count = parseNumber(scanner.getToken());
			for (int i = 0; i < count; i++) {
				long offset = Long.parseLong(scanner.getToken().getText());
				int generation = parseNumber(scanner.getToken());
				PdfToken kind = scanner.getToken();
				XrefEntry entry = new XrefEntry(first + i, offset, generation);
				entry.setIsFree(kind.getText().equals("f"));
				if (!entries.containsKey(first + i))
					entries.put(first + i, entry);
			}
		}
	}

	private static int parseNumber(PdfToken token) {
		if (token == null || token.getTokenType() != TokenType.NUMBER)
			throw new PdfParseException("Bad xref subsection: " + token);
		return Integer.parseInt(token.getText());
	}

	/**
	 * Adds a free entry for the next unused object number of the whole chain. The first
	 * entry of an empty chain is object 0, generation 65535, the head of the free list.
	 */
	public final XrefEntry add() {
		int id = getCount();
		XrefEntry entry = new XrefEntry(id, 0, id == 0 ? 65535 : 0);
		entry.setIsFree(true);
		entries.put(id, entry);
		return entry;
	}

	public final void add(XrefEntry entry) {
		entries.put(entry.getID(), entry);
	}

	/**
	 * @return the newest entry of the object, or null when the chain has none of that generation
	 */
	public final XrefEntry get(int id, int generation) {
		for (PdfXrefTable table = this; table != null; table = table.next) {
			XrefEntry entry = table.entries.get(id);
			if (entry != null)
				return entry.getGeneration() == generation || entry.getIsFree() ? entry : null;
		}
		return null;
	}

	/**
	 * @return one more than the highest object number of the chain (the trailer's /Size).
	 */
	public final int getCount() {
		int max = -1;
		for (PdfXrefTable table = this; table != null; table = table.next) {
			if (!table.entries.isEmpty())
				max = Math.max(max, table.entries.lastKey());
		}
		return max + 1;
	}

	/**
	 * @return the entries of this section, by object number.
	 */
	public final Collection<XrefEntry> getEntries() {
		return entries.values();
	}

	public final PdfXrefTable getNext() {
		return next;
	}

	public final void setNext(PdfXrefTable next) {
		this.next = next;
	}

	public final boolean fromXrefStream() {
		return fromXrefStream;
	}

	public final void setFromXrefStream(boolean fromXrefStream) {
		this.fromXrefStream = fromXrefStream;
	}

	/**
	 * Drops the head of the free list (object 0) from this section.
	 */
	public final void removeRootLink() {
		entries.remove(0);
	}

	public final long getOriginalStreamOffset() {
		return originalStreamOffset;
	}

	public final void setOriginalStreamOffset(long originalStreamOffset) {
		this.originalStreamOffset = originalStreamOffset;
	}

	/**
	 * @return the runs of consecutive object numbers of this section, as [first, count] pairs.
	 */
	final List<int[]> getSubsections() {
		List<int[]> runs = new ArrayList<int[]>();
		int[] run = null;
		for (int id : entries.keySet()) {
			if (run != null && run[0] + run[1] == id) {
				run[1]++;
			} else {
				run = new int[] { id, 1 };
				runs.add(run);
			}
		}
		return runs;
	}

	/**
	 * Writes this section in the classic form and records its offset in the writer.
	 */
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		IndentingPdfWriter out = writer.getWriter();
		out.printNewlineIfNotPrevious();
		writer.setXrefOffset(writer.getWriter().getBaseStream().getStreamPosition());
		out.println("xref");
		for (int[] run : getSubsections()) {
			out.printf("%d %d\n", run[0], run[1]);
			for (int id = run[0]; id < run[0] + run[1]; id++) {
				XrefEntry e = entries.get(id);
				out.printf("%010d %05d %c\r\n", e.getIsFree() ? 0 : e.getOffset(), e.getGeneration(), e.getIsFree() ? 'f' : 'n');
			}
		}
	}
}
