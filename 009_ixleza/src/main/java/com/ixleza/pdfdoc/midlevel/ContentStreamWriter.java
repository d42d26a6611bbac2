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
	private void operator(String operator, Object... operands) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object operand : operands) {
			if (operand instanceof String) {
				sb.append('/').append(operand);
			} else {
				BigDecimal value = BigDecimal.valueOf(((Number) operand).doubleValue()).setScale(4, RoundingMode.HALF_UP);
				sb.append(value.stripTrailingZeros().toPlainString());
			}
			sb.append(' ');
		}
		sb.append(operator).append('\n');
		content.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	public void beginText() throws IOException {
		operator("BT");
	}

	public void endText() throws IOException {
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

	public void setFont(String name, double size) throws IOException {
		operator("Tf", name, size);
	}

	public void transform(PdfTransform transform) throws IOException {
		double[] m = transform.getMatrix();
		operator("cm", m[0], m[1], m[2], m[3], m[4], m[5]);
	}

	/**
	 * Sets the fill colour to a DeviceRGB colour.
	 */
	public void setColor(double r, double g, double b) throws IOException {
		operator("rg", r, g, b);
	}

	/**
	 * Sets the stroke colour to a DeviceRGB colour.
	 */
	public void setStrokeColor(double r, double g, double b) throws IOException {
		operator("RG", r, g, b);
	}

	public void setColor(PdfColor color) throws IOException {
		PdfRgbColor rgb = rgb(color);
		setColor(rgb.getR(), rgb.getG(), rgb.getB());
	}

	public void setStrokeColor(PdfColor color) throws IOException {
		PdfRgbColor rgb = rgb(color);
		setStrokeColor(rgb.getR(), rgb.getG(), rgb.getB());
	}

	private static PdfRgbColor rgb(PdfColor color) {
		if (!(color instanceof PdfRgbColor))
			throw new PdfException("Cannot write a colour of type " + color.getClass().getName());
		return (PdfRgbColor) color;
	}
}
