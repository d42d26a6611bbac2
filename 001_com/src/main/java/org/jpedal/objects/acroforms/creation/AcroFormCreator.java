package org.jpedal.objects.acroforms.creation;

/**
 * makes the widgets of form fields. Types and styles are numbers of PDF names
 * (see PdfObjectReader.key).
 */
public interface AcroFormCreator {

    /** the field types widgets are made for: Btn, Tx, Ch and Sig */
    int FIRST_SUPPORTED_TYPE = 1197118;
    int SECOND_SUPPORTED_TYPE = 9288;
    int THIRD_SUPPORTED_TYPE = 4920;
    int FOURTH_SUPPORTED_TYPE = 2308407;

    /** the border styles drawn: S (solid) and D (dashed) */
    int FIRST_SUPPORTED_STYLE = 35;
    int SECOND_SUPPORTED_STYLE = 20;
}
