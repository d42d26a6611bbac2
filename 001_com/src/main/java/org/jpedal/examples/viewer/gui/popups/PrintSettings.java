/*
 * Builds a modal print dialog as a grid of controls, blocks in showDialog until the window closes,
 * then answers through getters that read the controls' current values. The PrintOptions methods
 * give paper, scaling, copies, turning and order; getPrinter, getFirstPage, getLastPage,
 * getPrintMode and getMargins give the rest. Read the getters only after showDialog has returned
 * true, since before that they hold the defaults or choices still being made.
 */
package org.jpedal.examples.viewer.gui.popups;

import javafx.geometry.Insets;
import javafx.print.Paper;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;

/**
 * the print dialog: printer, page range, odd or even pages, copies, paper, margins and scaling
 */
public class PrintSettings extends ViewerDialog implements PrintOptions {

    /**
     * Indexed by the position chosen in the pages combo: All pages (0) gives 8, Odd pages (1)
     * gives 16, Even pages (2) gives 32.
     */
    private static final int[] PRINT_MODES = {8, 16, 32};

    private final ComboBox<String> printer = new ComboBox<>();

    /**
     * Only copies is built here, allowing 1 to 99 and starting at 1; firstPage and lastPage take
     * their range from the page count in the constructor.
     */
    private final Spinner<Integer> firstPage, lastPage, copies = new Spinner<>(1, 99, 1);

    /**
     * Margin in points, from 0 to 72 and starting at 18.
     */
    private final Spinner<Integer> margin = new Spinner<>(0, 72, 18);

    private final ComboBox<String> pages = new ComboBox<>(), scaling = new ComboBox<>();

    private final ComboBox<Paper> paper = new ComboBox<>();

    private final CheckBox pdfPageSize = new CheckBox("Paper of the page's size"),
            autoRotate = new CheckBox("Turn and centre pages"), reverse = new CheckBox("Last page first");

    /**
     * Set only by the Print button, so closing the window any other way leaves it false.
     */
    private boolean confirmed;

    /**
     * @param pageCount the number of pages of the document to print
     */
    public PrintSettings(final Stage owner, final String[] printers, final int pageCount, final String title) {
        // The empty GridPane becomes the scene's root and is filled further down.
        super(owner, Modality.APPLICATION_MODAL, new GridPane());
        setTitle(title);
        // Both spinners run from 1 to pageCount, so callers must pass at least 1; firstPage starts
        // on the first page and lastPage on the last, for the whole document.
        firstPage = new Spinner<>(1, pageCount, 1);
        lastPage = new Spinner<>(1, pageCount, pageCount);
        printer.getItems().addAll(printers);
        printer.getSelectionModel().selectFirst();
        pages.getItems().addAll("All pages", "Odd pages", "Even pages");
        pages.getSelectionModel().selectFirst();
        paper.getItems().addAll(Paper.A4, Paper.NA_LETTER, Paper.LEGAL, Paper.A3, Paper.A5);
        paper.getSelectionModel().selectFirst();
        scaling.getItems().addAll("None", "Fit to paper", "Shrink to paper");
        // Index 1, Fit to paper, is the default scaling mode.
        scaling.getSelectionModel().select(1);
        autoRotate.setSelected(true);
        printer.setId("printer");
        firstPage.setId("firstPage");
        lastPage.setId("lastPage");
        pages.setId("pages");
        copies.setId("copies");
        reverse.setId("reverse");

        final Button print = new Button("Print"), cancel = new Button("Cancel");
        print.setId("print");
        // Pressing Enter in the dialog fires Print.
        print.setDefaultButton(true);
        print.setOnAction(e -> {
            // Set before close, because showDialog resumes as soon as the window closes and then
            // reads it.
            confirmed = true;
            close();
        });
        cancel.setOnAction(e -> close());

        // The cast holds because the super constructor was given a GridPane as root.
        final GridPane grid = (GridPane) getScene().getRoot();
        grid.setHgap(8);
        grid.setVgap(6);
        grid.setPadding(new Insets(10));
        grid.addRow(0, new Label("Printer"), printer);
        grid.addRow(1, new Label("From page"), firstPage, new Label("to"), lastPage);
        grid.addRow(2, new Label("Print"), pages);
        grid.addRow(3, new Label("Copies"), copies);
        grid.addRow(4, new Label("Paper"), paper, pdfPageSize);
        grid.addRow(5, new Label("Margins (points)"), margin);
        grid.addRow(6, new Label("Scaling"), scaling, autoRotate);
        grid.addRow(7, reverse, new HBox(8, print, cancel));
        // Sizes the window to the grid's preferred size, since no width or height was passed.
        sizeToScene();
    }

    /**
     * show the dialog until the user prints or cancels
     *
     * @return true if the user chose to print
     */
    public boolean showDialog() {
        // showAndWait blocks until the window closes and must be called on the JavaFX application
        // thread.
        showAndWait();
        return confirmed;
    }

    public String getPrinter() {
        return printer.getValue();
    }

    public int getFirstPage() {
        return firstPage.getValue();
    }

    public int getLastPage() {
        return lastPage.getValue();
    }

    /**
     * @return 8 to print every page of the range, 16 the odd ones only, 32 the even ones only
     */
    public int getPrintMode() {
        // The combo always has a selection, as the constructor selects the first item.
        return PRINT_MODES[pages.getSelectionModel().getSelectedIndex()];
    }

    @Override
    public Paper getSelectedPaper() {
        return paper.getValue();
    }

    @Override
    public boolean usePdfPageSize() {
        return pdfPageSize.isSelected();
    }

    @Override
    public boolean isAutoRotateAndCenter() {
        return autoRotate.isSelected();
    }

    @Override
    public boolean isReversePrinting() {
        return reverse.isSelected();
    }

    @Override
    public int getCopies() {
        return copies.getValue();
    }

    @Override
    public int getPageScalingMode() {
        // The index matches the PrintOptions numbering: None 0, Fit to paper 1, Shrink to paper 2.
        return scaling.getSelectionModel().getSelectedIndex();
    }

    /**
     * @return the margins in points: left, right, top and bottom
     */
    public float[] getMargins() {
        // One value for every side: 18 gives {18, 18, 18, 18}.
        final float m = margin.getValue();
        return new float[]{m, m, m, m};
    }
}
