/*
 * Base for network classes: shared timeouts, a progress callback, an IPEndPoint value type and a
 * helper that reads an exact byte count from a stream.
 */
package com.dorvaren.mapp.network;

import java.io.IOException;
import java.io.InputStream;

public abstract class NetworkAbstract {

    protected enum ParseRcvDataResult {
        SUCCEED, WARNING_CANT_PARSE, ERROR,
    }

    public static interface INetworkProgress {
        public void onProgress(boolean upload, int current, int total);
    }

    /**
     * Host and port plus an operator code; port -1 marks a bare host, which toString prints
     * without a port.
     */
    public static class IPEndPoint {
      
        public static final int OPERATOR_CHINA_COMMON = 0;
        public static final int OPERATOR_CHINA_MOBILE = OPERATOR_CHINA_COMMON + 1;
        public static final int OPERATOR_CHINA_UNICOM = OPERATOR_CHINA_COMMON + 2;
        public static final int OPERATOR_CHINA_TELECOM = OPERATOR_CHINA_COMMON + 3;
        public static final int OPERATOR_CHINA_WIFI = OPERATOR_CHINA_COMMON + 4;
        public static final int OPERATOR_CHINA_DOMAIN = OPERATOR_CHINA_COMMON + 100;

        private int oper;
		private String ip;
        private int port;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new IPEndPoint(this.ip, this.port, this.oper);
        }

        public IPEndPoint() {
        }

		public IPEndPoint(String ip, int port, int oper) {
            this.oper = oper;
            this.ip = ip;
            this.port = port;
        }

        public IPEndPoint(String website) {
            this.ip = website;
            this.port = -1;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        /**
         * Takes the lowest byte as the first part: 0x0100A8C0 becomes 192.168.0.1.
         */
        public void setIp(long longip) {
            final String[] temp = new String[4];
            temp[0] = new Integer((int) (longip & 0XFF)).toString();
            temp[1] = new Integer((int) ((longip >> 8) & 0XFF)).toString();
            temp[2] = new Integer((int) ((longip >> 16) & 0XFF)).toString();
            temp[3] = new Integer((int) ((longip >> 24) & 0XFF)).toString();
            this.ip = temp[0] + "." + temp[1] + "." + temp[2] + "." + temp[3];
        }

        public void setIp(String strip) {
            this.ip = strip;
        }

        public String getIp() {
            return ip;
        }

        public void setOper(int oper) {
            this.oper = oper;
        }

        public int getOper() {
            return this.oper;
        }

        @Override
        public String toString() {
            return this.port < 0 ? ip : (ip + ":" + port);
        }

        /**
         * Equality uses ip and port only and ignores oper, matching hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof IPEndPoint)) {
                return false;
            }

            final IPEndPoint ep = (IPEndPoint) o;
        return (ep.ip.equals(this.ip) && ep.port == this.port);
        }

        @Override
        public int hashCode() {
            // For ip "a" and port 80: 97 * 31 + 80 = 3087.
            return (ip == null ? 0 : ip.hashCode()) * 31 + port;
        }
    }

    /**
     * 60 seconds; the small variant below is 5 seconds.
     */
    public final static int SYNC_PACKET_TIMEOUT = 60 * (1 * 1000);
    protected final static int SYNC_PACKET_TIMEOUT_SMALL = 5 * 1000;

    protected byte[] getBytesFromIS(InputStream is, int fileOffset, int count)
            throws IOException {
        return getBytesFromIS(is, fileOffset, count, null);
    }

    /**
     * Reads until count bytes arrive or the stream ends, and returns null on a short read.
     * Progress is reported after each read and at end of stream, always with upload set to true.
     */
    protected byte[] getBytesFromIS(InputStream is, int fileOffset, int count,
            INetworkProgress progress) throws IOException {
        // fileOffset is not an index into the new buffer, which is filled from 0.
        int offset = 0;
        byte[] buffer = new byte[count];
        int size = 0;
        int readed = count;

        // readed is the number still wanted, so each read asks only for the rest of the buffer:
        // count 10 with a first read of 4 leaves readed 6 at offset 4.
        while ((size < count) && readed > 0) {
            int result = is.read(buffer, offset, readed);
            if (result < 0) {
                if (progress != null) {
                    progress.onProgress(true, size, count);
                }
                break;
            }

            size += result;
            offset += result;
            readed -= result;

            if (progress != null) {
                progress.onProgress(true, size, count);
            }
        }
        // A partial buffer is never returned; with count 0 the loop does not run and an empty
        // array comes back.
        if (size != count) {
            buffer = null;
        }

        return buffer;
    }

}
