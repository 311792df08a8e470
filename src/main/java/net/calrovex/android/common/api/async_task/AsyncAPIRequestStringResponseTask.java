/*
 * Concrete request task that turns the response body, already un-gzipped by the base class when
 * needed, into a UTF-8 String and passes it to the callback.
 */
package net.calrovex.android.common.api.async_task;

import java.io.InputStream;

import net.calrovex.android.common.api.util.InputStreamReaderAutoCloseable;

public class AsyncAPIRequestStringResponseTask extends AsyncAPIRequestTask<String> {


    public AsyncAPIRequestStringResponseTask(Callback<String> callback) {
        super(callback);
    }

    @Override
    protected String handleContent(InputStream content){
        return new InputStreamReaderAutoCloseable().getInputString(content);
    }
}
