/*
 * Streams an InputStream as an application/octet-stream POST body to a fixed URL and returns the
 * HTTP status code.
 */
package zennezo.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a file to a scan server with an HTTP POST. */
public final class FileUploader {

    private final String url;

    /** The file's name travels in the url; the params, path and name are not sent again. */
    public FileUploader(String url, String params, String path, String name) {
        // Only the url is kept; the other arguments are not stored.
        this.url = url;
    }

    /** Posts the stream's bytes as the request body and closes the stream; returns the status. */
    public int upload(InputStream in) throws IOException {
        // A new connection is opened on every call, so one uploader can post several times.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closing the output stream finishes the body before getResponseCode waits for the
            // reply. Only the status code is returned, never the response body.
            out.close();
            return connection.getResponseCode();
        } finally {
            // The finally block closes the caller's stream and disconnects, whether the upload
            // succeeds or fails.
            in.close();
            connection.disconnect();
        }
    }
}
