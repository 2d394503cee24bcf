package Adapter;

import android.content.Context;
import android.provider.Settings;

public class GeneralFunctions {

    private final Context context;

    public GeneralFunctions(Context context) {
        this.context = context;
    }

    /** The device id sent with requests as device_id. */
    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
