package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The /Ff bits of a form field; the ordinal of a constant is its bit (bit 1 of the PDF
 * reference is ordinal 0). Bit 26 is RadiosInUnison for buttons and RichText for text.
 */
@AtalaInternal
public enum FieldFlag {
	READ_ONLY,
	REQUIRED,
	NO_EXPORT,
	UNUSED_4, UNUSED_5, UNUSED_6, UNUSED_7, UNUSED_8, UNUSED_9, UNUSED_10, UNUSED_11, UNUSED_12,
	MULTILINE,
	PASSWORD,
	NO_TOGGLE_TO_OFF,
	RADIO,
	PUSHBUTTON,
	COMBO,
	EDIT,
	SORT,
	FILE_SELECT,
	MULTI_SELECT,
	DO_NOT_SPELL_CHECK,
	DO_NOT_SCROLL,
	COMB,
	RICH_TEXT,
	COMMIT_ON_SEL_CHANGE;

	/**
	 * @return every flag.
	 */
	public static EnumSet<FieldFlag> all() {
		return EnumSet.allOf(FieldFlag.class);
	}
}
