/*
 * Converts bookmarks to and from the mid-level outline items of a PDF, and checks them during
 * validation. Reading walks an outline item and its chain of children recursively, turning each
 * destination page back into an index by finding it among the document's pages. Writing does the
 * reverse, building items whose parent, first, last, prev and next links mirror the child list. A
 * bookmark whose text is null is reported as a problem whose repair gives it empty text.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.pdfdoc.midlevel.MidLevelConversionContext;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PageReference;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;
import com.ixleza.validation.Validatable;

import java.util.List;

/**
 * A bookmark: its text, the page it goes to (by index; -1 for none), and the bookmarks under it.
 */
public class PdfBookmark implements Validatable {
    private String text;
    private int pageIndex;
    private final PdfBookmarkList childBookmarks = new PdfBookmarkList();

    public PdfBookmark(String text, int pageIndex) {
        this.text = text;
        this.pageIndex = pageIndex;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final PdfBookmarkList getChildBookmarks() {
        return childBookmarks;
    }

    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(MidLevelDocument doc, PdfOutlineItem item) {
        // Starts at -1, which stays when there is no document, destination, destination page or
        // page tree, or when no page matches.
        PdfBookmark bookmark = new PdfBookmark(item.getTitle(), -1);
        ExplicitDestination dest = item.getDest();
        if (doc != null && dest != null && dest.getPage() != null && doc.getCatalog().getPages() != null) {
            List<PageNode> pages = doc.getCatalog().getPages().getKids();
            for (int i = 0; i < pages.size(); i++) {
                // Pages are matched by identity of the source proxy, not by equality; the loop
                // does not stop early, so if several pages matched, the last index would win.
                if (pages.get(i).getSourceProxy() == dest.getPage())
                    bookmark.pageIndex = i;
            }
        }
        // Children are read through the first-child and next-sibling chain, each converted
        // recursively against the same document.
        for (PdfOutlineItem child = item.getFirst(); child != null; child = child.getNext())
            bookmark.getChildBookmarks().add(fromMLPdfOutlineItem(doc, child));
        return bookmark;
    }

    @AtalaInternal
    public PdfOutlineItem toMLPdfOutlineItem(MidLevelConversionContext context, PdfOutline outline, PdfDocumentWriter writer) {
        // The outline becomes the parent of the top item; the writer is not used here.
        return toItem(context, outline);
    }

    private PdfOutlineItem toItem(MidLevelConversionContext context, Object parent) {
        PdfOutlineItem item = new PdfOutlineItem();
        item.setTitle(text);
        item.setParent(parent);
        // An item gets a Fit destination only when the context yields a page for the index;
        // otherwise it has none.
        PageReference page = context.getPage(pageIndex);
        if (page != null) {
            ExplicitDestination dest = new ExplicitDestination();
            dest.setPage(page);
            dest.setFitMode(FitMode.Fit);
            item.setDest(dest);
        }
        PdfOutlineItem prev = null;
        for (PdfBookmark child : childBookmarks) {
            PdfOutlineItem childItem = child.toItem(context, item);
            // With children A, B and C, A becomes first, each later child is linked both ways to
            // the one before it, and C ends as last.
            if (prev == null)
                item.setFirst(childItem);
            else {
                childItem.setPrev(prev);
                prev.setNext(childItem);
            }
            item.setLast(childItem);
            prev = childItem;
        }
        return item;
    }

    public RepairContext makeRepairContext(Object context) {
        return new BookmarkRepairContext(context);
    }

    /**
     * A bookmark without text is a problem, which a repair mends by giving it empty text.
     */
    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        if (text == null) {
            problems.add(new Problem<PdfBookmark, RepairContext>(this, "Text", "The bookmark has no text",
                    PdfRepairConsequences.minor("The bookmark is given empty text"), repairContext,
                    new ReparationMechanism<PdfBookmark, RepairContext>() {
                        @Override
                        public void task(Problem<PdfBookmark, RepairContext> problem, RepairContext context) {
                            problem.getSource().setText("");
                        }
                    }));
        }
    }
}
