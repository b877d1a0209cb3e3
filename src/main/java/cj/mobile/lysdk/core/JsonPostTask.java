/*
 * Sends body as a UTF-8 JSON POST to url on whichever thread runs this task and reports the
 * outcome through ResponseCallback exactly once. A 2xx status gives the response body to
 * onSuccess. Any other status gives the status and the error-stream body to onFailure. An
 * exception, including a response over 8 MiB, gives -1 and the exception's text.
 */
package cj.mobile.lysdk.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body and hands the response or the failure to the callback.
 */
public final class JsonPostTask implements Runnable {
    public final String url;
    public final String body;
    public final ResponseCallback callback;

    public JsonPostTask(String url, String body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        int statusCode = 0;
        Exception failure = null;
        String responseBody = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout is 3000 ms; read timeout is 4000 ms.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(4000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            HttpExecutor.applyUserAgent(connection);
            OutputStream output = connection.getOutputStream();
            output.write(body.getBytes("UTF-8"));
            output.flush();
            output.close();
            statusCode = connection.getResponseCode();
            success = statusCode >= 200 && statusCode < 300;
            // Non-2xx responses are read from the error stream. That stream can be null, and then
            // the body is an empty string.
            InputStream input = success ? connection.getInputStream() : connection.getErrorStream();
            if (input == null) {
                responseBody = "";
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] temp = new byte[4096];
                while (true) {
                    int read = input.read(temp);
                    if (read <= 0) {
                        break;
                    }
                    // Bodies are capped at 8388608 bytes (8 MiB). Going over throws, and the
                    // request ends as onFailure with -1.
                    if (buffer.size() + read > 8388608) {
                        throw new IOException("response too large");
                    }
                    buffer.write(temp, 0, read);
                }
                responseBody = new String(buffer.toByteArray(), "UTF-8");
            }
        } catch (Exception requestFailed) {
            failure = requestFailed;
            // The connection is disconnected only on failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The callbacks run outside the try, so an exception thrown by a callback isn't caught
        // here and can't trigger a second callback.
        if (failure != null) {
            callback.onFailure(-1, String.valueOf(failure));
        } else if (success) {
            callback.onSuccess(responseBody);
        } else {
            callback.onFailure(statusCode, responseBody);
        }
    }
}
