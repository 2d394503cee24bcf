/*
 * Sends one blocking HTTP request whose body is JSON and returns the raw reply text, and parses
 * such text with processResult. The flow matches the form-encoded sender: the path is resolved
 * through HTTPUtil.serverUrl, GET parameters go into the URL, and other methods except DELETE
 * write a body. The Bearer token is optional, and the error stream is used when the success stream
 * fails. The body here is the parameter map serialised as a JSON object, and HTTPRequest2 runs
 * readJSONFeed in the background.
 */
package Service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPBase2 {
    /**
     * For example, {"a":1} is returned parsed, {"error":"access_denied"} gives null, and non-JSON
     * text such as OK becomes {"data":"OK"}.
     */
    public static JSONObject processResult(String result) {
        if (result == null) return null;
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.opt("error") != null && jsonObject.opt("error").equals("access_denied")) {
                return null;
            } else return jsonObject;
        } catch (JSONException ex) {
            // Non-JSON responses are wrapped under "data"
            jsonObject = new JSONObject();
            try {
                jsonObject.put("data",result);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keys and values are joined raw, without URL encoding. For example, {q=a b} gives q=a b, and
     * the order of the pairs follows the HashMap.
     */
    protected static String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(entry.getKey().toString());
            result.append("=");
            result.append(entry.getValue().toString());
        }

        System.out.println("params : " + result.toString());
        return result.toString();
    }

    public static String readJSONFeed(String URL, String method, String accessToken, HashMap<String, String> params) {
        // A null map becomes an empty map, so GET adds no query and other methods send {} as the
        // body.
        if (null == params) {
            params = new HashMap<>();
        }
        StringBuilder stringBuilder;
        URL = HTTPUtil.serverUrl(URL);
        URL url = null;
        try {
            url = new URL(URL);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }

        // Only GET with at least one parameter gets a query string; other methods send their
        // parameters as JSON.
        if (null != params && params.size() > 0 && method.equals(HTTPRequest.METHOD.GET)) {
            try {
                url = new URL(HTTPUtil.addGETParamsToURL(URL, params));
                Log.d("URL_PASSING", "" + url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The JSON content type matches the body written below.
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        if (null != accessToken) {
            connection.addRequestProperty("Authorization", "Bearer " + accessToken);
        }

        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        connection.setDoInput(true);
        // GET and DELETE write no body. DELETE parameters are therefore dropped rather than moved
        // into the URL.
        connection.setDoOutput(!method.equals(HTTPRequest.METHOD.GET) &&
                !method.equals(HTTPRequest.METHOD.DELETE));


        if (!method.equals(HTTPRequest.METHOD.GET) &&
                !method.equals(HTTPRequest.METHOD.DELETE)) {

            try {
                // The method and headers are set before this point because opening the output
                // stream begins the request.
                PrintWriter wr = new PrintWriter(connection.getOutputStream());
                // Every value becomes a JSON string, so {amount=5} is sent as {"amount":"5"},
                // never as a number.
                wr.print(new JSONObject(params).toString());
                wr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            // This call forces the exchange to complete; the status code is not kept or checked.
            connection.getResponseCode();
            System.out.println("response code : " + connection.getResponseMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream = null;
        try {
            // Statuses such as 401 or 500 make getInputStream throw, so the error body is read and
            // returned like a normal reply.
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            inputStream = connection.getErrorStream();
        }
        if (inputStream == null) {
            // no reply at all (the server could not be reached): a null result is a failed connection
            connection.disconnect();
            return null;
        }
        String responseStr = "";
        stringBuilder = new StringBuilder(responseStr);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {
            // Line breaks are dropped while joining, which leaves JSON parseable but merges
            // multi-line text.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.disconnect();
        return stringBuilder.toString();
    }
}
