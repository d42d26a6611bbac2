package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;

import javax.imageio.stream.ImageInputStream;

/**
 * Object stream - a container for "small" objects.
 * Not to be confused with the raw (at the DOM level) data stream
 */
@AtalaInternal
public class ObjectStream extends MidLevelStream {
	private static final String[] stringTable;

	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			stringTable[i] = decode(encoded[i]);
	}

	// strings are stored masked with a repeating five-value XOR pattern
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 68;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	int objectCount;
	int first;
	ObjectStream extendsRef;
	
	private ImageInputStream _decodedStream;
	private HashSet<Integer> visitedIds = new HashSet<Integer>();
    
    /// <summary>
    /// The number of objects in this ObjectStream
    /// </summary>
    @PdfProperty
	public final int getN() 
    {
        return objectCount;
    }

	public final void setN(int value) 
    {
        objectCount = value;
    }

    @PdfProperty
	public int getFirst() 
    {
        return first;
    }

	public final void setFirst(int value) 
    {
        first = value;
    }

    /// <summary>
    /// The extended object stream
    /// </summary>
    @PdfProperty(flags = WriteTracker.OPTIONAL)
	public final ObjectStream getExtends() 
    {
        return extendsRef;
    }

	public final void setExtends(ObjectStream value) 
    {
        extendsRef = value;
    }

	private static void checkNotEof(int c) throws IOException
	{
        if (c < 0)
            throw new IOException(stringTable[0]);
    }

    private int readNumber(ImageInputStream stream, boolean isLastNumber) throws IOException
	{
        int result = 0;
        int c;
        
        // skip leading whitespace
        c = stream.read();
        checkNotEof(c);
        while (Character.isWhitespace((char)c))
		{
            c = stream.read();
            checkNotEof(c);
        }
        
        // build number, stop when trailing whitespace is reached
        while (Character.isWhitespace((char)c) == false)
		{
            if (c >= '0' && c <= '9')
				result = (result * 10) + (c - '0');
			else if (isLastNumber)
                // the last number may be followed directly by other data
                break;
            else
                throw new PdfException(stringTable[2] + (char)c);
            
            c = stream.read();
            checkNotEof(c);
        }
        return result;
    }

	private ImageInputStream getDecodedStream()
	{
		if (_decodedStream == null)
		{
			_decodedStream = buildDecodableStream().toImageInputStream();
		}
		return _decodedStream;
	}

	private void checkObjectCount(ImageInputStream stream) throws IOException
	{
		int n = getN();
		long length = stream.length();
		// every <ObjectId, Offset> pair takes at least two bytes
		if (n < 0 || (length >= 0 && n > length / 2))
			throw new PdfException("Invalid object count in object stream: " + n);
	}

	private void recordId(int id)
	{
		visitedIds.add(id);
	}

	private boolean allObjectsLoaded()
	{
		return visitedIds.size() == getN();
	}

	private void resetDecodedStream()
	{
		_decodedStream = null;
	}

    public PdfObject getObjectById(int id, MidLevelDocument document) throws IOException
	{
		if (getStream() == null)
			throw new PdfException(stringTable[3]);
		
		ImageInputStream stream = getDecodedStream();
		checkObjectCount(stream);
		
		// stream is positioned at the start of the object stream
		// read in all the pairs <ObjectId, Offset>
		long[][] objectDirectory = new long[getN()][2];
		long targetOffset = -1;
		long nextOffset = -1;
		
		boolean foundTarget = false;
		try
		{
			for (int i = 0; i < getN(); i++)
			{
				// ObjectId
				objectDirectory[i][0] = readNumber(stream, false);
				// Stream offset
				objectDirectory[i][1] = readNumber(stream, i == getN()-1);
				
				if (foundTarget)
				{
					nextOffset = objectDirectory[i][1];
					break;
				}
				if (objectDirectory[i][0] == id)
				{
					targetOffset = objectDirectory[i][1];
					foundTarget = true;
				}
			}
			
			if (targetOffset == -1)
				return null;
			
			if (nextOffset == -1)
				// if target is last object, set end offset to end of stream
				nextOffset = stream.length();
			
			PdfObject result = null;

			long streamLength = stream.length();
			long objStart = getFirst() + targetOffset;
			if (targetOffset < 0 || nextOffset < targetOffset || getFirst() < 0
					|| (streamLength >= 0 && (nextOffset > streamLength || objStart > streamLength)))
				throw new PdfException("Invalid object offset in object stream: " + targetOffset);

			int objLen = (int)(nextOffset - targetOffset);
			// copy the object's bytes into a buffer framed by the id and two fixed literals
			var prefix = new Integer(id).toString().getBytes(Charset.forName(stringTable[6]));
			var tmpStream = new byte[objLen + prefix.length + 14];
			int pos = 0;
			System.arraycopy(prefix, 0, tmpStream, pos, prefix.length);
			pos += prefix.length;
			var headerBytes = stringTable[5].getBytes(Charset.forName(stringTable[8]));
			System.arraycopy(headerBytes, 0, tmpStream, pos, headerBytes.length);
			pos += 7;
			stream.seek(getFirst() + targetOffset);
			stream.readFully(tmpStream, pos, objLen);
			pos += objLen;
			var trailerBytes = stringTable[7].getBytes(Charset.forName(stringTable[9]));
			System.arraycopy(trailerBytes, 0, tmpStream, pos, trailerBytes.length);

            ByteArrayImageInputStream iis = new ByteArrayImageInputStream(tmpStream);
			iis.seek(0L);

			PdfStackInterpreter interp = new PdfStackInterpreter(document, iis);
			interp.run();
			result = interp.pop();
			if (result.getType() != PdfObjectType.OBJECT_DEF)
				throw new PdfException(stringTable[4] + result);
			return result;
		}
		finally 
		{
			stream.seek(0L);
			recordId(id);
			if (allObjectsLoaded())
			{
				resetDecodedStream();
			}
		}
	}
	
	/// <summary>
	/// Return a list of the object ids in the stream
	/// </summary>
	/// <returns>Array of object ids in the stream</returns>
	public int[] getObjectIds() throws IOException
	{
		if (getStream() == null)
			throw new PdfException(stringTable[1]);
		
		ImageInputStream stream = buildDecodableStream().toImageInputStream();
		checkObjectCount(stream);
		
        int[] ids = new int[getN()];
        for (int i = 0; i < getN(); i++)
        {
            ids[i] = readNumber(stream, false);
            // skip the offset
            readNumber(stream, i == getN() - 1);
        }
        return ids;
	}
}
