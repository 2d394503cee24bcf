package Service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HTTPUtil {

    /** System property that, when set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of every request URL. */
    public static final String SERVER_URL = "server.url";

    public static String addGETParamsToURL(String url, HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(url);
        String separator = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator)
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            separator = "&";
        }
        return builder.toString();
    }

    /** The URL with its scheme and host replaced by the server.url setting; unchanged while the setting is unset. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_URL);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return server.replaceAll("/+$", "") + rest;
    }
}
