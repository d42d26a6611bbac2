package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;

/**
 * The graphics states saved by q and restored by Q, and the current one.
 */
@AtalaInternal
public class GraphicsStateStack {
	private final ArrayDeque<GraphicsState> saved = new ArrayDeque<GraphicsState>();
	private GraphicsState current = new GraphicsState();

	public GraphicsState getCurrent() {
		return current;
	}

	void save() {
		saved.push(current.clone());
	}

	void restore() {
		if (saved.isEmpty())
			throw new PdfException("Q without q in a content stream");
		current = saved.pop();
	}
}
