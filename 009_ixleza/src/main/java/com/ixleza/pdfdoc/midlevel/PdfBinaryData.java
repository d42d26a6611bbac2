package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A byte string, written as a hexadecimal string.
 */
@AtalaInternal
public class PdfBinaryData implements ReferenceableWritable {
	private byte[] data;

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @param withBrackets whether the hex digits are enclosed in angle brackets
	 * @return the bytes as upper-case hex digits
	 */
	public static String toPdfString(byte[] data, boolean withBrackets) {
		StringBuilder sb = new StringBuilder(data.length * 2 + 2);
		if (withBrackets)
			sb.append('<');
		for (byte b : data) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		if (withBrackets)
			sb.append('>');
		return sb.toString();
	}

	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		try {
			boolean isRef = writer.hasReference(this);
			if (isRef) {
				entry = writer.getReference(this);
				PdfWritableObject.writeReferenceDefinitionBegin(this, entry, writer);
			}
			writer.getWriter().print(toPdfString(PdfWritableObject.encrypt(data, entry, writer), true));
			if (isRef)
				PdfWritableObject.writeReferenceDefinitionEnd(this, entry, writer);
		} catch (IOException e) {
			PdfErrors.exception(e);
		}
	}
}
