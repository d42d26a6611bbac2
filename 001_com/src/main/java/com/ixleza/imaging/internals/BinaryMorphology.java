package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/**
 * This is a collection of simple Binary Morphological actions
 */
@AtalaInternal
public class BinaryMorphology {

  public static void morphoTopLevel(int imageHeight, int imageWidth,
    BitPixelSource input, PixelAccessor dest, MorphoHelpers.Morphor morph,
    MorphoHelpers.MatrixRec mask, ProgressEventHandler ph, Object state) {

    // Do the morph
    for (int y = 0; y < imageHeight; y++) {
      byte[] row = dest.acquireNextScanline();
      for (int x = 0; x < imageWidth; x++)
        BitRowWriter.setBitInRow(row, x, morph.morph(x, y, mask, input));
    }
  }

  public static boolean nonZeroMaskCenter(MorphoHelpers.MatrixRec mask) {
    return mask.matrix.getItem(mask.nx2, mask.ny2) != 0 ;
  }
  /**
   * Erodes the input by the mask, writing the result to dest.
   */
  static public void erode(MorphoHelpers.MatrixRec mask, BitPixelSource input,
      PixelAccessor dest, int imageWidth, int imageHeight,
      ProgressEventHandler ph, Object state) {
    // dest is expected to be ready to use, and mask to be validated.
    // Both input and dest must have same depth of 1 ...

    // See if the mask center is non-zero
    boolean matchVal = mask.matrix.getItem(mask.ny2, mask.nx2) != 0;

    MorphoHelpers.Morphor m = new MorphoHelpers.MorphoErodeMorphor(
        new BinaryMorphology(), matchVal, imageWidth - 1, imageHeight - 1);

    morphoTopLevel(imageHeight, imageWidth, input, dest, m, mask, ph, state);
  }
  static public void copyInverted(BitPixelSource input, PixelAccessor output,
      int imageWidth, int imageHeight) {
    // copy the inverse of the 1 bit input to output
    for (int y = 0; y < imageHeight; y++) {
      byte[] outRow = output.acquireNextScanline();
      for (int x = 0; x < imageWidth; x++) {
        boolean value = (input.getPixel1Bit(x, y) == 0);
        BitRowWriter.setBitInRow(outRow, x, value);
      }
    }
  }

  public static void andRows(PixelAccessor p1a, PixelAccessor p2a,
      PixelAccessor dest, int rows) {
    // Assume same stride for all 3 accessors
    byte[] row1 = new byte[p1a.getRowStride()];
    byte[] row2 = new byte[p2a.getRowStride()];

    int imageStride = p1a.getRowStride();
    for (int y = 0; y < rows; y++) {
      byte[] outRow = dest.acquireNextScanline();
      p1a.getReadOnlyScanline(y, row1);
      p2a.getReadOnlyScanline(y, row2);
      for (int i = 0; i < imageStride; i++) {
        outRow[i] = (byte) (row1[i] & row2[i]);
      }
    }
    dest.releaseScanline();
  }

  static public void intersectInverted(BitPixelSource input,
      BitPixelSource input2, PixelAccessor output, int imageWidth,
      int imageHeight) {
    // copy the AND of the input with inverted input2 to output
    for (int y = 0; y < imageHeight; y++) {
      byte[] outRow = output.acquireNextScanline();
      for (int x = 0; x < imageWidth; x++) {
        boolean value = ((input.getPixel1Bit(x, y)) & (~input2.getPixel1Bit(x, y))) != 0;
        BitRowWriter.setBitInRow(outRow, x, value);
      }
    }
    output.releaseScanline();

  }
  static public void intersectInvertedRows(PixelAccessor src1,
      PixelAccessor src2, int rows) {
    // Intersect src2 (inverted) with src1 in place.
    byte[] row2 = new byte[src2.getRowStride()];

    for (int y = 0; y < rows; y++) {
      byte[] inRow = src1.acquireScanline(y);
      src2.getReadOnlyScanline(y, row2);
      for (int i = 0; i < src1.getRowStride(); i++) {
        inRow[i] &= (~row2[i]);
      }
    }
  }

  public static void hitOrMiss(MorphoHelpers.MatrixRec mask1,
      MorphoHelpers.MatrixRec mask2, BitPixelSource input,
      PixelAccessor output, int imageWidth, int imageHeight,
      ProgressEventHandler ph, Object state) {
    // hit-or-miss transformation
    /*
     * Note that input is the image, output is where the results go.
     *
     * Step 1: Erode the input with the first mask. Store it in nImage.
     *
     * Step 2: Erode the inverse of the input with the second mask.
     * Store it in nImageMask2.
     *
     * Step 3: The results of first two steps are combined with a
     * logical AND to find the state of the input after the Hit-Miss
     * transformation. Store in output.
     */
    if (ProgressUtil.makeProgress(ph, state, 0, 3))
      return; // canceled
    AtalaImage nImage = null;
    PixelAccessor nAccessor = null;
    AtalaImage inputInverted = null;
    AtalaImage nImageMask2 = null;
    PixelAccessor t1Accessor = null;
    PixelAccessor t2Accessor = null;
    try {
      nImage = new AtalaImage(imageWidth, imageHeight,
          PixelFormat.PIXEL_1BPP_INDEXED);
      nAccessor = nImage.getPixelMemory().acquirePixelAccessor();
      erode(mask1, input, nAccessor, imageWidth, imageHeight, null, null);
      if (ProgressUtil.makeProgress(ph, state, 1, 3))
        return; // canceled
      inputInverted = new AtalaImage(imageWidth, imageHeight,
          PixelFormat.PIXEL_1BPP_INDEXED);
      t1Accessor = inputInverted.getPixelMemory().acquirePixelAccessor();
      copyInverted(input, t1Accessor, imageWidth, imageHeight);
      nImageMask2 = new AtalaImage(imageWidth, imageHeight,
          PixelFormat.PIXEL_1BPP_INDEXED);
      t2Accessor = nImageMask2.getPixelMemory().acquirePixelAccessor();
      if (ProgressUtil.makeProgress(ph, state, 2, 3))
        return;
      // Erode the expanded inverted copy of the original by the second mask
      BitPixelSource dilateSource = new BitPixelSource(t1Accessor, 0, 0, 1, 1,
          mask2.ny + 1);

      erode(mask2, dilateSource, t2Accessor, imageWidth, imageHeight, null,
          null);
      // Combine/Intersect the new image and the old image to deliver
      // results
      andRows(nAccessor, t2Accessor, output, imageHeight);
      if (ProgressUtil.makeProgress(ph, state, 3, 3))
        return;
    } finally {
      if (nImage != null)
        nImage.dispose();
      if (nAccessor != null)
        nAccessor.dispose();
      if (nImageMask2 != null)
        nImageMask2.dispose();
      if (t2Accessor != null)
        t2Accessor.dispose();
      if (inputInverted != null)
        inputInverted.dispose();
      if (t1Accessor != null)
        t1Accessor.dispose();
    }
  }
  // Validates that the mask is present, square and of odd size
  public static IntegerMatrix checkMask(IntegerMatrix mask, String name) {
    if (mask == null) {
      throw new IllegalArgumentException(name + encodedStrings[0]);
    }
    if (mask.getColumns() != mask.getRows())
      throw new IllegalArgumentException(encodedStrings[2] + name +
        encodedStrings[4]);

    if ((mask.getColumns() & 0x01) == 0)
      throw new IllegalArgumentException(encodedStrings[1] + name +
        encodedStrings[3]);
    return mask;
  }

  public static IntegerMatrix[] checkMaskArray(IntegerMatrix[] masks, String name) {
    if (masks == null)
      throw new IllegalArgumentException(name + encodedStrings[5]);

    if (masks.length == 0)
      throw new IllegalArgumentException(encodedStrings[7]);

    if (masks[0].getColumns() != masks[0].getRows())
      throw new IllegalArgumentException(encodedStrings[6]);

    return masks;
  }

  private static final String[] encodedStrings;
  static {
    String[] strs = new String[8];
    String str = "";
    int state = -1;
    while (true) {
      // each character is XORed with a repeating 5 value key
      char[] chars = str.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:
          key = 110;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 9;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      str = (new String(chars)).intern();
      switch(state){
      default:
        strs[0] = str;
        str = "";
        state = 0;
        continue;
      case 0:
        strs[1] = str;
        str = "";
        state = 1;
        continue;
      case 1:
        strs[2] = str;
        str = "";
        state = 2;
        continue;
      case 2:
        strs[3] = str;
        str = "";
        state = 3;
        continue;
      case 3:
        strs[4] = str;
        str = "";
        state = 4;
        continue;
      case 4:
        strs[5] = str;
        str = "";
        state = 5;
        continue;
      case 5:
        strs[6] = str;
        str = "";
        state = 6;
        continue;
      case 6:
        strs[7] = str;
      }
      break;
    }
    encodedStrings = strs;
  }
}
