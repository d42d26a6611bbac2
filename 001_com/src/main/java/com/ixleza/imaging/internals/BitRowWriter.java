package com.ixleza.imaging.internals;

import com.ixleza.products.AtalaInternal;

/**
 * Writes the pixels of 1-bit rows, the first pixel in the high bit of a byte.
 */
@AtalaInternal
public class BitRowWriter {

  public static void setBitInRow(byte[] row, int x, boolean value) {
    int bit = 0x80 >> (x & 7);
    if (value)
      row[x >> 3] |= bit;
    else
      row[x >> 3] &= ~bit;
  }

  /** The whole part of a number, rounded toward zero. */
  public static double trunc(double value) {
    return value < 0 ? Math.ceil(value) : Math.floor(value);
  }
}
