package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of a table, handed out one at a time. A table that continues another is first handed
 * the row that the other could not place.
 */
class TableInput implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ArrayList<Object> rows = new ArrayList<Object>();
	private int current = -1;
	private int placed = -1;

	void addRows(Iterable<?> source) {
		for (Object row : source)
			rows.add(row);
	}

	/**
	 * @param needsFirst whether a table starts filling: it gets the row handed last, which was not
	 *            placed, or the first row; otherwise the next row
	 */
	Object getNextRow(boolean needsFirst) {
		if (!needsFirst || current < 0)
			current++;
		return rows.get(current);
	}

	/** Tells that the row handed last was placed. */
	void rowPlaced() {
		placed = current;
	}

	/**
	 * @return whether rows follow the one placed last.
	 */
	boolean getHasMoreRows() {
		return placed + 1 < rows.size();
	}
}
