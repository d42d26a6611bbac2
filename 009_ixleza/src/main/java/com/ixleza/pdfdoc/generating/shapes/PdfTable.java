package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MethodLookup;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describes a table drawn on a PDF page.
 * 
 * @see PdfTableColumn
 * @see PdfTableColumnCollection
 */
public class PdfTable implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    @AtalaInternal
    public TableInput _tableInput = null;
    private double lineHeight = 0;
    private PdfTableColumnCollection columns = new PdfTableColumnCollection();
    private transient PdfFontManager fontManager = null;
    private HashMap<String, String> resourceNameCache = new HashMap<String, String>();
    private String lineSeparator = "\n";
    @AtalaInternal
    public ArrayList<TableRow> _filledRows = new ArrayList<TableRow>();
    private boolean prepared = false;
    private PdfBounds bounds = PdfBounds.empty();

    /**
     * Creates an empty PdfTable instance.
     * <p/>
     * Use this constructor when you want to define things like borders, style,
     * text wrapping your table before it gets rendered to the page.
     * <p/>
     * The table cannot be rendered until fill() has been called.
     * Call fill() when the PdfBounds and PdfTableColumnCollection have been established.
     * 
     * @param bounds A PdfBounds object that represents the region of the page where the
     *    table will be drawn.
     * @param fontName The name of a font to draw the table contents.
     * @param fontSize The point size of the table contents.
     */
    public PdfTable(PdfBounds bounds, String fontName, double fontSize) {

        setBounds(bounds);
        setFontName(fontName);
        setFontSize(fontSize);
        setBorderStyle(PdfTableBorderStyle.NONE);
        setBorderWidth(0.1);
        setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setShowColumnHeadingRow(true);
        validateFont();
    }

    /**
     * Creates a copy of the specified PdfTable object.
     * 
     * @param sourceTable
     *            The PdfTable object of which to create a copy.
     */
    public PdfTable(PdfTable sourceTable) {
        setBounds(sourceTable.getBounds());
        setFontName(sourceTable.getFontName());
        setFontSize(sourceTable.getFontSize());
        // copy columns
        getColumns().addAll(sourceTable.columns);
        setBorderColor(sourceTable.getBorderColor());
        setBorderStyle(sourceTable.getBorderStyle());
        setBorderWidth(sourceTable.getBorderWidth());
        setTextPaddingRight(sourceTable.getTextPaddingRight());
        setTextPaddingLeft(sourceTable.getTextPaddingLeft());
        setLineHeight(sourceTable.getLineHeight());
        setShowColumnHeadingRow(sourceTable.getShowColumnHeadingRow());
        validateFont();
        // the row data source is shared with the source table
        this._tableInput = sourceTable._tableInput;
    }

    private void validateBounds() {
        if (getBounds() == null) {
            throw new IllegalArgumentException(encodedStrings[16]);
        }

        if (getBounds().isEmpty()) {
            throw new IllegalArgumentException(encodedStrings[15]);
        }

        if (getBounds().getWidth() < 1) {
            throw new IllegalArgumentException(encodedStrings[17]);
        }
    }

    private void validateFont() {
        if (getFontName() == null || getFontName().length() == 0) {
            throw new IllegalArgumentException(encodedStrings[11]);
        }

        if (getFontSize() <= 0) {
            throw new IllegalArgumentException(encodedStrings[10]);
        }
    }

    /**
     * Initializes a table with the actual table data.
     * <p/><p/>
     * You must call this method before rendering the table.
     * <p/><br/>
     * @param fontManager The font manager object.
     */
    public void fill(PdfFontManager fontManager) {
        if (fontManager == null) {
            throw new IllegalArgumentException(encodedStrings[12]);
        }

        if (_tableInput == null) {
            throw new IllegalArgumentException(encodedStrings[14]);
        }

        if (columns == null || columns.size() == 0) {
            throw new IllegalArgumentException(encodedStrings[13]);
        }

        this.prepared = true;
        this.fontManager = fontManager;
        setActualHeight(0);

        PdfPoint point = new PdfPoint(getBounds().getLeft(), getBounds().getTop());
        if (isPointBelowBounds(point)) {
            return;
        }

        PdfTableColumnCollection newColumnDefinitions = this.columns.calculateColumnWidths(getBounds().getWidth());
        double totalWidth = newColumnDefinitions.totalColumnWidths();

        if (getShowColumnHeadingRow()) {
            TableRow headerRow = createHeaderRow(fontManager, point, newColumnDefinitions, totalWidth);
            if (wouldOverflowBounds(point, headerRow.getHeight())) {
                // if there isn't room for the header we can't fit anything.
                return;
            }

            this._filledRows.add(headerRow);
            setActualHeight(getActualHeight() + headerRow.getHeight());
            point = advancePoint(point, headerRow.getHeight());
        }

        boolean needsFirst = true;
        // Create TableRows
        do {
            Object currentRowObject = _tableInput.getNextRow(needsFirst);
            needsFirst = false;
            TableRow current = createDataRow(currentRowObject, fontManager, point, newColumnDefinitions, totalWidth);

            if (wouldOverflowBounds(point, current.getHeight())) {
                // stop at the first row that doesn't fit.
                return;
            }

            this._filledRows.add(current);
            _tableInput.rowPlaced();
            setActualHeight(getActualHeight() + current.getHeight());
            point = advancePoint(point, current.getHeight());

            // end of this row. loop if we have another row.
        } while (_tableInput.getHasMoreRows());
    }

    private TableRow createDataRow(Object currentRowObject, PdfFontManager fontManager, PdfPoint point,
            PdfTableColumnCollection newColumnDefinitions, double totalWidth) {

        // create new row and configure column text wrapping.

        TableRow current = new TableRow(this, totalWidth, getFontName(), getFontSize(), fontManager);

        // set up columns for this row.
        current.setColumns(newColumnDefinitions);

        // set up row data
        Object[] rowData = getRowData(currentRowObject);
        current.setRowData(rowData);

        // Inherit table style.
        current.setBorderStyle(this.getBorderStyle());
        current.setBorderWidth(this.getBorderWidth());
        current.setBorderColor(this.getBorderColor());
        current.setTextPaddingLeft(this.getTextPaddingLeft());
        current.setTextPaddingRight(this.getTextPaddingRight());

        // Tricky: we need the text height.

        current.setHeight(computeRowHeight(rowData, newColumnDefinitions));
        // position at top of bounds.
        current.setLocation(point);
        
        return current;
    }

    @AtalaInternal
    public Object[] getRowData(Object currentRowObject) {
        // get cells
        ArrayList<Object> rowData = new ArrayList<Object>();
        if (currentRowObject instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> dataMap = (HashMap<String, Object>) currentRowObject;
            for (PdfTableColumn column : columns) {
                if (!dataMap.containsKey(column.getKey()))
                    throw new IllegalArgumentException(encodedStrings[5] + column.getKey());
                rowData.add(dataMap.get(column.getKey()));
            }
        } else {
            Class<? extends Object> rowType = currentRowObject.getClass();

            for (PdfTableColumn column : columns) {
                Method methodInfo = null;
                try {
                    String methodName = encodedStrings[3] + column.getKey();
                    Class<?>[] parameterTypes = new Class<?>[] {};

                    methodInfo = rowType.getMethod(MethodLookup.resolveMethodName(methodName, rowType, parameterTypes),
                            parameterTypes);
                } catch (NoSuchMethodException ex) {
                    // ignore; reported below.
                }

                // method wasn't found?
                if (methodInfo == null)
                    throw new IllegalArgumentException(encodedStrings[4] + column.getKey());

                Object extractedPropertyValue = null;
                try {
                    extractedPropertyValue = methodInfo.invoke(currentRowObject);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(encodedStrings[2] + column.getKey());
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(encodedStrings[1] + column.getKey());
                } catch (InvocationTargetException e) {
                    throw new IllegalArgumentException(encodedStrings[6]
                            + column.getKey());
                }

                rowData.add(extractedPropertyValue);
            }
        }
        return rowData.toArray();
    }

    private static final String[] encodedStrings;
    // XOR-decodes the message table.
    static {
        String[] literals = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "" };
        String[] decoded = new String[literals.length];
        for (int index = 0; index < literals.length; index++) {
            char[] chars = literals[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        encodedStrings = decoded;
    }


    /**
     * Draws the table on the specified PdfPageRenderer object.
     * <p/><p/>
     * You can override it to extend the behavior of the table.
     * @param renderer The graphics object passed to the page when the page is rendered.
     */
    @Override
    public void render(PdfPageRenderer renderer) {
        if (!this.prepared) {
            throw new PdfException(encodedStrings[18]);
        }

        if (_filledRows == null || _filledRows.size() == 0) {
            return;
        }

        PdfTableGridLines linerenderer = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());
        linerenderer.drawTopGridLine(renderer, _filledRows.get(0));

        double totalHeight = 0;
        for (TableRow currentRow : _filledRows) {
            currentRow.render(renderer);
            linerenderer.drawRowHorizontalGridLines(renderer, currentRow);
            totalHeight += currentRow.getHeight();
        }

        linerenderer.drawBottomGridLine(renderer, _filledRows.get(_filledRows.size() - 1));

        if (getBorderStyle() != PdfTableBorderStyle.NONE) {
            TableRow finalRow = _filledRows.get(_filledRows.size() - 1);
            PdfBounds boundingBox = new PdfBounds(this.getBounds().getLeft(), finalRow.getLocation().getY() - finalRow.getHeight(), 0, totalHeight);
            linerenderer = new PdfTableGridLines(finalRow.getColumns(), this.getBorderStyle(), boundingBox, this.getBorderColor(), this.getBorderWidth());
            linerenderer.render(renderer);
        }
    }

    @AtalaInternal
    public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {
        PdfFontResource font = getFontResource(fontManager, getResourceName(fontName));

        return (font.getMetrics().getLeading() + font.getMetrics().getAscent()) * fontSize / 1000.0 - (fontSize * font.getMetrics().getDescent()) / 1000.0;
    }

    private PdfFontResource getFontResource(PdfFontManager fontManager, String fontResourceName) {
        return fontManager.get(fontResourceName);
    }

    private PdfPoint advancePoint(PdfPoint point, double height) {
        return new PdfPoint(getBounds().getLeft(), point.getY() - height);
    }

    private boolean isPointBelowBounds(PdfPoint point) {
        return (point.getY() < getBounds().getBottom());
    }

    private boolean wouldOverflowBounds(PdfPoint point, double height) {
        return (point.getY() - height < this.getBounds().getBottom());
    }

    private int countLinesForSegment(String segmentOfText, double columnWidth) {
        // measure string segment
        PdfFontResource font = getFontResource(fontManager, getResourceName(getFontName()));
        PdfPoint size = font.getMetrics().measureText(getFontSize(), segmentOfText);

        // how many column widths does it take to make each segment?
        double number = size.getX() / columnWidth;
        if (number < 1.0)
            return 0;

        // we know that the column takes up more than 1 line,
        // so figure out how many.
        return (int) Math.floor(number);
    }

    // For each column, measure the text and compute the row height.
    private double computeRowHeight(Object[] rowValues, PdfTableColumnCollection columns) {
        int maxLines = 0;
        for (int columnIndex = 0; columnIndex < rowValues.length; columnIndex++) {
            int numLines = getNumberOfLinesForText(Objects.toString(rowValues[columnIndex], ""), columns.get(columnIndex).getWidth());
            if (numLines > maxLines)
                maxLines = numLines;
        }

        return getLineHeight() * (maxLines + 1);
    }

    private static int countLineBreaks(String text) {
        Matcher lineBreaks = Pattern.compile(encodedStrings[0]).matcher(text);

        int count = 0;
        while (lineBreaks.find())
            count++;
        return count;
    }

    @AtalaInternal
    public int getNumberOfLinesForText(String text, double columnWidth) {
        // with embedded line breaks, each segment is measured separately.
        int linesInColumn = 0;
        // the explicit breaks are added after the wrapped line count of the segments.
        int userBreaks = countLineBreaks(text);
        if (userBreaks > 0) {
            String[] segments = text.split(this.lineSeparator);
            for (String segment : segments)
                linesInColumn += countLinesForSegment(segment, columnWidth);
        } else
            linesInColumn += countLinesForSegment(text, columnWidth);
        return userBreaks + linesInColumn;
    }

    private TableRow createHeaderRow(PdfFontManager fontManager, PdfPoint point, PdfTableColumnCollection columns, double totalWidth) {
        TableRow headerRow = new TableRow(this, totalWidth, getFontName(), getFontSize(), fontManager);
        headerRow.setColumns(columns);
        
        // set column names to header text.
        ArrayList<Object> headerCellValues = new ArrayList<Object>();
        for (PdfTableColumn column : columns) {
            headerCellValues.add(column.getDisplayText());
        }

        // set up the font and size
        String resourceName;
        String headerFontNameToUse;
        if (getHeaderFontName() != null) {
            headerFontNameToUse = getHeaderFontName();
        } else {
            headerFontNameToUse = getFontName() + encodedStrings[7];
        }
        resourceName = getResourceName(headerFontNameToUse);
        headerRow.setFontSize(getFontSize());
        headerRow.setFontName(headerFontNameToUse);
        headerRow.setRowData(headerCellValues.toArray());
        
        // Inherit table style.
        headerRow.setBorderStyle(getBorderStyle());
        headerRow.setBorderWidth(getBorderWidth());
        headerRow.setBorderColor(getBorderColor());
        headerRow.setTextPaddingLeft(getTextPaddingLeft());
        headerRow.setTextPaddingRight(getTextPaddingRight());

        // Tricky: we need the text height.
        headerRow.setHeight(computeRowHeight(headerCellValues.toArray(), columns));
        // position at top of bounds.
        headerRow.setLocation(point);
        return headerRow;
    }

    /**
     * Adds the records of a data source to the table.
     * <p/><br/>
     * @param dataSource Data source that contains the records for the table rows.
     * <p/><br/>
     * If the records in the data source are defined using a HashMap the key values must correspond to the column keys.<p>
     * Otherwise each cell value is read from each record through a public method without parameters
     *   that is looked up by the column key.
     * <p/><br/>
     * @see PdfTable#fill
     */
    public void addRows(Iterable<?> dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException();
        }

        if (_tableInput == null) {
            _tableInput = new TableInput();
        }

        _tableInput.addRows(dataSource);
    }

    /**
     * Gets or sets whether the table will display a header row that contains names of the columns.
     * <p/><p/>
     * Default value is <strong>true</strong>. 
     */
    public final boolean getShowColumnHeadingRow() {
        return showColumnHeadingRow;
    }

    public final void setShowColumnHeadingRow(boolean value) {
        showColumnHeadingRow = value;
    }

    private boolean showColumnHeadingRow;

    /**
     * Indicates whether more rows need to be added to a filled table.
     * @return Value as noted.
     * @see PdfTable#fill
     */
    public final boolean getHasMoreRows() {
        return this._tableInput.getHasMoreRows();
    }

    /**
     * Returns the actual height of the populated table filled by fill().
     * @return Value as noted.
     */
    public final double getActualHeight() {
        return actualHeight;
    }

    public final void setActualHeight(double value) {
        actualHeight = value;
    }

    private double actualHeight;

    private String name;

    /**
     * Gets or sets the name of the table.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets or sets the PdfBounds that describe where the table will be drawn.
     */
    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        bounds = value;
        validateBounds();
    }

    /**
	 * Gets the PdfTableColumnCollection that defines the columns of the table.
	 */
    public final PdfTableColumnCollection getColumns() {
        return columns;
    }

    /**
     * Gets or sets the height of a row in the table.
     * <p/><p/>
     * The default value is computed based on the values set for to the FontName and FontSize properties.
     */
    public final double getLineHeight() {
        if (lineHeight == 0) {
            if (this.fontManager != null) {
                if (this.getFontName() != null && this.getFontName().length() != 0) {
                    if (this.getFontSize() > 0) {
                        lineHeight = getLineSpacing(fontManager, this.getFontName(), this.getFontSize());
                    }
                }
            }
        }
        return lineHeight;
    }

    public final void setLineHeight(double value) {
        lineHeight = value;
    }

    private double borderWidth;

    /**
     * Gets or sets width of the border.
     * <p/>
     * Default value is 0.1.
     */
    public final double getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(double value) {
        borderWidth = value;
    }

    private String fontName;

    /**
     * Gets or sets the name of the font to use when writing values in the table cells.
     */
    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    private String headerFontName;

    public final String getHeaderFontName() {
        return headerFontName;
    }

    public final void setHeaderFontName(String value) {
        headerFontName = value;
    }

    private double fontSize;

    /**
     * Gets or sets the size of the font.
     */
    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }

    private double textPaddingLeft;

    /**
     * Gets/sets the text padding on the left side of the table.
     */
    public final double getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public final void setTextPaddingLeft(double value) {
        textPaddingLeft = value;
    }

    private double textPaddingRight;

    /**
     * Gets or sets the text padding on the right side of the table.
     */
    public final double getTextPaddingRight() {
        return textPaddingRight;
    }

    public final void setTextPaddingRight(double value) {
        textPaddingRight = value;
    }

    private PdfColor borderColor;

    /**
     * Gets or sets the color of the border.
     * <p/><p/>
     * Default value is <strong>Black</strong>.
     */
    public final PdfColor getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = value;
    }

    private PdfTableBorderStyle borderStyle;

    /**
     * Gets or sets the style of the border.
     */
    public final PdfTableBorderStyle getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(PdfTableBorderStyle value) {
        borderStyle = value;
    }

    @AtalaInternal
    public String getResourceName(String fontName) {
        if (fontManager == null)
            throw new IllegalArgumentException(encodedStrings[9]);

        String resourceName = resourceNameCache.get(fontName);
        if (resourceName != null)
            return resourceName;

        try {
            resourceName = fontManager.addFromFontName(fontName);
        } catch (IOException ex) {
            throw new IllegalArgumentException(encodedStrings[8] + fontName);
        }

        resourceNameCache.put(fontName, resourceName);
        return resourceName;
    }
}
