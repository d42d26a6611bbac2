package com.ixleza.imaging.codec.png;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Represents the on-stream PNG chunks, including the header.
 */
class PngChunk {
    long position;
    long dataPosition;
    int dataSize;
    int crc;
    int type;
    private byte[] data;

    // Message texts are stored XOR-encoded and decoded on class load.
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Creates a new PNG chunk of the given type holding the given data.
     * @param type The chunk type.
     * @param data The chunk data.
     */
    public PngChunk(int type, byte[] data) {
        this.data = data;
        this.dataSize = data.length;
        this.type = type;
        this.crc = CrcUtil.getCrc(this.type, this.data);
    }

    /**
     * Reads the next chunk from the stream.
     *
     * @param stream      File stream with the input file.
     * @throws IOException
     */
    public PngChunk(ImageInputStream stream)
            throws IOException {
        this.position = stream.getStreamPosition();

        this.dataSize = stream.readInt();
        this.type = stream.readInt();
        this.dataPosition = stream.getStreamPosition();

        if (this.dataSize < 0) {
            throw new IOException(MESSAGES[0] + this.dataSize
                            + MESSAGES[1]
                            + ChunkTypes.toString(this.type));
        }

        if (stream.length() >= 0 && this.dataPosition + this.dataSize > stream.length()
            && this.type == ChunkTypes.IDAT) {
            this.dataSize = (int) (stream.length() - this.dataPosition);
            this.crc = 0;
        }
        else if (this.type != ChunkTypes.IEND) {
            try {
                stream.seek(this.dataPosition + this.dataSize);
                this.crc = stream.readInt();
            }
            catch (IOException e) {
                throw e;
            }
        } else {
            this.crc = 0;
        }
    }

    public final void toStream(ImageOutputStream stream) throws IOException {
        stream.writeInt(this.dataSize);
        stream.writeInt(this.type);
        stream.write(this.data, 0, this.dataSize);
        stream.writeInt(this.crc);
        dropData();
    }

    /**
     * Reads the next chunk from the stream, or null if stream is at end.
     *
     * @param stream      File stream with the input file.
     * @throws IOException
     */
    public static PngChunk fromStream(ImageInputStream stream) throws IOException {
        try {
            if (stream.length() >= 0 && stream.getStreamPosition() >= stream.length())
                return null;
            return new PngChunk(stream);
        }
        catch (IOException e) {
            throw e;
        }
    }

    /**
     * Returns the type of the chunk.
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Returns a flag indicating whether this is a standard chunk type as defined by the spec.
     */
    public final boolean isStandardType() {
        return ChunkTypes.isStandardChunkType(type);
    }

    /**
     * Returns the position of the chunk on the stream, which is immediately before the data length.
     */
    public final long getPosition() {
        return this.position;
    }

    /**
     * Returns the position where the chunk data starts.
     */
    public final long getDataPosition() {
        return this.dataPosition;
    }

    /**
     * Returns the size of the data segment in the chunk.
     */
    public final int getDataSize() {
        return this.dataSize;
    }

    /**
     * Returns the CRC code of the chunk.
     */
    public final int getCrc() {
        return this.crc;
    }

    /**
     * Reads the chunk data and keeps it until it is dropped.
     *
     * @param stream      File stream with the input file.
     * @param validate    Whether to validate the data against the CRC code.
     * @throws IOException
     */
    public byte[] readChunkData(ImageInputStream stream, boolean validate)
            throws IOException {
        if (this.data != null)
            return this.data;

        byte[] chunkData = null;
        if (this.dataSize > 0) {
            long streamLength = stream.length();
            if (streamLength >= 0 && this.dataPosition + this.dataSize > streamLength) {
                throw new IOException(MESSAGES[0] + this.dataSize
                                + MESSAGES[1]
                                + ChunkTypes.toString(this.type));
            }
            stream.seek(this.dataPosition);
            int bytesRead;

            chunkData = new byte[this.dataSize];
            bytesRead = stream.read(chunkData, 0, this.dataSize);
            if (bytesRead != this.dataSize) {
                throw new IOException(MESSAGES[0] + this.dataSize
                                + MESSAGES[1]
                                + ChunkTypes.toString(this.type));
            }
        }

        if (validate) {
            int digest = CrcUtil.getCrc(this.type, chunkData);

            if (digest != this.crc) {
                throw new IOException(MESSAGES[2]);
            }
        }

        this.data = chunkData;
        return this.data;
    }

    public byte[] readChunkData(ImageInputStream stream)
            throws IOException {
        return readChunkData(stream, false);
    }

    public void dropData() {
        this.data = null;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
