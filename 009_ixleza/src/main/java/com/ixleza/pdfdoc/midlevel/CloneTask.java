package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task that {@link CloneServices} runs at an event of writing.
 */
@AtalaInternal
public interface CloneTask<T> {
	/**
	 * @return whether the task did its work (and is done)
	 */
	boolean task(CloneServices services, TaskEvent<T> evt);
}
