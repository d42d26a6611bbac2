/*
 * Checks the round trip between a PdfBookmarkTree and the mid-level outline, the two visiting
 * orders of PdfBookmarkVisitor, and a validation that reports a bookmark with no text and repairs
 * it.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.midlevel.MidLevelConversionContext;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import org.junit.jupiter.api.Test;

class PdfBookmarkTreeTest {
    /**
     * Joins the text of each visited bookmark in the visitor's order, so an order shows as a
     * string such as ABCD.
     */
    static String texts(Iterable<PdfBookmarkResult> results) {
        StringBuilder sb = new StringBuilder();
        results.forEach(r -> sb.append(r.getBookmark().getText()));
        return sb.toString();
    }

    @Test
    void d8LinksANestedTreeIntoAnOutlineAndBack() {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        PdfBookmark a = new PdfBookmark("A", -1);
        a.getChildBookmarks().add(new PdfBookmark("B", -1));
        a.getChildBookmarks().add(new PdfBookmark("C", -1));
        tree.getBookmarks().add(a);
        tree.getBookmarks().add(new PdfBookmark("D", -1));
        // The tree is A with children B and C, then D at top level; the outline must keep both the
        // nesting and the order.
        PdfOutline outline = tree.toMLPdfOutline(new MidLevelConversionContext(new com.ixleza.pdfdoc.midlevel.PdfDocument()), null);
        PdfOutlineItem itemA = outline.getFirst();
        assertEquals("D", outline.getLast().getTitle());
        assertSame(itemA, outline.getLast().getPrev());
        assertSame(outline, itemA.getParent());
        assertEquals("C", itemA.getFirst().getNext().getTitle());
        assertSame(itemA, itemA.getLast().getParent());
        // The outline counts all four items, nested ones included, while A counts only its two
        // children.
        assertEquals(4, outline.getCount());
        assertEquals(2, itemA.getCount());
        // Visiting with false puts parents before children (ABCD); with true, children come before
        // their parent (BCAD).
        assertEquals("ABCD", texts(new PdfBookmarkVisitor(PdfBookmarkTree.fromMLPdfOutline(null, outline), false)));
        assertEquals("BCAD", texts(new PdfBookmarkVisitor(tree, true)));
        // An empty tree yields no outline at all, even with a null context.
        assertEquals(null, new PdfBookmarkTree().toMLPdfOutline(null, null));
    }

    @Test
    void validationFindsBookmarksWithoutText() {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        PdfBookmark a = new PdfBookmark("A", -1);
        a.getChildBookmarks().add(new PdfBookmark(null, -1));
        tree.getBookmarks().add(a);
        // A repair context can be made only from a document; a plain string is refused.
        assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext("not a document"));
        ProblemList problems = new ProblemList();
        tree.validate(problems, new BookmarkRepairContext(null));
        // Only the child with null text is reported, because A has text.
        assertEquals(1, problems.size());
        ((Problem<?, ?>) problems.get(0)).repair();
        assertEquals("", a.getChildBookmarks().get(0).getText());
    }
}
