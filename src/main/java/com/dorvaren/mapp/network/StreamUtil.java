package com.dorvaren.mapp.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamUtil {
    private static final String TAG = "StreamUtil";
    private static final byte []PROTOCOL_HEAD = new byte[]{(byte)0XFF,(byte)0XFF,(byte)0XEE,(byte)0XEE};

	/**
	 * Adds 8 bytes. For example, a 300-byte payload gets FF FF EE EE 00 00 01 2C in front.
	 */
	public static byte[] addProtocolAndSizeHead(byte []data)
    {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        
        int size = data.length;
        
        baos.write(PROTOCOL_HEAD[0]);
        baos.write(PROTOCOL_HEAD[1]);
        baos.write(PROTOCOL_HEAD[2]);
        baos.write(PROTOCOL_HEAD[3]);
        
        // write(int) keeps only the low 8 bits, so these four calls emit the length big-endian.
        baos.write(size>>>24);
        baos.write(size>>>16);
        baos.write(size>>>8);
        baos.write(size);
        try {
            baos.write(data);
        } catch (Throwable e) {
        	Log.e(TAG, e.toString());
        	// Returns null if writing the payload throws.
        	return null;
        }
        return baos.toByteArray();
    }
	
	/**
	 * 从输入流中获取数据
	 * @param is
	 * @param start
	 * @param len
	 * @param progress
	 * @return 读满 len 字节时返回数据, 否则返回 null
	 * @throws IOException
	 */
	public static byte[] getBytesFromIS(
			InputStream is,
			int start,
			int len,
			NetworkAbstract.INetworkProgress progress
			) throws IOException
	{
		// Returns null unless exactly len bytes arrive. End of stream stops reading early, and len
		// 0 yields an empty array.
		// start is not an index into the new buffer, which is filled from 0.
		int pos = 0;
		
		byte[] buffer = new byte[len];
		int actualSize = 0;
		
		int tempLen = len;
		while (actualSize < len) 
		{
			if(tempLen <= 0)
			{
				break;
			}
			int rcvSize = is.read(
					buffer, 
					pos,
					tempLen);
			if(rcvSize >= 0)
			{
				actualSize += rcvSize;
				pos += rcvSize;
				tempLen -= rcvSize;
				if(progress != null)
				{
					// Progress is reported after every read and again at end of stream.
					progress.onProgress(true, actualSize, len);
				}
				
				if(actualSize < len)
				{
					for(int i=0; i < 3; i++)
					{
						if(tempLen <= 0)
						{
							break;
						}
					}
				}
			}
			else
			{
				if(progress != null)
				{
					progress.onProgress(true, actualSize, len);
				}
				break;
			}
		}
		
		if(actualSize != len)
		{
			buffer = null;
		}
		return buffer;
	}


	/**
	 * Skips to the next FF FF EE EE, then reads the length and the payload. Null at end of stream.
	 */
	public static byte[] readFrame(InputStream is) throws IOException {
		int matched = 0;
		while (matched < PROTOCOL_HEAD.length) {
			int b = is.read();
			if (b < 0) {
				return null;
			}
			if ((byte) b == PROTOCOL_HEAD[matched]) {
				matched++;
			} else {
				// FF FF FF: the last two may still begin the marker, FF FF EE FF: the last one
				matched = b != 0xFF ? 0 : (matched == 2 ? 2 : 1);
			}
		}
		byte[] size = getBytesFromIS(is, 0, 4, null);
		if (size == null) {
			return null;
		}
		return getBytesFromIS(is, 0, ByteBuffer.wrap(size).getInt(), null);
	}
}
