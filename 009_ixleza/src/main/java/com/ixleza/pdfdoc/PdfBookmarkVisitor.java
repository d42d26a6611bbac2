/*
 * Each call to iterator walks the whole tree at once into a list and iterates over that list, so
 * an iterator already made does not see later changes to the tree.
 */
package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks through every bookmark of a tree, depth first: each bookmark before its children, or,
 * when asked, after them.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
    private final PdfBookmarkTree tree;
    private final boolean childrenFirst;

    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean childrenFirst) {
        this.tree = tree;
        this.childrenFirst = childrenFirst;
    }

    @Override
    public Iterator<PdfBookmarkResult> iterator() {
        List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
        visit(tree.getBookmarks(), results);
        return results.iterator();
    }

    private void visit(PdfBookmarkList bookmarks, List<PdfBookmarkResult> results) {
        // For A with child B and then sibling C, the order is A, B, C, or B, A, C when
        // childrenFirst is set.
        for (PdfBookmark bookmark : bookmarks) {
            if (!childrenFirst)
                results.add(new PdfBookmarkResult(bookmark));
            visit(bookmark.getChildBookmarks(), results);
            if (childrenFirst)
                results.add(new PdfBookmarkResult(bookmark));
        }
    }
}
