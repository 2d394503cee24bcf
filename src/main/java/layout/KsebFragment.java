/*
 * Collects an account number, a 13-character consumer number and an amount, shows a live converted
 * total while the amount is typed, and once validate passes hides the keyboard and starts
 * KsebConfirmActivity with the three trimmed values. The conversion rate and base surcharge are
 * read once from shared preferences in onCreateView as strings. CalculateAed parses both on every
 * amount change, so the shown total always comes from the current text.
 */
package layout;

import Adapter.RechargeAdapter;

import Global.GlobalDeclarations;

import Model.RechargeModel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.briridex.KsebConfirmActivity;
import com.briridex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KsebFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Spinner spinnerCircles,spinnerDth;
    JSONArray jsonArray;
    JSONObject jsonObject;
    private String value_circle,key_circle;
    private String value_operator,key_operator;
    /**
     * Raw preference strings ("ksebprice" and "surcharge"), kept unparsed and converted to numbers
     * each time CalculateAed runs.
     */
    private String convertion,surcharge;
    private final int REQUEST_BROWSE_PLAN =3;
    private RechargeAdapter adapter;
    private Context context;
    private EditText edit_amount,edit_account_number,edit_consumer_number;
    private Button button_proceed;
    private TextView text_browse_plan;
    private TextView aed_val;
    InputMethodManager inputMethodManager;

    /**
     * Reassigned from surcharge at the start of every CalculateAed call, so the extra five added
     * for large amounts never accumulates across keystrokes.
     */
    Double sur_charge;

    private SharedPreferences sharedPreferences;

    View rootview;
    ArrayList<RechargeModel> listData;
    RechargeModel model;
    private OnFragmentInteractionListener mListener;

    public KsebFragment() {
        // Required empty public constructor
    }

    public static KsebFragment newInstance(String param1, String param2) {
        KsebFragment fragment = new KsebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_kseb, container, false);

        edit_amount = (EditText) rootview.findViewById(R.id.edit_amount);
        // The view with id mobile_number backs edit_account_number, which is the first field
        // validate checks.
        edit_account_number = (EditText) rootview.findViewById(R.id.mobile_number);
        edit_consumer_number = (EditText) rootview.findViewById(R.id.consumer_no);
        button_proceed = (Button) rootview.findViewById(R.id.button_proceed_recharge);
        aed_val = (TextView) rootview.findViewById(R.id.edit_aed);
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        convertion =sharedPreferences.getString("ksebprice",null);
        surcharge =sharedPreferences.getString("surcharge",null);
        Log.e("kseb_price",""+ convertion);
        // Focus goes to the account field and the soft keyboard is forced open, so typing can
        // start straight away.
        edit_account_number.requestFocus();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(
                edit_account_number.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_account_number.getText().toString().trim();
                // Only when every check passes is the keyboard hidden, using the root view's
                // window token, and the confirm screen started.
                if(validate())
                {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
                            Intent i = new Intent(getContext(), KsebConfirmActivity.class);
                            Bundle bundle = new Bundle();

                            // KsebConfirmActivity receives the values under the extras keys
                            // "number", "amount" and "consumer", all trimmed.
                            bundle.putString("number",edit_account_number.getText().toString().trim());
                            bundle.putString("amount",edit_amount.getText().toString().trim());
                            bundle.putString("consumer",edit_consumer_number.getText().toString().trim());

                            i.putExtras(bundle);
                            startActivity(i);
                }
            }
        });

        edit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows "SAR :0.0" without calling CalculateAed, because
                // Double.parseDouble("") throws NumberFormatException.
                if (edit_amount.getText().toString().length() > 0) {
                    String data = CalculateAed();
                    aed_val.setText("SAR :"+data);
                } else {
                    aed_val.setText("SAR :"+"0.0");
                }

            }
        });


        return rootview;
    }

    /**
     * Adds five to the base surcharge when the amount is strictly above 1000, then multiplies the
     * sum by the rate. Example: surcharge "2", rate "0.05", amount 1200 gives (1200+7)*0.05 =
     * "60.35", while amount 1000 stays at (1000+2)*0.05 = "50.10". The "%.2f" format uses the
     * default locale, so its decimal separator follows the device setting.
     */
    private String CalculateAed() {
        Log.e("kseb","1");
        Log.e("kseb2",""+edit_amount.getText().toString().trim());

        sur_charge = Double.parseDouble(surcharge);

        if(Double.parseDouble(edit_amount.getText().toString().trim())>1000)
        {
            sur_charge = sur_charge +5;
        }

        Double am = (Double.parseDouble(edit_amount.getText().toString().trim())+sur_charge)*Double.parseDouble(convertion);
        return String.format("%.2f", am);

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }




    /**
     * The checks run in order and stop at the first failure, so each press marks at most one
     * field. The consumer number must be exactly 13 characters after trimming.
     */
    private boolean validate()
    {
        boolean valid = true;

        if (edit_account_number.getText().toString().trim().isEmpty()) {
            edit_account_number.setError("Provide a consumer No");
            valid = false;
        }
        else if(edit_consumer_number.getText().toString().trim().length()!=13){
            edit_consumer_number.setError("Invalid consumer number");
            valid = false;
        }
        else if(edit_amount.getText().toString().trim().isEmpty()) {
            edit_amount.setError("Provide an amount");
            valid = false;
        }
        else if(edit_consumer_number.getText().toString().trim().isEmpty())
        {
            edit_amount.setError("Provide a valid consumer number");
            valid = false;
        }

        return valid;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
