package com.ixleza.pdfdoc;

import com.ixleza.validation.RepairContext;

/**
 * Where a bookmark problem was found: the document, or the bookmark, being validated.
 */
public class BookmarkRepairContext extends RepairContext {
    private final Object context;

    public BookmarkRepairContext(Object context) {
        this.context = context;
    }

    public final Object getContext() {
        return context;
    }
}
