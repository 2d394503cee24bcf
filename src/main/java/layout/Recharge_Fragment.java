/*
 * Runs a mobile recharge form: the user enters a number and an amount and picks a circle and an
 * operator, and the fragment hands these to a confirmation screen. Both spinners are built from
 * inline JSON with a placeholder row first. Typing ten or more digits asks the server for the
 * number's operator and circle, and the spinners are preselected from the answer. Each operator
 * choice fetches a sell price into convertion, which CalculateAed multiplies with the amount. The
 * listeners and network callbacks share the key, value, mode and price fields, and the proceed
 * button and result handling read them later.
 */
package layout;

import Adapter.GeneralFunctions;
import Adapter.RechargeAdapter;

import Global.GlobalDeclarations;

import Model.RechargeModel;

import Service.HTTPCallback;
import Service.HTTPRequest;
import Service.HTTPRequest2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.BrowsePlansActivity;
import com.briridex.ConfirmationActivity;
import com.briridex.HomeFragment;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recharge_Fragment extends Fragment {

    View view;

    private Spinner spinnerOperator;
    private Spinner spinnerCircles;
    private EditText edit_mobile_num, edit_amount;
    private TextView aed_val, text_browse_plan;
    private Button buttonProceed;
    /**
     * Display names and keys of the chosen operator and circle. Only a non-placeholder spinner row
     * or the mobile lookup overwrites them, so picking the placeholder keeps the previous pair.
     */
    private String value_operator;
    private String value_circle;
    private String key_operator;
    private String key_circle;
    /**
     * Kept as the raw preference string and parsed again on every CalculateAed call.
     */
    private String surcharge;
    private String userId,apiKey;
    private RadioGroup radioGroup,radiogrouptype;
    /**
     * Checked mode button at view creation only; later mode changes arrive through the radioGroup
     * listener.
     */
    private int selected_radio_button;
    private SharedPreferences sharedPreferences;
    Context context;

    private ImageButton button_pick_contact;

    private RechargeAdapter adapter;

    private Activity activity;

    GeneralFunctions gnfn;

    InputMethodManager inputMethodManager;


    String data_operator;
    /**
     * Either "prepaid" or "postpaid". It is sent as the lookup type and to the confirmation
     * screen, and it picks the CalculateAed formula.
     */
    private String post_pre;

    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    /**
     * "0" for top-up and "1" for the other type button; the default matches top-up before any
     * change.
     */
    private String recharge_type = "0";
    /**
     * Text of the last row chosen in each spinner, placeholder included, so a contains("Select")
     * check can tell whether a real row is picked.
     */
    String select_cir,select_op;

    ConnectionDetector cd;

    ArrayList<RechargeModel> listOperator;
    ArrayList<RechargeModel> listCircle;
    RechargeModel model;
    JSONArray jsonArray;
    JSONObject jsonObject;

    Double sur_charge,aed_val2;

    ProgressBar progressBar;

    /**
     * Sell price string from the last getSellPrice response; it stays null until the first
     * response arrives.
     */
    String convertion;

    /**
     * Stores the page number under ARG_PAGE in the arguments bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static Recharge_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Recharge_Fragment fragment = new Recharge_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three request codes tell onActivityResult which launched screen is returning.
     */
    private final  int REQUEST_PICK_CONTACT = 1;

    private final  int REQUEST_BROWSE_PLAN = 2;

    private final  int REQUEST_CONFIRM = 3;
    String intent_type = "other";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used as the context of the low-balance toast in the proceed handler.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_menu__recharge, container, false);

        progressBar = view.findViewById(R.id.progressBar1);

        text_browse_plan = view.findViewById(R.id.text_browse_plan);
        gnfn = new GeneralFunctions(getContext());

        // Starting values before any spinner selection; key_operator is set again just below by
        // the mode branch.
        key_circle ="1";
        value_circle="Andhra Pradesh";
        value_operator="Airtel";
        key_operator = "";

        context = getActivity();

        spinnerCircles = view.findViewById(R.id.spinner_circles);
        spinnerOperator = view.findViewById(R.id.spinner_operator);

        radioGroup = view.findViewById(R.id.recharge_mode);

        radiogrouptype = view.findViewById(R.id.recharge_type);

        aed_val = view.findViewById(R.id.edit_aed);

        edit_amount = view.findViewById(R.id.edit_amount);
        edit_mobile_num = view.findViewById(R.id.edit_mobile_number);

        buttonProceed = view.findViewById(R.id.button_proceed_recharge);

        button_pick_contact = view.findViewById(R.id.image_pick_contact);

        selected_radio_button = radioGroup.getCheckedRadioButtonId();

        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        cd = new ConnectionDetector(getContext());

        // Either preference may be null when it was never stored.
        surcharge = sharedPreferences.getString("surcharge",null);

        userId = sharedPreferences.getString("user_id", null);

        // Same mode split as the radioGroup listener, but done once for the initial state.
        if(selected_radio_button == R.id.radio_prepaid){
            data_operator = "{\"data\":[{\"key\":2,\"value\":\"VI\"},{\"key\":1,\"value\":\"Airtel\"},{\"key\":3,\"value\":\"BSNL\"},{\"key\":400,\"value\":\"Jio\"},{\"key\":25,\"value\":\"MTNL\"}]}";
            post_pre = "prepaid";
            key_operator = "1";
        }else {
            data_operator = "{\"data\":[{\"key\":32,\"value\":\"VI\"},{\"key\":31,\"value\":\"Airtel\"},{\"key\":36,\"value\":\"BSNL\"},{\"key\":100,\"value\":\"Jio\"},{\"key\":25,\"value\":\"MTNL\"}]}";
            post_pre = "postpaid";
            key_operator = "31";
        }


        // setCircleSpinnerAdapter puts a "Select Circle" row before these entries, so Kerala lands
        // at position 1.
        setCircleSpinnerAdapter(spinnerCircles, "{\"data\":[{\"key\":11,\"value\":\"Kerala\"},{\"key\":1,\"value\":\"Andhra Pradesh\"},{\"key\":2,\"value\":\"Assam\"},{\"key\":3,\"value\":\"Bihar and Jharkhand\"},{\"key\":4,\"value\":\"Chennai\"},{\"key\":5,\"value\":\"Delhi\"},{\"key\":6,\"value\":\"Gujarat\"},{\"key\":8,\"value\":\" Himachal Pradesh\"},{\"key\":7,\"value\":\"Haryana\"},{\"key\":9,\"value\":\"Jammu and Kashmir\"},{\"key\":10,\"value\":\"Karnataka\"},{\"key\":12,\"value\":\"Kolkata\"},{\"key\":13,\"value\":\"Maharashtra\"},{\"key\":14,\"value\":\"Madhya Pradesh and Chhattisgarh\"},{\"key\":15,\"value\":\"Mumbai\"},{\"key\":16,\"value\":\"North East India \"},{\"key\":17,\"value\":\"Odisha\"},{\"key\":18,\"value\":\"Punjab\"},{\"key\":19,\"value\":\"Rajasthan\"},{\"key\":20,\"value\":\"Tamil Nadu\"},{\"key\":21,\"value\":\"Uttar Pradesh(East)\"},{\"key\":22,\"value\":\"Uttar Pradesh (West)\"},{\"key\":23,\"value\":\"West Bengal\"}]}");

        setOperatorSpinnerAdapter(spinnerOperator, data_operator);



        edit_mobile_num.requestFocus();

        // Swaps the operator list for the new mode and shows plan browsing and the type choice
        // only for prepaid. post_pre is updated before CalculateAed runs because the formula
        // depends on it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checked_id) {

                if(checked_id == R.id.radio_prepaid){
                    data_operator = "{\"data\":[{\"key\":2,\"value\":\"VI\"},{\"key\":1,\"value\":\"Airtel\"},{\"key\":3,\"value\":\"BSNL\"},{\"key\":400,\"value\":\"Jio\"},{\"key\":25,\"value\":\"MTNL\"}]}";
                    post_pre = "prepaid";
                    text_browse_plan.setVisibility(View.VISIBLE);
                    radiogrouptype.setVisibility(View.VISIBLE);
                    // An empty amount shows the zero figure directly and is never parsed.
                    if(!edit_amount.getText().toString().equals("") && edit_amount.getText().toString().length() > 0){
                        String aed_amount_return = CalculateAed();
                        aed_val.setText("SAR :"+aed_amount_return);
                    }else{
                        aed_val.setText("SAR :0.0");
                    }
                }
                else{
                    data_operator = "{\"data\":[{\"key\":32,\"value\":\"VI\"},{\"key\":31,\"value\":\"Airtel\"},{\"key\":36,\"value\":\"BSNL\"},{\"key\":100,\"value\":\"Jio\"},{\"key\":25,\"value\":\"MTNL\"}]}";
                    post_pre = "postpaid";
                    text_browse_plan.setVisibility(View.GONE);
                    radiogrouptype.setVisibility(View.GONE);
                    if(!edit_amount.getText().toString().equals("") && edit_amount.getText().toString().length() > 0){
                        String aed_amount_return = CalculateAed();
                        aed_val.setText("SAR :"+aed_amount_return);
                    }else{
                        aed_val.setText("SAR :0.0");
                    }
                }

                // The rebuilt list carries the new mode's operator keys, again with the
                // placeholder in first place.
                setOperatorSpinnerAdapter(spinnerOperator, data_operator);
            }
        });

        // Only this listener changes recharge_type; the proceed handler ignores it while the group
        // is hidden.
        radiogrouptype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radio_top_up){
                    recharge_type = "0";
                }else{
                    recharge_type = "1";
                }
            }
        });

        spinnerCircles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are the RechargeModel objects built by setCircleSpinnerAdapter.
                RechargeModel rechargeModel = (RechargeModel) adapterView.getItemAtPosition(i);

                select_cir = rechargeModel.getValue();
                // The placeholder leaves key_circle and value_circle unchanged, but select_cir
                // still records it, so proceed refuses to continue.
                if(!rechargeModel.getValue().contains("Select")){
                    key_circle = rechargeModel.getKey();
                    value_circle = rechargeModel.getValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RechargeModel rechargeModel = (RechargeModel) adapterView.getItemAtPosition(i);

                    select_op = rechargeModel.getValue();
                if(!rechargeModel.getValue().contains("Select")){
                    key_operator = rechargeModel.getKey();
                    value_operator = rechargeModel.getValue();
                }

                // Runs for every operator selection, placeholder included, with whatever
                // key_operator holds at that moment.
                getSellPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("here found","1");
            }
        });

        button_pick_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the phone data URI makes the returned row carry the NUMBER and
                // DISPLAY_NAME columns read in onActivityResult.
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(pickContactIntent, REQUEST_PICK_CONTACT);
            }
        });

        text_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(select_op.contains("Select")){
                    Toast.makeText(getContext(),"Select Any Operator",Toast.LENGTH_SHORT).show();
                }else {
                    // The plan screen gets circle, operator and number, and its result is expected
                    // to carry an "amount" extra.
                    Intent intent = new Intent(context, BrowsePlansActivity.class);
                    intent.putExtra("key_circle", key_circle);
                    intent.putExtra("value_circle", value_circle);
                    intent.putExtra("key_operator", key_operator);
                    intent.putExtra("value_operator", value_operator);
                    intent.putExtra("mobile_no", edit_mobile_num.getText().toString());
                    intent.putExtra("isMobile", true);
                    startActivityForResult(intent, REQUEST_BROWSE_PLAN);
                }
            }
        });

        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(validate()){
                    Double bal = 2.0;
                    if(select_cir.contains("Select")){
                        Toast.makeText(getContext(),"Select circle",Toast.LENGTH_SHORT).show();
                    }else if(select_op.contains("Select")){
                        Toast.makeText(getContext(),"Select Operator",Toast.LENGTH_SHORT).show();
                    }else if(!(bal>=1.5) ){
                        Toast.makeText(activity, "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hides the keyboard tied to this fragment's view before leaving for the
                        // confirmation screen.
                        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(Recharge_Fragment.this.view.getWindowToken(), 0);
                        Intent intent = new Intent(context, ConfirmationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("number", edit_mobile_num.getText().toString().trim());
                        bundle.putString("amount", edit_amount.getText().toString().trim());
                        bundle.putString("key_circle", key_circle);
                        bundle.putString("value_circle", value_circle);
                        bundle.putString("key_operator", key_operator);
                        bundle.putString("value_operator", value_operator);
                        bundle.putString("post_pre", post_pre);
                        // Holds null if no sell price response has arrived yet.
                        bundle.putString("conversion", convertion);
                        // The type group is hidden in postpaid mode, so "0" is sent there whatever
                        // type was last chosen.
                        if(radiogrouptype.getVisibility() == View.GONE) {
                            bundle.putString("recharge_type", "0");
                        }else{
                            bundle.putString("recharge_type", recharge_type);
                        }
                        bundle.putString("dth","recharge");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CONFIRM);
                    }
                }
            }
        });

        edit_mobile_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Connectivity is checked on every edit, so editing while offline shows the toast
                // once per change.
                if(cd.isConnectingToInternet()) {
                    // The lookup fires on every change while the length is 10 or more, so typing
                    // an 11th character sends another request.
                    if (edit_mobile_num.getText().toString().length() >= 10) {
                        verifyMobileNo();
                    }
                }else{
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        edit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on each edit; "12" then "120" each produce a new figure from the
                // current convertion and mode.
                if(!(edit_amount.getText().toString().equals("")) && edit_amount.getText().toString().length()> 0){
                    String aed_amount_return = CalculateAed();
                    aed_val.setText("SAR :"+aed_amount_return);
                }else{
                    aed_val.setText("SAR :0.0");
                }
            }
        });

        return view;

    }


    private void setCircleSpinnerAdapter(Spinner spinner, String keyValue) {

        // The list is rebuilt on each call. A parse failure at the outer object leaves it empty,
        // and the adapter is still set.
        listCircle = new ArrayList<>();
        try {

            jsonObject = new JSONObject(keyValue);
            jsonArray = jsonObject.getJSONArray("data");

            // Key and value are both the placeholder text, so contains("Select") catches it, and
            // getCirclePosition returns it for any unknown key.
            model = new RechargeModel();
            model.setKey("Select Circle");
            model.setValue("Select Circle");

            listCircle.add(model);

            for(int i =0; i< jsonArray.length(); i++){
                JSONObject result = jsonArray.getJSONObject(i);
                model = new RechargeModel();

                // optString turns numeric keys into text, for example 11 becomes "11", which is
                // the form getCirclePosition compares against server values.
                model.setKey(result.optString("key"));
                model.setValue(result.optString("value"));

                listCircle.add(model);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter field is shared with setOperatorSpinnerAdapter and ends up holding whichever
        // list was set last.
        adapter = new RechargeAdapter(getActivity(), listCircle);

        spinner.setAdapter(adapter);
    }

    /**
     * Only emptiness after trimming is checked, with the number tested first, so at most one field
     * shows an error per press.
     */
    private boolean validate(){

        if(edit_mobile_num.getText().toString().trim().isEmpty()){
            edit_mobile_num.setError("Provide a Mob No");
            return false;
        } else if(edit_amount.getText().toString().trim().isEmpty()){
            edit_amount.setError("Provide an amount to recharge");
            return false;
        }
        return true;
    }

    /**
     * This returns the amount converted to SAR as a two-decimal string. Until the sell price
     * arrives (convertion is null), or while the amount is only ".", it returns "0.0", the figure
     * shown for an empty amount. Amounts strictly above 1000 add 5 to the surcharge. For example,
     * with surcharge "10", amount 1200 and convertion 0.05, postpaid gives (1200 + 15) * 0.05 =
     * "60.75", while prepaid gives 1200 * 0.05 = "60.00".
     */
    private String CalculateAed(){
        if (convertion == null) return "0.0";
        try {
            sur_charge = Double.parseDouble(surcharge);
            if(Double.parseDouble(edit_amount.getText().toString().trim()) > 1000){
                sur_charge = sur_charge + 5;
            }
            Log.e("surcharge",""+sur_charge);

            if(post_pre.equalsIgnoreCase("postpaid")){
                aed_val2 =  (Double.parseDouble(edit_amount.getText().toString().trim())+sur_charge)*Double.parseDouble(convertion);
            }else {
                aed_val2 =  (Double.parseDouble(edit_amount.getText().toString().trim()))*Double.parseDouble(convertion);
            }
        } catch (NumberFormatException e) {
            return "0.0";
        }
        // String.format uses the device's default locale, so the decimal separator follows that
        // locale.
        return String.format("%.2f", aed_val2);
    }

    /**
     * Builds the operator spinner the same way the circle spinner is built, with a "Select
     * Operator" placeholder at position 0.
     */
    private void setOperatorSpinnerAdapter(Spinner spinner, String keyValue) {

        listOperator = new ArrayList<>();
        try {

            jsonObject = new JSONObject(keyValue);
            jsonArray = jsonObject.getJSONArray("data");

            model = new RechargeModel();
            model.setKey("Select Operator");
            model.setValue("Select Operator");

            listOperator.add(model);

            for(int i =0; i< jsonArray.length(); i++){
                JSONObject result = jsonArray.getJSONObject(i);
                model = new RechargeModel();

                // Keys become strings such as "31", which getOperatorPosition matches against the
                // lookup's operator value.
                model.setKey(result.optString("key"));
                model.setValue(result.optString("value"));

                listOperator.add(model);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Setting a new adapter replaces the spinner's rows, so the previous operator row is no
        // longer shown as selected.
        adapter = new RechargeAdapter(getActivity(), listOperator);

        spinner.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // check whether the result is ok
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Only the first row of the returned contact is read.
            Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String number = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);

            // Normalises the number in a fixed order: "+91 98765 43210" loses the prefix to become
            // " 98765 43210". It then skips the zero strip, because it starts with a space, and
            // loses its spaces to become "9876543210".
            if(number.startsWith("+91")){
                number = number.replace("+91", "");
            }

            if(number.startsWith("0")){
                number = number.substring(1);
            }

            if(number.contains(" ")){
                number = number.replace(" ", "");
            }

            // Setting the text fires the mobile watcher, so a picked number of ten or more
            // characters starts the lookup.
            edit_mobile_num.setText(number);
            return;
        }else if (requestCode == REQUEST_BROWSE_PLAN && resultCode == Activity.RESULT_OK){
            // setText fires the amount watcher, which refreshes the converted figure. The cursor
            // is then moved to the end of the text.
            String amount = data.getStringExtra("amount");
            edit_amount.setText(amount);
            edit_amount.setSelection(edit_amount.getText().length());
            return;
        }
        // Only the return from the confirmation screen goes on; a cancelled pick or plan browse
        // keeps the form. A result without data is caught and treated as "other".
        if (requestCode != REQUEST_CONFIRM) return;
        try {
            if (data.hasExtra("type"))
                intent_type = data.getStringExtra("type");
            else
                intent_type = "other";
        } catch (Exception e) {
            intent_type = "other";
        }

        // matches treats "back" as a regular expression over the whole string, so only exactly
        // "back" keeps this screen.
        if(!(intent_type.matches("back"))) {
            // Any other type replaces the content area with a HomeFragment given type "india" and
            // pushes it on the back stack as "home".
            Fragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "india");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
            fragmentTransaction.commit();
        }
    }

    /**
     * Sends the number and post_pre as a GET. A reply with "operator" moves both spinners to the
     * matching rows, and those selections fire the spinner listeners, so the operator change also
     * fetches a new sell price.
     */
    void verifyMobileNo(){
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", edit_mobile_num.getText().toString());
        data.put("type", post_pre);
        Log.e("data",""+data);
        HTTPRequest request = new HTTPRequest(context, data, null,
                HTTPRequest.METHOD.GET, new HTTPCallback() {
            @Override
            public void onConnectionStarted() {

            }

            @Override
            public void onCompleted(JSONObject result) {
                Log.e("resultttt",""+result);
                progressBar.setVisibility(View.GONE);
                    // A reply without "operator" changes nothing apart from hiding the progress
                    // bar.
                    if(result.has("operator")){

                        try {

                            key_operator = result.optString("operator");
                            key_circle = result.optString("circle");
                            Log.e("operator",""+key_operator);
                            Log.e("circle",""+key_circle);

                            // Keys not in the current lists map to position 0, the placeholder
                            // row.
                            spinnerOperator.setSelection(getOperatorPosition(key_operator));
                            spinnerCircles.setSelection(getCirclePosition(key_circle));

                            // Focus moves to the amount once the number is recognised.
                            edit_mobile_num.clearFocus();
                            edit_amount.requestFocus();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
            }

            @Override
            public void onConnectionFailed() {

            }
        });
        request.execute(GlobalDeclarations.VERIFY_MOBILE_NO_URL);
    }


    /**
     * Linear, case-insensitive search that returns the first matching index, or 0 (the
     * placeholder) when none match. For example, "11" gives 1 because Kerala follows the
     * placeholder.
     */
    int getCirclePosition(String key){
        for(int i = 0; i<listCircle.size(); i++)
        {
            if(listCircle.get(i).getKey().equalsIgnoreCase(key)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Works like getCirclePosition over the current operator list; in prepaid mode, "400" gives 4.
     */
    int getOperatorPosition(String key){
        for(int i = 0; i<listOperator.size(); i++)
        {
            if(listOperator.get(i).getKey().equalsIgnoreCase(key)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Posts the operator key, user id, stored token ("" when absent) and device id, and stores the
     * reply's "sellprice" in convertion. The shown converted figure changes only on the next
     * amount or mode change.
     */
    void getSellPrice(){
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        data.put("operator_id", key_operator);
        data.put("user_id", userId);
        data.put("access_token", sharedPreferences.getString("token", ""));
        data.put("device_id", gnfn.getDeviceID());
        Log.e("data sell","operator_id="+key_operator);
        HTTPRequest2 request = new HTTPRequest2(context, data, null,
                HTTPRequest2.METHOD.POST, new HTTPCallback() {
            @Override
            public void onConnectionStarted() {

            }

            @Override
            public void onCompleted(JSONObject result) {
                Log.e("resultttt sell",""+result);
                progressBar.setVisibility(View.GONE);
                if(result.has("sellprice")){

                    try {

                        // getString returns a numeric sellprice as text too, which CalculateAed
                        // parses with Double.parseDouble.
                        convertion = result.getString("sellprice");

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }

            @Override
            public void onConnectionFailed() {

            }
        });
        request.execute("https://recharge-service.example/Hipay_api/getCommissionValue");
    }
}
