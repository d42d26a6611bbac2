package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of the /P entry of an encryption dictionary; the ordinal of a constant is its bit
 * (bit 1 of the PDF reference is ordinal 0). UNUSED bits must be 0, RESERVED bits 1.
 */
@AtalaInternal
public enum PermissionFlag {
	UNUSED_1,
	UNUSED_2,
	PRINT,
	MODIFY,
	COPY,
	ANNOTATE,
	RESERVED_7,
	RESERVED_8,
	FILL_FORMS,
	EXTRACT_FOR_ACCESSIBILITY,
	ASSEMBLE,
	PRINT_HIGH_QUALITY,
	RESERVED_13, RESERVED_14, RESERVED_15, RESERVED_16, RESERVED_17, RESERVED_18, RESERVED_19, RESERVED_20,
	RESERVED_21, RESERVED_22, RESERVED_23, RESERVED_24, RESERVED_25, RESERVED_26, RESERVED_27, RESERVED_28,
	RESERVED_29, RESERVED_30, RESERVED_31, RESERVED_32;

	/**
	 * @return every permission.
	 */
	public static EnumSet<PermissionFlag> getDefault() {
		return EnumSet.of(PRINT, MODIFY, COPY, ANNOTATE, FILL_FORMS, EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE, PRINT_HIGH_QUALITY);
	}

	/**
	 * @return the reserved bits, which must be set.
	 */
	public static EnumSet<PermissionFlag> getAllReserved() {
		EnumSet<PermissionFlag> reserved = EnumSet.range(RESERVED_13, RESERVED_32);
		reserved.add(RESERVED_7);
		reserved.add(RESERVED_8);
		return reserved;
	}
}
