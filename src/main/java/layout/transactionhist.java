/*
 * Shows a transaction history list built from a JSON string passed as the param1 argument.
 * onCreate parses it into ResultData, and onCreateView turns each entry of its details array into
 * a ListModel5. Each row is marked credit when its to_id equals the stored user_id and debit
 * otherwise, and CustomAdapter5 binds the rows to the ListView.
 */
package layout;

import Adapter.CustomAdapter5;

import Base.BaseActivity;

import Global.GlobalDeclarations;

import Model.ListModel5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class transactionhist extends Fragment {
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    Context context;
    String url;
    ListView lv;
    View rootview;
    String paths;
    Calendar c = Calendar.getInstance();
    int startYear = c.get(Calendar.YEAR);
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);
    private SharedPreferences sharedPreferences;
    JSONArray jsonArray;
    JSONObject jsonObject;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    private BaseActivity activity;
    private ArrayList<ListModel5> planList;
    private ArrayList<ListModel5> planList2;
    private CustomAdapter5 adapter;
    Float total = 0.0f;
    private String user_id;
    /**
     * Starting with an empty object lets onCreateView query ResultData even when no argument was
     * supplied.
     */
    JSONObject ResultData = new JSONObject();
    TextView topdf;
    TextView tot;


    public transactionhist() {
        // Required empty public constructor
    }

    /**
     * Without a param1, or when it does not parse, ResultData stays empty and the list shows no
     * rows; a parse failure is logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
        }
        try {
            if (mParam1 != null) ResultData = new JSONObject(mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        rootview = inflater. inflate(R.layout.fragment_transactionhist, container, false);
        lv = (ListView) rootview. findViewById(R.id.lst1);
        planList = new ArrayList<>();
        cd = new ConnectionDetector(getContext());
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // The signed-in user's id decides whether each row is a credit or a debit.
        user_id = sharedPreferences.getString("user_id", null);
        try {
            // On an empty ResultData, getJSONArray throws a JSONException, which skips both the
            // loop and setAdapter, so the ListView is left without an adapter.
            JSONArray arrayData = ResultData.getJSONArray("details");
            if (arrayData.length() > 0 && arrayData!=null)
            {
                for (int i = 0; i < arrayData.length(); i++)
                {
                    JSONObject object = arrayData.getJSONObject(i);

                    ListModel5 userModel = new ListModel5();
                    userModel.setSenderName(object.optString("sender_name"));
                    userModel.setReceiverName(object.optString("receiver_name"));
                    userModel.setAmount(object.optString("amount"));
                    userModel.setTrnDate(object.optString("date"));
                    userModel.setFromId(object.optString("from_id"));
                    userModel.setToId(object.optString("to_id"));
                    userModel.setRecMobile(object.optString("receiver_mobile"));
                    userModel.setTrnId(object.optString("id"));
                    userModel.setTrnStatus(object.optString("status"));
                    userModel.setCommision(object.optString("commission"));
                    // The comparison ignores letter case. With user_id "42", a to_id of "42" is a
                    // credit and "17" is a debit. A null user_id never compares equal, so every
                    // row becomes a debit.
                    if(object.optString("to_id").equalsIgnoreCase(user_id))
                    {
                        userModel.setType("credit");
                    }
                    else
                    {
                        userModel.setType("debit");
                    }

                    planList. add(userModel);


                }
                // The adapter is created once, after every row has been added.
                setAdapter();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rootview;
    }

    /**
     * Forwards the URI only when mListener has been assigned; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    private void setAdapter() {
        adapter = new CustomAdapter5(getContext(),planList);
        lv.setAdapter(adapter);

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
