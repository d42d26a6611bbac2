package com.ixleza.imaging.memory;

/**
 * Reads and writes the rows of a {@link PixelMemory}. An acquired row is a
 * copy; it is written back when it is released, when another row is
 * acquired, or when the accessor is released.
 */
public abstract class PixelAccessor {
    private final PixelMemory.PixelAccessorReleasedReceiver receiver;
    private byte[] row;
    private int acquiredRow = -1;
    private int nextRow;
    private boolean released;

    protected PixelAccessor(PixelMemory.PixelAccessorReleasedReceiver receiver) {
        this.receiver = receiver;
    }

    /** copies count bytes of a row, from col on, into buffer */
    protected abstract void llRead(int row, int col, byte[] buffer, int count);

    /** copies count bytes of buffer into a row, from col on */
    protected abstract void llWrite(int row, int col, byte[] buffer, int count);

    /** the number of rows */
    protected abstract int llGetHeight();

    /** the number of bytes in a row */
    public abstract int getRowStride();

    /** Gets a row to read and change. */
    public final byte[] acquireScanline(int y) {
        if (y < 0 || y >= llGetHeight())
            throw new IndexOutOfBoundsException(String.valueOf(y));
        releaseScanline();
        if (row == null)
            row = new byte[getRowStride()];
        llRead(y, 0, row, row.length);
        acquiredRow = y;
        nextRow = y + 1;
        return row;
    }

    /** Gets the row after the last one acquired, the first row at the start. */
    public final byte[] acquireNextScanline() {
        return acquireScanline(nextRow);
    }

    /** Writes the acquired row back. */
    public final void releaseScanline() {
        if (acquiredRow >= 0)
            llWrite(acquiredRow, 0, row, row.length);
        acquiredRow = -1;
    }

    /** Copies a row into buffer, as much of it as buffer holds. */
    public final void getReadOnlyScanline(int y, byte[] buffer) {
        if (y < 0 || y >= llGetHeight())
            throw new IndexOutOfBoundsException(String.valueOf(y));
        if (y == acquiredRow)
            System.arraycopy(row, 0, buffer, 0, Math.min(row.length, buffer.length));
        else
            llRead(y, 0, buffer, Math.min(getRowStride(), buffer.length));
    }

    /** Writes back the acquired row and hands the accessor back to its memory. */
    public final void release() throws PixelMemoryException {
        if (released)
            return;
        releaseScanline();
        released = true;
        receiver.accessorReleased(this);
    }

    /** Same as {@link #release()}. */
    public final void dispose() {
        release();
    }
}
