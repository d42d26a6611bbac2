package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.AtalaInternal;

/**
 * Reports the progress of a long operation.
 */
@AtalaInternal
public class ProgressUtil {

  /**
   * Tells the handler, if there is one, how far the work has come.
   * @param state the object doing the work
   * @return true if the work is to stop: its thread has been interrupted
   */
  public static boolean makeProgress(ProgressEventHandler handler, Object state, int current, int total) {
    if (handler != null)
      handler.progressEventOccurred(state, current, total);
    return Thread.currentThread().isInterrupted();
  }
}
