/*
 * Resolves a destination action's target page once the catalog is complete. On a CATALOG_COMPLETE
 * event from a PdfDocument, it finds the page node whose source proxy equals the destination's
 * page and points the destination at that node. If no node matches, it clears the memo's action.
 * It then releases the memo's delayed writing.
 */
package com.ixleza.pdfdoc.midlevel;

class CatalogCompleteTask
implements
CloneTask<CatalogCompleteMemo> {

    final CatalogCompleteMemo catalog;
    

    private CatalogCompleteTask(CatalogCompleteMemo catalog) {
        this.catalog = catalog;
    }
    
    @Override
    public boolean task(CloneServices services, TaskEvent<CatalogCompleteMemo> evt) {
        // Any other event is declined by returning false.
        if(evt.eventType != CloneEvent.CATALOG_COMPLETE) 
            return false;
        CatalogCompleteMemo memo = evt.memo;
        DestinationAction entry = (DestinationAction) memo.getA();
        if(!(evt.sender instanceof PdfDocument))
            throw new IllegalArgumentException(strings);
        PdfDocument doc = (PdfDocument) evt.sender;
        boolean found = false;
        for(PageNode node : doc.getPages().getKids())
            if(node.getSourceProxy().equals(entry.getD().getPage())) {
                entry.getD().setPage(node);
                found = true;
                break;
            }
        // With no matching page, the action is cleared rather than left pointing at the source
        // page.
        if(!found)
            memo.setA(null);
        // release the delayed writing of the catalog entry, we got what we
        // want.
        evt.memo.setDelayWriting(false);
        return true;
    }

    // strings are stored xor-masked with a five value key
    private static String decode(String s) {
        int[] key = {21, 127, 115, 101, 65};
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        return new String(cs).intern();
    }

    private static final String strings = decode("");
}
