package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PathSegmentTest {
	static String text(List<PdfPathOperation> ops) {
		StringBuilder sb = new StringBuilder();
		for (PdfPathOperation op : ops) {
			sb.append(op.getAction());
			for (PdfPoint p : op.getPoints())
				sb.append(' ').append(p.getX()).append(',').append(p.getY());
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	void d3QuadraticSegmentsBecomeCubicPathOperations() {
		List<PathSegment> segments = Arrays.asList(PathSegment.moveTo(0, 0), PathSegment.curveTo(new PdfPoint(3, 6), new PdfPoint(6, 0)),
				PathSegment.lineTo(9, 0), PathSegment.close());
		PdfPath path = PathSegment.appendToPdfPath(new PdfPath(PdfColorFactory.fromGray(0)), segments);
		// the control points lie two thirds of the way from each end to the quadratic control point
		assertEquals("MOVE 0.0,0.0;CURVE_FULL 2.0,4.0 4.0,4.0 6.0,0.0;LINE 9.0,0.0;CLOSE;", text(path.getPathOperations()));
		assertEquals(new PdfBounds(0, 0, 9, 4).getTop(), path.getBounds().getTop());
		assertEquals("MOVE 1.0,2.0;CURVE_FULL 3.0,6.0 5.0,6.0 7.0,2.0;LINE 10.0,2.0;CLOSE;",
				text(PathSegment.appendToPdfPathWithTransform(new ArrayList<>(), PdfTransform.translate(1, 2), segments)));
		assertEquals(6.0, segments.get(1).transform(PdfTransform.scale(2, 2)).getPoints().get(0).getX());
		assertEquals(segments.get(2), PathSegment.lineTo(9, 0));
		assertThrows(PdfException.class, () -> PathSegment.close().getDestinationPoint());
	}

	@Test
	void equalSegmentsAreOneKeyInASet() {
		Set<PathSegment> set = new HashSet<>(Arrays.asList(PathSegment.lineTo(9, 0), PathSegment.lineTo(9, -0.0),
				PathSegment.curveTo(new PdfPoint(3, 6), new PdfPoint(6, 0)), PathSegment.curveTo(new PdfPoint(3, 6), new PdfPoint(6, 0))));
		assertEquals(2, set.size());
		assertTrue(set.contains(PathSegment.lineTo(9, 0)));
	}

	@Test
	void transformsInvertAndConcatenate() {
		PdfTransform t = PdfTransform.scale(2, 4);
		t.concat(PdfTransform.translate(1, 1));
		PdfPoint p = t.transform(new PdfPoint(1, 1));
		assertEquals(4.0, p.getX());
		assertEquals(8.0, p.getY());
		PdfPoint back = t.getInverse().transform(p);
		assertEquals(1.0, back.getX(), 1e-12);
		assertEquals(1.0, back.getY(), 1e-12);
		assertEquals(false, PdfTransform.scale(0, 1).isInvertable());
	}
}
