package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/**
 * Reads the pixels of a 1-bit image through a pixel accessor: pixel (x, y)
 * is pixel (x0 + x * xStep, y0 + y * yStep) of the image. The last rows read
 * are kept, as many as the cache is given.
 */
@AtalaInternal
public class BitPixelSource {
  private final PixelAccessor accessor;
  private final int x0;
  private final int y0;
  private final int xStep;
  private final int yStep;
  private final byte[][] rows;
  private final int[] rowNumbers;

  public BitPixelSource(PixelAccessor accessor, int x0, int y0, int xStep, int yStep, int cachedRows) {
    this.accessor = accessor;
    this.x0 = x0;
    this.y0 = y0;
    this.xStep = xStep;
    this.yStep = yStep;
    this.rows = new byte[Math.max(1, cachedRows)][accessor.getRowStride()];
    this.rowNumbers = new int[rows.length];
    java.util.Arrays.fill(rowNumbers, -1);
  }

  /** The bit of a pixel, 0 or 1. */
  public int getPixel1Bit(int x, int y) {
    int row = y0 + y * yStep;
    int slot = row % rows.length;
    if (rowNumbers[slot] != row) {
      accessor.getReadOnlyScanline(row, rows[slot]);
      rowNumbers[slot] = row;
    }
    int column = x0 + x * xStep;
    return (rows[slot][column >> 3] >> (7 - (column & 7))) & 1;
  }
}
