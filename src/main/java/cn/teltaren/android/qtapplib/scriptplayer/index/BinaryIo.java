/*
 * Reads and writes the fixed-width integers of the index files in little-endian order through a
 * RandomAccessFile. writeInt and writeLong emit least significant byte first via intToBytes and
 * longToBytes, matching the LITTLE_ENDIAN decoding in readInt and readLong so a written value
 * reads back unchanged. The two-argument intToBytes instead lays bytes out most significant first.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BinaryIo
{

	public static void writeInt(RandomAccessFile appender, int i) throws IOException
	{
		appender.write(intToBytes(i));
	}
	public static void writeLong(RandomAccessFile appender, long i) throws IOException
	{
		appender.write(longToBytes(i));
	}

	public static int readInt(RandomAccessFile reader) throws IOException
	{
		int read;
		byte[] buf = new byte[4];

		read = reader.read(buf);
		// A return of -1 means no byte was left, reported as EOFException so callers can stop
		// cleanly; a partial read is a separate IOException.
		if (read == -1)
		{
			throw new EOFException("Read to end");
		}
		if (read != 4)
		{
			throw new IOException("Rick's error: Read file failed.");
		}

		return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static long readLong(RandomAccessFile reader) throws IOException
	{
		int read;
		byte[] buf = new byte[8];

		read = reader.read(buf);
		if (read == -1)
		{
			throw new EOFException("Read to end");
		}
		if (read != 8)
		{
			throw new IOException("Rick's error: Read file failed.");
		}

		return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getLong();
	}

	/** 
	 * Java int转byte[] 
	 */  
	public static byte[] intToBytes(int i) 
	{
	    // Low byte first: 1 becomes {1, 0, 0, 0} and 0x01020304 becomes {4, 3, 2, 1}.
	    byte[] result = new byte[4]; 
	    result[0] = (byte)i; 
	    result[1] = (byte)(i >>> 8); 
	    result[2] = (byte)(i >>> 16); 
	    result[3] = (byte)(i >>> 24); 
	    return result; 
	}
	
	/** 
	 * Java long转byte[] 
	 */  
	public static byte[] longToBytes(long i) 
	{
		byte[] result=new byte[8];
		result[0]=(byte)(i >>> 0);
		result[1]=(byte)(i >>> 8);
		result[2]=(byte)(i >>> 16);
		result[3]=(byte)(i >>> 24);
		result[4]=(byte)(i >>> 32);
		result[5]=(byte)(i >>> 40);
		result[6]=(byte)(i >>> 48);
		result[7]=(byte)(i >>> 56);
		return result; 
	}

	public static byte[] intToBytes(int v, int length)
	{
		byte[] buffer;

		// Length 1 keeps only the low byte; any other length writes the four bytes big-endian, so
		// 0x01020304 becomes {1, 2, 3, 4}.
		if (length == 1)
		{
			buffer = new byte[length];
			buffer[0] = (byte)(v & 0xFF);
		}
		else
		{
			buffer = new byte[length];
			buffer[0] = (byte)((v >>> 24) & 0xFF);
			buffer[1] = (byte)((v >>> 16) & 0xFF);
			buffer[2] = (byte)((v >>> 8) & 0xFF);
			buffer[3] = (byte)((v >>> 0) & 0xFF);
		}

		return buffer;
	}
}
