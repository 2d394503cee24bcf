/*
 * Shows a list of international recharge plans parsed from a JSON argument, lets the user pick one
 * and enter a mobile number and amount, then opens InternationalConfirmationActivity. The JSON
 * under products.Items becomes InternationalModel rows for InterAdapter. Tapping a row sets
 * select_flag to "1", swaps the list for the entry fields and copies that plan's SkuCode, send
 * value and currencies from the JSON into fields. Proceed validates the input; a plan whose
 * maximum and minimum receive values match goes to the balance check and confirmation at once,
 * while any other plan first runs OutwardSync for a price estimate. Edit returns to the list.
 */
package layout;

import Adapter.GeneralFunctions;
import Adapter.InterAdapter;

import Global.GlobalDeclarations;

import Model.InternationalModel;

import Service.APIResponse;
import Service.JsonParser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.InternationalConfirmationActivity;
import com.briridex.NavigationHome;
import com.briridex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its state in plain fields shared by the click listeners and the estimate task, so the plan
 * fields set on a row tap are what Proceed and OutwardSync later read.
 */
public class InternationalPlansFragment extends Fragment {

    List<String> provider = new ArrayList<>();

    private  InterAdapter adapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ArrayAdapter<String> adapter2;
    String country_code;
    String country_name;
    String amount_send;
    String send_value;
    String est_amount;
    String num;
    ListView lv;
    JSONObject product;
    JSONArray plans;
    Button proceed;
    String amount;
    TextView plan;
    String err;
    JSONObject jsonResult;
    SharedPreferences sharedPreferences;
    String SkuCode;
    JSONObject est;
    JSONObject ResultData;
    View rootview;
    String iso_code;
    String currencyIso;
    String receive_currencyIso;
    ImageView con_flag;
    TextView code;
    String min_val;
    String max_val;
    String url;
    GeneralFunctions gnfn;
    Button edit;
    EditText edit_mobile_num;
    EditText amt;
    String provider_code;

    /**
     * Read from the host activity before each confirmation; the cast requires that activity to be
     * NavigationHome.
     */
    Double balance;

    String DefaultDisplayText;
    JSONArray pro_array;

    String usd_convertion;
    private ArrayList<InternationalModel> planList;

    /**
     * Proceed only acts when this is "1", which a row tap sets; Edit puts it back to "0".
     */
    String select_flag="0";
    String st;

    JSONArray con_lst;
    String adding_val;
    /**
     * Only param1 and param2 are stored here; onCreate also reads param3, iso, param4 and
     * provider, which stay null unless the caller adds them to the same Bundle.
     */
    public static InternationalPlansFragment newInstance(String param1, String param2) {
        InternationalPlansFragment fragment = new InternationalPlansFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private OnFragmentInteractionListener mListener;

    public InternationalPlansFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Read by the literal key "param2", the same key as ARG_PARAM2.
            country_code=getArguments().getString("param2");
            country_name=getArguments().getString("param3");
            iso_code=getArguments().getString("iso");
            num=getArguments().getString("param4");
            provider_code=getArguments().getString("provider");
                   Log.e("iso",""+iso_code);
        }

        // A parse failure is only printed, so ResultData stays null and the fragment carries on.
        try {
            ResultData=new JSONObject(mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String mParam1;
    private String mParam2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
          rootview = inflater.inflate(R.layout.fragment_international_plans, container, false);

          planList= new ArrayList<>();
          lv=(ListView)rootview.findViewById(R.id.intl_plns);
          edit_mobile_num=(EditText)rootview.findViewById(R.id.number);
          amt=(EditText)rootview.findViewById(R.id.amount);
          proceed=(Button)rootview.findViewById(R.id.proceed);
          edit=(Button)rootview.findViewById(R.id.edit);
          plan=(TextView)rootview.findViewById(R.id.plan);
          code=(TextView)rootview.findViewById(R.id.code);
          con_flag=(ImageView)rootview.findViewById(R.id.con_flag);


        // Edit stays hidden until a plan is tapped.
        edit.setVisibility(View.GONE);

        // changing the fonts
        Typeface type1 = Typeface.createFromAsset(getContext().getAssets(), "Manjari-Bold.ttf");
        edit_mobile_num.setTypeface(type1);
        amt.setTypeface(type1);
        plan.setTypeface(type1);
        code.setTypeface(type1);

        gnfn=new GeneralFunctions(getContext());

        sharedPreferences=getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE,Context.MODE_PRIVATE);
        edit_mobile_num.setText(num);

        // Each item needs DefaultDisplayText plus Maximum and Minimum objects holding ReceiveValue
        // and SendValue; a missing key throws and ends the loop, leaving only the rows added
        // before it.
        try {
            jsonResult =new JSONObject(mParam1);
            product=jsonResult.getJSONObject("products");
            plans=product.getJSONArray("Items");

            for (int i=0;i < plans.length(); i++) {
                JSONObject explrObject = plans.getJSONObject(i);
                // After this loop the field holds the last item's text; the row-tap lookup
                // overwrites it with the chosen plan's text.
                DefaultDisplayText=explrObject.getString("DefaultDisplayText");
                JSONObject maximum= explrObject.getJSONObject("Maximum");
                JSONObject minimum= explrObject.getJSONObject("Minimum");
                InternationalModel model=new InternationalModel();
                model.setKey(DefaultDisplayText);
                // The model keeps the maximum receive value as its value and the minimum as min;
                // Proceed compares these to tell a fixed plan from a range plan.
                model.setValue(maximum.getString("ReceiveValue"));
                model.setMin(minimum.getString("ReceiveValue"));
                model.setMinSend(minimum.getString("SendValue"));
                model.setMaxSend(maximum.getString("SendValue"));
                planList.add(model);
                  }

        } catch (JSONException e) {
            Log.e("exception",""+e);
            e.printStackTrace();
        }

        // Rows follow the JSON order, so a list position indexes planList directly in the row-tap
        // handler.
        setAdapter();

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(select_flag.matches("1"))
                {
                    if (validate()==true) {

                        // amount_send holds the plan's maximum ReceiveValue and min_val its
                        // minimum; String.matches treats min_val as a pattern that must cover all
                        // of amount_send. For example max "10" and min "10" confirm straight away,
                        // while max "50" and min "5" go to the estimate call.
                        if(amount_send.matches(min_val)) {

                            // The balance is fetched on every press and must be at least 1.5, the
                            // figure the toast gives in USD.
                            balance = ((NavigationHome)getActivity()).getBalance();
                            if (balance >= 1.5 ) {

                                // This local Intent shadows the proceed button field inside the
                                // block.
                                Intent proceed = new Intent(getContext(), InternationalConfirmationActivity.class);
                                Bundle extras = new Bundle();
                                String number_new = edit_mobile_num.getText().toString().trim();

                                extras.putString("number", number_new);
                                // Sends the amount as typed, which for a fixed plan is the
                                // prefilled minimum unless the user changed it.
                                extras.putString("amount", amt.getText().toString());
                                extras.putString("sk", SkuCode);
                                extras.putString("send_value", send_value);
                                extras.putString("currency", currencyIso);
                                extras.putString("ciso", receive_currencyIso);
                                extras.putString("country_code", country_code);
                                extras.putString("DefaultDisplayText",DefaultDisplayText);
                                extras.putString("iso_code", iso_code);

                                extras.putString("provider_code", provider_code);
                                proceed.putExtras(extras);
                                startActivityForResult(proceed, REQUEST_CONFIRM);

                            }
                           else
                            {
                                Toast.makeText(getActivity(),"Low Balance.Minimum Balance Should be 1.5 USD",Toast.LENGTH_SHORT).show();
                            }
                        }

                        else{

                            // Captured on the UI thread before the task starts, so doInBackground
                            // posts this value even if the field changes meanwhile.
                            est_amount=amt.getText().toString();
                            new OutwardSync().execute("https://server.example/iGold/Api/estimatePrices");

                        }

                    }

                }
                else {
                    Toast.makeText(getActivity(), "Select a plan from the list", Toast.LENGTH_SHORT).show();

                }
            }
        });



        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the entry fields but leaves their text, so the number and a typed amount
                // carry over to the next selection.
                edit.setVisibility(View.GONE);
                //select_flag 1 means selected. 0 means edit mode
                select_flag="0";

                lv.setVisibility(View.VISIBLE);
                plan.setVisibility(View.VISIBLE);
                edit_mobile_num.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                amt.setVisibility(View.GONE);
            }
        });



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                select_flag="1";

                InternationalModel item = planList.get(position);

               String selected = String.valueOf(lv.getItemAtPosition(position));
                String arr[]=selected.split(".");

               amount=String.valueOf(lv.getItemAtPosition(position));

                edit.setVisibility(View.VISIBLE);

                lv.setVisibility(View.GONE);
                plan.setVisibility(View.GONE);

                // Builds the flag drawable name from the country name, for example "United
                // Kingdom" becomes "unitedkingdom"; getIdentifier returns 0 when no such drawable
                // exists.
                String flagName = country_name.replace(" ", "").toLowerCase();

                con_flag.setImageResource(getContext().getResources().getIdentifier("drawable/" + flagName, null, getContext().getPackageName()));

               //wide range then  edit text

                 if (item.getKey().contains("-")) {


                     // A display text containing "-" is treated as a range: the amount field is
                     // left for the user, with the display text shown in the hint.
                     edit_mobile_num.setVisibility(View.VISIBLE);
                     code.setVisibility(View.VISIBLE);
                     con_flag.setVisibility(View.VISIBLE);
                     code.setText(country_code);
                     amt.setVisibility(View.VISIBLE);

                     amt.setHint("Amount B/W "+item.getKey());

                }

                else{

                    edit_mobile_num.setVisibility(View.VISIBLE);
                    code.setVisibility(View.VISIBLE);
                    con_flag.setVisibility(View.VISIBLE);
                    code.setText(country_code);
                    amt.setVisibility(View.VISIBLE);
                    // A fixed plan prefills the amount with its minimum receive value.
                    amt.setText(item.getMin());



                     }
                 // The model does not hold SkuCode or currencies, so the JSON item whose display
                 // text equals the tapped row is looked up again. The break leaves
                 // DefaultDisplayText set to the chosen plan; with no match, the plan fields keep
                 // earlier values and DefaultDisplayText ends as the last item's text.
                 try {
                     for (int i=0;i < plans.length(); i++) {

                         JSONObject explrObject = plans.getJSONObject(i);
                         DefaultDisplayText=explrObject.getString("DefaultDisplayText");
                         Log.e("details",""+explrObject);


                         if(DefaultDisplayText.equals(item.getKey())) {

                             JSONObject maximum= explrObject.getJSONObject("Maximum");
                             amount_send = item.getValue();
                             min_val = item.getMin();

                             SkuCode = explrObject.getString("SkuCode");
                            // Send value and both currency codes come from the Maximum object of
                            // the chosen plan.
                            send_value = maximum.getString("SendValue");
                             currencyIso = maximum.getString("SendCurrencyIso");
                             receive_currencyIso = maximum.getString("ReceiveCurrencyIso");
                             break;
                         }

                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }

            }
        });


        return rootview;

    }

    /**
     * Request code passed to startActivityForResult for the confirmation screen.
     */
    private final int REQUEST_CONFIRM = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Forwards to the listener only when one has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Checks run in order and the first failure sets its error and returns false, so only one
     * error shows at a time; for example "0123" fails the leading-zero check before the length
     * check is reached.
     */
    private boolean validate() {

        if (edit_mobile_num.getText().toString().trim().isEmpty()) {
            edit_mobile_num.setError("Provide a Mob No");
            return false;
        }
        if (edit_mobile_num.getText().toString().trim().startsWith("0")) {
            edit_mobile_num.setError("Invalid number");
            return false;
        }
        if(amt.getText().toString().trim().isEmpty()) {
            amt.setError("Provide an amount to recharge");
            return false;
        }
        if(edit_mobile_num.getText().toString().trim().length() < 5) {
            edit_mobile_num.setError("Provide a valid number");
            return false;
        }
        return true;

    }

    /**
     * Binds planList to the list; called once after parsing in onCreateView.
     */
    private void setAdapter(){

        adapter = new InterAdapter(getContext(), planList);
        lv.setAdapter(adapter);
    }



//---------------------Estimate Value-------------------//

    private class OutwardSync extends AsyncTask<Object, Object, HashMap<String,String>> {


        /**
         * Built from the fragment's context when the task object is created, so the task must be
         * created while the fragment is attached.
         */
        private ProgressDialog prgDialog = new ProgressDialog(getContext(),R.style.CustomDialog);

        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();

        }

        /**
         * Posts the typed amount, the chosen SkuCode, the receive currency, the stored "token"
         * preference and the device id.
         */
        protected HashMap<String,String> doInBackground(Object... params){

            JsonParser jsonParser=new JsonParser(getContext());
            JSONObject json = new JSONObject();
            try {
                json.put("amount",est_amount);
                json.put("SkuCode",SkuCode);
                json.put("currencyIso",receive_currencyIso);
                json.put("access_token", sharedPreferences.getString("token", ""));
                json.put("device_id",  gnfn.getDeviceID());
                // Logs a separate copy with token and device id masked, so the body actually
                // posted keeps the real values.
                Log.e("post data_error",""+new JSONObject(json.toString()).put("access_token", "***").put("device_id", "***"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The returned map carries "Status" and "Result", which onPostExecute reads.
            return jsonParser.OutwardSyncJSON("https://server.example/hipay_server/Hipay_api/estimatePrices", json);
        }

        protected void onPostExecute(HashMap<String,String> result){
            super.onPostExecute(result);
            // Dismissed before any branch so the dialog closes on every outcome.
            prgDialog.dismiss();
            if(result!=null)
            { Log.e("result_error","1");
                // This local shadows the ResultData field; only the response text is parsed here.
                String Status = result.get("Status");
                String  ResultData = result.get("Result");
                if (APIResponse.valueOf(Status) == APIResponse.HTTP_OK) {{
                    try {
                        jsonResult =new JSONObject(ResultData);
                        JSONArray array=jsonResult.getJSONArray("Items");
                        est=array.getJSONObject(0);
                        // Only the first entry of Items is examined, and a ResultCode of "1" is
                        // taken as success.
                        st=est.getString("ResultCode");

                        if(st.matches("1"))
                        {

                            JSONObject price=array.getJSONObject(0);
                            JSONObject price_val=price.getJSONObject("Price");
                            // This local shadows the send_value field, so confirmation receives
                            // the estimated send value instead of the plan's maximum.
                            String send_value=price_val.getString("SendValue");

                             // Same balance rule as the fixed-plan path, applied after a
                             // successful estimate.
                             balance = ((NavigationHome)getActivity()).getBalance();


                            if (balance >= 1.5) {

                                Intent proceed = new Intent(getContext(), InternationalConfirmationActivity.class);
                                Bundle extras = new Bundle();
                                String number_new = edit_mobile_num.getText().toString().trim();

                                extras.putString("number", number_new);
                                extras.putString("amount", amt.getText().toString());
                                extras.putString("sk", SkuCode);
                                extras.putString("send_value", send_value);
                                extras.putString("currency", currencyIso);
                                extras.putString("ciso", receive_currencyIso);
                                extras.putString("country_code", country_code);
                                extras.putString("DefaultDisplayText",DefaultDisplayText);
                                extras.putString("iso_code", iso_code);

                                extras.putString("provider_code", provider_code);
                                proceed.putExtras(extras);
                                startActivityForResult(proceed, REQUEST_CONFIRM);



                            }
                            else
                            {
                                Toast.makeText(getActivity(),"Low Balance.Minimum Balance Should be 1.5 USD",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else
                        {
                            Log.e("here_error","1");
                            // Shows the Code of the first error; when ErrorCodes is empty, err
                            // keeps whatever it held before.
                            JSONArray err_codes =est.getJSONArray("ErrorCodes");
                            if(err_codes.length()>0) {
                                JSONObject first = err_codes.getJSONObject(0);
                                err = first.getString("Code");
                            }
                            Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }}else{
                    // A non-OK status shows the raw Result text as the toast.
                    Toast.makeText(getContext(), ResultData, Toast.LENGTH_SHORT).show();
                }

            }

            else{
                // A null map from the parser gets a generic retry message.
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
