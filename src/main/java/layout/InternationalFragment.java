/*
 * Lets the user top up a mobile number abroad. A country spinner is filled from an inline JSON
 * list. Picking India or UAE hands control to another fragment; any other country builds an
 * operator spinner from provider data keyed by ISO code. Typing a long enough number runs an
 * operator lookup, and the chosen operator loads plans and quick options from the products
 * service. A plan tap, GO/PROCEED or Quick fills a Bundle and starts the confirmation activity for
 * a result, and onActivityResult resets the form. Listeners and async tasks share many fields, so
 * the order country, then number and operator, then products, then plan and amount decides what
 * those fields hold.
 */
package layout;

import Adapter.CountriesListAdapter;
import Adapter.CustomAdapter;
import Adapter.CustomAdapter_List;
import Adapter.GeneralFunctions;
import Adapter.InterAdapter;
import Adapter.RechargeAdapter;

import Global.GlobalDeclarations;

import Model.CountryModel;
import Model.HomeModel;
import Model.InternationalModel;
import Model.RechargeModel;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest;
import Service.JsonParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.SessionManager;
import com.briridex.HomeFragment;
import com.briridex.InterBrowsePlan.InterBrowsePlanHome;
import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener, async task and helper below reads and writes this fragment's fields directly
 * instead of passing values. A field therefore holds whatever the most recent step wrote, whether
 * that was a selection, a lookup reply or a products reply.
 */
public class InternationalFragment extends Fragment {

    View rootview;
    EditText edit_mobile_num,amount;
    TextView tv_browsePlans,aed,code;
    ProgressBar progressBar;
    CountryModel model;
    RechargeModel model2;
    InternationalModel modelIn;
    Button go,edt;
    ImageView con_flag;
    Activity activity;
    private SharedPreferences.Editor editor;
    private ListView lv;
    private ListView lv2;
    private SharedPreferences sharedPreferences;
    ArrayList<HashMap<String,String>> productList;
    Spinner spinnerOperator, spinnerCountry;
    String DefaultDisplayText;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    ConnectionDetector cd;
    GlobalDeclarations gd;
    /**
     * The operator, SKU, send value, currency and ISO fields are written by the spinners, the
     * lookup, plan taps and products replies. Request bodies and the confirmation extras read them
     * later, so they must be set before GO or a plan tap uses them.
     */
    String provider_code,SkuCode,send_value,currencyIso,receive_currencyIso,country_code,country_name,data_operator,iso_code;
    /**
     * verify_data keeps the last successful lookup reply, whose "op1" and "op2" codes the radio
     * buttons switch between. est keeps the first item of the latest estimate reply.
     */
    JSONObject ResultData,verify_data,pro_json3,pro_json,product,est;
    ArrayList<RechargeModel> listOperator;
    List<String> cnt=new ArrayList<String>();
    List<String> provider=new ArrayList<String>();
    String[] products=new String[]{};
    HomeModel hm_model;
    private RechargeAdapter adapter2;
    private InterAdapter adapter3;
    private ArrayList<HomeModel>planList_grid;
    /**
     * plans holds the products reply's "Items" array and quick holds its "quick_options" array.
     * Whether quick is empty decides between quick-amount mode and plan-grid mode in setAdapter,
     * setAdapter3, the edit button and onActivityResult.
     */
    JSONArray con_lst,pro_array,plans,quick;
    JSONObject jsonResult,country_list,pro_json2;
    JSONArray jsonArray;
    private CountriesListAdapter adapter;
    JSONObject jsonObject;
    /**
     * Holds the second operator code from the lookup, and "0" until a lookup succeeds. The
     * operator spinner compares the chosen key with it to decide whether the radio group stays
     * visible.
     */
    String provider_code_multi="0";
    private ArrayList<CountryModel> planList;
    private ArrayList<InternationalModel>planList2;
    Fragment fragment=null;
    /**
     * select_flag and btn_type are "1" while a plan is chosen and GO reads PROCEED, and they go
     * back to "0" when the operator changes, the edit button is pressed or a confirmation returns.
     */
    String select_flag="0",country,btn_type="0";
    GridView gridview;
    private GridView lv3;
    LinearLayout ln,ln2,ln3,ln4,ln5;
    /**
     * Read from the host NavigationHome just before each send. Every path that starts
     * confirmation, except Quick, needs it to be at least 1.5.
     */
    Double balance;
    /**
     * Request code passed with every startActivityForResult call to the confirmation screen.
     * onActivityResult resets the form whatever code and result come back.
     */
    private static final int REQUEST_CONFIRM = 7;
    private static final int REQUEST_BROWSE_PLAN2 = 4;
    private CustomAdapter_List adpt;
    private CustomAdapter adapter_grid;
    private RadioGroup radioGroup;
    RadioButton op1, op2;
    private int selected_radio_button;
    /**
     * is_ok becomes "1" after a successful lookup and goes back to "0" in setAdapter once products
     * load. spinner_val holds the lookup's first operator code.
     */
    String operator_name,operator_code,iso,is_ok="0",mob_num,st,amount_val,amount_send,amount_estimated,url,url2,searchText;
    /**
     * min_val and max_val are the send-value bounds of the chosen plan, kept as strings and parsed
     * to double only in the GO range check.
     */
    String min_val,max_val,est_amount,spinner_val="0";
    /**
     * Set to true while a confirmation attempt is in progress. The amount watcher and the estimate
     * replies re-enable GO only while it is false.
     */
    boolean is_proceed=false;
    InputMethodManager inputMethodManager;
    EditText  inputSearch,operatorSearch;
    GeneralFunctions gnfn;
    SessionManager sessionManager;

    public InternationalFragment() {
    }

    /**
     * Wraps the two strings in an arguments Bundle under the param1 and param2 keys.
     */
    public static InternationalFragment newInstance(String param1, String param2) {
        InternationalFragment fragment = new InternationalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive the toolbar Home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Only the "type" argument is read, and it goes into mParam1.
            mParam1 = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        // Binds every view the listeners below use. The view is later returned as the fragment's
        // root and kept in rootview, whose window token is used to hide the keyboard.
        rootview= inflater.inflate(R.layout.fragment_international, container, false);
        gridview=(GridView)rootview.findViewById(R.id.customgrid);
        lv3=(GridView)rootview.findViewById(R.id.intl_plns);
        spinnerOperator= (Spinner) rootview.findViewById(R.id.spinner_operator);
        spinnerCountry = (Spinner) rootview.findViewById(R.id.spinner_country);
        edit_mobile_num = (EditText) rootview.findViewById(R.id.number);
        code = (TextView) rootview.findViewById(R.id.code);
        radioGroup=(RadioGroup)rootview.findViewById(R.id.recharge_mode);
        op1 = (RadioButton) rootview. findViewById(R.id.op1);
        op2 = (RadioButton) rootview. findViewById(R.id.op2);
        tv_browsePlans = (TextView) rootview. findViewById(R.id.tv_browse_plan);
        sharedPreferences =getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        cd =new ConnectionDetector(getContext());
        gnfn=new GeneralFunctions(getContext());
        progressBar = (ProgressBar) rootview. findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        ln2=rootview. findViewById(R.id.lin3);
        ln3=rootview. findViewById(R.id.ly3);
        ln4=rootview. findViewById(R.id.lin4);
        ln5=rootview. findViewById(R.id.lin5);
        amount=rootview. findViewById(R.id.amount);
        aed = (TextView) rootview. findViewById(R.id.aed);
        go=rootview. findViewById(R.id.btn_go);
        edt=rootview. findViewById(R.id.edit);


        // GO and the number block stay hidden until a real country is chosen. Plan selection or
        // quick mode shows them again.
        go.setVisibility(View.GONE);
        ln3.setVisibility(View.GONE);
        edit_mobile_num.requestFocus();
        // Opens the country dropdown at once, because nothing else on the screen works until a
        // country is picked.
        spinnerCountry.performClick();
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Manjari-Bold.ttf");

        // The operator spinner appears only after setOperatorSpinnerAdapter has filled it for the
        // chosen country.
        spinnerOperator.setVisibility(View.GONE);

        // setNestedScrollingEnabled exists from API 21. Both grids are later sized to their full
        // content height by setAdapter and setAdapter3, so the surrounding layout does the
        // scrolling.
        if (Build.VERSION.SDK_INT >= 21) {
            gridview.setNestedScrollingEnabled(false);
            lv3.setNestedScrollingEnabled(false);
        }

        //START spinnerCountry DATA
        country = "{\"countries\":[{\"iso\":\"AE\",\"name\":\"UAE\",\"code\":\"+971\"}," +
                "{\"iso\":\"IN\",\"name\":\"India\",\"code\":\"+91\"}," +
                "{\"iso\":\"PK\",\"name\":\"Pakistan\",\"code\":\"+92\"}," +
                "{\"iso\":\"BD\",\"name\":\"Bangladesh\",\"code\":\"+880\"}," +
                "{\"iso\":\"NP\",\"name\":\"Nepal\",\"code\":\"+977\"}," +
                "{\"iso\":\"LK\",\"name\":\"Sri Lanka\",\"code\":\"+94\"}," +
                "{\"iso\":\"PH\",\"name\":\"Philippines\",\"code\":\"+63\"}," +
                "{\"iso\":\"AF\",\"name\":\"Afghanistan\",\"code\":\"+93\"}," +
                "{\"iso\":\"GH\",\"name\":\"Ghana\",\"code\":\"+233\"}," +
                "{\"iso\":\"UG\",\"name\":\"Uganda\",\"code\":\"+256\"}," +
                "{\"iso\":\"NG\",\"name\":\"Nigeria\",\"code\":\"+234\"}," +
                "{\"iso\":\"ID\",\"name\":\"Indonesia\",\"code\":\"+62\"}," +
                "{\"iso\":\"BH\",\"name\":\"Bahrain\",\"code\":\"+973\"}," +
                "{\"iso\":\"EG\",\"name\":\"Egypt\",\"code\":\"+20\"}," +
                "{\"iso\":\"ET\",\"name\":\"Ethiopia\",\"code\":\"+251\"}," +
                "{\"iso\":\"KW\",\"name\":\"Kuwait\",\"code\":\"+965\"}," +
                "{\"iso\":\"YE\",\"name\":\"Yemen\",\"code\":\"+967\"}]}";
            //END
        try {
            gd = new GlobalDeclarations();
            //JSON FOR COUNTRY LIST
            country_list = new JSONObject(country);
            // Position 0 is a "Select Country" placeholder with an empty code. Because its name
            // contains "Select", choosing it never opens the number block.
            planList = new ArrayList<>();
            con_lst = country_list.getJSONArray("countries");
                    planList.clear();
                    model=new CountryModel();
                    model.setCountry("Select Country");
                    model.setCode("");
                    planList.add(model);
                    System.out.println(con_lst.toString());
                    // Builds one CountryModel per JSON entry after the placeholder, so spinner
                    // position i+1 matches con_lst index i.
                    for (int i=0; i<con_lst.length(); i++)
                    {

                        model=new CountryModel();
                        jsonObject=con_lst.getJSONObject(i);
                        cnt.add(jsonObject.getString("name"));
                        model.setCountry(jsonObject.getString("name"));
                        model.setCode(jsonObject.getString("code"));
                        planList.add(model);
                    }
                    // Attaches the country adapter built from planList, so this must run after the
                    // loop has filled the list.
                    setAdapter2();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // verify_data is set only by verifyMobileNo. On a fresh fragment both branches therefore
        // do nothing, while a view recreated from the back stack reselects the last lookup's
        // operator.
        if (selected_radio_button == R.id.op2) {
            if (verify_data != null) {
                spinnerOperator.setSelection(getOperatorPosition(verify_data.optString("op2")));
                provider_code = verify_data.optString("op2");
            }
        } else {
            if (verify_data != null) {
                spinnerOperator.setSelection(getOperatorPosition(verify_data.optString("op1")));
                provider_code = verify_data.optString("op1");
            }
        }
        // Needs a number and a real operator. The values go into shared preferences with the
        // synchronous commit, so they are written before the browse screen starts and reads them.
        tv_browsePlans.setOnClickListener(new View. OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_mobile_num.getText().toString().trim().equals("")||operator_code.equals("Select Operator")){
                    Toast.makeText(getContext(),"Plese Fill all Fields",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), InterBrowsePlanHome.class);
                    editor.putString("MobileNo", edit_mobile_num.getText().toString().trim());
                    editor.putString("Country", iso_code);
                    editor.putString("ProviderCode", operator_code);
                    editor.putString("SendValue", send_value);
                    editor.commit();
                    startActivity(intent);
                }
            }
        });

        // Switches between the two operators the lookup returned. setSelection moves the operator
        // spinner, which then runs its own listener and may reload products.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.op2) {

                    spinnerOperator.setSelection(getOperatorPosition(verify_data.optString("op2")));
                    provider_code = verify_data.optString("op2");

                } else {
                    spinnerOperator.setSelection(getOperatorPosition(verify_data.optString("op1")));
                    provider_code = verify_data.optString("op1");
                }

            }
        });

        go.setOnClickListener(new View. OnClickListener() {

            @Override
            public void onClick(final View v) {
                 // The balance is read fresh on each tap, so a top-up made elsewhere counts before
                 // the next check.
                 balance = ((NavigationHome) getActivity()).getBalance();

                if(cd.isConnectingToInternet()) {

                        // While is_proceed is true, the !is_proceed checks in the amount watcher
                        // and the estimate replies no longer re-enable GO. A rejected reverse
                        // estimate, an invalid amount or a low balance sets it back to false, so
                        // editing the amount re-enables GO. GO is disabled so a second tap cannot
                        // start another request.
                        is_proceed=true;
                    go.setEnabled(false);
                // An empty amount is ignored and GO is enabled again. is_proceed stays true here.
                if (amount.getText().toString().isEmpty()) {
                    go.setEnabled(true);

                } else {

                    // amount_send is set only by a plan tap, Quick or a products reply with quick
                    // options. Until then GO does nothing and stays disabled until the amount
                    // changes.
                    if (amount_send != null) {

                        // String.matches uses min_val as a regular expression. On a match the
                        // typed amount must equal amount_send before confirmation. Otherwise
                        // the typed value is range-checked and sent for a reverse estimate.
                        if (amount_send.matches(min_val)) {

                            // The comparison is on exact strings, so with amount_send "5" a typed
                            // "5.0" is refused as an invalid amount.
                            if (amount_send.equals(amount.getText().toString().trim())) {

                                if (validate2()) {
                                    // Same 1.5 floor as the other send paths. Below it is_proceed
                                    // is cleared, so editing the amount re-enables GO.
                                    if (balance >= 1.5) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                                        Intent intent = new Intent(getContext(), InternationalConfirmationActivity.class);
                                        final Bundle extras = new Bundle();
                                        extras.putString("number", edit_mobile_num.getText().toString().trim());
                                        extras.putString("amount", amount.getText().toString());
                                        extras.putString("sk", SkuCode);
                                        extras.putString("send_value", send_value);
                                        extras.putString("currency", currencyIso);
                                        extras.putString("ciso", receive_currencyIso);
                                        extras.putString("country_code", country_code);
                                        extras.putString("DefaultDisplayText", DefaultDisplayText);
                                        extras.putString("iso_code", iso_code);
                                        extras.putString("provider_code", provider_code);
                                        extras.putString("operator_name", operator_name);
                                        // The plan extra is the tapped plan's DefaultDisplayText,
                                        // taken from modelIn's key.
                                        extras.putString("plan", modelIn.getKey());
                                        extras.putString("uae_type", "2");
                                        intent.putExtras(extras);
                                        startActivityForResult(intent, REQUEST_CONFIRM);

                                    } else {
                                        is_proceed=false;
                                        Toast.makeText(getActivity(), "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    go.setEnabled(true);
                                }

                            } else {
                                is_proceed=false;
                                Toast.makeText(getContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (amount.getText().toString().isEmpty()) {
                                go.setEnabled(true);

                            } else {
                                double amt_val;
                                try {
                                    amt_val = Double.parseDouble(amount.getText().toString().trim());
                                } catch (NumberFormatException e) {
                                    // Only "." typed: refused like an amount out of range.
                                    is_proceed=false;
                                    Toast.makeText(getContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Both bounds are inclusive. With min_val "2" and max_val "50", a
                                // typed 2 passes, while 1.5 and 60 are refused.
                                double min_val2 = Double.parseDouble(min_val);

                                if (amt_val < min_val2) {
                                    is_proceed=false;
                                    Toast.makeText(getContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                                } else if (amt_val > Double.parseDouble(max_val)) {
                                    is_proceed=false;
                                    Toast.makeText(getContext(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                                } else if (amount.getText().toString().isEmpty()) {
                                    Toast.makeText(getContext(), "Enter Amount", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The amount and number are copied into fields because
                                    // OutwardSync2 reads them on its worker thread and again in
                                    // its reply, after the user may have edited the fields.
                                    est_amount = amount.getText().toString();
                                    mob_num = edit_mobile_num.getText().toString();
                                    balance = ((NavigationHome) getActivity()).getBalance();
                                    if(balance>=1.5) {
                                        // The confirmation screen is started only from
                                        // OutwardSync2's reply, after the server has priced the
                                        // typed send value.
                                        new OutwardSync2().execute("https://api-host.example/Hipay_api/estimatePriceReverse");
                                    }else {
                                        is_proceed=false;
                                        Toast.makeText(getActivity(), "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
                }
                else {
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // adapter is the country adapter created by setAdapter2. Called from the UI thread,
        // runOnUiThread runs the notify immediately.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // Every change that passes validate starts a new lookup. For Pakistan, for example, the
        // 10th digit triggers the first lookup and each later digit triggers another.
        edit_mobile_num.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if (validate()){

                    if(cd.isConnectingToInternet()){
                        verifyMobileNo();
                    }else {
                        Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Every change sends a reverse estimate through OutwardSync3 and shows the receive value
        // in aed. This includes the programmatic amount.setText("") calls in plan taps,
        // setAdapter3 and onActivityResult.
        amount.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if (!is_proceed) {
                   go.setEnabled(true);
                }
                if(cd.isConnectingToInternet()) {
                    est_amount = amount.getText().toString();
                    Log.e("jordan", "1");
                    new OutwardSync3().execute("https://api-host.example/Hipay_api/estimatePriceReverse");
                    Log.e("jordan", "1");
                }
                else {
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();

                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        //SELECT OPERATOR SPINNER ITEM
        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // At position 0 the key is "Select Operator", which the browse-plans check
                // rejects. operator_code and provider_code both come from the selected item's key.
                RechargeModel model = (RechargeModel) adapterView.getItemAtPosition(position);

                    provider_code = model.getKey();
                    go.setText("GO");
                    btn_type="0";
                    operator_name=model.getValue();

                    operator_code=model.getKey();
                    Log.e("operator_name in intl", "" + operator_name);



                // Changing the operator clears any chosen plan, so the user must pick a plan again
                // before GO is offered.
                edt.setVisibility(View.GONE);
                select_flag="0";
                go.setVisibility(View.GONE);
                   if(cd.isConnectingToInternet()) {

                    // After a lookup, products are reloaded only when the selected key is the
                    // lookup's first operator. Without a lookup, every selection reloads products.
                    // The radio group is hidden unless the key is one of the lookup's two
                    // operators.
                    if (is_ok.matches("1")) {
                        if (spinner_val.equalsIgnoreCase(model.getKey())) {
                            url2 = "https://api-host.example/Hipay_api/getProducts";
                            new OutwardSync().execute(url2);
                        }

                    } else {

                        if (spinner_val.equalsIgnoreCase(model.getKey()) || provider_code_multi.equalsIgnoreCase(model.getKey())) {


                        } else {
                            radioGroup.setVisibility(View.GONE);
                        }
                        url2 = "https://api-host.example/Hipay_api/getProducts";
                        new OutwardSync().execute(url2);
                    }
                }else {
                       Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                    }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Clearing the number field's error here keeps a "Provide a Mob No" message from
                // one country from showing under another.
                CountryModel model = (CountryModel) adapterView.getItemAtPosition(position);
                edit_mobile_num.setError(null);
                try {

                    // India goes to Recharge_Fragment on the back stack. The spinner is reset to
                    // the placeholder so that coming back does not reopen the handover, and the
                    // keyboard is forced open.
                    if (model.getCountry().equalsIgnoreCase("India")){

                            fragment = new Recharge_Fragment();
                            Bundle bundle = new Bundle();
                            fragment.setArguments(bundle);
                            FragmentManager f= getFragmentManager();
                            FragmentTransaction ft = f.beginTransaction();
                            ft.replace(R.id.content_navigation_home, fragment).addToBackStack(null);
                            ((NavigationHome) getActivity()).setCount_back(0);
                            ft.commit();
                            spinnerCountry.setSelection(0);
                            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInputFromWindow(edit_mobile_num.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    }
                    // UAE hands over the same way to UaeFragment, with both operators and the
                    // operator lookup by number.
                    else if (model.getCountry().equalsIgnoreCase("UAE")) {
                            fragment = new UaeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "etdu");
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.content_navigation_home, fragment).addToBackStack(null);
                            ((NavigationHome) getActivity()).setCount_back(0);
                            ft.commit();
                            spinnerCountry.setSelection(0);
                    }
                    else {
                        // Any other country shows its dial code. The number block opens for a real
                        // country and stays hidden for the placeholder.
                        country_code = model.getCode();
                        country_name = model.getCountry();
                        code.setText(country_code);

                        if(!country_name.contains("Select")){
                            ln3.setVisibility(View.VISIBLE);
                            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(edit_mobile_num,InputMethodManager.SHOW_FORCED);
                        }
                        // The string from gd.iso is parsed as JSON whose "providers" object maps
                        // each ISO code to an array of providers with "Name" and "ProviderCode".
                        // If no country name matches, pro_array keeps its previous value.
                        iso = gd.iso;
                        provider.clear();

                        try {
                            for (int i = 0; i < con_lst.length(); i++) {
                                jsonObject = con_lst.getJSONObject(i);

                                // Names in con_lst are unique, so at most one entry matches even
                                // though the loop does not break.
                                if (jsonObject.getString("name").equalsIgnoreCase(model.getCountry()) == true) {

                                    pro_json3 = new JSONObject(iso);
                                    pro_json = pro_json3.getJSONObject("providers");
                                    iso_code=jsonObject.getString("iso");
                                    pro_array = pro_json.optJSONArray(jsonObject.getString("iso"));
                                    System.out.println(pro_json.toString());
                                }
                            }
                            try {
                                for (int i = 0; i < pro_array.length(); i++) {
                                    pro_json2 = pro_array.getJSONObject(i);
                                    provider.add(pro_json2.getString("Name"));
                                }
                            }catch (Exception e){
                                Log.e("exc",""+e);
                            }

                            // Rebuilds the operator spinner from pro_array, putting the
                            // placeholder back at position 0, so any earlier operator choice is
                            // dropped.
                            setOperatorSpinnerAdapter(spinnerOperator, data_operator);
                            ln2.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("exc2",""+e);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        
        // Hides the edit button and resets to the entry state. In quick mode the amount entry and
        // GO stay visible; in plan mode the plan section comes back and GO is hidden.
        edt.setOnClickListener(new View. OnClickListener() {

            @Override
            public void onClick(final View v) {
                go.setText("GO");
                btn_type="0";
                edt.setVisibility(View.GONE);

                if(quick.length()>0){
                    ln4.setVisibility(View.GONE);
                    go.setVisibility(View.GONE);
                    select_flag="0";
                    lv3.setVisibility(View.GONE);
                    go.setVisibility(View.VISIBLE);
                    aed.setVisibility(View.VISIBLE);
                }else {
                    ln4.setVisibility(View.VISIBLE);
                    go.setVisibility(View.GONE);
                    select_flag="0";
                    gridview.setVisibility(View.GONE);
                    go.setVisibility(View.GONE);
                }
            }
        });

        gridview.setVerticalScrollBarEnabled(false);
        lv3.setVerticalScrollBarEnabled(false);

        // A tapped plan needs a number first. The plan's model becomes modelIn, which the GO
        // handler and the extras read later.
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (edit_mobile_num.getText().toString().isEmpty()){
                    Toast.makeText(getContext(),"Enter Mobile Number",Toast.LENGTH_SHORT).show();
                }else {
                    ln2.setVisibility(View.VISIBLE);
                    go.setVisibility(View.VISIBLE);
                    select_flag="1";
                    // Clearing the amount fires the amount watcher, so an estimate request goes
                    // out even before the user types.
                    amount.setText("");
                    modelIn = planList2.get(position);
                    amount_val = String.valueOf(lv3.getItemAtPosition(position));
                    edt.setVisibility(View.GONE);
                    edit_mobile_num.clearFocus();
                    amount.requestFocus();
                    amount.setSelection(amount.getText().length());
                    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edit_mobile_num,InputMethodManager.SHOW_FORCED);
                    lv3.setVisibility(View.GONE);
                    ln4.setVisibility(View.GONE);
                    go.setVisibility(View.VISIBLE);
                    go.setText("PROCEED");
                    btn_type="1";
                    String s = country_name.replace(" ","");
                    String countryName = s.toLowerCase();
                    try {
                        // Finds the Items entry whose DefaultDisplayText equals the tapped plan's
                        // key and copies its SKU, send bounds and currencies into the shared
                        // fields. send_value is set to the plan's minimum send value.
                        for (int i = 0; i < plans.length(); i++) {
                            JSONObject jb = plans.getJSONObject(i);
                            DefaultDisplayText = jb.getString("DefaultDisplayText");

                            // The loop stops at the plan whose text equals the tapped plan's
                            // key, so DefaultDisplayText keeps the tapped plan's text.
                            if (DefaultDisplayText.equals(modelIn.getKey())){
                                JSONObject jbc = jb.getJSONObject("Maximum");
                                amount_send = modelIn.getValue();
                                min_val = modelIn.getMinSend();
                                max_val = modelIn.getMaxSend();
                                SkuCode = jb.getString("SkuCode");
                                send_value=modelIn.getMinSend();
                                currencyIso=jbc.getString("SendCurrencyIso");
                                receive_currencyIso=jbc.getString("ReceiveCurrencyIso");
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A display text containing "-" opens the amount entry with a min–max send
                    // hint and the minimum receive value. Any other text skips amount entry and
                    // goes straight to confirmation.
                    if(DefaultDisplayText.contains("-")){
                        edit_mobile_num.setVisibility(View.VISIBLE);
                        code.setVisibility(View.VISIBLE);
                        code.setText(country_code);
                        amount.setVisibility(View.VISIBLE);
                        edit_mobile_num.clearFocus();
                        amount.requestFocus();
                        ln2.setVisibility(View.VISIBLE);
                        go.setVisibility(View.VISIBLE);
                        aed.setVisibility(View.VISIBLE);
                        aed.setText(modelIn.getMin()+" "+modelIn.getReceive_currency());
                        amount.setHint("Amount B/W "+modelIn.getMinSend()+" - "+modelIn.getMaxSend());
                    }
                    else {
                        if (validate2()) {

                            // The fixed-price path sends amount_send, the plan's maximum receive
                            // value, as the amount, after the same 1.5 balance floor.
                            balance = ((NavigationHome) getActivity()).getBalance();
                            if(balance>=1.5) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                                Intent intent = new Intent(getContext(), InternationalConfirmationActivity.class);
                                final Bundle extras = new Bundle();
                                extras.putString("number", edit_mobile_num.getText().toString().trim());
                                extras.putString("amount", amount_send);
                                extras.putString("sk", SkuCode);
                                extras.putString("send_value", send_value);
                                extras.putString("currency", currencyIso);
                                extras.putString("ciso", receive_currencyIso);
                                extras.putString("country_code", country_code);
                                extras.putString("DefaultDisplayText", DefaultDisplayText);
                                extras.putString("iso_code", iso_code);
                                extras.putString("provider_code", provider_code);
                                extras.putString("operator_name", operator_name);
                                extras.putString("plan", modelIn.getKey());
                                extras.putString("uae_type","2");
                                intent.putExtras(extras);
                                Log.e("testing 1",""+send_value);
                                startActivityForResult(intent, REQUEST_CONFIRM);
                            }else {
                                Toast.makeText(getActivity(), "Low Balance.Minimum Balance Should be 1.5 USD", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            go.setEnabled(true);
                        }
                    }
                }
            }
        });

        return rootview;
    }


    /**
     * Live reverse estimate used while the amount is typed. It sends the typed amount, SkuCode and
     * the receive currency, and shows the priced receive value without starting any confirmation.
     */
    private class OutwardSync3 extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(getContext());

            JSONObject jo = new JSONObject();
            try {
                // est_amount is written by the amount watcher just before execute, so the body
                // carries the text as it was when the change fired.
                jo.put("amount", est_amount);
                jo.put("SkuCode", SkuCode);
                jo.put("currencyIso", receive_currencyIso);
                jo.put("access_token", sharedPreferences.getString("token",""));
                jo.put("device_id", gnfn.getDeviceID());

                // the access token is masked before printing
                System.out.println(new JSONObject(jo.toString()).put("access_token", "***"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonParser.OutwardSyncJSON("https://api-host.example/Hipay_api/estimatePriceReverse", jo);
        }

        protected void onPostExecute(final HashMap<String, String> result)
        {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            if(result!=null) {
                // GO is re-enabled after each estimate unless a proceed is in progress, so the
                // estimate does not undo the disabled state that GO set.
                if (!is_proceed) {
                    go.setEnabled(true);
                }
                String status = result.get("Status");
                String response = result.get("Result");

                // valueOf throws when status is not the name of an APIResponse constant.
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {

                    try {

                        jsonResult = new JSONObject(response);

                        JSONArray jsonWebServerArray = jsonResult.getJSONArray("Items");
                        est = jsonWebServerArray.getJSONObject(0);
                        st= est.getString("ResultCode");

                        // ResultCode "1" means the first item holds a Price. Otherwise aed shows
                        // "NA" only when that item has error codes; with none, aed keeps its
                        // previous text.
                        if(st.matches("1")){

                            JSONArray WebServerArray = jsonResult.getJSONArray("Items");
                            JSONObject io = WebServerArray.getJSONObject(0);
                            JSONObject ao = io.getJSONObject("Price");
                            amount_estimated=ao.getString("ReceiveValue");
                            aed.setText(amount_estimated+" "+ao.getString("ReceiveCurrencyIso"));

                        }else {

                            JSONArray WebServerArray = est.getJSONArray("ErrorCodes");
                            if (WebServerArray.length()>0){
                                JSONObject io = WebServerArray.getJSONObject(0);
                                aed.setText("NA");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    go.setEnabled(true);
                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Log.e("got it","3");
                go.setEnabled(true);
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Reverse estimate sent from GO. On success it starts confirmation with the priced receive
     * value as the amount and the typed send value. On any failure it clears is_proceed and
     * re-enables GO.
     */
    private class OutwardSync2 extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike OutwardSync3, this task hides the progress bar in each branch of its reply
            // rather than at the start.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(getContext());

            JSONObject jo = new JSONObject();
            try {
                jo.put("amount", est_amount);
                jo.put("SkuCode", SkuCode);
                jo.put("currencyIso", receive_currencyIso);
                jo.put("access_token", sharedPreferences.getString("token", ""));
                jo.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonParser.OutwardSyncJSON("https://api-host.example/Hipay_api/estimatePriceReverse", jo);
        }

        protected void onPostExecute(final HashMap<String, String> result)
        {
            super.onPostExecute(result);
            if(result!=null)
            {
                String status = result.get("Status");
                String response = result.get("Result");

                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {
                    try {
                        if (!is_proceed) {
                            go.setEnabled(true);
                        }
                        jsonResult = new JSONObject(response);

                        JSONArray jsonWebServerArray = jsonResult.getJSONArray("Items");
                        est = jsonWebServerArray.getJSONObject(0);
                        st= est.getString("ResultCode");

                        // The confirmation is built from the snapshot in mob_num and est_amount,
                        // not from the live fields, so the values priced here are the values
                        // confirmed.
                        if(st.matches("1")){

                            JSONArray WebServerArray = jsonResult.getJSONArray("Items");
                            JSONObject io = WebServerArray.getJSONObject(0);
                            JSONObject ao = io.getJSONObject("Price");
                            String estimated_amount_ae=ao.getString("ReceiveValue");
                            String amount_sw=ao.getString("SendValue");
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                            Intent intent = new Intent(getContext(), InternationalConfirmationActivity.class);
                            final Bundle extras = new Bundle();
                            extras.putString("number", mob_num);
                            extras.putString("amount", estimated_amount_ae);
                            extras.putString("sk", SkuCode);
                            extras.putString("send_value", est_amount);
                            extras.putString("currency", currencyIso);
                            extras.putString("ciso", receive_currencyIso);
                            extras.putString("country_code", country_code);
                            extras.putString("DefaultDisplayText", DefaultDisplayText);
                            extras.putString("iso_code", iso_code);
                            extras.putString("provider_code", provider_code);
                            extras.putString("operator_name", operator_name);
                            // Here the plan extra is DefaultDisplayText, which holds the last text
                            // a plan tap, Quick or products reply wrote.
                            extras.putString("plan", DefaultDisplayText);
                            extras.putString("uae_type","2");
                            intent.putExtras(extras);
                            progressBar.setVisibility(View.GONE);
                            startActivityForResult(intent, REQUEST_CONFIRM);
                        }else {
                            progressBar.setVisibility(View.GONE);
                            JSONArray WebServerArray = est.getJSONArray("ErrorCodes");
                            if (WebServerArray.length()>0){
                                JSONObject io = WebServerArray.getJSONObject(0);
                            }
                            // A rejected estimate clears is_proceed, so later amount edits and
                            // estimate replies can re-enable GO.
                            is_proceed=false;
                            go.setEnabled(true);
                            Toast.makeText(getActivity(), "Invalid amount", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Invalid amount", Toast.LENGTH_SHORT).show();
                        go.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                    go.setEnabled(true);
                }
            }
            else
            {
                Log.e("got it","2");
                progressBar.setVisibility(View.GONE);
                go.setEnabled(true);
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Forwards the Uri to mListener and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Rebuilds listOperator with the "Select Operator" placeholder at index 0, then one entry per
     * pro_array element with ProviderCode as key and Name as value. optString turns a missing
     * field into "". getOperatorPosition and verifyMobileNo search this list.
     */
    private void setOperatorSpinnerAdapter(Spinner srcSpinnerOperator,String operator) {
        listOperator = new ArrayList<RechargeModel>();
        try {

            model2 = new RechargeModel();
            model2.setKey("Select Operator");
            model2.setValue("Select Operator");
            listOperator.add(model2);
                    for (int iv=0;iv<pro_array.length();iv++){
                            JSONObject jsonObject = pro_array.getJSONObject(iv);

                            model2 = new RechargeModel();
                            model2.setKey(jsonObject.optString("ProviderCode"));
                            model2.setValue(jsonObject.optString("Name"));
                            listOperator.add(model2);
                    }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

        adapter2 = new RechargeAdapter(getActivity(), listOperator);
        spinnerOperator.setAdapter(adapter2);
        spinnerOperator.setVisibility(View.VISIBLE);
    }
    /**
     * Creates the country adapter over planList and attaches it to the country spinner.
     */
    private void setCountrySpinnerAdapter(Spinner srcSpinnerOperator,String operator) {
        try {

                    for (int iv=0;iv<con_lst.length();iv++){
                        JSONObject jsonObject = con_lst.getJSONObject(iv);
                    }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new CountriesListAdapter(getActivity(), planList);
        spinnerCountry.setAdapter(adapter);
    }

    /**
     * Silent length check used by the number watcher, so that lookups start only once a number is
     * plausible. It counts raw characters, for example 8 for Bahrain and Kuwait, 9 for Sri Lanka,
     * and 10 for Pakistan. Countries without a rule pass at any length; only an empty field sets
     * an error.
     */
    private boolean validate() {
        if (edit_mobile_num.getText().toString().trim().isEmpty()) {
            edit_mobile_num.setError("Provide a Mob No");
            return false;
        }
        if (country_name.equalsIgnoreCase("Pakistan")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Bangladesh")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Nepal")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Sri Lanka")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Philippines")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Indonesia")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Afghanistan")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Bahrain")) {
            return edit_mobile_num.getText().toString().length() >= 8;
        }
        else if (country_name.equalsIgnoreCase("Egypt")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else if (country_name.equalsIgnoreCase("Ethiopia")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Kuwait")) {
            return edit_mobile_num.getText().toString().length() >= 8;
        }
        else if (country_name.equalsIgnoreCase("Yemen")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Ghana")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Uganda")) {
            return edit_mobile_num.getText().toString().length() >= 9;
        }
        else if (country_name.equalsIgnoreCase("Nigeria")) {
            return edit_mobile_num.getText().toString().length() >= 10;
        }
        else{return true;}
    }

    /**
     * Same minimum lengths as validate, but a short number also shows "Invalid anumber" on the
     * field. It is checked right before a confirmation is started.
     */
    private boolean validate2() {
        if (edit_mobile_num.getText().toString().trim().isEmpty()) {
            edit_mobile_num.setError("Provide a Mob No");
            return false;
        }
        if (country_name.equalsIgnoreCase("Pakistan")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Bangladesh")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Nepal")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }

        else if (country_name.equalsIgnoreCase("Sri Lanka")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Philippines")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Indonesia")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Afghanistan")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Bahrain")) {
            if(edit_mobile_num.getText().toString().length() >= 8) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Egypt")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Ethiopia")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Kuwait")) {
            if(edit_mobile_num.getText().toString().length() >= 8) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Yemen")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Ghana")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Uganda")) {
            if(edit_mobile_num.getText().toString().length() >= 9) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else if (country_name.equalsIgnoreCase("Nigeria")) {
            if(edit_mobile_num.getText().toString().length() >= 10) {
                return true;
            }else {
                edit_mobile_num.setError("Invalid anumber");
                return false;
            }
        }
        else{return true;}
    }

    /**
     * Looks up the operator of the number entered. The "mob" parameter is the dial code without
     * its first character followed by the number, so "+92" and "1234567890" become "921234567890".
     */
    void verifyMobileNo(){

        progressBar.setVisibility(View.VISIBLE);

        HashMap<String,String> map=new HashMap<>();
        map.put("mob",country_code.substring(1)+edit_mobile_num.getText().toString());
        new HTTPRequest(getContext() ,map,null, HTTPRequest.METHOD.GET,new HTTPCallback(){

            @Override
            public void onCompleted(JSONObject response) {

                // Only a "success" status changes state. Other statuses, and failed connections,
                // just hide the progress bar.
                progressBar.setVisibility(View.GONE);
                if(response.has("status")){
                    String status=response.optString("status");
                    if(!status.equals("error")){
                        if(status.equalsIgnoreCase("success")){

                            try {

                                String data_oprt = response.optString("op1");
                                // Selecting the first operator moves the spinner, and because
                                // is_ok is not yet "1" that listener reloads products on its own.
                                spinnerOperator.setSelection(getOperatorPosition(response.optString("op1")));
                                verify_data=response;
                                provider_code=response.optString("op1");
                                provider_code_multi=response.optString("op2");

                                // An empty "op2" means one operator and leaves the radio group as
                                // it was. Otherwise the radio buttons get the names of both
                                // operators from listOperator.
                                if(response.optString("op2").matches("")){

                                }else {

                                    radioGroup.setVisibility(View.VISIBLE);

                                    for(int i=0;i<listOperator.size();i++){
                                        RechargeModel mod=listOperator.get(i);
                                        if(mod.getKey().equalsIgnoreCase(response.optString("op1"))){
                                            op1.setText(mod.getValue());
                                        }
                                        if(mod.getKey().equalsIgnoreCase(response.optString("op2"))){
                                            op2.setText(mod.getValue());
                                        }
                                    }

                                }
                                // Marks a lookup as done so the operator spinner reloads products
                                // only for this operator, and then requests products directly.
                                spinner_val=response.optString("op1");
                                is_ok="1";
                                url2="https://api-host.example/Hipay_api/getProducts";
                                new OutwardSync().execute(url2);

                            }catch (Exception e){
                                Log.e("ok_e",""+e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            @Override
            public void onConnectionStarted() {

            }

            @Override
            public void onConnectionFailed() {

            }

        }).execute("https://api-host.example/Hipay_api/internationalLookup");
    }

    /**
     * Home replaces this screen with HomeFragment without adding to the back stack. Every item is
     * reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {

            case android.R.id.home:

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_navigation_home, new HomeFragment());
                ft.commit();
                break;

        }

        return true;
    }
    /**
     * Case-insensitive search by operator code. With keys "Select Operator", "x" and "y", the code
     * "Y" gives 2, and an unknown code gives 0, the placeholder.
     */
    int getOperatorPosition(String operatorCode){

        int i=0;
        for (i=0;i<listOperator.size();i++){
            RechargeModel mod=listOperator.get(i);
            if(mod.getKey().equalsIgnoreCase(operatorCode)){
                break;
            }
        }
        if(i>=listOperator.size()){
            return 0;
        }
        return i;

    }
    private void setAdapter2() {
        setCountrySpinnerAdapter(spinnerCountry,  String.valueOf(con_lst));
    }

    /**
     * Fills the plan grid from planList2 and resets is_ok, so later operator choices reload
     * products without the lookup's restriction. In quick mode the grid is hidden.
     */
    private void setAdapter() {
        try {
            is_ok="0";
            GridView gv=(GridView)rootview.findViewById(R.id.intl_plns);

            adpt = new CustomAdapter_List(getContext(),InternationalFragment.this,planList2,sharedPreferences.getString("sar_value","0"));
            gv.setAdapter(adpt);
            adpt.notifyDataSetChanged();
            if(quick.length()>0){
                gv.setVisibility(View.GONE);
            }

            ListAdapter gvAdapter = gv.getAdapter();
            if (gvAdapter != null) {
                int totalHeight = 0;
                // Rounds the count up to even so each pair of plans counts as one row. For 5 plans
                // the limit is 6 and 3 items are measured, and the height is those 3 heights plus
                // 5 vertical spacings.
                int limit=(gvAdapter.getCount()%2==0)?gvAdapter.getCount():gvAdapter.getCount()+1;
                for (int i = 0; i < (limit)/2; i++) {
                    View listItem = gvAdapter.getView(i, null, gv);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = gv.getLayoutParams();
                params.height = totalHeight + (gv.getVerticalSpacing() * (gvAdapter.getCount()));
                gv.setLayoutParams(params);
                gv.setPadding(0,0,0,0);
                gv.requestLayout();
            }
        }catch (Exception e){
            Log.e("caught",""+e);
        }
    }

    /**
     * Hides a progress bar left visible by a request that was still running when another screen
     * came to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Products request. It sends the ISO code and provider code and fills plans, quick, planList2
     * and planList_grid from the reply, then builds both grids. It must run after a country and an
     * operator are set.
     */
    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String, String>> {
        private ProgressDialog prgDialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("casey","1");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {

            JsonParser jsonParser = new JsonParser(getContext());

            JSONObject jo = new JSONObject();
            try {
                jo.put("iso", iso_code);
                jo.put("provider", provider_code);
                jo.put("access_token", sharedPreferences.getString("token", ""));
                jo.put("device_id", gnfn.getDeviceID());
                // the access token is masked before logging
                Log.e("casey", ""+new JSONObject(jo.toString()).put("access_token", "***"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonParser.OutwardSyncJSON(url2, jo);
        }

        protected void onPostExecute(final HashMap<String, String> result)
        {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            if(result!=null) {
                String status = result.get("Status");
                String response = result.get("Result");
                Log.e("casey",""+response);
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {
                    try {
                        jsonResult = new JSONObject(response);
                        product=jsonResult.getJSONObject("products");
                        plans=product.getJSONArray("Items");

                        // A reply without "quick_options" throws here, so neither list nor grid is
                        // rebuilt.
                        quick=jsonResult.getJSONArray("quick_options");

                            planList2 = new ArrayList<InternationalModel>();
                            planList_grid = new ArrayList<HomeModel>();
                            planList2.clear();
                            planList_grid.clear();

                            // With quick options, the first plan's send range, maximum send value
                            // and currencies are stored at once, because the amount entry opens
                            // without a plan tap.
                            if (quick.length()>0){
                                for (int i = 0; i < quick.length(); i++) {

                                    JSONObject jb = quick.getJSONObject(i);

                                    hm_model = new HomeModel();

                                    hm_model.setText(jb.getString("text"));
                                    hm_model.setSend(jb.getString("sendValue"));
                                    hm_model.setRecieve(jb.getString("receiveValue"));
                                    hm_model.setCurrency(jb.getString("iso"));

                                    planList_grid.add(hm_model);
                                }

                                amount_send = plans.getJSONObject(0).getJSONObject("Maximum").getString("SendValue");
                                min_val = plans.getJSONObject(0).getJSONObject("Minimum").getString("SendValue");
                                max_val = plans.getJSONObject(0).getJSONObject("Maximum").getString("SendValue");

                                receive_currencyIso = plans.getJSONObject(0).getJSONObject("Maximum").getString("ReceiveCurrencyIso");
                                currencyIso= plans.getJSONObject(0).getJSONObject("Maximum").getString("SendCurrencyIso");
                            }

                        for (int i = 0; i < plans.length(); i++) {

                            // SkuCode is taken from the first plan on every pass, so it holds that
                            // plan's code until a plan tap or Quick replaces it.
                            SkuCode = plans.getJSONObject(0).getString("SkuCode");

                            JSONObject jb = plans.getJSONObject(i);
                            // DefaultDisplayText ends as the last plan's text; setAdapter3
                            // overwrites it with the first plan's key in quick mode.
                            DefaultDisplayText = jb.getString("DefaultDisplayText");
                            JSONObject jbc = jb.getJSONObject("Maximum");
                            JSONObject jbcm = jb.getJSONObject("Minimum");

                            modelIn = new InternationalModel();
                            modelIn.setKey(DefaultDisplayText);
                            modelIn.setValue(jbc.getString("ReceiveValue"));
                            modelIn.setMin(jbcm.getString("ReceiveValue"));
                            modelIn.setMinSend(jbcm.getString("SendValue"));
                            modelIn.setMaxSend(jbc.getString("SendValue"));
                            modelIn.setMax(jbc.getString("ReceiveValue"));
                            modelIn.setValidity(jb.getString("ValidityPeriodIso"));
                            modelIn.setReceive_currency(jbc.getString("ReceiveCurrencyIso"));

                            planList2.add(modelIn);
                        }
                        ln4.setVisibility(View.VISIBLE);
                        // Errors inside the two grid builders are swallowed here so that the
                        // notify and keyboard steps below still run.
                        try {
                            setAdapter();
                            setAdapter3();
                        }catch (Exception e){

                        }
                        adpt.notifyDataSetChanged();
                        adapter_grid.notifyDataSetChanged();
                        // The keyboard is hidden once plans arrive only when a number has already
                        // been typed.
                        if (!edit_mobile_num.getText().toString().isEmpty()){
                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                            }catch (Exception e){

                            }
                        }
                    } catch (JSONException e) {
                        Log.e("casey","6");
                        Log.e("casey",""+e);
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Log.e("got it","1");
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs for any request code and result, including cancel. Clearing the number fires the number
     * watcher, whose validate marks the empty field with "Provide a Mob No", and clearing the
     * amount starts another estimate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        edit_mobile_num.setText("");
        amount.setText("");
        go.setEnabled(true);
        go.setText("GO");
        btn_type="0";
        edt.setVisibility(View.GONE);
        ln4.setVisibility(View.VISIBLE);
        go.setVisibility(View.GONE);
        select_flag="0";

        // Quick mode keeps the amount entry and receive label visible. Plan mode hides the amount
        // until a plan is tapped again.
        if(quick.length()>0){
            lv3.setVisibility(View.GONE);
            amount.setVisibility(View.VISIBLE);
            aed.setVisibility(View.VISIBLE);
        }else {
            gridview.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
        }
        go.setVisibility(View.GONE);
    }

    /**
     * Fills the quick-option grid. With quick options it preselects the first plan as modelIn and
     * opens amount entry with its send range and receive currency, labelled PROCEED.
     */
    private void setAdapter3() {
        Log.e("here found", "" + planList_grid.size());


        adapter_grid = new CustomAdapter(getContext(),InternationalFragment.this,planList_grid);
        gridview.setAdapter(adapter_grid);
        ListAdapter gvAdapter = gridview.getAdapter();
        try {
            if (gvAdapter != null) {
                int totalHeight = 0;
                // Measures count/2 items, rounding down, so 5 quick options measure 2 items. The
                // height is those heights plus one vertical spacing per option, with a 30 px
                // bottom padding.
                for (int i = 0; i < ((gvAdapter.getCount())/2); i++) {
                    View listItem = gvAdapter.getView(i, null, gridview);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = gridview.getLayoutParams();
                params.height = totalHeight + (gridview.getVerticalSpacing() * (gvAdapter.getCount()));
                gridview.setLayoutParams(params);
                gridview.setPadding(0, 0, 0, 30);
                gridview.requestLayout();
            }


            if (quick.length() > 0) {
                ln2.setVisibility(View.VISIBLE);
                go.setVisibility(View.VISIBLE);
                select_flag = "1";
                // Clearing the amount fires the amount watcher and an estimate, as in a plan tap.
                amount.setText("");
                modelIn = planList2.get(0);
                DefaultDisplayText = modelIn.getKey();
                edt.setVisibility(View.GONE);
                edit_mobile_num.clearFocus();
                amount.requestFocus();
                amount.setSelection(amount.getText().length());
                amount.setHint("Amount B/W " + modelIn.getMinSend() + " - " + modelIn.getMaxSend());
                lv3.setVisibility(View.GONE);
                ln4.setVisibility(View.GONE);
                go.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                aed.setVisibility(View.VISIBLE);
                aed.setText(modelIn.getReceive_currency());
                go.setText("PROCEED");

            } else {
                edt.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }
    /**
     * Starts confirmation for a quick option. The number must be filled; otherwise the first
     * plan's SKU and currencies are loaded, and send_amount and text go in as the amount and
     * send_value extras.
     */
    public void Quick( String send_amount , String text){
        if (edit_mobile_num.getText().toString().isEmpty()){
            Toast.makeText(getContext(),"Enter Mobile Number",Toast.LENGTH_SHORT).show();
        }else {
            modelIn = planList2.get(0);
            amount_val = String.valueOf(lv3.getItemAtPosition(0));
            est_amount = amount.getText().toString();
            mob_num = edit_mobile_num.getText().toString();
            try {
                // The same Items search as a plan tap, run against the first plan, so SkuCode and
                // the currencies match planList2[0].
                for (int i = 0; i < plans.length(); i++) {
                    JSONObject jb = plans.getJSONObject(i);
                    DefaultDisplayText = jb.getString("DefaultDisplayText");

                    if (DefaultDisplayText.equals(modelIn.getKey())){
                        JSONObject jbc = jb.getJSONObject("Maximum");
                        amount_send = modelIn.getValue();
                        min_val = modelIn.getMinSend();
                        max_val = modelIn.getMaxSend();
                        SkuCode = jb.getString("SkuCode");
                        send_value=modelIn.getMinSend();
                        currencyIso=jbc.getString("SendCurrencyIso");
                        receive_currencyIso=jbc.getString("ReceiveCurrencyIso");
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

                    Intent intent = new Intent(getContext(), InternationalConfirmationActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putString("number", mob_num);
                    extras.putString("amount", send_amount);
                    extras.putString("sk", SkuCode);
                    extras.putString("send_value", text);
                    extras.putString("currency", currencyIso);
                    extras.putString("ciso", receive_currencyIso);
                    extras.putString("country_code", country_code);
                    extras.putString("DefaultDisplayText", DefaultDisplayText);
                    extras.putString("iso_code", iso_code);
                    extras.putString("provider_code", provider_code);
                    Log.e("operator_name",""+operator_name);
                    extras.putString("operator_name", operator_name);
                    extras.putString("plan", DefaultDisplayText);
                    extras.putString("uae_type", "2");
                    intent.putExtras(extras);
                    progressBar.setVisibility(View.GONE);
                    startActivityForResult(intent, REQUEST_CONFIRM);
        }
    }
    /**
     * Callback for a host that wants Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
