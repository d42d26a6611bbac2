/*
 * Counts how many pages share each input stream and builds one MidLevelDocument per stream the
 * first time one of those pages asks for it. Every later page on that stream gets the same
 * document. The constructor must see the full page list before any call to getDocumentAndMarkUse,
 * because each call uses up one counted use. Once the last counted page has taken the document,
 * the pool drops its reference to it.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class PageDocumentPool {
    private HashMap<ImageInputStream, DocumentUsage> streamDocuments = new HashMap<ImageInputStream, DocumentUsage>();

    private static final String[] STRINGS = {
            decode(""), decode("")
    };

    // Reverses the XOR scrambling applied to the string table.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 34; break;
                case 1: key = 80; break;
                case 2: key = 112; break;
                case 3: key = 100; break;
                default: key = 88; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Tallies pages per stream from getStream(), so three pages on stream A and one on stream B
     * give counts of 3 and 1.
     */
    public PageDocumentPool(List<PdfPage> pages) {
        for (PdfPage page : pages) {
            DocumentUsage usage = streamDocuments.get(page.getStream());
            if (usage == null) {
                usage = new DocumentUsage();
                usage.uses = 1;
                streamDocuments.put(page.getStream(), usage);
            } else
                usage.uses++;
        }
    }

    public MidLevelDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        DocumentUsage usage = streamDocuments.get(page.getStream());
        if (usage == null)
            throw new PdfException(STRINGS[0]);
        // A zero count means every page registered for this stream has already taken the document.
        if (usage.uses == 0)
            throw new PdfException(STRINGS[1]);
        if (usage.doc == null) {
            String userPassword = null;
            if (page.getParent() != null) {
                userPassword = page.getParent().getUserPassword();
            }
            String ownerPassword = null;
            if (page.getParent() != null) {
                ownerPassword = page.getParent().getOwnerPassword();
            }
            RepairOptions options = null;
            if (page.getParent() != null) {
                options = page.getParent().getRepairOptions();
            }

            // The factory can replace the stream through this reference, and the page is then
            // switched to whatever stream the reference holds.
            AtomicReference<ImageInputStream> ref = new AtomicReference<ImageInputStream>(page.getStream());
            usage.doc = MidLevelDocument.createMLPdfDocument(userPassword, ownerPassword, options, ref);
            page.replaceStream(ref.get());
        }
        // With a count of 3, the first call builds the document and leaves 2. The third call
        // leaves 0 and clears doc, and any later call for that stream throws.
        usage.uses--;
        MidLevelDocument document = usage.doc;
        if (usage.uses == 0)
            usage.doc = null;
        return document;
    }
}
