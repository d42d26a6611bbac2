package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The records of a font's naming table.
 */
public class NameRecordList extends ArrayList<NameRecord> {
    private static final long serialVersionUID = 1L;
}
