package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MidLevelTrapSetting;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfTrailer;
import com.ixleza.pdfdoc.midlevel.PdfCharClass;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Contains properties for describing information about the PDF.
 * It may be provided in the Document Information dictionary within the PDF.
 */
public class PdfDocumentMetadata {
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private String title = null;

    /**
     * The document's title.
     */
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * The document's subject.
     */
    private String subject = null;

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    /**
     * The document's author.
     */
    private String author = null;

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    /**
     * A list of keywords.
     */
    private String keywords = null;

    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String value) {
        keywords = value;
    }

    /**
     * The document's creator.
     *
     * This contains a string representing the application that originally created the source of the PDF.
     */
    private String creator = null;

    public final String getCreator() {
        return creator;
    }

    public final void setCreator(String value) {
        creator = value;
    }

    /**
     * The document's producer.
     *
     * This contains the name of the application that converted the source of the PDF to PDF.
     */
    private String producer = null;

    public final String getProducer() {
        return producer;
    }

    public final void setProducer(String value) {
        producer = value;
    }

    /**
     * Strips off subseconds from DateTime instances.
     *
     * @param dateTime
     * @return
     */
    public static DateTime toSecondsPrecision(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }

        return new DateTime(
                dateTime.getYear(),
                dateTime.getMonthOfYear(),
                dateTime.getDayOfMonth(),
                dateTime.getHourOfDay(),
                dateTime.getMinuteOfHour(),
                dateTime.getSecondOfMinute(),
                dateTime.getZone());
    }

    /**
     * The creation date of the document.
     */
    private DateTime creationDate;

    public final DateTime getCreationDate() {
        return creationDate;
    }

    public final void setCreationDate(DateTime value) {
        creationDate = toSecondsPrecision(value);
    }

    /**
     * The date of the document's modification.
     */
    private DateTime modificationDate;

    public final DateTime getModificationDate() {
        return modificationDate;
    }

    public final void setModificationDate(DateTime value) {
        modificationDate = toSecondsPrecision(value);
    }

    /**
     * A value indicating whether the PDF contains trapping information.
     */
    private PdfTrapSetting documentTrapping;

    public final PdfTrapSetting getDocumentTrapping() {
        return documentTrapping;
    }

    public final void setDocumentTrapping(PdfTrapSetting value) {
        documentTrapping = value;
    }

    private HashMap<String, String> customFields = new HashMap<String, String>();

    /**
     * Any custom fields from the PDF. Only the ones that are not listed here are accepted.
     */
    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    /**
     * Adds a custom field in this metadata. An existing field with the same name is replaced.
     *
     * @param fieldName The name of the custom field to add.
     * @param fieldValue    The value of the custom field.
     */
    public final void addCustomField(String fieldName, String fieldValue) {
        if (fieldName == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        if (fieldValue == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }

        customFields.put(fieldName, fieldValue);
    }

    /**
     * Returns the custom field value that corresponds to the specified field name. If cannot be found, it returns null.
     *
     * @param fieldName The name of the custom field to return.
     */
    public String getCustomField(String fieldName) {
        if (fieldName == null) {
            throw new IllegalArgumentException(STRINGS[13]);
        }

        return customFields.get(fieldName);
    }

    /**
     * Removes the custom field that corresponds to the specified field name.
     *
     * @param fieldName The name of the custom field to remove.
     */
    public void removeCustomField(String fieldName) {
        if (fieldName == null) {
            throw new IllegalArgumentException(STRINGS[6]);
        }

        if (customFields.containsKey(fieldName) == false) {
            throw new IllegalArgumentException(STRINGS[7] + fieldName + STRINGS[8]);
        }

        customFields.remove(fieldName);
    }

    /**
     * Updates a custom field from this metadata based on a specified field name. If the specified field
     * doesn't exist, a new field will added using the specified information.
     *
     * @param fieldName The name of the custom field to update or add.
     * @param fieldValue    The value of the custom field.
     */
    public void updateCustomField(String fieldName, String fieldValue) {
        if (fieldName == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        if (fieldValue == null) {
            throw new IllegalArgumentException(STRINGS[5]);
        }

        customFields.put(fieldName, fieldValue);
    }

    /**
     * Clears all properties, establishing their default values.
     */
    public void clear() {
        title = null;
        subject = null;
        author = null;
        keywords = null;
        creator = null;
        producer = STRINGS[3];
        creationDate = modificationDate = toSecondsPrecision(DateTime.now());
        documentTrapping = PdfTrapSetting.NONE;
        customFields.clear();
    }

    /**
     * Constructs a new empty instance of this class.
     */
    public PdfDocumentMetadata() {
        clear();
    }

    /**
     * Constructs a new instance of this class, based on the specified parameters.
     *
     * @param title            The title.
     * @param author           The author.
     * @param subject          The subject.
     * @param keywords         The keywords.
     * @param creator          The creator.
     * @param producer         The producer.
     * @param creationDate     The creation date.
     * @param modificationDate The modification date.
     */
    public PdfDocumentMetadata(String title,
                               String author,
                               String subject,
                               String keywords,
                               String creator,
                               String producer,
                               DateTime creationDate,
                               DateTime modificationDate) {
        this.setTitle(title);
        this.setAuthor(author);
        this.setSubject(subject);
        this.setKeywords(keywords);
        this.setCreator(creator);
        this.setProducer(producer);
        this.setCreationDate(creationDate);
        this.setModificationDate(modificationDate);
    }

    /**
     * Constructs a new instance of this class and initializes its properties from the specified PDF stream.
     *
     * @param sourceStream The source image stream (PDF).
     * @param password     The password that is to be used for opening the file.
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream sourceStream, String password) throws IOException {
        if (sourceStream == null) {
            throw new IllegalArgumentException(STRINGS[12]);
        }

        PdfCharClass pdfCharClass = new PdfCharClass(sourceStream);
        if (!pdfCharClass.isPdf()) {
            throw new IllegalArgumentException(STRINGS[11]);
        }

        MidLevelDocument mlDoc = new MidLevelDocument(sourceStream, password);
        PdfTrailer trailer = mlDoc.getTrailer();
        if (trailer != null) {
            DocumentInformation info = trailer.getInfo();

            // If no document information, use an empty default PdfMetadata.
            if (info == null) {
                PdfDocumentMetadata metadata = new PdfDocumentMetadata();

                // Drop the default producer, which is not in the source file.
                metadata.setProducer(null);
                return metadata;
            } else {
                return fromPdfDocumentInformation(info);
            }
        } else {
            throw new PdfException(STRINGS[10]);
        }

    }

    /**
     * Constructs a new instance of this class and initializes its properties from the specified PDF stream.
     *
     * @param sourceStream The source image stream (PDF).
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream sourceStream) throws IOException {
        return fromStream(sourceStream, null);
    }

    @AtalaInternal
    public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation sourceDocumentInformation) {
        if (sourceDocumentInformation == null) {
            throw new IllegalArgumentException(STRINGS[9]);
        }

        PdfDocumentMetadata result = new PdfDocumentMetadata();

        result.setTitle(sourceDocumentInformation.getTitle());
        result.setSubject(sourceDocumentInformation.getSubject());
        result.setAuthor(sourceDocumentInformation.getAuthor());
        result.setKeywords(sourceDocumentInformation.getKeywords());
        result.setCreator(sourceDocumentInformation.getCreator());
        result.setProducer(sourceDocumentInformation.getProducer());
        result.setCreationDate(sourceDocumentInformation.getCreationDate());
        result.setModificationDate(sourceDocumentInformation.getModDate());
        result.setDocumentTrapping(toPdfTrapSetting(sourceDocumentInformation.getTrapped()));

        for (Object key : sourceDocumentInformation.getExtraEntries().keySet()) {
            Object value = sourceDocumentInformation.getExtraEntries().get(key);

            // Only add values that are fields (Key and Value are strings)
            if (key instanceof String && value instanceof String) {
                result.getCustomFields().put((String)key, (String)value);
            }
        }

        return result;
    }

    @AtalaInternal
    static PdfTrapSetting toPdfTrapSetting(MidLevelTrapSetting source) {
        switch (source) {
            case TRUE:
                return PdfTrapSetting.TRUE;
            case FALSE:
                return PdfTrapSetting.FALSE;
            case NONE:
                return PdfTrapSetting.NONE;
            case UNKNOWN:
                return PdfTrapSetting.UNKNOWN;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Appends this metadata to the specified PDF stream as an incremental update.
     * If merge is true, the information entries of the existing Document Information dictionary are merged with the current ones.
     *
     * @param sourceStream The source image stream (PDF).
     * @param merge        In case the source PDF stream already contains metadata, this value specifies whether a merge of the two metadata is to be performed.
     */
    public void append(ImageOutputStream sourceStream, boolean merge) throws IOException {
        if (sourceStream == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }

        // Read the stream using a MidLevelDocument. This gives the xrefTable and the trailer dictionary.
        MidLevelDocument mlDoc = new MidLevelDocument(sourceStream);

        // Create a PdfDocumentWriter with the xref table of the read document so that the trailer dictionary can be modified.
        PdfDocumentWriter mlDocWriter = new PdfDocumentWriter(sourceStream, mlDoc.getXrefTable());

        // Start a new xref table for the appended objects.
        mlDocWriter.addNewXrefTable();

        if (merge && mlDoc.getTrailer().getInfo() != null) // Merge the PdfDocumentInformation's using the current's as priority.
        {
            mlDocWriter.setDocumentInformation((DocumentInformation)mlDoc.getTrailer().getInfo().clone());
            DocumentInformation mlSourceDI = DocumentInformation.fromPdfDocumentMetadata(this);

            // The current's fields will override the pre-existing.
            mlDocWriter.getDocumentInformation().merge(mlSourceDI);
        } else {
            // If not merge, or nothing to merge with --- copy current's fields, replacing the pre-appended's.
            mlDocWriter.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
        }

        mlDocWriter.getReference(mlDocWriter.getDocumentInformation());

        // Write objects and xref table to sourceStream.
        mlDocWriter.appendNewObjects(mlDoc);

        mlDocWriter.getWriter().flush();
    }

    // Messages are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
