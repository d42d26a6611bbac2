package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the operators of a content stream. A document writer references the writer
 * through its deferred stream, the stream object whose data is the content written.
 */
@AtalaInternal
public class ContentStreamWriter {
	private final ByteArrayOutputStream content = new ByteArrayOutputStream();
	private int matrixPrecision = 4;
	private int linePrecision = 4;
	private int fontPrecision = 4;
	private int colorPrecision = 4;
	private final PdfStream deferredStream = new PdfStream() {
		@Override
		public ImageInputStream getStream() {
			return new ByteArrayImageInputStream(content.toByteArray());
		}
	};

	/**
	 * @return the stream object of this content.
	 */
	public PdfStream getDeferredStream() {
		return deferredStream;
	}

	/**
	 * Writes the content written so far to a stream.
	 */
	public void internalToStream(ImageOutputStream out) throws IOException {
		out.write(content.toByteArray());
	}

	public void clear() {
		content.reset();
	}

	/**
	 * Writes an operator after its operands, each a number (written with at most four
	 * decimals) or a name (a String, written with its slash).
	 */
	private void operator(String operator, Object... operands) {
		write(operator, 4, operands);
	}

	private void write(String operator, int precision, Object... operands) {
		StringBuilder sb = new StringBuilder();
		for (Object operand : operands) {
			if (operand instanceof String) {
				sb.append('/').append(operand);
			} else if (operand instanceof byte[]) {
				sb.append(literal((byte[]) operand));
			} else {
				BigDecimal value = BigDecimal.valueOf(((Number) operand).doubleValue()).setScale(precision, RoundingMode.HALF_UP);
				sb.append(value.stripTrailingZeros().toPlainString());
			}
			sb.append(' ');
		}
		sb.append(operator).append('\n');
		byte[] bytes = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
		content.write(bytes, 0, bytes.length);
	}

	// A literal string of the bytes, with its delimiters and backslash escaped.
	private static String literal(byte[] text) {
		StringBuilder sb = new StringBuilder("(");
		for (byte b : text) {
			char c = (char) (b & 0xFF);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append(')').toString();
	}

	public void beginText() {
		operator("BT");
	}

	public void endText() {
		operator("ET");
	}

	public void setCharSpacing(double spacing) throws IOException {
		operator("Tc", spacing);
	}

	public void setWordSpacing(double spacing) throws IOException {
		operator("Tw", spacing);
	}

	public void setTextHorizontalScalePercentage(double scale) throws IOException {
		operator("Tz", scale);
	}

	public void setTextLeading(double leading) throws IOException {
		operator("TL", leading);
	}

	public void setTextRise(double rise) throws IOException {
		operator("Ts", rise);
	}

	public void setTextRenderingMode(TextRenderingMode mode) throws IOException {
		operator("Tr", mode.ordinal());
	}

	public void setFont(String name, double size) {
		write("Tf", fontPrecision, name, size);
	}

	public void transform(PdfTransform transform) {
		double[] m = transform.getMatrix();
		write("cm", matrixPrecision, m[0], m[1], m[2], m[3], m[4], m[5]);
	}

	/**
	 * Sets the fill colour to a DeviceRGB colour.
	 */
	public void setColor(double r, double g, double b) {
		write("rg", colorPrecision, r, g, b);
	}

	/**
	 * Sets the stroke colour to a DeviceRGB colour.
	 */
	public void setStrokeColor(double r, double g, double b) {
		write("RG", colorPrecision, r, g, b);
	}

	public void setColor(PdfColor color) throws IOException {
		PdfRgbColor rgb = rgb(color);
		setColor(rgb.getR(), rgb.getG(), rgb.getB());
	}

	public void setStrokeColor(PdfColor color) throws IOException {
		PdfRgbColor rgb = rgb(color);
		setStrokeColor(rgb.getR(), rgb.getG(), rgb.getB());
	}

	/**
	 * Sets the number of decimals written for matrices, path coordinates and line widths, font sizes and text positions, and colours.
	 */
	public void setMatrixPrecision(int decimals) {
		matrixPrecision = decimals;
	}

	public void setLinePrecision(int decimals) {
		linePrecision = decimals;
	}

	public void setFontPrecision(int decimals) {
		fontPrecision = decimals;
	}

	public void setColorPrecision(int decimals) {
		colorPrecision = decimals;
	}

	public void gSave() {
		operator("q");
	}

	public void gRestore() {
		operator("Q");
	}

	public void moveTo(double x, double y) {
		write("m", linePrecision, x, y);
	}

	public void lineTo(double x, double y) {
		write("l", linePrecision, x, y);
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		write("c", linePrecision, x1, y1, x2, y2, x3, y3);
	}

	public void closePath() {
		operator("h");
	}

	public void rectangle(double x, double y, double width, double height) {
		write("re", linePrecision, x, y, width, height);
	}

	public void stroke(boolean close) {
		operator(close ? "s" : "S");
	}

	public void fill(boolean evenOdd) {
		operator(evenOdd ? "f*" : "f");
	}

	public void fillStroke(boolean close, boolean evenOdd) {
		operator((close ? "b" : "B") + (evenOdd ? "*" : ""));
	}

	/**
	 * Clips to the current path; a path that no painting operator follows is ended without painting.
	 */
	public void clip(boolean evenOdd, boolean preceedingPath) {
		operator(evenOdd ? "W*" : "W");
		if (!preceedingPath)
			operator("n");
	}

	public void setLineCap(MLLineCapStyle style) {
		operator("J", style.ordinal());
	}

	public void setLineJoin(MLLineJoinStyle style) {
		operator("j", style.ordinal());
	}

	public void setMiterLimit(double limit) {
		write("M", linePrecision, limit);
	}

	public void setLineWidth(double width) {
		write("w", linePrecision, width);
	}

	public void setDashPattern(double[] pattern, int phase) {
		StringBuilder sb = new StringBuilder("[");
		for (double d : pattern)
			sb.append(BigDecimal.valueOf(d).setScale(linePrecision, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()).append(' ');
		byte[] bytes = (sb.toString().trim() + "] " + phase + " d\n").getBytes(StandardCharsets.ISO_8859_1);
		content.write(bytes, 0, bytes.length);
	}

	public void xObject(String name) {
		operator("Do", name);
	}

	public void BMC(String tag) {
		operator("BMC", tag);
	}

	public void EMC() {
		operator("EMC");
	}

	/**
	 * Sets the colour space of filling, or of stroking, to a named resource.
	 */
	public void setColorSpace(String resourceName, boolean stroking) {
		operator(stroking ? "CS" : "cs", resourceName);
	}

	public void setColorSpace(ColorSpaceType colorSpace, boolean stroking) {
		operator(stroking ? "CS" : "cs", colorSpace.nameString());
	}

	/**
	 * Sets the fill colour to a DeviceGray colour.
	 */
	public void setColor(double gray) {
		write("g", colorPrecision, gray);
	}

	/**
	 * Sets the fill colour to a DeviceCMYK colour.
	 */
	public void setColor(double c, double m, double y, double k) {
		write("k", colorPrecision, c, m, y, k);
	}

	/**
	 * Sets the fill colour in the current colour space, of one, three or four components.
	 */
	public void setColor1(double c1) {
		write("sc", colorPrecision, c1);
	}

	public void setColor3(double c1, double c2, double c3) {
		write("sc", colorPrecision, c1, c2, c3);
	}

	public void setColor4(double c1, double c2, double c3, double c4) {
		write("sc", colorPrecision, c1, c2, c3, c4);
	}

	public void setStrokeColor(double gray) {
		write("G", colorPrecision, gray);
	}

	public void setStrokeColor(double c, double m, double y, double k) {
		write("K", colorPrecision, c, m, y, k);
	}

	public void setStrokeColor1(double c1) {
		write("SC", colorPrecision, c1);
	}

	public void setStrokeColor3(double c1, double c2, double c3) {
		write("SC", colorPrecision, c1, c2, c3);
	}

	public void setStrokeColor4(double c1, double c2, double c3, double c4) {
		write("SC", colorPrecision, c1, c2, c3, c4);
	}

	/**
	 * Moves to the start of the next line, offset from the start of the current one.
	 */
	public void moveText(double x, double y) {
		write("Td", fontPrecision, x, y);
	}

	/**
	 * Shows a string of character codes.
	 */
	public void showText(byte[] codes) {
		operator("Tj", codes);
	}

	private static PdfRgbColor rgb(PdfColor color) {
		if (!(color instanceof PdfRgbColor))
			throw new PdfException("Cannot write a colour of type " + color.getClass().getName());
		return (PdfRgbColor) color;
	}
}
