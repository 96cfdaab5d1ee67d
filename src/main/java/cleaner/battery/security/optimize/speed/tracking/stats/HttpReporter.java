/*
 * Sends one form-encoded POST to the stats server and hands back the reply as text. The form body
 * is built first, then a connection is opened to the base address plus path, the body is written,
 * and the whole reply is read into memory. Any exception along the way turns into a null result. A
 * connection that was opened is released in finally, whichever way the method exits.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpReporter {
    /**
     * Base address of the stats server, read from the system property "stats.server". The
     * default is the local stand-in (stubs/server/StatsServer.java).
     */
    static final String DEFAULT_SERVER = "http://127.0.0.1:18765";

    /**
     * Blocking, so call it off the main thread. Posts "code" and the params as a form to
     * server/path and returns the reply body. Returns null on any failure, including an error
     * status, and never throws.
     */
    public static String postStatistics(Context context, String path, int requestCode, Map params) {
        HttpURLConnection conn = null;
        try {
            // The request code always comes first, and each map entry is appended as &key=value
            // with both sides URL-encoded, so code 7 with {"v":"42"} gives code=7&v=42. A null key
            // or value becomes the text null through String.valueOf.
            StringBuilder form = new StringBuilder("code=").append(requestCode);
            for (Object key : params.keySet()) {
                form.append('&').append(URLEncoder.encode(String.valueOf(key), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            // The system property wins over DEFAULT_SERVER, and path is joined with a single
            // slash, so a path that starts with its own slash gives a double slash.
            URL url = new URL(System.getProperty("stats.server", DEFAULT_SERVER) + "/" + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws from getInputStream when the status is an error, and the
            // catch below turns that into null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) != -1;) {
                reply.write(buffer, 0, count);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
