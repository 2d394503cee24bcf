/*
 * Shows the user's commission rates for one country at a time. A built-in JSON list of countries
 * fills a spinner. Each selection empties planList and posts the user id, the chosen country's ISO
 * code, the stored access token and the device id to a commission endpoint. The reply's "details"
 * array is turned into CommissionModel rows in planList, which CommissionAdapter shows in the list
 * view. onCreateView must run before any selection, because it creates the views, preferences,
 * connection detector and helper that the listener and ApiCall use.
 */
package layout;

import Adapter.CommissionAdapter;
import Adapter.CountriesListAdapter;
import Adapter.GeneralFunctions;

import DB.DBHelper;

import Global.GlobalDeclarations;

import Model.CommissionModel;
import Model.CountryModel;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commission_slabFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    DBHelper dbhelper;
    String firebaseid;
    private SharedPreferences sharedPreferences;
    /**
     * Rows for the currently selected country. The listener empties this list and the response
     * callback appends to it. Every CommissionAdapter is built over this same list object, so
     * clearing it and notifying the adapter empties the screen.
     */
    private ArrayList<CommissionModel> planList;
    /**
     * One CountryModel per entry of the built-in country JSON, in the same order, backing the
     * spinner.
     */
    private ArrayList<CountryModel> planList2;
    ConnectionDetector cd;
    ListView lv;
    String userId;
    CommissionModel model;
    CountryModel model2;
    Spinner spinnerCountry;
    private CommissionAdapter adapter;
    private CountriesListAdapter adapter2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    JSONObject user_data, jsonObject;
    JSONObject ResultData;
    View rootview;
    Button rprt;
    Integer selected_radio_button;
    /**
     * con_code holds the selected country's ISO code, which is sent as "country_code". It stays
     * null until the spinner reports a selection.
     */
    String country, con_code, st;
    String cal = "1";
    Fragment fragment = null;
    TextView total_rejected, total_credit, total_paid;
    Double t_paid = 0.0, t_credit = 0.0, t_reject = 0.0;
    List<String> cnt = new ArrayList<String>();

    JSONArray con_lst;
    JSONObject  country_list;
    private String mParam1;
    private String mParam2;
    JSONArray jsonArray;
    JSONArray data;

    JSONObject jsonResult;
    GeneralFunctions gnfn;
    String user_id;

    ProgressDialog progressDialog;

    public Commission_slabFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings in the argument bundle so they survive the framework recreating the
     * fragment; onCreate reads them back under the same keys.
     */
    public static Commission_slabFragment newInstance(String param1, String param2) {
        Commission_slabFragment fragment = new Commission_slabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor, and then mParam1
        // and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    String type;
    String url;
    String table_id;
    String wallet_request,status_notfy,is_read,data_main,message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_commission_slab, container, false);
        lv = (ListView) rootview.findViewById(R.id.lst1);
        total_rejected = (TextView) rootview.findViewById(R.id.t_reject);
        total_credit = (TextView) rootview.findViewById(R.id.t_credit);
        total_paid = (TextView) rootview.findViewById(R.id.t_paid);
        spinnerCountry = (Spinner) rootview.findViewById(R.id.spinner_country);
        // The country list is a fixed JSON string holding a "countries" array whose entries carry
        // "iso", "name" and "code", so the spinner can be filled without a network call.
        country = "{\"countries\":[{\"iso\":\"AE\",\"name\":\"UAE\",\"code\":\"+966\"},{\"iso\":\"IN\",\"name\":\"India\",\"code\":\"+91\"},{\"iso\":\"PK\",\"name\":\"Pakistan\",\"code\":\"+92\"},{\"iso\":\"BD\",\"name\":\"Bangladesh\",\"code\":\"+880\"},{\"iso\":\"NP\",\"name\":\"Nepal\",\"code\":\"+977\"},{\"iso\":\"LK\",\"name\":\"Sri Lanka\",\"code\":\"+94\"},{\"iso\":\"PH\",\"name\":\"Philippines\",\"code\":\"+63\"},{\"iso\":\"AF\",\"name\":\"Afghanistan\",\"code\":\"+93\"},{\"iso\":\"GH\",\"name\":\"Ghana\",\"code\":\"+233\"},{\"iso\":\"UG\",\"name\":\"Uganda\",\"code\":\"+256\"},{\"iso\":\"NG\",\"name\":\"Nigeria\",\"code\":\"+234\"},{\"iso\":\"ID\",\"name\":\"Indonesia\",\"code\":\"+62\"},{\"iso\":\"BH\",\"name\":\"Bahrain\",\"code\":\"+973\"},{\"iso\":\"EG\",\"name\":\"Egypt\",\"code\":\"+20\"},{\"iso\":\"ET\",\"name\":\"Ethiopia\",\"code\":\"+251\"},{\"iso\":\"KW\",\"name\":\"Kuwait\",\"code\":\"+965\"},{\"iso\":\"YE\",\"name\":\"Yemen\",\"code\":\"+967\"}]}";

        this.planList = new ArrayList<CommissionModel>();
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        dbhelper = new DBHelper(getContext());
        firebaseid = dbhelper.getFirebaseID();
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);

        // userId is null when no "user_id" has been saved, and that null is then put into the
        // request map as is.
        userId = sharedPreferences.getString("user_id", null);

        try
        {
            // Each country entry becomes a CountryModel. A missing key throws JSONException, which
            // skips setAdapter2, so the spinner gets no adapter while the entries already parsed
            // stay in planList2.
            planList2 = new ArrayList<CountryModel>();
            planList2.clear();
            country_list = new JSONObject(country);
            con_lst = country_list.getJSONArray("countries");

            for (int i = 0; i < con_lst.length(); i++)
            {
                model2 = new CountryModel();
                jsonObject = con_lst.getJSONObject(i);
                cnt.add(jsonObject.getString("name"));
                model2.setCountry(jsonObject.getString("name"));
                model2.setCode(jsonObject.getString("code"));
                model2.setIso(jsonObject.getString("iso"));
                planList2.add(model2);
            }
            setAdapter2();
        }

        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // A Spinner also reports its initial selection once its adapter is set, so the first
        // country in the list is requested without any user action.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CountryModel md = (CountryModel) adapterView.getItemAtPosition(i);
                // The cast expects the spinner adapter's items to be CountryModel objects. The ISO
                // code, for example "IN" rather than "+91", is what the request sends.
                con_code=md.getIso();
                Log.e("country_name",""+md.getCountry());
                // The list is cleared before the request so that rows from the previously chosen
                // country are not mixed into the new ones, nor left on screen.
                planList.clear();
                // adapter is null until the first successful reply has called setAdapter, hence
                // the check.
                if (adapter != null) adapter.notifyDataSetChanged();
                ApiCall();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootview;
    }

    /**
     * Forwards the uri only when a listener is set; with none, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener{
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Offline, this only shows a toast and sends nothing, so the list stays cleared. Online, it
     * shows a progress dialog and posts the four parameters; the callback fills planList.
     */
    public void ApiCall(){
        if (cd.isConnectingToInternet()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Wait Please.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("user_id", userId);
            map1.put("country_code", con_code);
            // A missing token is sent as an empty string rather than null.
            map1.put("access_token", sharedPreferences.getString("token",""));
            map1.put("device_id",gnfn.getDeviceID());
            // keep the access token out of the log
            HashMap<String, String> logMap = new HashMap<String, String>(map1);
            logMap.remove("access_token");
            Log.e("data",""+logMap);

            new HTTPRequest2(getContext(), map1, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                @Override
                public void onCompleted(JSONObject jobj) {
                    // The dialog is dismissed on every completed reply, before the status is
                    // examined, so it also closes for replies with no "status" key.
                    progressDialog.dismiss();
                    if (jobj.has("status")) {
                        String status = jobj.optString("status");
                        // "error" is matched exactly, while "success" is matched ignoring case.
                        // Any other status leaves the screen unchanged.
                        if (status.equals("error")) {
                            Toast.makeText(getContext(), jobj.optString("response"), Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("success")) {
                            try {
                                // getJSONArray throws when "details" is missing or is not an
                                // array. The catch below then leaves planList empty.
                                jsonArray = jobj.getJSONArray("details");
                                Log.e("resulttt",""+jsonArray);
                                // An empty "details" array skips setAdapter, so the list that was
                                // cleared on selection stays empty.
                                if (jsonArray.length() > 0 && jsonArray != null) {
                                    for (int ih = 0; ih < jsonArray.length(); ih++)
                                    {
                                        jsonObject = jsonArray.getJSONObject(ih);
                                        model = new CommissionModel();

                                        // Maps "value" to the name, "comm" to the value and "type"
                                        // to the type. optString yields "" for a missing key, so a
                                        // partial row is still added.
                                        model.setNAme(jsonObject.optString("value"));
                                        model.setVal(jsonObject.optString("comm"));
                                        model.setType(jsonObject.optString("type"));
                                        planList.add(model);
                                    }
                                    setAdapter();
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override

                public void onConnectionStarted() {

                }

                @Override
                public void onConnectionFailed() {
                    // Only the dialog is dismissed, with no message shown, so after a failure the
                    // list simply stays empty.
                    progressDialog.dismiss();
                }
            }).execute("https://api.example/Hipay_api/my_commission");
        }
        else {

            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * A new CommissionAdapter is created after each successful reply, but over the same planList,
     * so the listener's later clear-and-notify acts on this adapter.
     */
    private void setAdapter() {
        adapter = new CommissionAdapter(getContext(), planList);
        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
    }

    /**
     * This must run after con_lst and planList2 are filled, because the spinner adapter is built
     * from planList2.
     */
    private void setAdapter2() {

        setCountrySpinnerAdapter(spinnerCountry, String.valueOf(con_lst));
    }


    private void setCountrySpinnerAdapter(Spinner spinner, String countries) {
        try {

            for (int i = 0; i < con_lst.length(); i++) {
                JSONObject json = con_lst.getJSONObject(i);

            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // Setting the adapter is what lets the spinner make its initial selection, which in turn
        // starts the first ApiCall.
        adapter2 = new CountriesListAdapter(getContext(), planList2);
        spinner.setAdapter(adapter2);

    }
}
