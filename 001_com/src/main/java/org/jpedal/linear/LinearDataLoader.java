/*
 * Copies a PDF byte stream into a file channel on a background daemon thread, while scanning the
 * same bytes for object headers and end markers and reporting each object's number and byte range
 * to a LinearListener. The constructor scans the bytes already received at offset 0, and run keeps
 * scanning each new chunk at offsets after them. The scan state in the fields carries over between
 * calls, so a match can span two chunks. When the stream ends, run closes the input, tells the
 * decoder loading has finished and, unless interrupted, reopens the file by path.
 */
package org.jpedal.linear;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.jpedal.PdfDecoder;
import org.jpedal.io.ErrorEvent;
import org.jpedal.io.LinearListener;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.utils.BufferUtils;
import org.jpedal.utils.DebugLog;

public class LinearDataLoader extends Thread{

	final FileChannel channel;

	final PdfObjectReader rawObject;

	final InputStream input;

	final File file;

	/**
	 * Percentage of fileLength read so far, updated after each chunk in run.
	 */
	public int progress;
	
	final PdfDecoder decoder;

	final LinearListener linearHandler;

	final byte[] headerPattern = {};

	final byte[] endPattern = {};
	
	/**
	 * Bytes received before this loader starts; their length is the absolute offset where streamed
	 * data begins.
	 */
	final byte[] trailingBytes;

	/**
	 * Scanner state: 0 waits for whitespace, 1 to 3 match header bytes, any higher value matches
	 * the end pattern.
	 */
	int matchState = 0;
	int patternIndex=0;

	int linearOffset, objectStart, objectEnd;

	final int totalLength;

	private static final int BUFFER_SIZE = 8192;
	
	public LinearDataLoader(final InputStream input,final FileChannel channel, final File file,final PdfObjectReader rawObject,
			final byte[] trailingBytes, final LinearListener linearHandler,final PdfDecoder decoder ) {

		this.channel = channel;
        this.rawObject = rawObject;
        this.input = input;
        this.file=file;

        this.linearHandler = linearHandler;
		this.trailingBytes= trailingBytes;
        this.decoder= decoder;

		totalLength = trailingBytes.length;

		//look at preview data
		scanBuffer(0, null, trailingBytes);

        this.setDaemon(true);
	}

	public int getProgress(){
		return progress;
	}
	
	/**read in data*/
	@Override
	public void run() {

		// Denominator for progress; 4096 bytes read of 16384 gives 25.
		int fileLength = rawObject.getInt(28);

		try{
			int bytesRead;

			byte[] oldBytes =trailingBytes,newBytes = new byte[LinearDataLoader.BUFFER_SIZE];

			int position=0;

			// A new array each pass, so the previous chunk's bytes are never overwritten; the loop
			// ends at end of stream or on interrupt.
			while ((bytesRead = input.read(newBytes = new byte[LinearDataLoader.BUFFER_SIZE])) !=-1 && !this.isInterrupted()) {

            	if(!this.isAlive()) {
            		break;
            	}

            	//sync and write bytes to cache
            	if(bytesRead>0){
            		// Holding the channel's lock keeps this write from interleaving with other
            		// code that locks the same channel.
            		synchronized (channel) {//use channel as sync object

            			final byte[] readBytes= new byte[bytesRead];

            			//copy to new array and write to cache at same time
            			System.arraycopy(newBytes, 0, readBytes, 0, bytesRead);
            			// Trims the chunk to exactly bytesRead so the write and the scan see no
            			// stale bytes.
            			newBytes=readBytes;

            			final ByteBuffer buffer= ByteBuffer.wrap(readBytes);

            			channel.write( buffer);
            		}
            	}

            	if(bytesRead>0){

            		//look at bytes
            		scanBuffer(totalLength+position,oldBytes,newBytes);

            		position=position +bytesRead;

            		//combine last 30 bytes and read in next strip as is possible end part is cut
            		oldBytes = new byte[30];

            		//redo if not enough bytes at end
            		if((oldBytes.length)>newBytes.length-1){
            			oldBytes = new byte[newBytes.length-1];
            		}

            		System.arraycopy(newBytes, newBytes.length-oldBytes.length, oldBytes, 0, oldBytes.length);
            	}

                progress =(int)(100f*((float)position/fileLength));
            }

            // Reached only when reading ends without an IOException; the finally block runs in
            // both cases.
            linearHandler.finishedReading();

		}catch (final IOException e) {
			if(DebugLog.isEnabled())
				DebugLog.log(strings[2]+ e.getMessage());
		}finally {
			try {

				input.close();

				decoder.finishLoading();
                decoder.fireEvent(new ErrorEvent());

				//flag end of file to show complete
				if(this.isAlive()  && !this.isInterrupted()){
					decoder.openFile(file.getAbsolutePath());
					// Uses the file name without its extension as the viewer title.
					decoder.getViewer().setTitle(file.getName().substring(0,file.getName().lastIndexOf('.')));
				}
			} catch (final Exception e) {
				if(DebugLog.isEnabled())
					DebugLog.log(strings[1]+ e.getMessage());
			}
		}
	}

	/**
	 * Header bytes must match in sequence after a whitespace or NUL byte, and any mismatch drops
	 * back to state 0; in the end pattern a mismatch resets only patternIndex. When the sixth end
	 * byte matches, the object is reported and the scan restarts.
	 */
	private void scanBuffer(int offset,final byte[] previousBytes,final byte[] newBytes) {

		for(int ii=0;ii <newBytes.length;ii++){
			if(matchState==0){//look for whitespace before object header
				if(newBytes[ii]==' ' || newBytes[ii]=='\0' || newBytes[ii]=='\n'|| newBytes[ii]=='\r'){
					matchState++;
				}
			}else if(matchState<4) {//look for <int> int obj
				if(newBytes[ii]==headerPattern[matchState-1]){

					//get <idx> <gen> obj
					if(matchState==3){

						// Starts four bytes before the third header byte and moves back one byte
						// for each byte stepped over below.
						objectStart=offset+ii-4;

						int ptr=ii-4,end=ptr;
						byte[] buffer=newBytes;

						//build buffer
						if(previousBytes!=null && ptr<30){
							byte[] bigBuffer = new byte[previousBytes.length+newBytes.length];
							System.arraycopy(previousBytes, 0,bigBuffer,0, previousBytes.length);
							System.arraycopy(newBytes, 0,bigBuffer,previousBytes.length, newBytes.length);

							buffer=bigBuffer;
							ptr=ptr+previousBytes.length;
							end=ptr;
						}

						//step back
						while(buffer[ptr]!=(byte)'\n' && buffer[ptr]!=(byte)'\r' && buffer[ptr]!=(byte)' ' && buffer[ptr]!=(byte)'\t'){
							ptr--;
							objectStart--;
						}

						//parse <gen> (value not used)
						BufferUtils.parseInt(ptr+1,end,buffer);

						//skip whitespace and any / or < characters
						while(buffer[ptr]==(byte)'\n' || buffer[ptr]==(byte)'\r'||buffer[ptr]==(byte)' ' || buffer[ptr]=='/'||buffer[ptr]=='<'){

							ptr--;
							objectStart--;
						}

						// Exclusive end of the number that precedes the generation field.
						end=ptr+1;

						//skip to start of <idx>
						while(buffer[ptr]!=(byte)'\n' && buffer[ptr]!=(byte)'\r'&& buffer[ptr]!=(byte)' ' && buffer[ptr]!='/'&& buffer[ptr]!='<'&& buffer[ptr]!='>'){

							ptr--;
							objectStart--;
						}

						//read and convert
						linearOffset = BufferUtils.parseInt(ptr+1,end,buffer);

					}

					matchState++;
				}else{
					matchState=0;
				}
			}else{//look for end pattern
				if(newBytes[ii]==endPattern[patternIndex]){
					patternIndex++;

					//if all values found, add to reader, reset counter
					if(patternIndex==6){
						// Absolute position of the final end-pattern byte.
						objectEnd =offset+ii;

						linearHandler.addObjectPosition(linearOffset, objectStart, objectEnd);

						matchState=0;
						patternIndex=0;
					}
				}else{
					patternIndex=0;
				}
			}
		}
	}

    private static final String[] strings;
    static {
        final String[] values = new String[4];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        strings = values;
    }

    /** XORs each character with a key that repeats every five positions. */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            final int key;
            switch (pos % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
