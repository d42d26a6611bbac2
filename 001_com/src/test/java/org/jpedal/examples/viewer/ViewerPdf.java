/*
 * Writes a three-page PDF with PDFBox for the viewer tests: two lines of Helvetica text per page,
 * and on page 1 an AcroForm with a filled text field, a signature field holding a signature
 * dictionary, and a text note linked to a pop-up. Widgets go onto page 1 through one helper, and
 * the document is saved to the file passed in, which is returned.
 */
package org.jpedal.examples.viewer;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/** Builds the PDFs the viewer tests open. */
public final class ViewerPdf {

    /**
     * Three 400x500 pages saying "Page N" and "the fox N". Page 1 holds a text field "name" ("Alice",
     * 50,300 200x20), a signature field "sig" (50,200 150x40) by "Alice Signer" for "Approval", and
     * a note by "Bob" (300,400) with a closed pop-up (200,250 180x100).
     */
    public static File write(File file) throws IOException {
        // Closing the document after save frees PDFBox's buffers even if a step throws.
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage(new PDRectangle(400, 500));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(font, 14);
                    content.newLineAtOffset(50, 450);
                    content.showText("Page " + i);
                    // The offset is relative to the previous line's start, so the second line sits
                    // at y 420.
                    content.newLineAtOffset(0, -30);
                    content.showText("the fox " + i);
                    content.endText();
                }
            }
            PDPage first = doc.getPage(0);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            // setValue builds the field's appearance from the default resources and default
            // appearance, so the font must be registered under Helv first; /Helv 10 Tf 0 g means
            // Helv at size 10 with a black fill.
            form.setDefaultResources(new PDResources());
            form.getDefaultResources().put(COSName.getPDFName("Helv"), font);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");

            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            widget(name.getWidgets().get(0), first, new PDRectangle(50, 300, 200, 20));
            form.getFields().add(name);
            // The value is set last, once the widget has its rectangle and page and the field is
            // on the form.
            name.setValue("Alice");

            PDSignatureField sig = new PDSignatureField(form);
            sig.setPartialName("sig");
            PDSignature signature = new PDSignature();
            signature.setName("Alice Signer");
            signature.setReason("Approval");
            // The signing time is a PDF date string, set on the raw dictionary.
            signature.getCOSObject().setString(COSName.M, "D:20240115103000+01'00'");
            signature.getCOSObject().setItem(COSName.getPDFName("Cert"), new COSString(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01}));
            // The dictionary becomes the field's value directly; no signing step runs, so only the
            // entries set here exist.
            sig.getCOSObject().setItem(COSName.V, signature);
            widget(sig.getWidgets().get(0), first, new PDRectangle(50, 200, 150, 40));
            form.getFields().add(sig);

            PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(300, 400, 20, 20));
            note.setContents("Please check the totals");
            note.setTitlePopup("Bob");
            note.getCOSObject().setString(COSName.M, "D:20240116091500Z");
            PDColor yellow = new PDColor(new float[]{1, 1, 0}, PDDeviceRGB.INSTANCE);
            note.setColor(yellow);
            PDAnnotationPopup popup = new PDAnnotationPopup();
            popup.setRectangle(new PDRectangle(200, 250, 180, 100));
            // Parent and Popup link the two annotations both ways.
            popup.setParent(note);
            popup.setColor(yellow);
            note.setPopup(popup);
            // The pop-up is an annotation of its own, so it is listed on the page as well as
            // linked from the note.
            first.getAnnotations().add(note);
            first.getAnnotations().add(popup);

            doc.save(file);
        }
        return file;
    }

    /**
     * The widget names its page and the page lists the widget, so each side finds the other.
     */
    private static void widget(PDAnnotationWidget widget, PDPage page, PDRectangle rect) throws IOException {
        widget.setRectangle(rect);
        widget.setPage(page);
        page.getAnnotations().add(widget);
    }
}
