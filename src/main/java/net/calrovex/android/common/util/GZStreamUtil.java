/*
 * Stream-copying helpers that move data in 8 KiB chunks until read returns -1. getBytes collects
 * everything into a byte array, and drain copies into a caller-supplied OutputStream. Both always
 * close the input in a finally block and ignore failures while closing. The output stream is left
 * open for the caller.
 */
package net.calrovex.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GZStreamUtil {

    /**
     * まとめてbyte[]を取得します。
     * 
     * @param in
     * @return
     * @throws IOException
     */
    public static final byte[] getBytes(InputStream in) throws IOException {
        final int BUFFER_SIZE = 8 * 1024;
        final byte[] bytes = new byte[BUFFER_SIZE];
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (;;) {
                // read may return fewer bytes than the buffer holds, so only len bytes are written
                // each time. -1 signals end of stream.
                final int len = in.read(bytes, 0, bytes.length);
                if (len == -1) {
                    break;
                }
                out.write(bytes, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The input is closed even when reading throws, and a close failure is ignored so it
            // cannot hide the original exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * InputStreamをOutputStreamに流します。
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    public static final void drain(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 8 * 1024;
        final byte[] bytes = new byte[BUFFER_SIZE];
        try {
            for (;;) {
                final int len = in.read(bytes, 0, bytes.length);
                if (len == -1) {
                    break;
                }
                // Data reaches out unflushed. The caller owns out and must flush and close it.
                out.write(bytes, 0, len);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private GZStreamUtil() {
    }
}
