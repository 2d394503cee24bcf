/*
 * Static helpers: showToast shows a Toast for the given duration, and isNetworkAvailable asks a
 * new ConnectionDetector whether the device is connecting to the internet.
 */
package Global;

import android.content.Context;
import android.widget.Toast;

import helper.ConnectionDetector;

public class GlobalMethods {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
