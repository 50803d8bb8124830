/*
 * Holds the server address and keys in static fields and sends blocking form posts with
 * HttpURLConnection, so post must run off the main thread, as its callers here do.
 */
package cc.sylerel.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK server's address and keys. HostMethodConfig reads and sets these fields by name, so
 * they stay public and static.
 */
public class dkmHttp {
    public static String Key;
    public static String Key3;
    /** 服务器地址，由游戏设置，例如 http://127.0.0.1:8080 */
    public static String BaseUrl;
    public static String EventUrl;
    public static String OrderUrl;

    public static void initURL() {
        // Reads BaseUrl when called, so it must run after BaseUrl is set and again after any
        // change.
        EventUrl = BaseUrl + "/event";
        OrderUrl = BaseUrl + "/order";
    }

    /**
     * Posts params as a form and returns the answer's body.
     */
    public static String post(String url, Map<?, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<?, ?> param : params.entrySet()) {
            // The separator goes only between pairs: one entry gives k=v and two give k1=v1&k2=v2,
            // in the map's iteration order.
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null key or value into the text null; URLEncoder turns spaces
            // into + and escapes & and =.
            form.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws IOException on an HTTP error status, so callers get an exception,
        // not the error body.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return body.toString("UTF-8");
    }
}
