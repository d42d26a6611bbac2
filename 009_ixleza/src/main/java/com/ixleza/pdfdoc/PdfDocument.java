package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PageTree;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.pdfdoc.JoltPdfProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF document opened from a stream, as a list of pages. A page is read from its source
 * stream when it is written; the document can be saved as one file per page.
 */
public class PdfDocument {
    private List<PdfPage> pages;
    private String userPassword;
    private String ownerPassword;
    private RepairOptions repairOptions;

    public PdfDocument(ImageInputStream stream) {
        this(stream, null, null, null);
    }

    /**
     * Opens a document that may be encrypted or damaged. Needs a PDF licence.
     */
    public PdfDocument(ImageInputStream stream, String userPassword, String ownerPassword, RepairOptions repairOptions) {
        JoltPdfProduct.checkLicense();
        open(stream, userPassword, ownerPassword, repairOptions);
    }

    final void open(ImageInputStream stream, String userPassword, String ownerPassword, RepairOptions repairOptions) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.repairOptions = repairOptions;
        pages = new ArrayList<PdfPage>();
        AtomicReference<ImageInputStream> ref = new AtomicReference<ImageInputStream>(stream);
        MidLevelDocument doc = MidLevelDocument.createMLPdfDocument(userPassword, ownerPassword, repairOptions, ref);
        int count = doc.getCatalog().getPages().getKids().size();
        for (int i = 0; i < count; i++)
            pages.add(new PdfPage(this, ref.get(), i));
    }

    public final String getUserPassword() {
        return userPassword;
    }

    public final String getOwnerPassword() {
        return ownerPassword;
    }

    public final RepairOptions getRepairOptions() {
        return repairOptions;
    }

    public final List<PdfPage> getPages() {
        return pages;
    }

    /**
     * @return the page that the reference names.
     */
    public PdfPage getPage(PdfPageReference reference) {
        switch (reference.getReferenceType()) {
            case INDEXED:
                return pages.get(((PdfIndexedPageReference) reference).getPageIndex());
            default:
                throw new IllegalArgumentException(reference.getReferenceType().toString());
        }
    }

    /**
     * Writes each page as a PDF file of its own in a directory.
     *
     * @param nameFormat the file name of a page, formatted with its one-based number
     * @param overwrite whether an existing file may be replaced
     */
    public void savePages(String directory, String nameFormat, boolean overwrite) throws IOException {
        PageDocumentPool pool = new PageDocumentPool(pages);
        PageFileSink sink = new PageFileSink(directory, nameFormat, overwrite);
        for (int i = 0; i < pages.size(); i++) {
            PdfPage page = pages.get(i);
            MidLevelDocument source = pool.getDocumentAndMarkUse(page);
            ImageOutputStream out = sink.makeStream(page.getStream(), i + 1);
            try {
                com.ixleza.pdfdoc.midlevel.PdfDocument catalog = new com.ixleza.pdfdoc.midlevel.PdfDocument();
                catalog.setPages(new PageTree());
                catalog.getPages().add(source.getCatalog().getPages().getKids().get(page.getIndex()));
                new PdfDocumentWriter(out).writeDocument(catalog, true);
            } finally {
                out.close();
            }
        }
    }
}
