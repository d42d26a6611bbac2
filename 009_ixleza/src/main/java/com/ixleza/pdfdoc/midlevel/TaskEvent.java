package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a {@link CloneTask} is told: the event, the object the task works on and who sent it.
 */
@AtalaInternal
public class TaskEvent<T> {
	public final CloneEvent eventType;
	public final T memo;
	public final Object sender;

	public TaskEvent(CloneEvent eventType, T memo, Object sender) {
		this.eventType = eventType;
		this.memo = memo;
		this.sender = sender;
	}
}
