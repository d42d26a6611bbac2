package org.jpedal;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.w3c.dom.Document;

/**
 * the PDF decoder as the examples and converters use it: open a file or bytes (with a
 * password if needed), read its pages and outline, close it. Pages count from 1.
 */
public interface PdfDecoderInt {

    /** open a PDF file */
    void openFile(String fileName) throws PdfException;

    /** open a PDF file with a password */
    void openFile(String fileName, String password) throws PdfException;

    /** open a PDF held in memory */
    void openData(byte[] data) throws PdfException;

    /** open a PDF held in memory with a password */
    void openData(byte[] data, String password) throws PdfException;

    /** @return true if the open file is encrypted */
    boolean isEncrypted();

    /** @return true if a password was given and it opened the encrypted file */
    boolean isPasswordAccepted();

    /** @return true if the file could be opened and its pages read */
    boolean isFileViewable();

    /** @return true if a file is open */
    boolean isOpen();

    /** drop the objects cached while decoding if flush is true */
    void flushCaches(boolean flush);

    /** close the open file */
    void closeFile();

    int getPageCount();

    PdfPageData getPdfPageData();

    String getFileName();

    /** set what is extracted when a page is decoded: 0 nothing, 1 its text */
    void setExtractionMode(int mode);

    /** keep the area of each piece of text extracted */
    void keepTextAreas();

    /** separate the paragraphs of the extracted text */
    void separateParagraphs();

    DecoderOptions getDecoderOptions();

    void decodePage(int page) throws PdfException;

    /** show the pages at scaling, worked out for page */
    void setPageScaling(float scaling, int page);

    /** @return the page as it is shown */
    BufferedImage getPageAsImage(int page) throws PdfException;

    /** @return the text found on the page last decoded, or null if none was extracted */
    org.jpedal.grouping.GroupedText getGroupedText();

    /** @return the outline (bookmarks) of the open file as XML, or null if it has none */
    Document getOutlineAsXML();
}
