package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The tokenizer of PDF files and content streams. It reads straight from the stream at the
 * stream's current position, so several scanners and interpreters may share one stream.
 */
@AtalaInternal
public class PdfCharClass {
	private static final String HEADER = "%PDF-";
	private static final String START_XREF = "startxref";

	private final ImageInputStream stream;

	public PdfCharClass(ImageInputStream stream) {
		this.stream = stream;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public static boolean pdfIsOctalDigit(char c) {
		return c >= '0' && c <= '7';
	}

	public static boolean isWhitespace(int c) {
		return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
	}

	public static boolean isDelimiter(int c) {
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']'
				|| c == '{' || c == '}' || c == '/' || c == '%';
	}

	public final void seekTo(long position) throws IOException {
		stream.seek(position);
	}

	public final void seekRelative(int delta) throws IOException {
		stream.seek(stream.getStreamPosition() + delta);
	}

	/**
	 * Reads through the next end of line (LF, CR or CR LF).
	 *
	 * @return the position after it, or the end of the stream
	 */
	public final long scanThroughNextNewline() throws IOException {
		int c;
		while ((c = stream.read()) >= 0) {
			if (c == '\n')
				break;
			if (c == '\r') {
				if (stream.read() != '\n')
					seekRelative(-1);
				break;
			}
		}
		return stream.getStreamPosition();
	}

	/**
	 * @return whether the first kilobyte of the stream holds the "%PDF-" header.
	 */
	public final boolean isPdf() throws IOException {
		return approximateVersion() >= 0;
	}

	/**
	 * Reads the version of the "%PDF-x.y" header within the first kilobyte of the stream.
	 * The stream position is kept.
	 *
	 * @return the version, or -1 when there is no header
	 */
	public final double approximateVersion() throws IOException {
		long pos = stream.getStreamPosition();
		try {
			stream.seek(0);
			byte[] head = new byte[1024];
			int n = stream.read(head, 0, head.length);
			if (n <= 0)
				return -1;
			String text = new String(head, 0, n, "ISO-8859-1");
			int at = text.indexOf(HEADER);
			if (at < 0)
				return -1;
			int end = at + HEADER.length();
			while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
				end++;
			try {
				return Double.parseDouble(text.substring(at + HEADER.length(), end));
			} catch (NumberFormatException e) {
				return -1;
			}
		} finally {
			stream.seek(pos);
		}
	}

	/**
	 * Finds the last "startxref" of the file and moves the stream to the offset that follows it.
	 *
	 * @return false when the file has no "startxref" with an offset in its last kilobytes
	 */
	public final boolean goToXref() throws IOException {
		long length = stream.length();
		if (length < 0) {
			length = 0;
			stream.seek(0);
			while (stream.read() >= 0)
				length++;
		}
		int tail = (int) Math.min(length, 2048);
		byte[] end = new byte[tail];
		stream.seek(length - tail);
		stream.readFully(end);
		String text = new String(end, "ISO-8859-1");
		int at = text.lastIndexOf(START_XREF);
		if (at < 0)
			return false;
		seekTo(length - tail + at + START_XREF.length());
		PdfToken token = getToken();
		if (token == null || token.getTokenType() != TokenType.NUMBER)
			return false;
		seekTo(Long.parseLong(token.getText()));
		return true;
	}

	/**
	 * Reads the next token. The stream is left after the token and after the white space
	 * character that ends it.
	 *
	 * @return the token, or null at the end of the stream
	 */
	public PdfToken getToken() throws IOException {
		int c = stream.read();
		while (c >= 0 && isWhitespace(c))
			c = stream.read();
		if (c < 0)
			return null;
		long start = stream.getStreamPosition() - 1;
		StringBuilder sb = new StringBuilder();
		sb.append((char) c);
		switch (c) {
		case '%':
			while ((c = stream.read()) >= 0 && c != '\r' && c != '\n')
				sb.append((char) c);
			break;
		case '(':
			StringLiteralParser parser = new StringLiteralParser(sb);
			while (!parser.getIsDone())
				parser.addChar(stream.read());
			break;
		case '<':
			c = stream.read();
			if (c == '<') {
				sb.append('<');
			} else {
				while (c >= 0 && c != '>') {
					sb.append((char) c);
					c = stream.read();
				}
				sb.append('>');
			}
			break;
		case '>':
			c = stream.read();
			if (c == '>')
				sb.append('>');
			else if (c >= 0)
				seekRelative(-1);
			break;
		case '[':
		case ']':
		case '{':
		case '}':
			break;
		default:
			while ((c = stream.read()) >= 0 && !isWhitespace(c) && !isDelimiter(c))
				sb.append((char) c);
			if (c >= 0 && isDelimiter(c))
				seekRelative(-1);
			break;
		}
		return new PdfToken(start, sb.toString());
	}
}
