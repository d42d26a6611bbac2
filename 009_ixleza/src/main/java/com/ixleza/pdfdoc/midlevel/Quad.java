package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a quadrilateral defined by 4 points.
 *
 */
@AtalaInternal
public class Quad {
	Point2D.Float p1;
	Point2D.Float p2;
	Point2D.Float p3;
	Point2D.Float p4;
	// message texts, stored XOR-encoded
	private static final String[] strings = {
		decode(""), decode(""), decode("")
	};
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 68;
					break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}

	//////////
	// Constructors
	////////////
	
	/**
	 * Create a quad that approximates this rectangle.
	 * @param r - the rectangle
	 */
	public Quad(Rectangle2D.Float r) {
		float miny = (float)Math.min(r.getY(), r.getY()+r.getHeight());
		float maxy = (float)Math.max(r.getY(), r.getY()+r.getHeight());
		float minx = (float)Math.min(r.getX(), r.getX()+r.getWidth());
		float maxx = (float)Math.max(r.getX(), r.getX()+r.getWidth());
		p1 = new Point2D.Float(minx, miny);
		p2 = new Point2D.Float(maxx, miny);
		p3 = new Point2D.Float(maxx, maxy);
		p4 = new Point2D.Float(minx, maxy);
	}
	
	/**
	 * Defines a new Quad requiring 4 Point2D objects.
	 * @param p1 - the first point
	 * @param p2 - the second point
	 * @param p3 - the third point
	 * @param p4 - the fourth point
	 */
	public Quad(Point2D.Float p1, Point2D.Float p2, 
			Point2D.Float p3, Point2D.Float p4) {
		this.p1 = (Point2D.Float)p1.clone();
		this.p2 = (Point2D.Float)p2.clone();
		this.p3 = (Point2D.Float)p3.clone();
		this.p4 = (Point2D.Float)p4.clone();
	}

	/**
	 * Create a quad from a pdf array of values.
	 * @param bounds - the points in the order p1,p2,p3,p4 with x,y
	 */
	public Quad(float[] bounds) {
		if (bounds.length != 8) {
			throw new IllegalArgumentException(strings[1]);
		}
		p1 = new Point2D.Float(bounds[0], bounds[1]);
		p2 = new Point2D.Float(bounds[2], bounds[3]);
		p3 = new Point2D.Float(bounds[4], bounds[5]);
		p4 = new Point2D.Float(bounds[6], bounds[7]);		
	}
	
	/**
	 * Creates a Quad from a collection of double precision floats.
	 * @param bounds - the points in order p1, p2, p3, p4 as x,y.
	 */
	public Quad(double[] bounds) {
		if (bounds.length != 8) {
			throw new IllegalArgumentException(strings[2]);
		}
		p1 = new Point2D.Float((float)bounds[0], (float)bounds[1]);
		p2 = new Point2D.Float((float)bounds[2], (float)bounds[3]);
		p3 = new Point2D.Float((float)bounds[4], (float)bounds[5]);
		p4 = new Point2D.Float((float)bounds[6], (float)bounds[7]);
	}
	
	/**
	 * Create a Quad from a section of a list of doubles.
	 * @param bounds - source array
	 * @param ofs - offset into the array to start the values from.
	 */
	public Quad(double[] bounds, int ofs) {
		if (bounds.length < ofs + 8) {
			throw new IllegalArgumentException(strings[0]);
		}
		p1 = new Point2D.Float((float)bounds[ofs+0], (float)bounds[ofs+1]);
		p2 = new Point2D.Float((float)bounds[ofs+2], (float)bounds[ofs+3]);
		p3 = new Point2D.Float((float)bounds[ofs+4], (float)bounds[ofs+5]);
		p4 = new Point2D.Float((float)bounds[ofs+6], (float)bounds[ofs+7]);
	}
	
	
	////////
	// Utilities
	//////////
	
	/**
	 * Gets the bounding rectangle of the quad.
	 */
	public Rectangle2D.Float getBounds()
	{
		float minx = (float)Math.min(
				Math.min(p1.getX(), p2.getX()), 
				Math.min(p3.getX(), p4.getX()));
		float miny = (float)Math.min(
				Math.min(p1.getY(), p2.getY()), 
				Math.min(p3.getY(), p4.getY()));

		float maxx = (float)Math.max(
				Math.max(p1.getX(), p2.getX()), 
				Math.max(p3.getX(), p4.getX()));
		float maxy = (float)Math.max(
				Math.max(p1.getY(), p2.getY()), 
				Math.max(p3.getY(), p4.getY()));
		
		return new Rectangle2D.Float(minx, miny, maxx-minx, maxy-miny);
	}
	///////
	// Accessors
	//////////
	
	public final Point2D.Float getP1() {
		return p1;
	}

	public final void setP1(Point2D.Float p1) {
		this.p1 = p1;
	}

	public final Point2D.Float getP2() {
		return p2;
	}

	public final void setP2(Point2D.Float p2) {
		this.p2 = p2;
	}

	public final Point2D.Float getP3() {
		return p3;
	}

	public final void setP3(Point2D.Float p3) {
		this.p3 = p3;
	}

	public final Point2D.Float getP4() {
		return p4;
	}

	public final void setP4(Point2D.Float p4) {
		this.p4 = p4;
	}

}
