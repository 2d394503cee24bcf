/*
 * Holds app-wide strings: the preferences file and key names, a no-connection message, the server
 * endpoints, and a provider table for the international screen. The static fields are not final,
 * so any code can reassign them, and product_image is null until something sets it. iso is an
 * instance field, so a caller needs a GlobalDeclarations object to read it and then parses it as
 * JSON, looking up the providers array by a country's ISO code.
 */
package Global;

/**
 * Every member but iso is static and is read as GlobalDeclarations.NAME.
 */
public class GlobalDeclarations {

    /** SharedPreferences file of the logged-in user's session. */
    public static String MY_PREFERENCE = "hipay_prefs";
    /** Preference key of the API key. */
    public static String API_KEY = "api_key";

    public static String NO_INTERNET = "No internet connection";

    /**
     * SIGNUP_URL is under /api, the other account calls are under /Hipay_api and the plan lookups
     * are under /pay_api, so each endpoint keeps its full address rather than sharing one base.
     */
    public static String SIGNUP_URL = "https://api.example/api/user_signup";
    public static String LOGIN_URL = "https://api.example/Hipay_api/login";
    public static String GET_BALANCE = "https://api.example/Hipay_api/get_balance";
    public static String PIN_TO_PIN = "https://api.example/Hipay_api/pin_to_pin";
    public static String VERIFY_MOBILE_NO_URL = "https://api.example/Hipay_api/verify_mobile_no";
    public static String RECHARGE_PLAN = "https://api.example/pay_api/mobileBrowsePlans";
    public static String DTH_PLAN_URL = "https://api.example/pay_api/getDTHBrowsePlans";

    /** Image name of the user's product, set by the home screen. */
    public static String product_image;

    /**
     * The operators of each country of the international screen, as JSON:
     * {"providers":{"<ISO>":[{"Name":...,"ProviderCode":...},...],...}}.
     */
    public String iso = "{\"providers\":{"
            + "\"AE\":[{\"Name\":\"Etisalat\",\"ProviderCode\":\"ETAE\"},{\"Name\":\"du\",\"ProviderCode\":\"DUAE\"}],"
            + "\"IN\":[{\"Name\":\"Airtel India\",\"ProviderCode\":\"AIIN\"},{\"Name\":\"Jio\",\"ProviderCode\":\"JOIN\"}],"
            + "\"PK\":[{\"Name\":\"Jazz\",\"ProviderCode\":\"JZPK\"},{\"Name\":\"Telenor Pakistan\",\"ProviderCode\":\"TLPK\"},{\"Name\":\"Zong\",\"ProviderCode\":\"ZGPK\"}],"
            + "\"BD\":[{\"Name\":\"Grameenphone\",\"ProviderCode\":\"GPBD\"},{\"Name\":\"Robi\",\"ProviderCode\":\"RBBD\"}],"
            + "\"NP\":[{\"Name\":\"Ncell\",\"ProviderCode\":\"NCNP\"},{\"Name\":\"Nepal Telecom\",\"ProviderCode\":\"NTNP\"}],"
            + "\"LK\":[{\"Name\":\"Dialog\",\"ProviderCode\":\"DGLK\"},{\"Name\":\"Mobitel\",\"ProviderCode\":\"MBLK\"}],"
            + "\"PH\":[{\"Name\":\"Globe\",\"ProviderCode\":\"GLPH\"},{\"Name\":\"Smart\",\"ProviderCode\":\"SMPH\"}],"
            + "\"AF\":[{\"Name\":\"Roshan\",\"ProviderCode\":\"RSAF\"},{\"Name\":\"AWCC\",\"ProviderCode\":\"AWAF\"}],"
            + "\"GH\":[{\"Name\":\"MTN Ghana\",\"ProviderCode\":\"MTGH\"}],"
            + "\"UG\":[{\"Name\":\"MTN Uganda\",\"ProviderCode\":\"MTUG\"}],"
            + "\"NG\":[{\"Name\":\"MTN Nigeria\",\"ProviderCode\":\"MTNG\"},{\"Name\":\"Glo Nigeria\",\"ProviderCode\":\"GLNG\"}],"
            + "\"ID\":[{\"Name\":\"Telkomsel\",\"ProviderCode\":\"TKID\"}],"
            + "\"BH\":[{\"Name\":\"Batelco\",\"ProviderCode\":\"BTBH\"}],"
            + "\"EG\":[{\"Name\":\"Vodafone Egypt\",\"ProviderCode\":\"VFEG\"}],"
            + "\"ET\":[{\"Name\":\"Ethio Telecom\",\"ProviderCode\":\"ETET\"}],"
            + "\"KW\":[{\"Name\":\"Zain Kuwait\",\"ProviderCode\":\"ZNKW\"}],"
            + "\"YE\":[{\"Name\":\"Yemen Mobile\",\"ProviderCode\":\"YMYE\"}]"
            + "}}";
}
