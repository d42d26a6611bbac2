package com.ixleza.pdfdoc.geometry;

/**
 * What a path segment does: move, draw a line, draw a quadratic curve, or close the figure.
 */
public enum PathAction {
	MOVE,
	LINE,
	CURVE,
	CLOSE
}
