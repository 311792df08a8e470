/*
 * Reads an entire InputStream as UTF-8 text. The try-with-resources closes the reader and, with
 * it, the given stream. Any read failure is printed and returns an empty string instead of
 * throwing.
 */
package net.calrovex.android.common.api.util;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class InputStreamReaderAutoCloseable implements AutoCloseable {

    public  String getInputString(InputStream in) {
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")){
            return CharStreams.toString(reader);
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
