package net.calrovex.android.common.api.util;

import com.google.b.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class InputStreamReaderAutoCloseable implements AutoCloseable {

    /**
     * Decodes as UTF-8; closing the reader also closes the given stream. Any read failure returns
     * an empty string.
     */
    public  String getInputString(InputStream in) {
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")){
            return a_2.a(reader);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void close() {
    }
}
