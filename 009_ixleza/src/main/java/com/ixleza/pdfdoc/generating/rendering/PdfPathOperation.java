package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One operation of a path: move to a point, a line or a cubic curve to a point, or close.
 */
public final class PdfPathOperation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of path operation.
	 */
	public enum Action {
		MOVE,
		LINE,
		CURVE_FULL,
		CLOSE
	}

	private final Action action;
	private final List<PdfPoint> points;

	private PdfPathOperation(Action action, PdfPoint... points) {
		this.action = action;
		this.points = Arrays.asList(points);
	}

	public static PdfPathOperation moveTo(PdfPoint point) {
		return new PdfPathOperation(Action.MOVE, point);
	}

	public static PdfPathOperation lineTo(PdfPoint point) {
		return new PdfPathOperation(Action.LINE, point);
	}

	/**
	 * A cubic curve through two control points to the end point.
	 */
	public static PdfPathOperation curveTo(PdfPoint control1, PdfPoint control2, PdfPoint end) {
		return new PdfPathOperation(Action.CURVE_FULL, control1, control2, end);
	}

	public static PdfPathOperation close() {
		return new PdfPathOperation(Action.CLOSE);
	}

	public Action getAction() {
		return action;
	}

	public List<PdfPoint> getPoints() {
		return points;
	}
}
