package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BarcodeReadersTest {

    private static final int N = 3;
    private static final int W = 6;
    private static final int Q = 30;
    // Interleaved 2 of 5 digit patterns, narrow and wide, as the symbology defines them.
    private static final String[] I25 = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};

    // The element widths of a scan line over an Interleaved 2 of 5 symbol, quiet zones included.
    private static int[] i25(String digits) {
        List<Integer> w = new ArrayList<>(List.of(Q, N, N, N, N));
        for (int i = 0; i < digits.length(); i += 2) {
            String bars = I25[digits.charAt(i) - '0'];
            String spaces = I25[digits.charAt(i + 1) - '0'];
            for (int k = 0; k < 5; k++) {
                w.add(bars.charAt(k) == 'w' ? W : N);
                w.add(spaces.charAt(k) == 'w' ? W : N);
            }
        }
        w.addAll(List.of(W, N, N, Q));
        return w.stream().mapToInt(Integer::intValue).toArray();
    }

    private static int sum(int[] bars, int from, int len) {
        return Arrays.stream(bars, from, from + len).sum();
    }

    private static ArrayList<Integer> values(int... v) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int x : v) {
            list.add(x);
        }
        return list;
    }

    // Records the windows and the symbols that the base's scan loop hands to the reader.
    private static class Spy extends PairedDigitReader {
        final List<int[]> windows = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();
        final List<Integer> stops = new ArrayList<>();
        final List<int[]> reads = new ArrayList<>();

        Spy(float scale) {
            super(false, scale);
        }

        @Override
        protected boolean isStartCandidate(int count, int[] bars, int index, int totalWidth) {
            this.windows.add(new int[]{index, totalWidth});
            boolean found = super.isStartCandidate(count, bars, index, totalWidth);
            if (found) {
                this.starts.add(index);
            }
            return found;
        }

        @Override
        protected boolean isStopCandidate(int count, int[] bars, int index, int totalWidth) {
            boolean found = super.isStopCandidate(count, bars, index, totalWidth);
            if (found) {
                this.stops.add(index);
            }
            return found;
        }

        @Override
        public void read(int count, int[] bars, ResultCollector first, ResultCollector second) {
            this.reads.add(Arrays.copyOf(bars, count));
            this.addResult(values(1, 2, 3, 4), first, second);
        }
    }

    @Test
    void b3InterleavedTwoOfFiveStopsAtTheHiddenDigitPatterns() {
        for (String digits : new String[]{"1234", "1236"}) {
            PairedDigitReader reader = new PairedDigitReader(digits.equals("1236"), 1f);
            int[] bars = i25(digits);
            ResultCollector first = new ResultCollector();
            ResultCollector second = new ResultCollector();
            // the start and the stop pattern are where the scan loop looks for them ...
            assertTrue(reader.isStartCandidate(bars.length, bars, 1, sum(bars, 1, 14)));
            assertTrue(reader.isStopCandidate(bars.length, bars, 15, sum(bars, 15, 14)));
            // ... but the ten digit patterns are hidden (empty) strings, so no pair decodes and nothing is read
            assertEquals(Integer.MAX_VALUE, reader.readLine(0, 0, bars, bars.length, first, second));
            assertTrue(first.getResults().isEmpty());
            assertTrue(second.getResults().isEmpty());
        }
    }

    @Test
    void b4SevenBarCodeStopsAtTheHiddenCodeTable() {
        // seven elements of twelve modules of 4 pixels, between quiet zones
        int[] bars = {40, 8, 4, 8, 8, 4, 8, 8, 40};
        SevenBarReader reader = new SevenBarReader(1f);
        ResultCollector first = new ResultCollector();
        ResultCollector second = new ResultCollector();
        assertTrue(reader.isStartCandidate(bars.length, bars, 1, 48));
        // the code table is empty, so the symbol is not found
        assertEquals(Integer.MAX_VALUE, reader.readLine(0, 0, bars, bars.length, first, second));
        assertTrue(first.getResults().isEmpty());
        assertTrue(second.getResults().isEmpty());
        // and its text would be cut from an empty hidden string
        assertThrows(StringIndexOutOfBoundsException.class, () -> reader.decodeText("\u0000"));
    }

    @Test
    void scanLoopOffersEveryWindowWithItsWidth() {
        int[] bars = i25("1234");
        Spy spy = new Spy(1f);
        spy.readLine(0, 0, bars, bars.length, new ResultCollector(), new ResultCollector());
        assertEquals(8, spy.windows.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(1 + 2 * i, spy.windows.get(i)[0]);
            assertEquals(sum(bars, 1 + 2 * i, 14), spy.windows.get(i)[1]);
        }
        assertEquals(List.of(1), spy.starts);
        assertEquals(List.of(15), spy.stops);

        // a row with no symbol: narrow elements only; the row's ends pass for quiet zones, but nothing decodes
        int[] plain = new int[29];
        Arrays.fill(plain, N);
        Spy none = new Spy(1f);
        ResultCollector second = new ResultCollector();
        assertEquals(Integer.MAX_VALUE, none.readLine(0, 0, plain, plain.length, new ResultCollector(), second));
        assertEquals(8, none.windows.size());
        assertTrue(none.reads.isEmpty());
        assertTrue(second.getResults().isEmpty());
    }

    @Test
    void patternsNeedAQuietZoneWiderThanHalfTheirWidth() {
        int[] bars = i25("1234");
        int[] narrow = new int[bars.length + 2];
        narrow[0] = Q;
        narrow[1] = N;
        System.arraycopy(bars, 0, narrow, 2, bars.length);
        PairedDigitReader reader = new PairedDigitReader(false, 1f);
        narrow[2] = N;
        assertFalse(reader.isStartCandidate(narrow.length, narrow, 3, sum(narrow, 3, 14)));
        narrow[2] = Q;
        assertTrue(reader.isStartCandidate(narrow.length, narrow, 3, sum(narrow, 3, 14)));
        bars[bars.length - 1] = N;
        int[] longer = Arrays.copyOf(bars, bars.length + 2);
        assertFalse(reader.isStopCandidate(longer.length, longer, 15, sum(longer, 15, 14)));
    }

    @Test
    void stopsAreReadWithTheStartsThatMakeAWholeSymbol() {
        PairedDigitReader reader = new PairedDigitReader(false, 1f);
        assertEquals(-1, reader.getSymbolCount(17));
        assertEquals(0, reader.getSymbolCount(27));
        assertEquals(4, reader.getSymbolCount(47));
        assertEquals(-1, reader.getSymbolCount(32));

        int[] bars = i25("1234");
        Spy spy = new Spy(0.5f);
        ResultCollector first = new ResultCollector();
        ResultCollector second = new ResultCollector();
        // a line too short for a pattern: it only hands the collectors to the reader
        spy.readLine(4, 10, new int[]{Q}, 1, first, second);
        spy.addSymbol(4, 10, bars, 1, 14, Q, 1, true, 0);
        spy.addSymbol(4, 10, bars, 5, 13, 50, 4, false, 0);
        assertTrue(spy.reads.isEmpty());
        int stopPosition = sum(bars, 0, 15);
        spy.addSymbol(4, 10, bars, 15, 13, stopPosition, 4, false, 0);
        assertEquals(1, spy.reads.size());
        assertArrayEquals(Arrays.copyOfRange(bars, 1, 28), spy.reads.get(0));

        List<ResultCollector.Result> results = second.getResults();
        assertEquals(1, results.size());
        assertEquals("1234", results.get(0).getText());
        assertEquals(6, results.get(0).getReaderType());
        // in the caller's pixels: the scanned image was half its size
        assertEquals(new Rectangle(2 * (10 + Q), 8, 2 * (stopPosition + sum(bars, 15, 13) - Q), 1), results.get(0).getArea());
        assertTrue(first.getResults().isEmpty());
    }

    @Test
    void checkDigitIsVerifiedAndTakenOut() {
        PairedDigitReader checked = new PairedDigitReader(true, 1f);
        ResultCollector first = new ResultCollector();
        ResultCollector second = new ResultCollector();
        assertEquals("1236", checked.decodeText("\u0001\u0002\u0003\u0006"));
        assertNull(checked.decodeText("\u0001\u0002\u0003\u0005"));
        checked.addResult(values(1, 2, 3, 5), first, second);
        assertTrue(first.getResults().isEmpty());
        checked.addResult(values(1, 2, 3, 6), first, second);
        assertEquals("123", first.getResults().get(0).getText());

        PairedDigitReader unchecked = new PairedDigitReader(false, 1f);
        unchecked.addResult(values(1, 2, 3, 5), first, second);
        unchecked.addResult(values(1, 0xFFFF, 3, 5), first, second);
        assertEquals(1, second.getResults().size());
        assertEquals("1235", second.getResults().get(0).getText());
        assertEquals(1, first.getResults().size());
    }

    @Test
    void readsAreCountedOncePerLineAndReader() {
        ResultCollector collector = new ResultCollector();
        collector.add("12", 6, 0, new Rectangle(10, 0, 20, 1));
        collector.add("12", 6, 0, new Rectangle(10, 0, 20, 1));
        collector.add("12", 6, 1, new Rectangle(12, 1, 20, 1));
        collector.add("12", 9, 1, new Rectangle(12, 1, 20, 1));
        assertEquals(2, collector.getResults().size());
        assertEquals(2, collector.getResults().get(0).getLineCount());
        assertEquals(new Rectangle(10, 0, 22, 2), collector.getResults().get(0).getArea());
        assertEquals(1, collector.getResults().get(1).getLineCount());
    }
}
