package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the tasks registered with a writer when it reaches an event of writing; a task that
 * has done its work is dropped.
 */
@AtalaInternal
public class CloneServices {
	private final List<DeferredTask<?>> deferredTasks = new ArrayList<DeferredTask<?>>();

	public void registerDeferredTask(DeferredTask<?> task) {
		deferredTasks.add(task);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void processTasks(CloneEvent event, PdfDocumentWriter writer) {
		for (Iterator<DeferredTask<?>> it = new ArrayList<DeferredTask<?>>(deferredTasks).iterator(); it.hasNext();) {
			DeferredTask task = it.next();
			if (task.task(this, new TaskEvent(event, task.getAction(), writer)))
				deferredTasks.remove(task);
		}
	}
}
