package com.ixleza.imaging.memory;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PixelMemoryTest {

    static byte[] read(ArrayPixelMemory memory, int y) {
        byte[] row = new byte[memory.getRowStride()];
        memory.llReadFromScanline(y, 0, row, 0, row.length);
        return row;
    }

    @Test
    void i14LockReadCloneAndDispose() {
        ArrayPixelMemory memory = new ArrayPixelMemory(3, 4);
        PixelAccessor acc = memory.acquirePixelAccessor();
        assertTrue(memory.getIsLocked());
        acc.acquireScanline(1)[2] = 7;
        assertEquals(0, read(memory, 1)[2], "a row is written back when released");
        acc.acquireNextScanline()[0] = 9; // row 2; row 1 is written back on the way
        byte[] row = new byte[4];
        acc.getReadOnlyScanline(2, row);
        assertEquals(9, row[0], "an accessor reads its own pending row");
        acc.release();
        assertFalse(memory.getIsLocked());
        assertArrayEquals(new byte[] { 0, 0, 7, 0 }, read(memory, 1));

        ArrayPixelMemory copy = (ArrayPixelMemory) memory.clone();
        copy.acquirePixelAccessor().acquireScanline(2)[0] = 1;
        copy.dispose(); // releases the open accessor, which writes its row back, and its lock
        assertEquals(9, read(memory, 2)[0], "the clone is a copy");
        assertTrue(copy.getIsDisposed() && !copy.getIsLocked());
        assertThrows(PixelMemoryException.class, copy::lock);
        memory.dispose();
    }

    @Test
    void locksCountAndBadSizesAreRefused() {
        ArrayPixelMemory memory = new ArrayPixelMemory(1, 1);
        memory.lock();
        memory.lock();
        memory.unlock();
        assertTrue(memory.getIsLocked());
        memory.unlock();
        assertThrows(PixelMemoryException.class, memory::unlock);
        memory.dispose();
        long[][] bad = { { 0, 1, 1, 0 }, { Integer.MAX_VALUE, 1, 1, 0 }, { 4, 1, 4, -4 }, { 4, 1, 4, 2 }, { 4, 0, 4, 0 }, { 4, 1, 0, 0 } };
        for (long[] b : bad)
            assertThrows(IllegalArgumentException.class, () -> new ArrayPixelMemory(b[0], (int) b[1], (int) b[2], (int) b[3]));
    }

    @Test
    void i15TrackerSeesAllocationsAndTheWatermark() {
        PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
        List<MemoryUseEvent> inUse = new ArrayList<>(), exceeded = new ArrayList<>(), dropped = new ArrayList<>();
        MemoryUseEventListener inUseListener = inUse::add, exceededListener = exceeded::add, droppedListener = dropped::add;
        tracker.addMemoryInUseChanged(inUseListener);
        tracker.addFireExceededHighWatermarkListener(exceededListener);
        tracker.addDroppedBelowHighWatermarkListener(droppedListener);
        long mark = tracker.getHighWatermark();
        try {
            long before = tracker.getMemoryInUse();
            tracker.setHighWatermark(before + 150);
            ArrayPixelMemory small = new ArrayPixelMemory(10, 10);
            assertEquals(before + 100, inUse.get(0).getMemoryInUse());
            assertTrue(exceeded.isEmpty());
            small.dispose();
            assertEquals(before, tracker.getMemoryInUse());
            assertEquals(-100, inUse.get(1).getPendingChange(), "a free is reported at once");
            ArrayPixelMemory big = new ArrayPixelMemory(15, 10);
            assertEquals(150, inUse.get(2).getPendingChange());
            assertEquals(before + 150, exceeded.get(0).getHighWatermark());
            new ArrayPixelMemory(1, 1).dispose();
            big.dispose();
            new ArrayPixelMemory(1, 1).dispose();
            assertEquals(1, exceeded.size(), "each crossing is told once");
            assertEquals(1, dropped.size());
            assertEquals(before, dropped.get(0).getMemoryInUse());
        } finally {
            tracker.setHighWatermark(mark);
            tracker.removeMemoryInUseChanged(inUseListener);
            tracker.removeFireExceededHighWatermarkListener(exceededListener);
            tracker.removeDroppedBelowHighWatermarkListener(droppedListener);
        }
        Object key = new Object();
        tracker.memoryAllocated(key, 1);
        assertThrows(IllegalArgumentException.class, () -> tracker.memoryAllocated(key, 1));
        tracker.memoryFreed(key);
        assertThrows(IllegalArgumentException.class, () -> tracker.memoryFreed(key));
        assertThrows(IllegalArgumentException.class, () -> tracker.setHighWatermark(0));
    }

    @Test
    void anAllocationOnAnotherThreadWaitsUntilTheChangeBeforeIsTold() throws Exception {
        PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
        List<Long> changes = new ArrayList<>();
        Object first = new Object(), second = new Object();
        Thread other = new Thread(() -> tracker.memoryAllocated(second, 5));
        MemoryUseEventListener listener = e -> {
            changes.add(e.getPendingChange());
            if (other.getState() == Thread.State.NEW) {
                other.start();
                try {
                    other.join(300);
                } catch (InterruptedException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        };
        tracker.addMemoryInUseChanged(listener);
        try {
            tracker.memoryAllocated(first, 100);
            other.join();
            assertEquals(List.of(100L, 5L), changes);
            tracker.memoryFreed(first);
            tracker.memoryFreed(second);
        } finally {
            tracker.removeMemoryInUseChanged(listener);
        }
    }
}
