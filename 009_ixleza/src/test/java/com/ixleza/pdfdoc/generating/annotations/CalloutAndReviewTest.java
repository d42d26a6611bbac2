package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.geometry.PdfPoint;
import org.junit.jupiter.api.Test;

class CalloutAndReviewTest {
    @Test
    void d5CalloutLinesGiveTheirPointsInCalloutOrder() {
        PdfPoint start = new PdfPoint(1, 2), end = new PdfPoint(5, 6), knee = new PdfPoint(3, 4);
        assertArrayEquals(new double[] { 1, 2, 5, 6 }, new TwoPointCalloutLine(start, end).toDoubleArray());
        // the knee stands between the start and the end
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6 }, new ThreePointCalloutLine(start, end, knee).toDoubleArray());
        assertThrows(IllegalArgumentException.class, () -> new TwoPointCalloutLine(start, null));
        assertThrows(IllegalArgumentException.class, () -> new ThreePointCalloutLine(start, end, null));
    }

    @Test
    void generalReviewHasFiveStatesWhoseNamesAreHidden() {
        GeneralReview review = new GeneralReview();
        assertEquals(5, review.getStateNames().length);
        // the process and state names are hidden (empty) strings: /StateModel and /State would be empty names
        assertEquals("", review.getProcessName());
        assertEquals("", review.getStateNames()[GeneralReview.getCompletedStateIndex()]);
    }
}
