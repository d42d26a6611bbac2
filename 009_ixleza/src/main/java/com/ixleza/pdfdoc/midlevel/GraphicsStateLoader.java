package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Follows the operations of a display list and keeps the graphics state they set: the text
 * state (Tc, Tw, Tz, TL, Ts, Tr, Tf), the colours (g, rg, k and G, RG, K), cm, q and Q.
 * Other operators leave the state as it is.
 */
@AtalaInternal
public class GraphicsStateLoader {
	private final GraphicsStateStack gs = new GraphicsStateStack();

	public GraphicsStateStack getGS() {
		return gs;
	}

	void apply(ContentOperation op) {
		GraphicsState state = gs.getCurrent();
		switch (op.getOperator()) {
		case "q": gs.save(); break;
		case "Q": gs.restore(); break;
		case "Tc": state.charSpacing = op.number(0); break;
		case "Tw": state.wordSpacing = op.number(0); break;
		case "Tz": state.horizontalScaling = op.number(0); break;
		case "TL": state.leading = op.number(0); break;
		case "Ts": state.rise = op.number(0); break;
		case "Tr": state.renderMode = TextRenderingMode.values()[(int) op.number(0) & 7]; break;
		case "Tf":
			if (!op.getOperands().isEmpty() && op.getOperands().get(0) instanceof PdfName)
				state.fontName = ((PdfName) op.getOperands().get(0)).getValue();
			state.fontSize = op.number(1);
			break;
		case "g": case "rg": case "k": state.fillColor = numbers(op); break;
		case "G": case "RG": case "K": state.strokeColor = numbers(op); break;
		case "cm": state.matrix = concat(numbers(op), state.matrix); break;
		default: break;
		}
	}

	private static double[] numbers(ContentOperation op) {
		double[] values = new double[op.getOperands().size()];
		for (int i = 0; i < values.length; i++)
			values[i] = op.number(i);
		return values;
	}

	private static double[] concat(double[] m, double[] ctm) {
		if (m.length != 6)
			return ctm;
		return new double[] {
				m[0] * ctm[0] + m[1] * ctm[2], m[0] * ctm[1] + m[1] * ctm[3],
				m[2] * ctm[0] + m[3] * ctm[2], m[2] * ctm[1] + m[3] * ctm[3],
				m[4] * ctm[0] + m[5] * ctm[2] + ctm[4], m[4] * ctm[1] + m[5] * ctm[3] + ctm[5] };
	}
}
