/*
 * Every server call in these screens goes through the single method here, run from an AsyncTask
 * background thread. It builds the form body in memory first, so the exact byte count is known for
 * fixed-length streaming. It then writes the body, checks for HTTP 200 and reads the whole reply
 * into a buffer. Any exception, such as an unreachable host, a timeout or a bad URL, becomes an
 * empty string, so callers test for "" instead of catching exceptions.
 */
package com.altarel.pay.realpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts one function call to the web server as an application/x-www-form-urlencoded form:
 * FunctionName first, then the first RowLen rows of MetaData as name=value pairs.
 * Returns the reply body as it came, or "" on any failure.
 */
public class Request {

    public String RequestToWebServer(String URL, String FunctionName, String[][] MetaData, int RowLen) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder("FunctionName=").append(URLEncoder.encode(FunctionName, "UTF-8"));
            // The loop stops at whichever is smaller, RowLen or the array length. A null array
            // sends only FunctionName.
            for (int i = 0; MetaData != null && i < RowLen && i < MetaData.length; i++) {
                // Rows without a name are skipped, and a null value is sent as empty. So a "pan"
                // row holding null goes out as "&pan=".
                if (MetaData[i] == null || MetaData[i].length < 1 || MetaData[i][0] == null) {
                    continue;
                }
                String value = MetaData[i].length > 1 && MetaData[i][1] != null ? MetaData[i][1] : "";
                body.append('&').append(URLEncoder.encode(MetaData[i][0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode needs the exact byte count, which is why the body is encoded to
            // bytes before the connection opens.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // Any status other than 200, including server errors, counts as failure and yields "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
