package com.ixleza.imaging.internals;

import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.products.AtalaInternal;

/**
 * The pieces of the binary morphology: a mask with its size and centre, and
 * the rule that gives an output pixel.
 */
@AtalaInternal
public class MorphoHelpers {

  /**
   * A mask (structuring element): its matrix, its size nx by ny and its
   * centre (nx2, ny2). The morphology that made it is not kept.
   */
  public static class MatrixRec {
    public final IntegerMatrix matrix;
    public final int nx;
    public final int ny;
    public final int nx2;
    public final int ny2;

    public MatrixRec(BinaryMorphology owner, IntegerMatrix matrix, int nx, int ny, int nx2, int ny2) {
      this.matrix = matrix;
      this.nx = nx;
      this.ny = ny;
      this.nx2 = nx2;
      this.ny2 = ny2;
    }
  }

  /** Gives the output pixel at (x, y) from the input under the mask. */
  public interface Morphor {
    boolean morph(int x, int y, MatrixRec mask, BitPixelSource input);
  }

  /**
   * Erosion: a pixel is set where every non-zero place of the mask, centred
   * on it, falls on a set pixel. Places past the edge of the image take the
   * nearest edge pixel. With a non-zero mask centre an unset pixel is known
   * at once to stay unset.
   */
  public static class MorphoErodeMorphor implements Morphor {
    private final boolean centreSet;
    private final int maxX;
    private final int maxY;

    public MorphoErodeMorphor(BinaryMorphology owner, boolean centreSet, int maxX, int maxY) {
      this.centreSet = centreSet;
      this.maxX = maxX;
      this.maxY = maxY;
    }

    @Override
    public boolean morph(int x, int y, MatrixRec mask, BitPixelSource input) {
      if (centreSet && input.getPixel1Bit(x, y) == 0)
        return false;
      for (int j = 0; j < mask.ny; j++) {
        int yy = Math.min(Math.max(y + j - mask.ny2, 0), maxY);
        for (int i = 0; i < mask.nx; i++) {
          if (mask.matrix.getItem(j, i) == 0)
            continue;
          int xx = Math.min(Math.max(x + i - mask.nx2, 0), maxX);
          if (input.getPixel1Bit(xx, yy) == 0)
            return false;
        }
      }
      return true;
    }
  }
}
