package org.jpedal.grouping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * the text found on one page, grouped into runs and lines
 */
public class GroupedText {

    /** drop text that is drawn twice at the same place (as for a fake bold) */
    public static boolean suppressDuplicates = true;

    /** the text of the page, one line of the page a line */
    final String text;

    /** the area of each run of text on the page: x, y (from the top), width and height; null if not kept */
    final List<float[]> areas;

    /**
     * @param page page number, from 1
     * @param sortByPosition order the text as it stands on the page rather than as it is drawn
     * @param keepAreas keep the area of each run of text
     * @param paragraphs separate paragraphs
     */
    public GroupedText(final PDDocument document, final int page, final boolean sortByPosition,
             final boolean keepAreas, final boolean paragraphs) throws IOException {

        areas = keepAreas ? new ArrayList<>() : null;

        final PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(final String word, final List<TextPosition> positions) throws IOException {
                if (areas != null && !positions.isEmpty()) {
                    final TextPosition first = positions.get(0), last = positions.get(positions.size() - 1);
                    float height = 0;
                    for (final TextPosition p : positions) {
                        height = Math.max(height, p.getHeightDir());
                    }
                    areas.add(new float[]{first.getXDirAdj(), first.getYDirAdj() - height,
                            last.getXDirAdj() + last.getWidthDirAdj() - first.getXDirAdj(), height});
                }
                super.writeString(word, positions);
            }
        };
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        stripper.setSortByPosition(sortByPosition);
        stripper.setSuppressDuplicateOverlappingText(suppressDuplicates);
        stripper.setAddMoreFormatting(paragraphs);
        stripper.setLineSeparator("\n");
        text = stripper.getText(document);
    }

    /**
     * @return the text of the page, one line of the page a line
     */
    public String getText() {
        return text;
    }
}
