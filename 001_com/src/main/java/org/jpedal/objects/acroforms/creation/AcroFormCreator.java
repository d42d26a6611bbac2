package org.jpedal.objects.acroforms.creation;

/**
 * makes the widgets of form fields. Types and styles are numbers of PDF names
 * (see PdfObjectReader.key).
 */
public interface AcroFormCreator {

    /** the field types widgets are made for: Btn, Tx, Ch and Sig */
    int BUTTON_TYPE = 1197118;
    int TEXT_TYPE = 9288;
    int CHOICE_TYPE = 4920;
    int SIGNATURE_TYPE = 2308407;

    /** the border styles drawn: S (solid) and D (dashed) */
    int SOLID_STYLE = 35;
    int DASHED_STYLE = 20;
}
