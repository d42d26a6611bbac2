package com.ixleza.pdfdoc.generating.shapes;

/**
 * Which lines of a table are drawn.
 */
public enum PdfTableBorderStyle {
	/**
	 * No lines.
	 */
	NONE,
	/**
	 * The frame around the table, and a line under each row.
	 */
	ROWS,
	/**
	 * The frame, a line under each row and a line between each two columns.
	 */
	GRID
}
