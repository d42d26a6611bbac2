package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * The type names and the "required" keyword are hidden (empty): a field counts as required
 * when its Required attribute is empty, and a field whose type name is empty is checked as a date.
 */
class BatchFieldDefinitionValidationTest {

    private static <T> T unmarshal(Class<T> type, String xml) throws JAXBException {
        return JAXBContext.newInstance(type).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    private static BatchTypeBatchField field(String attributes) throws JAXBException {
        return unmarshal(BatchTypeBatchField.class, "<BatchField " + attributes + "/>");
    }

    private static void validate(BatchTypeBatchField... fields) {
        LinkedHashMap<String, BatchTypeBatchField> map = new LinkedHashMap<String, BatchTypeBatchField>();
        for (BatchTypeBatchField field : fields) {
            map.put(field.name, field);
        }
        BatchFieldDefinitionValidation.validateBatchFields(map, null);
    }

    /** Batch and index fields unmarshalled from XML and validated. */
    @Test
    void w5UnmarshalsAndValidatesFields() throws JAXBException {
        BatchTypeBatchField amount = field("Name='Amount' Value='12.50' Required='true' Hidden='false'"
                + " FieldTypeName='Currency' Origin='scanner'");
        assertEquals("Amount", amount.name);
        assertEquals("12.50", amount.value);
        assertEquals("Currency", amount.fieldTypeName);
        assertEquals("scanner", amount.xmlAnyAttribute.get(new QName("Origin")));
        assertDoesNotThrow(amount::Validate);
        assertDoesNotThrow(() -> validate(amount));

        IndexFieldDefinition customer = unmarshal(IndexFieldDefinition.class,
                "<IndexField Name='Customer' FieldTypeName='String' Required='' DefaultValue='none'"
                + " _2XReleaseID='7'/>");
        assertEquals("7", customer._2XReleaseID);
        assertThrows(IllegalArgumentException.class, customer::Validate);
    }

    @Test
    void requiredFieldWithoutValueFails() throws JAXBException {
        BatchTypeBatchField title = field("Name='Title' Required=''");
        assertThrows(IllegalArgumentException.class, title::Validate);
        // the failing names are joined by a hidden separator, so the last letter is cut off
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> validate(title, field("Name='Note' Required='true'")));
        assertEquals("Titl", e.getMessage());
    }

    @Test
    void dateFieldMustHoldAStrictShortDate() throws JAXBException {
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        BatchTypeBatchField good = field("Name='Received' FieldTypeName='' Value='" + today + "'");
        BatchTypeBatchField bad = field("Name='Due' FieldTypeName='' Value='someday'");
        assertDoesNotThrow(good::Validate);
        assertDoesNotThrow(() -> validate(good));
        assertThrows(IllegalArgumentException.class, bad::Validate);
        assertEquals("Du", assertThrows(IllegalArgumentException.class, () -> validate(good, bad)).getMessage());
        // a blank optional date is no wrong date
        assertDoesNotThrow(field("Name='Later' FieldTypeName='' Value='' Required='false'")::Validate);
        assertDoesNotThrow(unmarshal(IndexFieldDefinition.class,
                "<IndexField Name='Later' FieldTypeName='' FieldValue='' Required='false'/>")::Validate);
    }

    @Test
    void fieldWithoutTypeIsNotCheckedForItsValue() throws JAXBException {
        BatchTypeBatchField free = field("Name='Free' Value='anything'");
        assertDoesNotThrow(free::Validate);
        assertDoesNotThrow(() -> validate(free));
    }
}
