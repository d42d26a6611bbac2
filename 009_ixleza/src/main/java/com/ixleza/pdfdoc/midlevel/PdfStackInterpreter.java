package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfStackInterpreter {

	private ArrayList<PdfObject> stack;

	int procDepth;
	ImageInputStream stream;
	PdfCharClass scanner;

	PdfObjectLookup procs = PdfContext.getProcs();

	MidLevelDocument document = null;
	MLPdfPage page = null;
	boolean terminal = false;

	public PdfStackInterpreter(MidLevelDocument document, ImageInputStream iis) {
		this.document = document;
		
		stack = new ArrayList<PdfObject>();
		procDepth = 0;
		stream = iis;

		scanner = new PdfCharClass(iis);
	}
	
	public final boolean run() {
		try {
			while (true) {
				PdfToken token = scanner.getToken();
				// null indicates EOF
				if (token == null) {
					return false;
				}

				if (token.getTokenType() == TokenType.COMMENT)
					continue;

				PdfObject obj = getObjectFromToken(token);
				// this token caused an error
				if (obj == null && propagateError()) {
					return false;
				}

				if (obj.getType() == PdfObjectType.PROCEDURE) {
					PdfProcedure proc = ((PdfProcedure) obj);
					// if we are in exec proc, then we don't execute nested
					// procedures the same way
					// instead we simply push it on the stack
					if (inExecProc() && !token.getText().equals("")) {
						// we are in the middle of processing procedures, so
						// push this on the stack
						push(obj);
					} else {
						// execute the procedure
						proc.execute(this);
					}

					// make sure this procedure is not terminal
					if (proc.isTerminal())
						return true;

					// make sure the stack isn't terminal
					if (terminal) {
						// zero out the terminal flag
						terminal = false;
						return true;
					}
				}

				else {
					// no procedure so push onto the stack
					push(obj);
				}
			}
		}

		catch (IOException pe) {
			throw new PdfParseException(pe.getMessage());
		}

	}
	
	protected boolean propagateError() {
		// when true, a token that yields no object ends the run
		return true;
	}

	protected final PdfObject getObjectFromToken(PdfToken token) {
		return PdfObject.fromToken(token, procs);
	}

	public final void setIsTerminal() {
		// after this command is executed, stop interpreting
		terminal = true;
	}

	public int depth() {
		return stack.size();
	}

	public final PdfObject pop() {
		int count = depth();
		if (count == 0)
			throw new PdfParseException(encodedStrings[12]);
		return stack.remove(count - 1);
	}

	public final PdfObject popAs(PdfObjectType type) {
		PdfObject obj = index(0);
		if (obj.getType() != type)
			throw new PdfException(encodedStrings[9]
					+ type.toString()
					+ encodedStrings[10]
					+ obj.getType()
							.toString());

		return pop();
	}

	public final void push(PdfObject obj) {
		stack.add(obj);
	}

	public PdfObject index(int i) {
		int count = depth();
		if (i >= count)
			throw new PdfParseException(encodedStrings[7]);

		return stack.get(count - i - 1);
	}

	public final void dup() {
		PdfObject obj = index(0);
		push(obj);
	}

	public final void exch() {
		int count = depth();
		if (count < 2)
			throw new PdfParseException(encodedStrings[0]);

		PdfObject obj1 = pop();
		PdfObject obj2 = pop();
		push(obj1);
		push(obj2);
	}

	public final int countToMark(MarkType type) {
		int count = depth();
		int size = 0;
		for (int i = 0; i < count; i++) {
			PdfObject obj = stack.get(count - i - 1);
			if (obj.getType() == PdfObjectType.MARK) {
				PdfMark mark = (PdfMark) obj;
				if (mark.getMarkType() == type)
					return size;
			}
			size++;
		}
		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType type) {
		int count = countToMark(type);
		if (count < 0)
			throw new PdfParseException(encodedStrings[11]
					+ type
							.toString());
		PdfObject[] objs = new PdfObject[count];
		for (int i = count - 1; i >= 0; i--)
			objs[i] = pop();

		pop(); // and throw off the mark
		return objs;
	}

	public final void execProcBegin() {
		procDepth++;
	}

	public final void execProcEnd() {
		procDepth--;
		if (procDepth < 0)
			throw new PdfParseException(encodedStrings[8]);
	}

	public final boolean inExecProc() {
		return (procDepth > 0);
	}

	public PdfObject loadFromSpecific(XrefEntry xrefEntry, boolean cache) throws IOException {
		if (xrefEntry == null || xrefEntry.getIsFree())
			throw new IllegalArgumentException(encodedStrings[3]);

		ImageInputStream iis = stream;
		long currentPos = iis.getStreamPosition();

		PdfObject obj = xrefEntry.getObj();
		if (obj != null)
			return xrefEntry.getObj();
		else {
			// create a new scanner for this stream
			PdfCharClass scanner = new PdfCharClass(iis);
			// there are two kinds of objects, ones from object stream, one from
			// specified offsets
			if (xrefEntry.getStreamID() != -1) {
				ObjectStream objStream = document.getObject(xrefEntry.getStreamID(), xrefEntry.getGeneration(),
						ObjectStream.class);
				obj = objStream.getObjectById(xrefEntry.getID(), document);
			} else {
				// otherwise we can read it explicitly, so lets do it
				// create an interpreter specifically for this purpose
				// set the scanner to the loaded offset-- this is the object's
				// def
				PdfStackInterpreter interpreter = new PdfStackInterpreter(document, iis);
				scanner.seekTo(xrefEntry.getOffset());
				try {
					interpreter.run();
					obj = interpreter.pop();
				} catch (Exception ex) {
					throw new PdfParseException(encodedStrings[6]);
				}
				if (obj.getType() != PdfObjectType.OBJECT_DEF)
					throw new PdfException(encodedStrings[2] + obj + encodedStrings[5] + xrefEntry.getID() + encodedStrings[1]);

				// analyze/verify contents
				PdfIndirectObject indObj = (PdfIndirectObject) obj;
				if (indObj.getId() != xrefEntry.getID())
					throw new PdfParseException(String.format(encodedStrings[4], xrefEntry.getID(), indObj.getId()));

			}
			// pull the actual object from the holder
			PdfIndirectObject indirect = (PdfIndirectObject) obj;
			xrefEntry.setObj(indirect.getObject(null));

			// restore these
			scanner.seekTo(currentPos);

			return xrefEntry.getObj();
		}
	}

	public final PdfObject load(int id, int generation, boolean cache) throws IOException {
		ImageInputStream iis = stream;
		long currentPos = iis.getStreamPosition();
		PdfCharClass scanner;
		PdfObject obj;

		XrefEntry xrefEntry = document.getXrefTable().get(id, generation);
		if (xrefEntry == null || xrefEntry.getIsFree())
			return null;

		obj = xrefEntry.getObj();
		if (obj != null)
			return xrefEntry.getObj();

		else {
			// create a new scanner for this stream
			scanner = new PdfCharClass(iis);
			// there are two kinds of objects, ones from object stream, one from
			// specified offsets
			if (xrefEntry.getStreamID() != -1) {
				ObjectStream objStream = document.getObject(xrefEntry.getStreamID(), xrefEntry.getGeneration(),
						ObjectStream.class);
				obj = objStream.getObjectById(id, document);
			} else {
				// otherwise we can read it explicitly, so lets do it
				// create an interpreter specifically for this purpose
				// set the scanner to the loaded offset-- this is the object's
				// def
				PdfStackInterpreter interpreter = new PdfStackInterpreter(document, iis);
				scanner.seekTo(xrefEntry.getOffset());
				try {
					interpreter.run();
					obj = interpreter.pop();
				} catch (Exception ex) {
					throw new PdfParseException(encodedStrings[13]
							+ ex.getMessage());
				}
				if (obj.getType() != PdfObjectType.OBJECT_DEF)
					throw new PdfException(encodedStrings[15] + obj + encodedStrings[16] + id + encodedStrings[18]);

				// analyze/verify contents
				PdfIndirectObject indObj = (PdfIndirectObject) obj;
				if (indObj.getId() != xrefEntry.getID())
					throw new PdfParseException(encodedStrings[14] + xrefEntry.getID() + encodedStrings[17] + indObj.getId() + "");

			}
			// pull the actual object from the holder
			PdfIndirectObject indirect = (PdfIndirectObject) obj;
			xrefEntry.setObj(indirect.getObject(null));

			// restore these
			scanner.seekTo(currentPos);

			return xrefEntry.getObj();
		}
	}

	public PdfCharClass getScanner() {
		return scanner;
	}

	public PdfObjectLookup getProcs() {
		return procs;
	}

	public final void setProcs(PdfObjectLookup procs) {
		this.procs = procs;
	}

	public final MLPdfPage getPage() {
		return page;
	}

	public final void setPage(MLPdfPage page) {
		this.page = page;
	}

	public final MidLevelDocument getDocument() {
		return document;
	}
	
	public final void setDocument(MidLevelDocument document) {
		this.document = document;
	}
	
	public Object getResource(ResourceDictionary dict, PdfResource.ResourceType resourceType, String name) {

		Object resourceObject = null;

		if (dict != null)
			resourceObject = dict.getResource(resourceType, name);
		try {
			// now try the page
			if (resourceObject == null && page != null)
				resourceObject = page.getResource(resourceType, name);
		} catch (PdfParseException ex) {
			throw ex;
		}
		return resourceObject;

	}

	public Object getResourceClass(ResourceDictionary dict, PdfResource.ResourceType resourceType) {

		Object resourceObject = null;

		if (dict != null) {
			resourceObject = dict.getResourceClass(resourceType);
		}
		try {
			// now try the page
			if (resourceObject == null && page != null) {
				resourceObject = page.getResourceClass(resourceType);
			}
		} catch (PdfParseException ex) {
			throw ex;
		}
		return resourceObject;
	}

	private static final String[] encodedStrings;

	// decodes the message strings used by this class
	static {
		final String[] v = new String[19];
		String s = "";
		int i = 0;
		int state = -1;
		for (;;) {
			char[] c = s.toCharArray();
			for (int j = 0; j < c.length; j++)
				c[j] ^= j % 5 == 0 ? 0x53 :
					    j % 5 == 1 ? 0x08 :
					    j % 5 == 2 ? 0x72 :
					    j % 5 == 3 ? 0x2D :
					    0x4D;
			s = new String(c);
			s = s.intern();
			switch (state) {
			case -1:
				s = "ýK#{öÈvõ¹½a5ùÀ";//$NON-NLS-1$
				state = 0;
				continue;
			case 0:
				v[i++] = s;
				s = "ÁJ¶";//$NON-NLS-1$
				state = 1;
				continue;
			case 1:
				v[i++] = s;
				s = "ã õ!";//$NON-NLS-1$
				state = 2;
				continue;
			case 2:
				v[i++] = s;
				s = "â¯";//$NON-NLS-1$
				state = 3;
				continue;
			case 3:
				v[i++] = s;
				s = "è±";//$NON-NLS-1$
				state = 4;
				continue;
			case 4:
				v[i++] = s;
				s = "ý\\»ß\r";//$NON-NLS-1$
				state = 5;
				continue;
			case 5:
				v[i++] = s;
				s = "Í×¨";//$NON-NLS-1$
				state = 6;
				continue;
			case 6:
				v[i++] = s;
				s = "¾ø<÷ÿ8";//$NON-NLS-1$
				state = 7;
				continue;
			case 7:
				v[i++] = s;
				s = "×²t¾";//$NON-NLS-1$
				state = 8;
				continue;
			case 8:
				v[i++] = s;
				s = "è¸";//$NON-NLS-1$
				state = 9;
				continue;
			case 9:
				v[i++] = s;
				s = "Ôì";//$NON-NLS-1$
				state = 10;
				continue;
			case 10:
				v[i++] = s;
				s = "ì§";//$NON-NLS-1$
				state = 11;
				continue;
			case 11:
				v[i++] = s;
				s = "÷ñ";//$NON-NLS-1$
				state = 12;
				continue;
			case 12:
				v[i++] = s;
				s = "çÌ&";//$NON-NLS-1$
				state = 13;
				continue;
			case 13:
				v[i++] = s;
				s = "Ã ¥";//$NON-NLS-1$
				state = 14;
				continue;
			case 14:
				v[i++] = s;
				s = "Ðé@¦Ã";//$NON-NLS-1$
				state = 15;
				continue;
			case 15:
				v[i++] = s;
				s = "ÐËÌ>";//$NON-NLS-1$
				state = 16;
				continue;
			case 16:
				v[i++] = s;
				s = "Ïý¿¨?";//$NON-NLS-1$
				state = 17;
				continue;
			case 17:
				v[i++] = s;
				s = "Êà;";//$NON-NLS-1$
				state = 18;
				continue;
			case 18:
				v[i++] = s;
			}
			break;
		}
		encodedStrings = v;
	}
}
