/*
 * Builds a fixed table of operator procedures for PdfStackInterpreter, found by name through
 * getProcs. Openers push a PdfMark; closers pop through the matching mark and push the dictionary
 * or array they build. "obj" and "R" turn the two numbers on the stack into an indirect object,
 * and "endobj" puts the object under it inside. "stream" measures the stream's data and leaves the
 * scanner past it, so the next token read is "endstream", whose procedure does nothing.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The operators of the object parser: the procedures that {@link PdfStackInterpreter} runs
 * for "&lt;&lt;", "&gt;&gt;", "[", "]", "{", "}", "obj", "endobj", "R", "stream", "endstream"
 * and "null".
 */
@AtalaInternal
public final class PdfContext {
	private static final String END_STREAM = "endstream";
	private static final PdfObjectLookup procs;

	private PdfContext() {
	}

	public static PdfObjectLookup getProcs() {
		return procs;
	}

	/**
	 * popAs takes the top object as a number; the integer value is used.
	 */
	private static int popInt(PdfStackInterpreter interpreter) {
		PdfObject obj = interpreter.popAs(PdfObjectType.NUMBER);
		return ((PdfNumber) obj).getIValue();
	}

	private static void beginMark(PdfStackInterpreter interpreter, MarkType type) {
		interpreter.push(new PdfMark(type));
	}

	private static void endDictionary(PdfStackInterpreter interpreter) {
		PdfObject[] objs = interpreter.popThroughMark(MarkType.DICTIONARY);
		// An odd count means a key without a value; for example, "<< /A 1 /B >>" gives three
		// objects.
		if ((objs.length & 1) != 0)
			throw new PdfParseException("A dictionary needs a value for each key");
		PdfDictionary dict = new PdfDictionary();
		for (int i = 0; i < objs.length; i += 2) {
			// Keys sit at the even positions; a repeated key keeps the last value put.
			if (objs[i].getType() != PdfObjectType.NAME)
				throw new PdfParseException("A dictionary key must be a name, not " + objs[i].getType());
			dict.put((PdfName) objs[i], objs[i + 1]);
		}
		interpreter.push(dict);
	}

	private static void endObject(PdfStackInterpreter interpreter) {
		// The value is on top, above the definition that "obj" pushed; the filled definition is
		// pushed back as the result.
		PdfObject value = interpreter.pop();
		PdfIndirectObject def = (PdfIndirectObject) interpreter.popAs(PdfObjectType.OBJECT_DEF);
		def.setObject(value);
		interpreter.push(def);
	}

	/**
	 * Handles "stream": marks the dictionary on the stack as a stream, finds where its data
	 * starts and how long it is, and moves the scanner past the data.
	 */
	private static void beginStream(PdfStackInterpreter interpreter) {
		// The dictionary is read without popping, so it stays on the stack and becomes the stream
		// object.
		PdfObject obj = interpreter.index(0);
		if (obj.getType() != PdfObjectType.DICTIONARY)
			throw new PdfParseException("stream must follow a dictionary, not " + obj.getType());
		PdfDictionary dict = (PdfDictionary) obj;
		PdfCharClass scanner = interpreter.getScanner();
		try {
			// getToken has already read the white space after "stream"; stepping back onto it lets
			// scanThroughNextNewline consume the whole end of line, CR LF included, so start is
			// the first byte of data.
			scanner.seekRelative(-1);
			long start = scanner.scanThroughNextNewline();
			long declared = -1;
			PdfObject length = dict.get("Length");
			// An indirect /Length is only loaded when the interpreter has a document; otherwise
			// declared stays -1 and the data is searched for its end.
			if (length instanceof PdfIndirectObject && interpreter.getDocument() != null)
				length = ((PdfIndirectObject) length).getObject(interpreter.getDocument());
			if (length instanceof PdfNumber)
				declared = ((PdfNumber) length).getIValue();
			long actual = declared;
			// The declared length is used only when an "endstream" token is found right at start +
			// declared; endsAt moves the scanner, so the position is set again at the end.
			if (declared < 0 || !endsAt(scanner, start + declared))
				actual = findStreamLength(scanner, start, declared, new AtomicReference<Boolean>(false));
			// The length found replaces /Length, so later readers of the dictionary see the real
			// size.
			if (actual != declared)
				dict.put("Length", new PdfNumber((int) actual));
			dict.setIsStream(true);
			dict.setStreamStart(start);
			// Leaves the scanner at the end of the data, where the "endstream" token follows.
			scanner.seekTo(start + actual);
		} catch (IOException e) {
			throw new PdfParseException("Cannot read stream: " + e.getMessage());
		}
	}

	private static boolean endsAt(PdfCharClass scanner, long pos) throws IOException {
		scanner.seekTo(pos);
		PdfToken token = scanner.getToken();
		return token != null && token.getText().equals(END_STREAM);
	}

	/**
	 * Searches for the "endstream" keyword that ends the data of a stream.
	 *
	 * @param scanner scanner over the file
	 * @param start where the stream's data starts
	 * @param declaredLen the /Length the stream declares, or a negative number
	 * @param badObj set to true when "endobj" comes first, so the stream has no end of its own
	 * @return the length of the data, without the end of line before "endstream"
	 */
	public static long findStreamLength(PdfCharClass scanner, long start, long declaredLen,
			AtomicReference<Boolean> badObj) throws IOException {
		scanner.seekTo(start);
		byte[] end = END_STREAM.getBytes("ISO-8859-1");
		byte[] endObj = "endobj".getBytes("ISO-8859-1");
		int endMatch = 0;
		int objMatch = 0;
		long pos = start;
		int c;
		while ((c = scanner.getStream().read()) >= 0) {
			pos++;
			// Each counter grows on a matching byte; on a mismatch it restarts at 1 if the byte is
			// the keyword's first letter, else at 0, so "eendstream" still matches.
			endMatch = c == end[endMatch] ? endMatch + 1 : (c == end[0] ? 1 : 0);
			objMatch = c == endObj[objMatch] ? objMatch + 1 : (c == endObj[0] ? 1 : 0);
			if (endMatch == end.length || objMatch == endObj.length) {
				// Whichever keyword completes first decides; "endobj" first means the stream has
				// no "endstream" of its own.
				badObj.set(objMatch == endObj.length);
				// pos is just past the keyword, so subtracting its length gives the keyword's
				// first byte.
				long dataEnd = pos - (endMatch == end.length ? end.length : endObj.length);
				scanner.seekTo(dataEnd - 1);
				int last = scanner.getStream().read();
				// Drops the end of line before the keyword: LF, CR LF or a lone CR. For data at
				// 100 followed by "\r\nendstream" with its "e" at 110, byte 109 is LF and byte 108
				// is CR, giving length 8.
				if (last == '\n') {
					dataEnd--;
					scanner.seekTo(dataEnd - 1);
					if (dataEnd > start && scanner.getStream().read() == '\r')
						dataEnd--;
				} else if (last == '\r') {
					dataEnd--;
				}
				// The floor handles a keyword right at start: if the byte before start is a
				// newline, dataEnd falls below start and the length becomes 0.
				return Math.max(0, dataEnd - start);
			}
		}
		// Reaching the end with neither keyword counts as a bad object, and every byte to the end
		// is taken as data.
		badObj.set(true);
		return Math.max(0, pos - start);
	}

	private abstract static class Procedure extends PdfProcedure {
		Procedure(boolean terminal) {
			super(terminal);
		}
	}

	static {
		// Filled once here and only read afterwards, through the lookup below.
		final HashMap<String, PdfObject> table = new HashMap<String, PdfObject>();
		table.put("<<", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { beginMark(interpreter, MarkType.DICTIONARY); }
		});
		table.put(">>", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { endDictionary(interpreter); }
		});
		table.put("[", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { beginMark(interpreter, MarkType.ARRAY); }
		});
		table.put("]", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) {
				interpreter.push(new PdfArray(interpreter.popThroughMark(MarkType.ARRAY)));
			}
		});
		// The body between braces is collected the same way as an array, under its own PROCEDURE
		// mark.
		table.put("{", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) {
				interpreter.execProcBegin();
				beginMark(interpreter, MarkType.PROCEDURE);
			}
		});
		table.put("}", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) {
				interpreter.execProcEnd();
				interpreter.push(new PdfArray(interpreter.popThroughMark(MarkType.PROCEDURE)));
			}
		});
		table.put("obj", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) {
				// The generation is on top and the id below it: "3 0 obj" pushes 3 then 0, so the
				// first pop gives 0.
				int generation = popInt(interpreter);
				interpreter.push(new PdfIndirectObject(popInt(interpreter), generation));
			}
		});
		// The only procedure here made with terminal set to true.
		table.put("endobj", new Procedure(true) {
			public void execute(PdfStackInterpreter interpreter) { endObject(interpreter); }
		});
		table.put("R", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) {
				int generation = popInt(interpreter);
				interpreter.push(new PdfIndirectObject(popInt(interpreter), generation));
			}
		});
		table.put("stream", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { beginStream(interpreter); }
		});
		// Does nothing, since "stream" has already moved the scanner past the data.
		table.put(END_STREAM, new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { }
		});
		table.put("null", new Procedure(false) {
			public void execute(PdfStackInterpreter interpreter) { interpreter.push(new PdfNull()); }
		});
		// Returns null for any name not in the table.
		procs = new PdfObjectLookup() {
			public PdfObject get(String name) {
				return table.get(name);
			}
		};
	}
}
