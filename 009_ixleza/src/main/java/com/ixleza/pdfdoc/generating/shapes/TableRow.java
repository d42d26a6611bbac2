package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A row of a table laid out at its place: the text of each cell, wrapped at word breaks to its
 * column's width less the padding, and drawn line under line from the row's top.
 */
class TableRow implements Serializable {
	private static final long serialVersionUID = 1L;

	private final PdfTable table;
	private final double width;
	private String fontName;
	private double fontSize;
	private final transient PdfFontManager fontManager;
	private PdfTableColumnCollection columns;
	private Object[] rowData;
	private PdfTableBorderStyle borderStyle;
	private double borderWidth;
	private PdfColor borderColor;
	private double textPaddingLeft;
	private double textPaddingRight;
	private double height;
	private PdfPoint location;

	TableRow(PdfTable table, double width, String fontName, double fontSize, PdfFontManager fontManager) {
		this.table = table;
		this.width = width;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontManager = fontManager;
	}

	void render(PdfPageRenderer renderer) {
		String resourceName = table.getResourceName(fontName);
		PdfFontMetrics metrics = fontManager.get(resourceName).getMetrics();
		double x = location.getX();
		for (int i = 0; i < columns.size() && i < rowData.length; i++) {
			double columnWidth = columns.get(i).getWidth();
			double baseline = location.getY() - metrics.getAscent() * fontSize / 1000.0;
			for (String line : wrap(Objects.toString(rowData[i], ""), columnWidth - textPaddingLeft - textPaddingRight, metrics)) {
				renderer.getTextSurface().drawText(resourceName, fontSize, x + textPaddingLeft, baseline, line, PdfColorFactory.fromGray(0));
				baseline -= table.getLineHeight();
			}
			x += columnWidth;
		}
	}

	// Splits at line breaks, then at the last space before the text outgrows the width.
	private List<String> wrap(String text, double maxWidth, PdfFontMetrics metrics) {
		List<String> lines = new ArrayList<String>();
		for (String segment : text.split("\n", -1)) {
			String line = "";
			for (String word : segment.split(" ", -1)) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && metrics.measureText(fontSize, longer).getX() > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	PdfTableColumnCollection getColumns() {
		return columns;
	}

	void setColumns(PdfTableColumnCollection value) {
		columns = value;
	}

	void setRowData(Object[] value) {
		rowData = value;
	}

	void setBorderStyle(PdfTableBorderStyle value) {
		borderStyle = value;
	}

	void setBorderWidth(double value) {
		borderWidth = value;
	}

	void setBorderColor(PdfColor value) {
		borderColor = value;
	}

	void setTextPaddingLeft(double value) {
		textPaddingLeft = value;
	}

	void setTextPaddingRight(double value) {
		textPaddingRight = value;
	}

	double getHeight() {
		return height;
	}

	void setHeight(double value) {
		height = value;
	}

	PdfPoint getLocation() {
		return location;
	}

	void setLocation(PdfPoint value) {
		location = value;
	}

	void setFontSize(double value) {
		fontSize = value;
	}

	void setFontName(String value) {
		fontName = value;
	}
}
