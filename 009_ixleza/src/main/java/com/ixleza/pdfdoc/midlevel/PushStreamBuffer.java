package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Class for buffering a filter
 */
@AtalaInternal
public class PushStreamBuffer {
   private final PushStream stream;
   private final int bufferSize;
   private byte[] buffer; 
   private int count;
   private int totalWritten;
   private static final String[] strings;

   public PushStreamBuffer(PushStream stream, int bufferSize) {
      if (bufferSize <= 0) {
         throw new IllegalArgumentException(strings[0]);
      }
      this.stream = stream;
      this.bufferSize = bufferSize;
      this.buffer = new byte[this.bufferSize];
      this.reset();
   }
   
   public boolean isEmpty() {
      return this.count == 0;
   }
   
   public int write(byte[] buffer, int offset, int count) throws IOException {
      for (int i = 0; i < count; i++) {
         if (this.count >= this.bufferSize) {
            flushBuffer();
         }
         this.buffer[this.count++] = buffer[i + offset];
      }
      this.totalWritten += count;
      return count;
   }


   /**
    * Reset the buffer state
    */
   public void reset() {
      this.count = 0;
      this.totalWritten = 0;
   }
   
   private void flushBuffer() throws IOException {
      // If no bytes, then don't bother.
      if (this.count == 0)
         return;

      // We give the buffer to the next buffer, so we have to make sure it's
      // valid
      PushStream nextStream = this.stream.getNext();
      if (nextStream == null) {
         throw new NullPointerException(strings[1]);
      }
      nextStream.push(this.buffer, 0, this.count);
      // The buffer is reused from the start for later writes.
      this.count = 0;
   }

   public int flush() throws IOException {
      flushBuffer();
      return this.totalWritten;
   }

   // Strings are stored masked with a repeating five-value XOR sequence.
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 78;
               break;
            case 1:
               mask = 65;
               break;
            case 2:
               mask = 29;
               break;
            case 3:
               mask = 4;
               break;
            default:
               mask = 74;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   static {
      String[] masked = {"", ""};
      String[] values = new String[masked.length];
      for (int i = 0; i < masked.length; i++) {
         values[i] = unmask(masked[i]);
      }
      strings = values;
   }

}
