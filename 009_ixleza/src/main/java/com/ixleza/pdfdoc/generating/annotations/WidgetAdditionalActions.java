package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions that a form field runs on its events (AA).
 */
public class WidgetAdditionalActions {
	private final List<Action> onFieldValueChanging = new ArrayList<Action>();

	/**
	 * The actions run while the field's value is being changed (K), in order.
	 */
	public final List<Action> getOnFieldValueChanging() {
		return onFieldValueChanging;
	}
}
