/*
 * Holds a document's top-level bookmarks and converts them to and from the mid-level outline.
 * fromMLPdfOutline walks the outline's sibling chain and keeps each item that converts to a
 * bookmark. toMLPdfOutline rebuilds that chain from the list, linking neighbours and setting its
 * ends and count. validate needs a BookmarkRepairContext, which makeRepairContext builds from a
 * PdfDocument or PdfGeneratedDocument. Each bookmark the visitor yields is then validated with a
 * context derived from it.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelConversionContext;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * The basic bookmark structure for the file.
 */
public class PdfBookmarkTree implements Validatable {
    /**
     * Only the constructor assigns this, and it passes a fresh list, so callers can add to
     * getBookmarks() without a null check.
     */
    private PdfBookmarkList bookmarks;

    public final PdfBookmarkList getBookmarks() {
        return bookmarks;
    }

    private final void setBookmarks(PdfBookmarkList value) {
        bookmarks = value;
    }

    /**
     * Default Constructor
     */
    public PdfBookmarkTree() {
        setBookmarks(new PdfBookmarkList());
    }

    @AtalaInternal
    public static PdfBookmarkTree fromMLPdfOutline(MidLevelDocument doc, PdfOutline mlOutline) {
        PdfBookmarkTree result = new PdfBookmarkTree();

        // The walk stops at a null next or at the outline's last item, whichever comes first, so
        // nothing chained after the last item is read.
        for (PdfOutlineItem child = mlOutline.getFirst(); child != null; child = child.getNext()) {
            PdfBookmark current = PdfBookmark.fromMLPdfOutlineItem(doc, child);
            // Items that fail to convert are dropped, so the tree can hold fewer bookmarks than
            // the outline had.
            if (current != null) {
                result.getBookmarks().add(current);
            }

            if (child == mlOutline.getLast()) {
                break;
            }
        }

        return result;
    }

    @AtalaInternal
    public PdfOutline toMLPdfOutline(MidLevelConversionContext context, PdfDocumentWriter writer) {
        // An empty tree yields null rather than an outline with no first or last item.
        if (this.getBookmarks().size() == 0) {
            return null;
        }

        PdfOutline mlOutline = new PdfOutline();
        PdfOutlineItem mlPdfOutlineItemFirst = null;
        PdfOutlineItem mlPdfOutlineItemLast = null;

        PdfOutlineItem prevItem = null;

        PdfOutlineItem currentItem;

        // We will need to update each item's Prev field
        for (int i = 0; i < this.getBookmarks().size(); i++, prevItem = currentItem) {
            PdfBookmark current = this.getBookmarks().get(i);

            // A null entry or a failed conversion throws instead of being skipped, since a gap
            // would break the prev and next links.
            if (current == null) {
                throw new PdfException(STRINGS[1]);
            }

            currentItem = current.toMLPdfOutlineItem(context, mlOutline, writer);

            if (currentItem == null) {
                throw new PdfException(STRINGS[2]);
            }

            // With one bookmark, index 0 is also size minus 1, so first and last are the same
            // item.
            if (i == 0) {
                mlPdfOutlineItemFirst = currentItem;
            }
            if (i == (this.getBookmarks().size() - 1)) {
                mlPdfOutlineItemLast = currentItem;
            }

            // Update the previous item to point to the next and vice-versa
            if (prevItem != null) {
                currentItem.setPrev(prevItem);
                prevItem.setNext(currentItem);
            }
        }

        mlOutline.setFirst(mlPdfOutlineItemFirst);
        mlOutline.setLast(mlPdfOutlineItemLast);
        // The count is computed only after the chain and both ends are in place.
        mlOutline.calculateCount();

        return mlOutline;
    }

    public RepairContext makeRepairContext(Object context) {
        // Any other context type throws. A null context also fails, because context.getClass() is
        // called on it.
        if (context instanceof PdfDocument || context instanceof PdfGeneratedDocument) {
            return new BookmarkRepairContext(context);
        } else {
            throw new IllegalArgumentException(STRINGS[0] + context.getClass().getName());
        }
    }

    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        BookmarkRepairContext bookmarkContext = Reflect.as(repairContext, BookmarkRepairContext.class);

        if (bookmarkContext == null) {
            throw new IllegalArgumentException(STRINGS[3] + repairContext.getClass().getName());
        }

        for (PdfBookmarkResult node : new PdfBookmarkVisitor(this, false)) {
            // Each bookmark gets its own repair context built from the shared bookmark context
            // before it is validated.
            RepairContext madeContext = node.getBookmark().makeRepairContext(bookmarkContext);
            node.getBookmark().validate(problems, madeContext);
        }
    }

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Messages are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character position, so position 7 uses the case 2 value, and
            // applying the same XOR again restores the input.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded messages share one String instance.
        return new String(chars).intern();
    }
}
