/*
 * Reads the header of a RIFF wave stream and hands out its sample data as a sub-stream. The
 * constructor parses the header once. It checks the three leading words, finds the format chunk by
 * walking chunks from chunkStart, and stores the format code, channel count, rates, alignment,
 * sample size and any extra format bytes. getDataStream walks the chunk list again to find the
 * data chunk and wraps that region of the same underlying stream. All multi-byte values are
 * little-endian and are read through readInt and readShort.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.SubImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader {
   private ImageInputStream stream;
   private boolean headerParsed;
   /**
    * Position just after the wave marker, where the first sub-chunk begins; for a stream that
    * starts at offset 0 this is 12. Both chunk searches start here.
    */
   long chunkStart;
   private final int riffMagic = 1179011410;
   private final int waveMagic = 1163280727;
   private final int fmtChunkId = 544501094;
   private final int dataChunkId = 1635017060;
   private WavCompression compression;
   private int channels;
   private int samplingRate;
   private int bytesPerSecond;
   private int blockAlignment;
   private short bitsPerSample;
   byte[] extraFormatBytes;
   private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
   };

   public AtalaWavReader(ImageInputStream stream) {
      // Stays UNKNOWN when parsing fails before the format code is read.
      this.compression = WavCompression.UNKNOWN;
      if (stream == null) {
         throw new IllegalArgumentException();
      } else {
         this.stream = stream;
         // parseHeader swallows parse failures, so construction succeeds even for a malformed
         // stream, and the getters then report their defaults.
         this.parseHeader();
      }
   }

   private void parseHeader() {
      try {
         if (this.headerParsed) {
            return;
         }

         this.headerParsed = true;
         int magic = this.readInt();
         if (magic != riffMagic) {
            throw new IOException(STRINGS[3]);
         }

         int cksize = this.readInt();
         // The declared size must equal the whole length minus the 8 bytes of magic and size; for
         // example, a 1044-byte stream must declare 1036.
         if (cksize != this.stream.length() - 8L) {
            throw new IOException(STRINGS[7] + (this.stream.length() - 8L) + STRINGS[5] + cksize);
         }

         magic = this.readInt();
         if (magic != waveMagic) {
            throw new IOException(STRINGS[2]);
         }

         this.chunkStart = this.stream.getStreamPosition();
         if (!this.seekChunk(fmtChunkId)) {
            throw new IOException(STRINGS[6]);
         }

         cksize = this.readInt();
         if (cksize < 16) {
            throw new IOException(STRINGS[4]);
         }

         // Fields are read in their stored order, so each value set here is kept even if a later
         // read fails.
         this.setCompression(this.compressionFromCode(this.readShort()));
         this.setChannels(this.readShort());
         this.setSamplingRate(this.readInt());
         this.setBytesPerSecond(this.readInt());
         this.setBlockAlignment(this.readShort());
         this.setBitsPerSample(this.readShort());
         short efsize = this.readShort();
         // Extra bytes are taken only when the declared count fits the chunk exactly: a 20-byte
         // format chunk leaves 20 - 18 = 2, so efsize must be 2.
         if (efsize > 0 && efsize == cksize - 18) {
            this.setExtraFormatBytes(new byte[efsize]);
            this.stream.read(this.getExtraFormatBytes(), 0, efsize);
         }
      } catch (IOException e) {
         // Clearing the flag lets a later getDataStream call run parseHeader again.
         this.headerParsed = false;
      }

   }

   @Override
   public ImageInputStream getDataStream() {
      try {
         this.parseHeader();
         // Null means there is no data chunk, the size is 2 GiB or more (which reads as negative),
         // or a read failed.
         if (!this.seekChunk(dataChunkId)) {
            return null;
         }
         int cksize = this.readInt();
         if (cksize < 0) {
            return null;
         }
         // The sub-stream begins just after the size word and spans cksize bytes of this.stream.
         return new SubImageInputStream(this.stream, this.stream.getStreamPosition(), cksize);
      } catch (IOException e) {
         return null;
      }
   }

   private WavCompression compressionFromCode(short c) {
      try {
         switch(c) {
         // A format code stored as 0xFFFF reads as the signed short -1.
         case -1:
            return WavCompression.EXPERIMENTAL;
         case 1:
            return WavCompression.PCM;
         case 2:
            return WavCompression.ADPCM;
         case 6:
            return WavCompression.ALAW;
         case 7:
            return WavCompression.MULAW;
         case 17:
            return WavCompression.IMAADPCM;
         case 20:
            return WavCompression.ITUG723;
         case 49:
            return WavCompression.GSM610;
         case 64:
            return WavCompression.ITUG721;
         case 80:
            return WavCompression.MPEG;
         default:
            return WavCompression.UNKNOWN;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   // Walks the chunk list from chunkStart until a chunk with the given id is found; an odd-sized chunk is followed by a pad byte.
   private boolean seekChunk(int id) {
      try {
         this.stream.seek(this.chunkStart);

         // The loop variable first holds a chunk id, then that chunk's size, then the next id. On
         // a match the position sits right after the id, so callers read the size next. Running
         // off the end makes readInt throw, and seekChunk then returns false.
         for(int cksize = this.readInt(); cksize != id; cksize = this.readInt()) {
            cksize = this.readInt();
            // The size is treated as unsigned and rounded up to an even number: a size of 7 skips
            // 8 bytes, and a size of 8 also skips 8.
            this.stream.seek(this.stream.getStreamPosition() + (((long) cksize & 0xFFFFFFFFL) + 1L & ~1L));
         }

         return true;
      } catch (IOException e) {
         return false;
      }
   }

   // Reads a little-endian 32-bit value.
   private int readInt() throws IOException {
      byte[] ba = new byte[4];

      try {
         if (this.stream.read(ba, 0, ba.length) != ba.length) {
            throw new IOException(STRINGS[0]);
         }
      } catch (IOException e) {
         throw e;
      }

      int i = 0;

      // Walking from the last byte puts that byte in the high position, so bytes 01 02 03 04 give
      // 0x04030201.
      for(int pos = ba.length - 1; pos >= 0; --pos) {
         i <<= 8;
         i |= ba[pos] & 255;
      }

      return i;
   }

   // Reads a little-endian 16-bit value.
   private short readShort() throws IOException {
      byte[] ba = new byte[2];

      try {
         if (this.stream.read(ba, 0, ba.length) != ba.length) {
            throw new IOException(STRINGS[1]);
         }
      } catch (IOException e) {
         throw e;
      }

      int i = 0;

      for(int pos = ba.length - 1; pos >= 0; --pos) {
         i <<= 8;
         i |= ba[pos] & 255;
      }

      // The cast keeps the low 16 bits, so bytes FF FF give -1.
      return (short)i;
   }

   @Override
   public WavCompression getCompression() {
      return this.compression;
   }

   private void setCompression(WavCompression val) {
      this.compression = val;
   }

   @Override
   public int getChannels() {
      return this.channels;
   }

   private void setChannels(int val) {
      this.channels = val;
   }

   @Override
   public int getSamplingRate() {
      return this.samplingRate;
   }

   private void setSamplingRate(int val) {
      this.samplingRate = val;
   }

   @Override
   public int getBytesPerSecond() {
      return this.bytesPerSecond;
   }

   private void setBytesPerSecond(int val) {
      this.bytesPerSecond = val;
   }

   @Override
   public int getBlockAlignment() {
      return this.blockAlignment;
   }

   private void setBlockAlignment(int val) {
      this.blockAlignment = val;
   }

   @Override
   public short getBitsPerSample() {
      return this.bitsPerSample;
   }

   private void setBitsPerSample(short val) {
      this.bitsPerSample = val;
   }

   @Override
   public byte[] getExtraFormatBytes() {
      return this.extraFormatBytes;
   }

   private void setExtraFormatBytes(byte[] val) {
      this.extraFormatBytes = val;
   }

   // Strings are stored XOR-masked with a five-value repeating key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 31;
            break;
         case 1:
            key = 53;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 37;
            break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
