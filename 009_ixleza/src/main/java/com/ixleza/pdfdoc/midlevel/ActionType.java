/*
 * Lists the kinds of action, each paired with its PDF name. toString returns that name, so GO_TO
 * gives "GoTo" rather than the Java constant name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /S entry of an action.
 */
@AtalaInternal
public enum ActionType {
	GO_TO("GoTo"),
	JAVA_SCRIPT("JavaScript"),
	NAMED("Named"),
	RESET_FORM("ResetForm"),
	SUBMIT_FORM("SubmitForm");

	private final String pdfName;

	ActionType(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
