/*
 * Connects PixelAccessor's row copying to an ArrayPixelMemory: every low-level read and write goes
 * straight to the memory's scanline methods at buffer offset 0, and the height and row stride are
 * the memory's own.
 */
package com.ixleza.imaging.memory;

/** The accessor of an {@link ArrayPixelMemory}. */
public class ArrayPixelAccessor extends PixelAccessor {
    private final ArrayPixelMemory memory;

    public ArrayPixelAccessor(ArrayPixelMemory memory, PixelMemory.PixelAccessorReleasedReceiver receiver) {
        super(receiver);
        this.memory = memory;
    }

    protected void llRead(int row, int col, byte[] buffer, int count) {
        memory.llReadFromScanline(row, col, buffer, 0, count);
    }

    protected void llWrite(int row, int col, byte[] buffer, int count) {
        memory.llWriteToScanline(row, col, buffer, 0, count);
    }

    protected int llGetHeight() {
        return memory.getHeight();
    }

    public int getRowStride() {
        return memory.getRowStride();
    }
}
