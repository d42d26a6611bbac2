package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * An operator of a content stream with its operands.
 */
@AtalaInternal
public final class ContentOperation {
	private final String operator;
	private final List<PdfObject> operands;

	public ContentOperation(String operator, List<PdfObject> operands) {
		this.operator = operator;
		this.operands = operands;
	}

	public String getOperator() {
		return operator;
	}

	public List<PdfObject> getOperands() {
		return operands;
	}

	/**
	 * @return the operand at an index as a number, or 0 when it is none.
	 */
	double number(int index) {
		return index < operands.size() && operands.get(index) instanceof PdfNumber ? ((PdfNumber) operands.get(index)).getValue() : 0;
	}
}
