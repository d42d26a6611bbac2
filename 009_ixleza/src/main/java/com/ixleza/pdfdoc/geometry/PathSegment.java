/*
 * Represents one step of a vector path (a move, a straight line, a curve given by one control
 * point and an end point, or a close) and turns sequences of these steps into PDF path operations.
 * Instances are built only through the static factories. The append helpers walk the segments in
 * order and pass each one its predecessor, because a curve's PDF form needs the point where the
 * previous segment ended. toPdfPathOperation then raises the one-control-point curve to the
 * two-control-point cubic form that PDF draws, using controlPoint. transform maps the stored
 * points into a new segment, and equals and hashCode compare the action and the coordinates.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class PathSegment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds no point for CLOSE, one for MOVE and LINE, and two for CURVE (control point first,
	 * then end point). The getter returns this list itself.
	 */
	private List<PdfPoint> points;
	public final List<PdfPoint> getPoints() {
		return points;
	}
	private void setPoints(List<PdfPoint> value) {
		points = value;
	}

	private PathAction action;
	public final PathAction getAction() {
		return action;
	}
	private void setAction(PathAction value) {
		action = value;
	}

	/**
	 * Gives where the pen ends after this segment: the second point of a curve, or the only point
	 * of a move or line. A CLOSE segment stores no point, so it throws PdfException.
	 */
	public PdfPoint getDestinationPoint() {
		try {
			if (this.getAction() == PathAction.CURVE) return this.getPoints().get(1);
		} catch (PdfException exc) {
			throw exc;
		}
		try {
			try {
				if (!(this.getAction() == PathAction.LINE || this.getAction() == PathAction.MOVE)) throw new PdfException(strings[0]);
			} catch (PdfException exc) {
				throw exc;
			}
			return this.getPoints().get(0);
		} catch (PdfException exc) {
			throw exc;
		}
	}

	/**
	 * Copies the varargs into a list sized to their count, so later additions never touch the
	 * caller's array.
	 */
	private PathSegment(PathAction action, PdfPoint ... points) {
		super();
		this.setAction(action);
		this.setPoints(new ArrayList<PdfPoint>(points.length));
		for (PdfPoint p : points) {
			this.getPoints().add(p);
		}
	}

	public static PathSegment moveTo(PdfPoint point) {
		return new PathSegment(PathAction.MOVE, point);
	}

	public static PathSegment moveTo(double x, double y) {
		return new PathSegment(PathAction.MOVE, new PdfPoint(x, y));
	}

	public static PathSegment lineTo(PdfPoint point) {
		return new PathSegment(PathAction.LINE, point);
	}

	public static PathSegment lineTo(double x, double y) {
		return new PathSegment(PathAction.LINE, new PdfPoint(x, y));
	}

	/**
	 * Has no points, so getDestinationPoint throws for it and a curve right after it cannot find
	 * its start.
	 */
	public static PathSegment close() {
		return new PathSegment(PathAction.CLOSE, new PdfPoint[0]);
	}

	/**
	 * p0 is the single control point and p1 the end point; the curve's start is taken later from
	 * the previous segment.
	 */
	public static PathSegment curveTo(PdfPoint p0, PdfPoint p1) {
		return new PathSegment(PathAction.CURVE, p0, p1);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[3]);
		// Writes a prefix, one formatted entry per point, then the action name.
		for (PdfPoint point : this.getPoints()) {
			sb.append(String.format(strings[2], point.getX(), point.getY()));
		}
		sb.append(this.getAction());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		PathSegment other = Reflect.as(obj, PathSegment.class);
		try {
			// Any null reference from the cast step counts as unequal.
			if (other == null) return false;
		} catch (PdfException exc) {
			throw exc;
		}
		try {
			try {
				if (other.getAction() != this.getAction()) return false;
			} catch (PdfException exc) {
				throw exc;
			}
			try {
				if (other.getPoints().size() != this.getPoints().size()) {
					return false;
				}
			} catch (PdfException exc) {
				throw exc;
			}
			int i = 0;
			try {
				while (i < this.getPoints().size()) {
					try {
						try {
							// Coordinates are compared with !=, so -0.0 matches 0.0 and a NaN
							// coordinate never matches, even itself.
							if (other.getPoints().get(i).getX() != this.getPoints().get(i).getX() || other.getPoints().get(i).getY() != this.getPoints().get(i).getY()) {
								return false;
							}
						} catch (PdfException exc) {
							throw exc;
						}
					} catch (PdfException exc) {
						throw exc;
					}
					++i;
				}
			} catch (PdfException exc) {
				throw exc;
			}
		} catch (PdfException exc) {
			throw exc;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Starts from the action's hash and folds in each coordinate in order with multiplier 31,
		// following the same order that equals compares.
		int hash = this.getAction().hashCode();
		for (PdfPoint point : this.getPoints()) {
			// adding 0.0 makes -0.0 hash as 0.0, which equals takes as the same
			hash = hash * 31 + Double.hashCode(point.getX() + 0.0);
			hash = hash * 31 + Double.hashCode(point.getY() + 0.0);
		}
		return hash;
	}

	// Point two thirds of the way from start to end.
	private static PdfPoint controlPoint(PdfPoint start, PdfPoint end) {
		// The weight 2/3 is the factor that turns a single curve control point into the matching
		// cubic control point.
		InterpolatedPoint pt = InterpolatedPoint.lerp(start.getX(), start.getY(), end.getX(), end.getY(), 0.6666666666666666);
		return new PdfPoint(pt.getX(), pt.getY());
	}

	/**
	 * prev is read only in the CURVE case, so it may be null for the other actions.
	 */
	public PdfPathOperation toPdfPathOperation(PathSegment prev) {
		switch (this.getAction()) {
			case MOVE: {
				try {
					return PdfPathOperation.moveTo(this.getPoints().get(0));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case LINE: {
				try {
					return PdfPathOperation.lineTo(this.getPoints().get(0));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CURVE: {
				try {
					// Converts to cubic form: the first control point lies 2/3 of the way from the
					// previous end to the control point, and the second lies 2/3 of the way from
					// this end to it. For example, previous end (0,0), control (3,3) and end (6,0)
					// give (2,2), (4,2) and (6,0). prev must be non-null and not a CLOSE.
					return PdfPathOperation.curveTo(PathSegment.controlPoint(prev.getDestinationPoint(), this.getPoints().get(0)), PathSegment.controlPoint(this.getPoints().get(1), this.getPoints().get(0)), this.getPoints().get(1));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CLOSE: {
				try {
					return PdfPathOperation.close();
				} catch (PdfException exc) {
					throw exc;
				}
			}
		}
		try {
			// Reached only when the action matches none of the four cases.
			throw new PdfException(strings[1] + this.getAction().toString());
		} catch (PdfException exc) {
			throw exc;
		}
	}

	public PdfPathOperation toPdfPathOperation(PathSegment prev, PdfTransform transform) {
		switch (this.getAction()) {
			case MOVE: {
				try {
					return PdfPathOperation.moveTo(transform.transform(this.getPoints().get(0)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case LINE: {
				try {
					return PdfPathOperation.lineTo(transform.transform(this.getPoints().get(0)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CURVE: {
				try {
					// The control points are computed from untransformed coordinates, including
					// prev's end point, and only the results go through transform.
					return PdfPathOperation.curveTo(transform.transform(PathSegment.controlPoint(prev.getDestinationPoint(), this.getPoints().get(0))), transform.transform(PathSegment.controlPoint(this.getPoints().get(1), this.getPoints().get(0))), transform.transform(this.getPoints().get(1)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CLOSE: {
				try {
					return PdfPathOperation.close();
				} catch (PdfException exc) {
					throw exc;
				}
			}
		}
		try {
			throw new PdfException(strings[4] + this.getAction().toString());
		} catch (PdfException exc) {
			throw exc;
		}
	}

	public static PdfPath appendToPdfPath(PdfPath path, Iterable<PathSegment> segments) {
		// Starts with no predecessor, so the first segment must not be a curve; after that, each
		// segment becomes the predecessor of the next.
		PathSegment prev = null;
		for (PathSegment seg : segments) {
			// Adds to the path's own operation list, so the caller's path is changed and returned
			// as the same object.
			path.getPathOperations().add(seg.toPdfPathOperation(prev));
			prev = seg;
		}
		return path;
	}

	public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> path, PdfTransform transform, Iterable<PathSegment> segments) {
		// Same walk as appendToPdfPath, but it fills and returns the given list, with every point
		// mapped through transform.
		PathSegment prev = null;
		for (PathSegment seg : segments) {
			path.add(seg.toPdfPathOperation(prev, transform));
			prev = seg;
		}
		return path;
	}

	public PathSegment transform(PdfTransform t) {
		switch (this.getAction()) {
			case MOVE: {
				try {
					return PathSegment.moveTo(t.transform(this.getPoints().get(0)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case LINE: {
				try {
					return PathSegment.lineTo(t.transform(this.getPoints().get(0)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CURVE: {
				try {
					// Both stored points are mapped directly, because the segment keeps its
					// one-control-point form here.
					return PathSegment.curveTo(t.transform(this.getPoints().get(0)), t.transform(this.getPoints().get(1)));
				} catch (PdfException exc) {
					throw exc;
				}
			}
			case CLOSE: {
				try {
					// A close has no points to map, so this same instance is returned instead of a
					// copy.
					return this;
				} catch (PdfException exc) {
					throw exc;
				}
			}
		}
		try {
			throw new PdfException(strings[5] + this.getAction().toString());
		} catch (PdfException exc) {
			throw exc;
		}
	}

	/**
	 * Message and format texts for the methods above, filled once when the class loads.
	 */
	private static final String[] strings;

	static {
		String[] values = new String[6];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		strings = values;
	}

	// Reverses the XOR obfuscation applied to the string table.
	private static String decode(String value) {
		// Each char is XORed with a key picked by its index modulo 5, so five keys repeat in a
		// cycle. The result is interned.
		char[] chars = value.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
