package Global;

public class GlobalDeclarations {

    /** SharedPreferences file of the logged-in user's session. */
    public static String MY_PREFERENCE = "hipay_prefs";
    /** Preference key of the API key. */
    public static String API_KEY = "api_key";

    public static String NO_INTERNET = "No internet connection";

    public static String SIGNUP_URL = "https://api.example/api/user_signup";
    public static String LOGIN_URL = "https://api.example/Hipay_api/login";
    public static String GET_BALANCE = "https://api.example/Hipay_api/get_balance";
    public static String PIN_TO_PIN = "https://api.example/Hipay_api/pin_to_pin";
    public static String VERIFY_MOBILE_NO_URL = "https://api.example/Hipay_api/verify_mobile_no";
    public static String RECHARGE_PLAN = "https://api.example/pay_api/mobileBrowsePlans";
    public static String DTH_PLAN_URL = "https://api.example/pay_api/getDTHBrowsePlans";

    /** Image name of the user's product, set by the home screen. */
    public static String product_image;
}
