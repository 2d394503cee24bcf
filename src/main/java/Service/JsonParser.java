/*
 * Sends a JSON POST request and waits for the reply on the calling thread, so it must run off the
 * main thread. The request URL first passes through HTTPUtil.serverUrl, which can redirect it to
 * another host. The reply's HTTP code becomes the name of an APIResponse constant, and the body
 * text is read whether the request succeeded or failed. The connection is always closed before the
 * method returns, and any IOException gives null instead of a map.
 */
package Service;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class JsonParser {

    private final Context context;

    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * POSTs the JSON body to the URL and blocks for the reply. The map holds "Status", the name of an
     * APIResponse constant, and "Result", the body text; null when the server can't be reached.
     */
    public HashMap<String, String> OutwardSyncJSON(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // When the server.url property is unset the URL is used unchanged; otherwise only its
            // scheme and host are swapped and the path is kept.
            connection = (HttpURLConnection) new URL(HTTPUtil.serverUrl(url)).openConnection();
            // The connect timeout and the read timeout are 30 seconds each, and each ends in an
            // IOException, so the caller gets null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(HTTPRequest.METHOD.POST);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // A null body is sent as an empty object "{}", never as an empty request.
            out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, so a server message on 401 or
            // 406 still reaches the caller in Result.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder text = new StringBuilder();
            // The error stream can be null when the reply has no body; Result is then the empty
            // string.
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a body split over several lines comes back
                    // joined on one line; JSON still parses.
                    text.append(line);
                }
                reader.close();
            }
            HashMap<String, String> result = new HashMap<>();
            result.put("Status", status(code).name());
            result.put("Result", text.toString());
            return result;
        } catch (IOException e) {
            Log.e("JsonParser", "request failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Only 200, 401 and 406 keep their own constant. Every other code, for example 201 or 500, is
     * reported as HTTP_NOT_FOUND.
     */
    private static APIResponse status(int code) {
        switch (code) {
            case HttpURLConnection.HTTP_OK:
                return APIResponse.HTTP_OK;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return APIResponse.HTTP_UNAUTHORIZED;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                return APIResponse.HTTP_NOT_ACCEPTABLE;
            default:
                return APIResponse.HTTP_NOT_FOUND;
        }
    }
}
