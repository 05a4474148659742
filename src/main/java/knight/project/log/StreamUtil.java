/*
 * Byte-level helpers for the TCP framing: one prefixes a payload with a fixed four-byte marker and
 * its length, and the other reads an exact number of bytes from a stream while reporting progress.
 */
package knight.project.log;

import android.util.Log;

import com.dorvaren.mapp.network.NetworkAbstract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	private static final String TAG = "StreamUtil";
	
	private static final byte[] PROTOCOL_HEAD = { (byte)0xFF, (byte)0xFF, (byte)0xEE, (byte)0xEE };
	
    public static byte[]  addProtocolAndSizeHead(byte[] data){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int size = data.length;
        
        baos.write(PROTOCOL_HEAD[0]);
        baos.write(PROTOCOL_HEAD[1]);
        baos.write(PROTOCOL_HEAD[2]);
        baos.write(PROTOCOL_HEAD[3]);
        
        // write(int) keeps only the low eight bits, so these four calls emit the length
        // big-endian; a 300-byte payload gives 00 00 01 2C.
        baos.write(size >>> 24 );
        baos.write(size >>> 16 );
        baos.write(size >>> 8 );
        baos.write(size);
        try {
            baos.write(data);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return null;
        }
        return baos.toByteArray();
    }
    
    /**
     * Returns a buffer of exactly len bytes, or null if the stream ends first; len 0 yields an
     * empty array without reading.
     */
    public static byte[] getBytesFromIS(InputStream ips, int start, int len,
            NetworkAbstract.INetworkProgress progress) throws IOException {
        // start is not an index into the new buffer, which is filled from 0.
        int pos = 0;
        byte[] bs = new byte[len];
        int actualSize = 0;
        int tempLen = len;
        while (actualSize < len && tempLen > 0) {
            // read may return fewer bytes than asked, so the loop continues at pos with the
            // remainder.
            int rcvSize = ips.read(bs, pos, tempLen);
            if (rcvSize >= 0) {
                actualSize += rcvSize;
                pos += rcvSize;
                tempLen -= rcvSize;
                if(progress != null){
                    progress.onProgress(true, actualSize, len);
                }
            } else {
                if(progress != null){
                    progress.onProgress(true, actualSize, len);
                }
                break;
            }
        }
        if (actualSize != len) {
            bs = null;
        }
        return bs;
    }
    
}
