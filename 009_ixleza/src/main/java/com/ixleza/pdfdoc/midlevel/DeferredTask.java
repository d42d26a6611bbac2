package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An action that waits for the end of the file, such as patching a value that depends on
 * every byte written.
 */
@AtalaInternal
public class DeferredTask<T extends Runnable> implements CloneTask<T> {
	private final T action;
	private final PdfDocumentWriter writer;

	public DeferredTask(T action, PdfDocumentWriter writer) {
		this.action = action;
		this.writer = writer;
		if (action instanceof CompleteHashAction)
			((CompleteHashAction) action).setWriter(writer);
	}

	@Override
	public boolean task(CloneServices services, TaskEvent<T> evt) {
		if (evt.eventType != CloneEvent.END_EOF || evt.sender != writer)
			return false;
		action.run();
		return true;
	}

	final T getAction() {
		return action;
	}
}
