package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads a content stream into a display list: each operator with the operands before it.
 */
@AtalaInternal
public class ContentStreamInterpreter {
	private final PdfCharClass scanner;
	private final ContentGraphics graphics = new ContentGraphics();

	/**
	 * @param document the document of the content; its resources are not needed to list the operations
	 * @param xrefTable the cross-reference table of the document
	 * @param stream the content stream
	 * @param scanner the tokenizer over the content stream
	 */
	public ContentStreamInterpreter(MidLevelDocument document, PdfXrefTable xrefTable, ImageInputStream stream, PdfCharClass scanner) {
		this.scanner = scanner;
	}

	public void run() throws IOException {
		List<PdfObject> operands = new ArrayList<PdfObject>();
		List<Integer> marks = new ArrayList<Integer>();
		for (PdfToken token = scanner.getToken(); token != null; token = scanner.getToken()) {
			switch (token.getTokenType()) {
			case COMMENT:
				break;
			case L_BRACKET:
			case DICT_BEGIN:
				marks.add(operands.size());
				break;
			case R_BRACKET:
			case DICT_END:
				if (marks.isEmpty())
					throw new PdfParseException("Unbalanced " + token.getText() + " in a content stream");
				List<PdfObject> items = operands.subList(marks.remove(marks.size() - 1), operands.size());
				PdfObject collected = token.getTokenType() == TokenType.R_BRACKET ? new PdfArray(items.toArray(new PdfObject[0]))
						: dictionary(items);
				items.clear();
				operands.add(collected);
				break;
			case WORD:
				if (token.getText().equals("null")) {
					operands.add(new PdfNull());
				} else {
					graphics.getDisplayList().add(new ContentOperation(token.getText(), new ArrayList<PdfObject>(operands)));
					operands.clear();
					marks.clear();
				}
				break;
			default:
				PdfObject operand = PdfObject.fromToken(token);
				if (operand != null)
					operands.add(operand);
				break;
			}
		}
	}

	private static PdfDictionary dictionary(List<PdfObject> items) {
		PdfDictionary dict = new PdfDictionary();
		for (int i = 0; i + 1 < items.size(); i += 2) {
			if (items.get(i) instanceof PdfName)
				dict.put((PdfName) items.get(i), items.get(i + 1));
		}
		return dict;
	}

	public ContentGraphics getGraphics() {
		return graphics;
	}
}
