/*
 * Strokes a table's border lines through the page renderer's drawing surface, in one colour and
 * line width. With the NONE style every method draws nothing. Each horizontal line starts at the
 * left edge of the bounds and runs the summed column widths, not the bounds' width. The GRID style
 * also adds vertical lines between the columns of each row. Each stroke opens and closes its own
 * path on the surface: begin, add the shape, stroke, end.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lines of a table in its border style: the frame, the lines under rows and between
 * columns. The lines are as wide as the columns together.
 */
class PdfTableGridLines {
	private final PdfTableColumnCollection columns;
	private final PdfTableBorderStyle style;
	private final PdfBounds bounds;
	private final PdfColor color;
	private final double width;

	PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds, PdfColor color, double width) {
		this.columns = columns;
		this.style = style;
		this.bounds = bounds;
		this.color = color;
		this.width = width;
	}

	void drawTopGridLine(PdfPageRenderer renderer, TableRow row) {
		// The top line lies at the row's top y, which is the same y the row's text starts below.
		if (style != PdfTableBorderStyle.NONE)
			horizontal(renderer, row.getLocation().getY());
	}

	/**
	 * Draws the line under a row and, in a grid, the lines between its columns.
	 */
	void drawRowHorizontalGridLines(PdfPageRenderer renderer, TableRow row) {
		if (style == PdfTableBorderStyle.NONE)
			return;
		double top = row.getLocation().getY();
		// In PDF space y grows upwards, so the row's bottom is its top less its height. For
		// example, a row with top 700 and height 20 gets its line at y 680.
		horizontal(renderer, top - row.getHeight());
		if (style == PdfTableBorderStyle.GRID) {
			List<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
			double x = bounds.getLeft();
			// The loop stops one column short, so the right edge gets no line of its own, since
			// the frame covers it. For example, with left 36 and column widths 100, 50 and 80,
			// lines fall at x 136 and 186.
			for (int i = 0; i < columns.size() - 1; i++) {
				x += columns.get(i).getWidth();
				ops.add(PdfPathOperation.moveTo(new PdfPoint(x, top)));
				ops.add(PdfPathOperation.lineTo(new PdfPoint(x, top - row.getHeight())));
			}
			stroke(renderer, ops);
		}
	}

	void drawBottomGridLine(PdfPageRenderer renderer, TableRow row) {
		if (style != PdfTableBorderStyle.NONE)
			horizontal(renderer, row.getLocation().getY() - row.getHeight());
	}

	/**
	 * Draws the frame: the rectangle of the bounds' left edge, bottom and height.
	 */
	void render(PdfPageRenderer renderer) {
		if (style == PdfTableBorderStyle.NONE)
			return;
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		// The frame is as wide as the columns together, so it meets the horizontal lines even when
		// the bounds are wider.
		surface.addRect(new PdfBounds(bounds.getLeft(), bounds.getBottom(), columns.totalColumnWidths(), bounds.getHeight()));
		surface.stroke(new PdfLineStyle(width), color);
		surface.end();
	}

	private void horizontal(PdfPageRenderer renderer, double y) {
		List<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		ops.add(PdfPathOperation.moveTo(new PdfPoint(bounds.getLeft(), y)));
		ops.add(PdfPathOperation.lineTo(new PdfPoint(bounds.getLeft() + columns.totalColumnWidths(), y)));
		stroke(renderer, ops);
	}

	private void stroke(PdfPageRenderer renderer, List<PdfPathOperation> ops) {
		// A one-column GRID row produces no vertical segments, so this empty check means no empty
		// path is stroked.
		if (ops.isEmpty())
			return;
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(ops);
		surface.stroke(new PdfLineStyle(width), color);
		surface.end();
	}
}
