/*
 * Runs one HTTPBase2 request, whose body is JSON, off the main thread as an AsyncTask and reports
 * to an HTTPCallback. The constructor stores the parameters, token, method and callback, and
 * execute takes the URL path as its first argument. doInBackground calls onConnectionStarted and
 * then fetches the reply text. onPostExecute runs on the main thread and passes a parsed
 * JSONObject to onCompleted, or calls onConnectionFailed.
 */
package Service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest2 extends AsyncTask<String, Void, String> {

    HTTPCallback callback;
    String url = "";
    String accessToken;
    HashMap<String, String> data;
    String httpMethod;
    Context context;

    public HTTPRequest2(Context context, HashMap<String, String> data, String accessToken, String httpMethod, HTTPCallback callback) {
        this.callback = callback;
        this.data = data;
        this.accessToken = accessToken;
        this.context = context;
        this.httpMethod = httpMethod;
        Log.d("Inside",""+httpMethod);
    }

    @Override
    protected String doInBackground(String... strings) {
        // This callback fires on the background thread, before any network work; UI updates made
        // from it must be posted to the main thread.
        callback.onConnectionStarted();
        String response = "";
        // Only strings[0] is read, and it is passed on as the path.
        url = strings[0];
        Log.d("do in back","ground"+url);
        try {
            response = HTTPBase2.readJSONFeed(url, httpMethod, accessToken, data);

        } catch (Exception e) {
            // Any exception turns into a null result, which onPostExecute reports as a failed
            // connection.
            response = null;
        }

        return response;
    }


    /**
     * Accepts text that parses as a JSON object or a JSON array. For example, {"a":1} and [] both
     * return true, while plain text returns false.
     */
    public boolean isJSONValid(String test) {
        Log.e("data in json",""+test);
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onPostExecute(String result) {
        // A non-null result must parse as a JSON object to reach onCompleted; text that does not
        // parse, or a reply that onCompleted cannot read, is reported as a failed connection.
        if (result == null && callback!= null) {
            callback.onConnectionFailed();

        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                callback.onCompleted(jsonObject);
            } catch (JSONException e) {
                callback.onConnectionFailed();
            }
        }
    }

    /**
     * HTTPBase2 compares the method against these strings. Only methods other than GET and DELETE
     * get a JSON body.
     */
    public static class METHOD {
        public static String POST = "POST";
        public static String GET = "GET";
        public static String PUT = "PUT";
        public static String DELETE = "DELETE";
        public static String UPDATE = "UPDATE";
    }
}
