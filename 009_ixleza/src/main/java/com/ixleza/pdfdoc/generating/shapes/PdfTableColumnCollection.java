package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;

/**
 * The columns of a table, in order.
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the columns with widths scaled in proportion so that they fill the width; columns
	 *         that all have no width share it equally.
	 */
	public PdfTableColumnCollection calculateColumnWidths(double tableWidth) {
		double total = totalColumnWidths();
		PdfTableColumnCollection result = new PdfTableColumnCollection();
		for (PdfTableColumn c : this) {
			double w = total > 0 ? c.getWidth() * tableWidth / total : tableWidth / size();
			result.add(new PdfTableColumn(c.getKey(), c.getDisplayText(), w));
		}
		return result;
	}

	public double totalColumnWidths() {
		double total = 0;
		for (PdfTableColumn c : this)
			total += c.getWidth();
		return total;
	}
}
