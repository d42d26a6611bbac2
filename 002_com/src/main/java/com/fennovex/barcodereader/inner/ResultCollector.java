package com.fennovex.barcodereader.inner;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the texts that the readers read from scan lines: each text once per reader type, with the
 * number of scan lines that gave it and the area of the image that they cover.
 */
public class ResultCollector {

    private final List<Result> results = new ArrayList<>();

    // Add a text read on the scan line of the given number.
    void add(String text, int readerType, int line, Rectangle area) {
        for (Result result : this.results) {
            if (result.readerType == readerType && result.text.equals(text)) {
                if (result.lastLine != line) {
                    result.lastLine = line;
                    result.lineCount++;
                }
                result.area.add(area);
                return;
            }
        }
        this.results.add(new Result(text, readerType, line, area));
    }

    /**
     * Returns the texts read, in the order in which they were first read.
     */
    public List<Result> getResults() {
        return this.results;
    }

    /**
     * A text read, with the reader type that read it, the number of scan lines that gave it and their area.
     */
    public static class Result {
        private final String text;
        private final int readerType;
        private final Rectangle area;
        private int lastLine;
        private int lineCount = 1;

        Result(String text, int readerType, int line, Rectangle area) {
            this.text = text;
            this.readerType = readerType;
            this.lastLine = line;
            this.area = new Rectangle(area);
        }

        public String getText() {
            return this.text;
        }

        public int getReaderType() {
            return this.readerType;
        }

        public int getLineCount() {
            return this.lineCount;
        }

        public Rectangle getArea() {
            return this.area;
        }
    }
}
