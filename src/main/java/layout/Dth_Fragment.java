/*
 * Collects a DTH recharge: an operator from a fixed list, a subscriber id and an amount. Choosing
 * an operator fetches its sell price into convertion, and each edit of the amount recomputes the
 * SAR preview from that price. Browse plans and Proceed each open an activity for a result, and
 * onActivityResult tells the two apart by request code: a picked plan fills in the amount, and a
 * confirmation that does not answer "back" replaces this screen with HomeFragment. service(),
 * operators() and surcharge() are package-private, non-final hooks, so a subclass in this package
 * can change what is paid, the operator list and the amount added before conversion.
 */
package layout;

import Adapter.GeneralFunctions;
import Adapter.RechargeAdapter;

import Global.GlobalDeclarations;

import Model.RechargeModel;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.BrowsePlansActivity;
import com.briridex.ConfirmationActivity;
import com.briridex.HomeFragment;
import com.briridex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTH recharge: the operator, the subscriber id and the amount (typed, or a DTH plan picked in
 * BrowsePlansActivity), with a live SAR preview at the operator's sell price. Proceed opens
 * ConfirmationActivity, which pays. Landline_Fragment pays a landline bill with the same form.
 */
public class Dth_Fragment extends Fragment {

    View view;
    private Spinner spinnerOperator;
    private EditText edit_subscriber_id, edit_amount;
    private TextView aed_val, text_browse_plan;
    private Button buttonProceed;
    private ProgressBar progressBar;
    /**
     * select_op holds the value shown in the spinner; its start value "Select" and the placeholder
     * "Select Operator" both contain "Select", which is how both buttons tell that no operator is
     * chosen.
     */
    private String key_operator = "", value_operator = "", select_op = "Select";
    /**
     * The sell price text from getSellPrice, null until the first reply arrives; showAed parses
     * it, and Proceed passes it on as "conversion".
     */
    private String convertion;
    private SharedPreferences sharedPreferences;
    private RechargeAdapter adapter;
    ArrayList<RechargeModel> listOperator;
    GeneralFunctions gnfn;
    Context context;

    /**
     * The two request codes let onActivityResult tell a plan pick apart from a return from the
     * confirmation screen.
     */
    private final int REQUEST_BROWSE_PLAN = 2;
    private final int REQUEST_CONFIRM = 3;

    /** What the form pays, as ConfirmationActivity's "dth" extra. */
    String service() {
        return "dth";
    }

    /**
     * Each key becomes a spinner item's key and is later sent as operator_id; each value is the
     * name shown in the spinner.
     */
    String operators() {
        return "{\"data\":[{\"key\":51,\"value\":\"Airtel Digital TV\"},{\"key\":52,\"value\":\"Dish TV\"},{\"key\":53,\"value\":\"Sun Direct\"},{\"key\":54,\"value\":\"Tata Sky\"},{\"key\":55,\"value\":\"Videocon d2h\"}]}";
    }

    /** INR added before conversion: none on a DTH recharge. */
    double surcharge(double amount) {
        // Any amount returned here is added before multiplying by the sell price; with 0 the
        // preview is simply amount × price.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dth, container, false);
        context = getActivity();
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        progressBar = view.findViewById(R.id.progressBar1);
        spinnerOperator = view.findViewById(R.id.spinner_operator);
        edit_subscriber_id = view.findViewById(R.id.edit_mobile_number);
        edit_amount = view.findViewById(R.id.edit_amount);
        aed_val = view.findViewById(R.id.edit_aed);
        text_browse_plan = view.findViewById(R.id.text_browse_plan);
        buttonProceed = view.findViewById(R.id.button_proceed_recharge);

        // The placeholder sits at position 0, so the selection the spinner starts with fetches no
        // sell price.
        setOperatorSpinnerAdapter(operators());

        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                RechargeModel rechargeModel = (RechargeModel) adapterView.getItemAtPosition(i);
                select_op = rechargeModel.getValue();
                // Picking the placeholder again updates only select_op, so key_operator and
                // value_operator keep the earlier operator while both buttons are blocked.
                if (!select_op.contains("Select")) {
                    key_operator = rechargeModel.getKey();
                    value_operator = rechargeModel.getValue();
                    // Every real pick fetches a fresh price; the amount preview updates once that
                    // reply arrives.
                    getSellPrice();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        text_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_op.contains("Select")) {
                    Toast.makeText(getContext(), "Select Any Operator", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, BrowsePlansActivity.class);
                    // The form has no circle, so the circle extras are sent empty; the subscriber
                    // id is sent as mobile_no even when it is empty.
                    intent.putExtra("key_circle", "");
                    intent.putExtra("value_circle", "");
                    intent.putExtra("key_operator", key_operator);
                    intent.putExtra("value_operator", value_operator);
                    intent.putExtra("mobile_no", edit_subscriber_id.getText().toString());
                    intent.putExtra("isMobile", false);
                    startActivityForResult(intent, REQUEST_BROWSE_PLAN);
                }
            }
        });

        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: operator, then subscriber
                // id, then amount; the amount only has to be non-empty, and its number is not
                // checked here.
                if (select_op.contains("Select")) {
                    Toast.makeText(getContext(), "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (edit_subscriber_id.getText().toString().trim().isEmpty()) {
                    // The error reuses the field's hint, so it reads "Provide a " followed by
                    // whatever hint the layout gives.
                    edit_subscriber_id.setError("Provide a " + edit_subscriber_id.getHint());
                } else if (edit_amount.getText().toString().trim().isEmpty()) {
                    edit_amount.setError("Provide an amount to recharge");
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Intent intent = new Intent(context, ConfirmationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("number", edit_subscriber_id.getText().toString().trim());
                    bundle.putString("amount", edit_amount.getText().toString().trim());
                    bundle.putString("key_operator", key_operator);
                    bundle.putString("value_operator", value_operator);
                    // "conversion" is null if no price reply has come yet; "dth" carries
                    // service(), which a subclass may change.
                    bundle.putString("conversion", convertion);
                    bundle.putString("dth", service());
                    intent.putExtras(bundle);
                    // Started for a result so that onActivityResult can choose between keeping the
                    // form and going home.
                    startActivityForResult(intent, REQUEST_CONFIRM);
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
                showAed();
            }
        });

        return view;
    }

    /** SAR = (amount + surcharge) × the operator's sell price. */
    private void showAed() {
        try {
            // Example: an amount of "100" with convertion "0.05" gives (100 + 0) × 0.05 = 5.0,
            // shown as "SAR :5.00".
            double amount = Double.parseDouble(edit_amount.getText().toString().trim());
            Double aed = (amount + surcharge(amount)) * Double.parseDouble(convertion);
            aed_val.setText("SAR :" + String.format("%.2f", aed));
        } catch (Exception e) {
            // An empty or non-numeric amount, or a null convertion before any price arrives,
            // throws above, and the preview falls back to this text.
            aed_val.setText("SAR :0.0");
        }
    }

    private void setOperatorSpinnerAdapter(String keyValue) {
        listOperator = new ArrayList<>();
        RechargeModel model = new RechargeModel();
        // The placeholder goes first so it sits at position 0; its key and value both read "Select
        // Operator".
        model.setKey("Select Operator");
        model.setValue("Select Operator");
        listOperator.add(model);
        try {
            JSONArray jsonArray = new JSONObject(keyValue).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject result = jsonArray.getJSONObject(i);
                model = new RechargeModel();
                model.setKey(result.optString("key"));
                model.setValue(result.optString("value"));
                listOperator.add(model);
            }
        } catch (JSONException e) {
            // On malformed JSON, the spinner keeps the placeholder plus whatever operators were
            // read before the error.
            e.printStackTrace();
        }
        adapter = new RechargeAdapter(getActivity(), listOperator);
        spinnerOperator.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BROWSE_PLAN) {
            // A plan pick counts only with RESULT_OK and an "amount" extra; any other result
            // leaves the form as it was.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("amount")) {
                // setText fires the TextWatcher, so the SAR preview is recomputed for the picked
                // amount; the cursor then moves to the end.
                edit_amount.setText(data.getStringExtra("amount"));
                edit_amount.setSelection(edit_amount.getText().length());
            }
            // Returning here keeps a browse result from reaching the confirmation branch below.
            return;
        }
        // From the confirmation screen: only "back" keeps the form, a payment goes home.
        if (requestCode == REQUEST_CONFIRM && (data == null || !"back".equals(data.getStringExtra("type")))) {
            // A null data intent also leads home; HomeFragment receives service() as its "type"
            // argument.
            Fragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", service());
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The replacement goes on the back stack under "home", so popping that entry brings
            // this form back.
            fragmentTransaction.replace(R.id.content_navigation_home, fragment).addToBackStack("home");
            fragmentTransaction.commit();
        }
    }

    /** Fetches the sell price (SAR per INR) of key_operator for the preview and the confirmation. */
    void getSellPrice() {
        // The bar is hidden in onCompleted, whatever the reply holds.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        data.put("operator_id", key_operator);
        // Sent with the stored user_id (null when none is stored), the token and the device id.
        data.put("user_id", sharedPreferences.getString("user_id", null));
        data.put("access_token", sharedPreferences.getString("token", ""));
        data.put("device_id", gnfn.getDeviceID());
        HTTPRequest2 request = new HTTPRequest2(context, data, null,
                HTTPRequest2.METHOD.POST, new HTTPCallback() {
            @Override
            public void onConnectionStarted() {

            }

            @Override
            public void onCompleted(JSONObject result) {
                progressBar.setVisibility(View.GONE);
                // A reply without "sellprice" leaves convertion as it was, so the preview may keep
                // using the previous operator's price.
                if (result.has("sellprice")) {
                    convertion = result.optString("sellprice");
                    showAed();
                }
            }

            @Override
            public void onConnectionFailed() {

            }
        });
        request.execute("https://recharge-service.example/Hipay_api/getCommissionValue");
    }
}
