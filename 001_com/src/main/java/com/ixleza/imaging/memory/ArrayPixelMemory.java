package com.ixleza.imaging.memory;

/** Basic byte array buffer.  This class provides for the most common
    case of pixel memory, a single array of bytes.
*/
public class ArrayPixelMemory extends PixelMemory {
    /** the pixel array */
    private byte[] pixels;
    /** total bytes of data, number of rows times number of bytes per row */
    long size;
    /** padding for alignment of data */
    int alignment;
    /** number of rows */
    int height;
    /** bytes per row */
    int rowStride;
    /** key to pass to memory tracking code */
    Object memoryKey;
    private static final String[] errorMessages;

    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] tmpErrorMessages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // each message is stored XOR-ed with a repeating five-value key;
            // an empty string decodes to an empty string
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            tmpErrorMessages[n] = new String(chars).intern();
        }
        errorMessages = tmpErrorMessages;
    }

    /** initialize a memory buffer with the specified parameters.  */
    public ArrayPixelMemory(long size, int height, int rowStride, int alignment) {
        try
        {
            if (size <= 0L)
                throw new IllegalArgumentException(errorMessages[2]);
            if (size >= Integer.MAX_VALUE)
                throw new IllegalArgumentException(errorMessages[5]);
            if (alignment < 0)
                throw new IllegalArgumentException(errorMessages[3]);
            if ((alignment & 3) != 0)
                throw new IllegalArgumentException(errorMessages[1]);
            if (height <= 0)
                throw new IllegalArgumentException(errorMessages[4]);
            if (rowStride <= 0)
                throw new IllegalArgumentException(errorMessages[0]);
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        this.size = size;
        this.height = height;
        this.rowStride = rowStride;
        this.alignment = alignment;
        this.pixels = new byte[(int)size];
        this.memoryKey = new Object();
        PixelMemoryTracker.getMemory().memoryAllocated(memoryKey, size);
    }

    /** initialize a memory buffer with the specified parameters */
    public ArrayPixelMemory(int height, int rowStride) {
        this((long)rowStride * height, height, rowStride, 0);
    }
       
    /** returns after disposing of the managed resoruces held here, in this case a single reference */
    protected void disposeManagedResources() {
        if (pixels == null)
            return;
        PixelMemoryTracker.getMemory().memoryFreed(memoryKey);
        pixels = null;
    }

    /** returns with no effect, we have no unmanaged resources */
    protected void disposeUnmanagedResources()
    {
    }

    /** gets the height specified on construction*/
    protected int llGetHeight()
    {
        return this.height;
    }

/** gets the rowStride specified on construction*/
    protected int llGetRowStride()
    {
        return this.rowStride;
    }

    /** gets a pixel accessor which can read and write this data */
    protected PixelAccessor llGetPixelAccessor(PixelMemory.PixelAccessorReleasedReceiver receiver){
        return new ArrayPixelAccessor(this, receiver);
    }

    /** makes a fully dedicated copy of the data in this memory */
    protected PixelMemory llClone(){
        ArrayPixelMemory result = new ArrayPixelMemory(this.size, this.height, this.rowStride, this.alignment);
        result.pixels = pixels.clone();
        return result;
    }

    /** Read data from the specified scanline */    
    public boolean llReadFromScanline(int row, int col, byte[] buffer,
                                      int bufferOffset, int count)
    {
        int offset = row*this.rowStride+col;
        System.arraycopy(this.pixels,offset, buffer, bufferOffset, count);
        return true;
    }

    /** Write data to the specified scanline */    
    public boolean llWriteToScanline(int row, int col, byte[] buffer,
                                     int bufferOffset, int count)
    {
        int offset = row*this.rowStride+col;
        System.arraycopy(buffer, bufferOffset, this.pixels,offset, count);
        return true;
    }


}
