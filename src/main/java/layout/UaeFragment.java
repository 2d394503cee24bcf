/*
 * Runs a mobile recharge form for two operators: it loads the operator's plans, lets the user pick
 * a plan and type a number and an amount, converts the amount to SAR with a stored rate, and opens
 * a confirmation screen. onCreate picks a mode from the "type" argument. onCreateView wires the
 * views, checks one radio button and calls makeCall or etisalatPackage. Each reply fills
 * jsonArray, planList, the quick-option grid and the plan spinner. Picking a plan copies its
 * fields (skuCode, provider, min, max and others) into shared fields, which validate(), the
 * proceed button and Quick() then read. Results from the browse and confirmation screens both come
 * back through onActivityResult.
 */
package layout;

import Adapter.CustomAdapterUae;
import Adapter.GeneralFunctions;
import Adapter.UaeAdapter;

import Global.GlobalDeclarations;

import Model.HomeModel;
import Model.UaeModel;

import Service.HTTPCallback;
import Service.HTTPRequest;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.HomeFragment;
import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;
import com.briridex.UAEPlansActivity;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields carry the form state between listeners and network callbacks. A plan selection writes
 * them, and a later tap on proceed or a quick option reads them.
 */
public class UaeFragment extends Fragment {

    /**
     * Notified by onButtonPressed only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Holds one model per entry of jsonArray, in the same order, so a spinner position indexes
     * both. Each plan reply builds it anew, and setOperatorSpinnerAdapter builds it again.
     */
    private ArrayList<UaeModel> planList;
    /**
     * Holds the quick options of one plan entry, shown in gridview through adapter_grid. It is
     * rebuilt each time a reply arrives or a spinner item is selected.
     */
    private ArrayList<HomeModel> planList_grid;
    private CustomAdapterUae adapter_grid;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    UaeAdapter adapter;
    UaeModel model;
    ConnectionDetector cd;
    View rootview;
    /**
     * uae_type is "1" in "etdu" mode and "2" otherwise, and goes to the confirmation screen. min
     * and max stay strings until validate() parses them.
     */
    String uae_type,max,min;
    HomeModel hm_model;

    private String mParam1;
    /**
     * Holds the last amount converted to SAR. It starts at 0.0, so proceed sends "0" if the amount
     * watcher has not run yet.
     */
    Double sar_double = 0.0;
    private String mParam2;
    Button proceed;
    TextView title,hint,browseplan,product_name,sar;
    Spinner spinnerPlan;
    /**
     * Gates the plan request in onCreateView. Every branch that sets it sets "0".
     */
    String con;
    EditText number,amount;
    GeneralFunctions gnfn;
    private RadioGroup radioGroup,radiogrouptype;
    RadioButton du,et;

    private SharedPreferences sharedPreferences;
    /**
     * jsonArray is the "details" array of the last plan reply. quick is the option array of the
     * entry in use, and setAdapter3 reads it to decide whether the grid shows.
     */
    JSONArray jsonArray, quick;
    ProgressBar prgs;
    /**
     * Copied from the selected plan and sent in the confirmation bundle.
     */
    String country_code, skuCode, provider,est_amount, default_dispaly, operator_name, account_no, plan;
    ProgressBar progressBar;
    JSONObject jsonObject;
    String user_id;
    JSONObject est,etResult,jsonResult;
     String iso,prov,sendvalue;
    String etPackage ,st;
    boolean is_proceed = false;

    /**
     * One request code serves both the plan browser and the confirmation screen, so
     * onActivityResult handles their results the same way.
     */
    private final int REQUEST_BROWSE_PLAN = 2;
    ProgressDialog progressDialog;
    /**
     * Stays null until the spinner reports a selection, and validate() refuses to go on while it
     * is null.
     */
    Integer pos;

    InputMethodManager inputMethodManager;
    LinearLayout ly;

    /**
     * Set in onCreateView from the mode. It decides which operator's plans load first.
     */
    private int selected_radio_button;
     GridView gridview;
    private ListView lv;
    /**
     * Starts as "back", and onActivityResult replaces it from the returned "type" extra.
     */
    String intent_type = "back";

    public UaeFragment() {
        // Required empty public constructor

    }

    /**
     * Builds a fragment whose argument bundle holds the two strings under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static UaeFragment newInstance(String param1, String param2) {
        UaeFragment fragment = new UaeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode from the "type" argument. With no argument bundle the fragment opens in
        // "du" mode. The mode picks uae_type, which radio buttons show, which plan request runs
        // first and how the number is checked.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("type");
        } else {
            mParam1 = "du";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_uae, container, false);
        // The grid holds the quick options of the current plan.
        gridview = (GridView)rootview.findViewById(R.id.intl_plns);
        // The dialog cannot be cancelled, so it stays up until a reply or a connection failure
        // dismisses it.
        progressDialog = new ProgressDialog(rootview.getContext());
        progressDialog.setMessage("Wait Please.....");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());

        // The comparison ignores case, so "ETDU" also gives "1". The branch choices below use
        // matches, which is case-sensitive.
        if(mParam1.equalsIgnoreCase("etdu")){
            uae_type = "1";
        } else{
            uae_type = "2";
        }
        Log.e("mparam1",mParam1+"");
        etPackage = "{\"details\":[{\"id\":\"5\",\"provider\":\"ETAE\",\"minimum\":" +
                "\"5.00\",\"maximum\":\"250.00\",\"text\":\"SAR 5.00-250.00\",\"type\":\"0\",\"SkuCode\":\"ETAEAE57434\",\"main\":\"ETAE\"}],\"status\":\"success\"}";

        lv = (ListView) rootview.findViewById(R.id.list_view);
        ly = (LinearLayout) rootview.findViewById(R.id.ly1);
        number = (EditText) rootview.findViewById(R.id.phone);
        amount = (EditText) rootview.findViewById(R.id.amount);
        product_name = (TextView) rootview.findViewById(R.id.product);
        proceed = (Button)rootview.findViewById(R.id.proceed);
        radioGroup = (RadioGroup) rootview.findViewById(R.id.recharge_mode);
        et = (RadioButton) rootview.findViewById(R.id.radio_et);

        du = (RadioButton) rootview.findViewById(R.id.radio_du);
        browseplan = (TextView) rootview.findViewById(R.id.browseplan);
        hint = (TextView) rootview.findViewById(R.id.hint);
        prgs = (ProgressBar) rootview.findViewById(R.id.progressBar1);
        spinnerPlan = (Spinner) rootview.findViewById(R.id.spinner_plan);
        sar = (TextView)rootview.findViewById(R.id.sar);

        spinnerPlan.setVisibility(View.GONE);

        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        // This is null when no "user_id" is stored, and it is put into the request maps as it is.
        user_id = sharedPreferences.getString("user_id", null);

        // Keeps the SAR preview and est_amount in step with each edit of the amount field.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!amount.getText().toString().isEmpty()){
                    // Converts the typed amount using the rate stored under "sar_value", or "1"
                    // when that preference is absent. Example: amount 20 with rate 0.98 gives
                    // 19.6, shown as "20 SAR". An empty field, or only ".", leaves sar_double and
                    // est_amount at their last values.
                    try {
                        sar_double = Double.parseDouble(amount.getText().toString())*Double.parseDouble(sharedPreferences.getString("sar_value","1"));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    est_amount = sar_double.toString();
                    sar.setText(Math.round(sar_double)+ " SAR");
                }
            }
        });
        // Puts the cursor and the soft keyboard on the number field first.
        amount.clearFocus();
        number.requestFocus();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);

        // matches must cover the whole string. "du" shows only radio_du. "etdu" keeps both buttons
        // and checks radio_et. Any other value, for example "et", hides radio_du and checks
        // radio_et.
        if (mParam1.matches("du")) {

            con = "0";
            du.setChecked(true);
            et.setChecked(false);
            et.setVisibility(View.GONE);
            selected_radio_button = R.id.radio_du;
            amount.clearFocus();
            number.requestFocus();
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);

        } else if (mParam1.matches("etdu")) {

            con = "0";
            du.setChecked(false);
            et.setChecked(true);
            selected_radio_button = R.id.radio_et;
            amount.clearFocus();
            number.requestFocus();
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);

        }
        else{
            con = "0";
            du.setChecked(false);
            et.setChecked(true);
            du.setVisibility(View.GONE);
            selected_radio_button = R.id.radio_et;
            amount.clearFocus();
            number.requestFocus();
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);
        }

        // Loads the plans for the preselected button: radio_du runs makeCall and any other runs
        // etisalatPackage. Because con is "0" on every path above, one request always starts here.
        // The list is hidden and the progress bar shown until the reply arrives.
        if (selected_radio_button == R.id.radio_du) {
            operator_name = "du";

            if (con.matches("0")) {
                makeCall();
                amount.clearFocus();
                number.requestFocus();
                lv.setVisibility(View.GONE);
                prgs.setVisibility(View.VISIBLE);
                ly.setVisibility(View.VISIBLE);
                inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);
            }
        } else {
            {
                operator_name = "etisalat";
                if (con.matches("0")) {
                    etisalatPackage();
                    amount.clearFocus();
                    number.requestFocus();
                    lv.setVisibility(View.GONE);
                    prgs.setVisibility(View.VISIBLE);
                    ly.setVisibility(View.VISIBLE);
                    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);
                }

            }
        }

        // Spinner selection is where pos and the plan fields are set for validate() and proceed.
        // Binding a new adapter usually fires this for position 0 as well.
        spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                UaeModel cstmr = (UaeModel) adapterView.getItemAtPosition(i);
                // validate() later reads planList.get(pos), so this index must match the current
                // planList.
                pos = i;
               getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                        adapter_grid.notifyDataSetChanged();
                    }
                });
                try {
                    // Spinner position i is also the index into jsonArray, because planList was
                    // built from jsonArray in the same order. An entry without a "quick_option"
                    // array has no quick options.
                    quick = jsonArray.getJSONObject(i).isNull("quick_option") ? new JSONArray() : jsonArray.getJSONObject(i).getJSONArray("quick_option");
                    // A fresh list each time, so options from the previous plan never linger in
                    // the grid.
                    planList_grid = new ArrayList<HomeModel>();
                planList_grid.clear();
                    if(quick.length() > 0) {
                        for (int j = 0; j < quick.length(); j++) {
                            JSONObject jsonObject = quick.getJSONObject(j);
                            hm_model = new HomeModel();
                            hm_model.setText(jsonObject.getString("text"));
                            hm_model.setSend(jsonObject.getString("sendValue"));
                            hm_model.setRecieve(jsonObject.getString("receiveValue"));
                            hm_model.setCurrency(jsonObject.getString("iso"));
                            planList_grid.add(hm_model);

                        }
                        // setAdapter3 rebinds and resizes the grid. Because options exist here, it
                        // also clears and focuses the amount field.
                        setAdapter3();
                        adapter_grid.notifyDataSetChanged();
                    }

                    else{
                        gridview.setVisibility(View.GONE);
                    }

                    // Copies the chosen plan into the shared fields. country_code is fixed as "AE"
                    // for every plan.
                    country_code = "AE";
                    skuCode = cstmr.getKey();
                    provider = cstmr.getMain();
                    default_dispaly = cstmr.getValue();

                    plan = cstmr.getProduct();
                    min = cstmr.getMin();
                    max = cstmr.getMax();
                    lv.setVisibility(View.GONE);
                    ly.setVisibility(View.VISIBLE);
                    browseplan.setVisibility(View.VISIBLE);
                    hint.setVisibility(View.VISIBLE);
                    // A provider of "etae", in any case, is shown under a fixed display name. Any
                    // other provider string is shown as it comes.
                    if (cstmr.getProduct().equalsIgnoreCase("etae")) {
                        product_name.setText("etisalat");

                    } else {
                        product_name.setText(cstmr.getProduct());
                    }
                    // The prefix hint depends on the plan's main value. Anything other than "du",
                    // in any case, gets the second hint.
                    if (cstmr.getMain().equalsIgnoreCase("du")) {
                        hint.setText("DU Prefix may be : 52,55,58");
                    } else {
                        hint.setText("Etisalat Prefix may be : 50,54,56");

                    }
                    // The hint shows the plan's own text, such as its amount range.
                    amount.setHint(cstmr.getValue());
                    // Focus goes to whichever field is still needed: the number if it is empty,
                    // else the amount.
                    if (number.getText().toString().isEmpty()) {
                        number.requestFocus();
                        amount.clearFocus();
                    } else {

                        amount.requestFocus();
                        number.clearFocus();

                    }
                    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(number, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    Log.e("exception",e+"");
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        //For Radio Button
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if (checkedId == R.id.radio_du) {
                    operator_name = "du";
                    makeCall();
                    prgs.setVisibility(View.VISIBLE);
                    ly.setVisibility(View.GONE);
                    browseplan.setVisibility(View.GONE);
                    hint.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    operator_name = "etisalat";
                    etisalatPackage();

                }

            }

        });

        // The page to open is chosen by mParam1, not by the checked button: "du" mode gets one
        // page and every other mode the other. The keyboard is hidden first, and the result
        // returns to onActivityResult.
        browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mParam1.matches("du")) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                    Intent browseplan = new Intent(getContext(), UAEPlansActivity.class);
                    browseplan.putExtra("url", "http://www.du.ae/personal/mobile/prepaid-plans/pay-as-you-go");
                    startActivityForResult(browseplan, REQUEST_BROWSE_PLAN);
                }

                else{
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                    Intent browseplan = new Intent(getContext(), UAEPlansActivity.class);
                    browseplan.putExtra("url", "http://www.etisalat.ae/nrd/en/personal/mobile/mobile_prepaid_catalogue.jsp");
                    startActivityForResult(browseplan, REQUEST_BROWSE_PLAN);
                }
            }
        });

        //===========Validate number and decide whether to fetch the plans or not

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only "etdu" mode checks the number and looks up its operator. Example: typing
                // "501234567" starts verifyMobileNo on the ninth digit, and each further keystroke
                // at nine or more digits starts it again. A leading "0" only shows an error, with
                // no lookup.
                if (mParam1.matches("etdu")){

                    if (number.getText().toString().length() > 0) {
                        String firstdigit = number.getText().toString().substring(0, 1);
                        if (firstdigit.matches("0")) {
                            number.setError("Number cant start with '0'");
                            Toast.makeText(getContext(), "Number cant start with '0'", Toast.LENGTH_LONG).show();

                        } else if (number.getText().toString().length() >= 9) {
                            number.setError(null);
                            verifyMobileNo();
                            number.clearFocus();
                            amount.requestFocus();
                        }
                    }

                }
                else{

                // In the single-operator modes there is no lookup; nine or more digits just move
                // focus to the amount.
                if (number.getText().toString().length() >= 9) {

                    number.clearFocus();
                    amount.requestFocus();

                }
                }
            }
        });

        // Selecting a plan from the list fills in the recharge details
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // position indexes planList directly, as the list shows planList in the same
                // order.
                UaeModel cstmr = planList.get(position);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                try {
                    // Unlike the spinner handler, this does not set pos, plan or the quick grid,
                    // so validate() still depends on a spinner selection having set pos.
                    country_code = "AE";
                    skuCode = cstmr.getKey();
                    provider = cstmr.getMain();
                    default_dispaly = cstmr.getValue();

                    min = cstmr.getMin();
                    max = cstmr.getMax();
                    lv.setVisibility(View.GONE);
                    ly.setVisibility(View.VISIBLE);
                    browseplan.setVisibility(View.VISIBLE);
                    hint.setVisibility(View.VISIBLE);
                    if (cstmr.getProduct().equalsIgnoreCase("etae")) {
                        product_name.setText("etisalat");

                    } else {
                        product_name.setText(cstmr.getProduct());
                    }
                    if (cstmr.getMain().equalsIgnoreCase("du")) {
                        hint.setText("DU Prefix may be : 52,55,58");
                    } else {
                        hint.setText("Etisalat Prefix may be : 50,54,56");

                    }
                    amount.setHint(cstmr.getValue());
                    number.clearFocus();
                    amount.requestFocus();
                } catch (Exception e) {
                    Log.e("exception",e+"");
                    e.printStackTrace();
                }
            }
        });
        //===============proceed for payment
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before validating, so error popups and toasts are not
                // covered.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);


            if (validate()) {

            // Assumes the host activity is NavigationHome. A balance of exactly 1.5 passes and
            // 1.49 is refused.
            double balance = ((NavigationHome)getActivity()).getBalance();
            if (balance >= 1.5) {

                Intent plans = new Intent(getContext(), InternationalConfirmationActivity.class);

                Bundle newBundle = new Bundle();
                newBundle.putString("number", number.getText().toString().trim());
                // amount is the raw typed text, while send_value is sar_double rounded. Example: a
                // typed amount of 20 at rate 0.98 sends amount "20" and send_value "20" (19.6
                // rounded).
                newBundle.putString("amount", amount.getText().toString());
                newBundle.putString("sk", skuCode);
                newBundle.putString("send_value", String.valueOf(Math.round(sar_double)));
                newBundle.putString("currency", "SAR");
                newBundle.putString("ciso", "AED");
                newBundle.putString("country_code", country_code);
                newBundle.putString("DefaultDisplayText", default_dispaly);
                newBundle.putString("iso_code", country_code);
                newBundle.putString("provider_code", provider);
                newBundle.putString("operator_name", operator_name);
                newBundle.putString("plan", plan);
                newBundle.putString("uae_type", uae_type);
                newBundle.putString("quick", "1");

                plans.putExtras(newBundle);
                // The confirmation screen reports back through onActivityResult with
                // REQUEST_BROWSE_PLAN.
                startActivityForResult(plans, REQUEST_BROWSE_PLAN);
            }
                else {
                Toast.makeText(getContext(), "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
            }
        }
            }
        });

        return rootview;
    }

    /**
     * Forwards the Uri to the listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Binds planList to the list view, which is the source for the item-click handler.
     */
    private void setAdapter2() {

        adapter = new UaeAdapter(getContext(), planList);
        lv.setAdapter(adapter);
    }

    /**
     * Runs the checks in order and stops at the first failure, setting that field's error and
     * returning false. Example: number "50123456" (8 digits) gives "Invalid number". Amount "3"
     * with min "5.00" gives "Minimum value is 5.00". Amount "300" with max "250.00" gives "Maximum
     * value is 250.00".
     */
    private boolean validate() {

        // No plan list (the plan request failed) or no plan chosen yet: nothing to send.
        if (planList == null || pos == null) {
            Toast.makeText(getContext(), "Please select any operator.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // cstmr only supplies the numbers in the messages. The comparisons use the min and max
        // fields, which the spinner handler set from the same entry.
        UaeModel cstmr = planList.get(pos);

        try {
            if (number.getText().toString().trim().isEmpty()) {
                number.setError("Provide a Mob No");
                return false;
            } else if (number.getText().toString().trim().length() != 9) {
                number.setError("Invalid number");
                return false;
            } else if (amount.getText().toString().trim().isEmpty()) {
                amount.setError("Provide an amount to recharge");
                return false;
            } else if (amount.getText().toString().trim().contains(" ")) {
                amount.setError("Blank space not allowed");
                return false;
            } else if (Double.parseDouble(amount.getText().toString().trim()) < Double.parseDouble(min)) {
                Log.e("min",cstmr.getMin()+"");
              Log.e("pro",cstmr.getProduct()+"");
                amount.setError("Minimum value is " + cstmr.getMin());
                return false;
            } else if (Double.parseDouble(amount.getText().toString().trim()) > Double.parseDouble(max)) {
                amount.setError("Maximum value is " + cstmr.getMax());
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            // Only "." typed: treated as no amount.
            amount.setError("Provide an amount to recharge");
            return false;
        }


    }

    /**
     * Asks for the plans of provider "DU", sending user_id, the stored token (or an empty string)
     * and the device id. With no connection only a toast appears, and the dialog is never shown.
     */
    public void makeCall() {

        if (cd.isConnectingToInternet()) {

            progressDialog.show();
            HashMap<String, String> data = new HashMap<>();
            data.put("provider", "DU");
            data.put("user_id", user_id);
            data.put("access_token", sharedPreferences.getString("token",""));
            data.put("device_id", gnfn.getDeviceID());
            new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {

                @Override
                public void onCompleted(JSONObject result1) {
                    // Closed first, so a reply without details or one that fails to parse does not
                    // leave it up.
                    progressDialog.dismiss();

                    Log.e("result1",result1+"");
                    {
                        // A reply without "details" leaves planList, the spinner and the grid as
                        // they were.
                        if (result1.has("details")) {
                            if (number.getText().toString().isEmpty()) {
                                number.requestFocus();
                                amount.clearFocus();
                            } else {

                                amount.requestFocus();
                                number.clearFocus();

                            }

                            try {

                                // Starts a new list, so plans from the other operator are dropped.
                                planList = new ArrayList<UaeModel>();
                                 jsonArray = result1.getJSONArray("details");

                          // The first entry's options fill the grid at first. An empty "details"
                          // array throws here, and the catch below leaves planList empty and the
                          // spinner unchanged.
                          quick = jsonArray.getJSONObject(0).isNull("quick_option") ? new JSONArray() : jsonArray.getJSONObject(0).getJSONArray("quick_option");
                          planList_grid = new ArrayList<HomeModel>();
                                planList_grid.clear();
                                planList.clear();
                       if (quick.length() > 0) {
                           for (int j = 0; j < quick.length(); j++) {

                               JSONObject jsonObject = quick.getJSONObject(j);
                               hm_model = new HomeModel();
                               hm_model.setText(jsonObject.getString("text"));
                               hm_model.setSend(jsonObject.getString("sendValue"));
                               hm_model.setRecieve(jsonObject.getString("receiveValue"));
                               hm_model.setCurrency(jsonObject.getString("iso"));
                               planList_grid.add(hm_model);

                           }

                       }
                       else{
                           gridview.setVisibility(View.GONE);
                       }

                                    // Builds one model per entry. setOperatorSpinnerAdapter then
                                    // rebuilds planList from the same jsonArray, and its list is
                                    // the one the spinner binds.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        model = new UaeModel();
                                        jsonObject = jsonArray.getJSONObject(i);
                                        model.setProduct(jsonObject.getString("provider"));
                                        model.setKey(jsonObject.getString("SkuCode"));
                                        model.setValue(jsonObject.getString("text"));
                                        model.setMain(jsonObject.getString("main"));
                                        model.setMin(jsonObject.getString("minimum"));
                                        model.setMax(jsonObject.getString("maximum"));
                                        planList.add(model);
                                    }


                                // After the spinner is bound, it usually reports position 0 as
                                // selected, which sets pos and the plan fields.
                                setOperatorSpinnerAdapter(spinnerPlan, "");
                                    prgs.setVisibility(View.GONE);
                                    ly.setVisibility(View.GONE);
                                   // setAdapter3 reads quick as set above, so this call must come
                                   // after it.
                                   setAdapter3();
                                    adapter_grid.notifyDataSetChanged();

                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onConnectionStarted() {

                }

                // A failed connection only closes the dialog; no message is shown and the old
                // plans stay.
                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                }
            }).execute("https://recharge.example/api/uaeProductsNew");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Builds planList from jsonArray and binds it to the given spinner. If an entry lacks a key,
     * the loop stops and keeps the entries parsed before it. apiStr is not read. The method always
     * shows spinnerPlan, whichever spinner is passed.
     */
    private void setOperatorSpinnerAdapter(Spinner spinner, String apiStr) {

        planList = new ArrayList<UaeModel>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model = new UaeModel();
                model.setProduct(jsonObject.getString("provider"));
                model.setKey(jsonObject.getString("SkuCode"));
                model.setValue(jsonObject.getString("text"));
                model.setMain(jsonObject.getString("main"));
                model.setMin(jsonObject.getString("minimum"));
                model.setMax(jsonObject.getString("maximum"));
                planList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new UaeAdapter(getActivity(), planList);
        spinner.setAdapter(adapter);
        if (number.getText().toString().length() > 0) {

            amount.requestFocus();
            number.clearFocus();

        } else {
            amount.clearFocus();
            number.requestFocus();
        }
        spinnerPlan.setVisibility(View.VISIBLE);
    }

    /**
     * Clears errors left from an earlier validate() when the user returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        number.setError(null);
        amount.setError(null);
    }

    /**
     * Looks up the operator of the typed number with a GET request. On "success" it checks
     * radio_et when the provider is "et" in any case, and radio_du otherwise. If that changes the
     * checked button, the group listener loads the plans for it.
     */
    void verifyMobileNo() {

        if (cd.isConnectingToInternet()) {
            prgs.setVisibility(View.VISIBLE);
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", number.getText().toString());
            new HTTPRequest(getContext(), data, null, HTTPRequest.METHOD.GET, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject result) {

                    prgs.setVisibility(View.GONE);
                    // A reply without "status" is ignored.
                    if (result.has("status")) {
                        if (result.optString("status").equalsIgnoreCase("success")) {
                            con = "0";
                            number.clearFocus();
                            amount.requestFocus();
                            try {
                                prov = result.optString("provider");
                                if (prov.equalsIgnoreCase("et")) {
                                    et.setChecked(true);
                                    du.setChecked(false);
                                    // The buttons' visibility changes only outside "etdu" mode; in
                                    // "etdu" mode both stay as they were.
                                    if(!mParam1.equalsIgnoreCase("etdu")){
                                        et.setVisibility(View.VISIBLE);
                                    du.setVisibility(View.GONE);
                                }}
                                else {
                                    du.setChecked(true);
                                    et.setChecked(false);
                                    if(!mParam1.equalsIgnoreCase("etdu")){

                                    et.setVisibility(View.GONE);
                                    du.setVisibility(View.VISIBLE);
                                }

                                }
                                number.clearFocus();
                                amount.requestFocus();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any status other than "success" asks the user to choose an operator
                            // by hand.
                            Toast.makeText(getContext(), "Please select any operator.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onConnectionStarted() {

                }

                @Override
                public void onConnectionFailed() {

                }
            }).execute("https://recharge.example/api/getProviderMobile");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Works like makeCall but asks for provider "ET". It also sets min and max while parsing, and
     * fills the plan fields directly when the reply has just one plan.
     */
    public void etisalatPackage() {

        if (cd.isConnectingToInternet()) {

            progressDialog.show();
            HashMap<String, String> data = new HashMap<>();
            data.put("provider", "ET");
            data.put("user_id", user_id);
            data.put("access_token", sharedPreferences.getString("token",""));
            data.put("device_id", gnfn.getDeviceID());
            Log.e("data in eti",""+data);
            new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {

                @Override
                public void onCompleted(JSONObject result) {
                    // Closed first, so a reply without details or one that fails to parse does not
                    // leave it up.
                    progressDialog.dismiss();
                    Log.e("result",""+result);
                    if (result.has("details")) {
                            if (number.getText().toString().isEmpty()) {
                                number.requestFocus();
                                amount.clearFocus();
                            } else {

                                amount.requestFocus();
                                number.clearFocus();

                            }

                        try {
                            planList = new ArrayList<UaeModel>();
                             jsonArray = result.getJSONArray("details");

                            // As in makeCall, only the first entry's options fill the grid, and an
                            // empty "details" array ends in the catch below.
                            quick = jsonArray.getJSONObject(0).isNull("quick_option") ? new JSONArray() : jsonArray.getJSONObject(0).getJSONArray("quick_option");
                            planList_grid = new ArrayList<HomeModel>();
                            planList_grid.clear();
                            planList.clear();
                            if (quick.length() > 0) {
                                for (int j = 0; j < quick.length(); j++) {

                                    JSONObject jsonObject = quick.getJSONObject(j);
                                    hm_model = new HomeModel();
                                    hm_model.setText(jsonObject.getString("text"));
                                    hm_model.setSend(jsonObject.getString("sendValue"));
                                    hm_model.setRecieve(jsonObject.getString("receiveValue"));
                                    hm_model.setCurrency(jsonObject.getString("iso"));
                                    planList_grid.add(hm_model);

                                }

                            }
                            else{
                                gridview.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                model = new UaeModel();
                                jsonObject = jsonArray.getJSONObject(i);
                                model.setProduct(jsonObject.getString("provider"));
                                model.setKey(jsonObject.getString("SkuCode"));
                                model.setValue(jsonObject.getString("text"));
                                model.setMain(jsonObject.getString("main"));
                                model.setMin(jsonObject.getString("minimum"));
                                model.setMax(jsonObject.getString("maximum"));

                                // These are overwritten for each entry, so after the loop they
                                // hold the last entry's range. Example: with three entries they
                                // hold the third entry's minimum and maximum.
                                min = jsonObject.getString("minimum");
                                max = jsonObject.getString("maximum");
                                planList.add(model);
                            }


                            setOperatorSpinnerAdapter(spinnerPlan, "");

                            prgs.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            ly.setVisibility(View.GONE);
                            setAdapter3();
                            adapter_grid.notifyDataSetChanged();

                            // With a single plan its fields are copied at once, so Quick() has a
                            // skuCode even before the spinner reports a selection. pos is not set
                            // here.
                            if (jsonArray.length() == 1) {
                                final UaeModel cstmr = planList.get(0);
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                try {
                                    country_code = "AE";
                                    skuCode = cstmr.getKey();
                                    provider = cstmr.getMain();
                                    default_dispaly = cstmr.getValue();
                                    ly.setVisibility(View.GONE);

                                    // The provider is shown as it comes, without the fixed display
                                    // name the selection handlers use.
                                    product_name.setText(cstmr.getProduct());

                                    amount.setHint(cstmr.getValue());
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                    e.printStackTrace();
                                }
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                            Log.e("catch",e+"");
                        }

                    }
                }


                @Override
                public void onConnectionStarted() {

                }

                @Override
                public void onConnectionFailed() {
                    progressDialog.dismiss();
                }
            }).execute("https://recharge.example/api/uaeProductsNew");
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Handles results from both the plan browser and the confirmation screen. A null data Intent
     * makes hasExtra throw, and the catch treats that as "other". Any type other than exactly
     * "back" clears both fields. Example: a result with no data clears the form, while type "back"
     * keeps what was typed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            if(data.hasExtra("type")){
                intent_type = data.getStringExtra("type");
            }else{
                intent_type = "other";
            }
        }catch(Exception e){
            intent_type = "other";
        }
        if(!intent_type.matches("back")) {

            number.setText("");
            amount.setText("");
        }
        number.requestFocus();

        // A result carrying uae_type "2" replaces this screen with HomeFragment in "int" mode and
        // adds it to the back stack. A missing extra or null data throws here, and the exception
        // is ignored.
        try{
            if(data.getStringExtra("uae_type").matches("2")){
                Fragment fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "int");
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
                transaction.commit();

            }
        }catch(Exception e){

        }

    }

    /**
     * Binds planList_grid to the grid and then gives it a fixed height. The height is the sum of
     * the measured heights of the first half of the items (rounded down), plus the vertical
     * spacing times the item count. Example: with 5 options, items 0 and 1 are measured and the
     * spacing is added 5 times.
     */
    private void setAdapter3() {
        Log.e("found","1");
        adapter_grid = new CustomAdapterUae(getContext(), this, planList_grid);

        gridview.setAdapter(adapter_grid);
        Log.e("found","2");

        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount()/2; i++) {
                View listItem = listAdapter.getView(i, null, gridview);
                // Measures with zero specs, that is unconstrained, so each item reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = gridview.getLayoutParams();
            params.height = totalHeight
                    + (gridview.getVerticalSpacing() * (listAdapter.getCount()));
            gridview.setLayoutParams(params);
            gridview.setPadding(0,0,0,30);
            gridview.requestLayout();
        }
        Log.e("found","3");
        // Reads the quick field, which the caller must set first. When options exist, the grid is
        // shown and the amount is emptied and focused. The empty text makes the amount watcher
        // skip its conversion.
        if (quick.length() > 0) {
            Log.e("found","4");
            gridview.setVisibility(View.VISIBLE);

            amount.setText("");
            amount.requestFocus();
            amount.setSelection(amount.getText().length());
            Log.e("found","5");
            amount.setVisibility(View.VISIBLE);

        }
    }
    //for quick option

    public void Quick(String text, String sendvalue) {

        // Starts the confirmation screen with the amount and send value of the tapped option.
        // Unlike proceed, it does not call validate(), so only an empty number blocks it. It sends
        // whatever plan fields the last selection left. The same 1.5 balance threshold applies.
        if (number.getText().toString().isEmpty()) {
            // Only an empty number blocks this path; its length and the amount range are not
            // checked.
            Toast.makeText(getContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();

        } else if (!number.getText().toString().trim().isEmpty()) {

         // Assumes the host activity is NavigationHome, and uses the same 1.5 threshold as
         // proceed.
         double  balance = ((NavigationHome)getActivity()).getBalance();
            if (balance >= 1.5) {

                Intent plans = new Intent(getContext(), InternationalConfirmationActivity.class);
                Bundle newBundle = new Bundle();
                newBundle.putString("number", number.getText().toString().trim());
                // The option's text and send value go as given, not from the amount field or
                // sar_double.
                newBundle.putString("amount", text);
                newBundle.putString("sk", skuCode);
                newBundle.putString("send_value", sendvalue );
                newBundle.putString("currency", "SAR");
                newBundle.putString("ciso", "AED");
                newBundle.putString("country_code", country_code);
                newBundle.putString("DefaultDisplayText", default_dispaly);
                newBundle.putString("iso_code", country_code);
                newBundle.putString("provider_code", provider);
                newBundle.putString("operator_name", operator_name);
                newBundle.putString("plan", plan);
                newBundle.putString("quick", "1");
                newBundle.putString("uae_type", uae_type);

                plans.putExtras(newBundle);
                // Its result arrives through onActivityResult, like the proceed path.
                startActivityForResult(plans, REQUEST_BROWSE_PLAN);


            } else {
                Toast.makeText(getContext(), "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Callback for the host activity, invoked with a Uri by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
