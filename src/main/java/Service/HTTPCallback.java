/*
 * Reports a request's start, its parsed JSON reply, or its failure.
 */
package Service;

import org.json.JSONException;
import org.json.JSONObject;

public interface HTTPCallback {
    public void onCompleted(JSONObject jsonObject) throws JSONException;
    public void onConnectionFailed();
    public void onConnectionStarted();
}
