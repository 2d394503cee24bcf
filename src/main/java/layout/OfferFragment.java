/*
 * Fetches a list of ad images with a GET request and shows them in a ListView through
 * OfferAdapter. A progress bar stays visible until the adapter is set. type comes from the "type"
 * argument, or is "data" when there are no arguments. ShowCount opens a 1–10 number picker and, on
 * confirm, starts DataCCReviewActivity for a result with the card name, amount, card id, chosen
 * count and type. sortJsonArray is a standalone helper that orders JSON objects by their "amount"
 * string.
 */
package layout;

import Adapter.OfferAdapter;

import Global.GlobalDeclarations;

import Model.DataCCModel;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briridex.DataCCReviewActivity;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends Fragment implements HTTPCallback, NumberPicker.OnValueChangeListener {

    JSONArray jsonArray;
    JSONObject jsonObject;
    private String apiKey;
    private String userId;
    /**
     * Request code handed to startActivityForResult when ShowCount launches the review screen.
     */
    private final int REQUEST_BROWSE_PLAN = 2;
    String type;
    private SharedPreferences sharedPreferences;
    private OfferAdapter adapter;
    ConnectionDetector cd;
    String card;
    ProgressBar prgs;
    static Dialog d;
    private ListView list_cc;

    private ArrayList<DataCCModel> dataList = new ArrayList<>();

    public OfferFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fragment falls back to "data", which ShowCount passes on as the
        // "type" extra.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        } else {
            type = "data";
        }
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        apiKey = sharedPreferences.getString(GlobalDeclarations.API_KEY, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(),  R.layout.fragment_data_cc, null);
        list_cc = (ListView) rootView.findViewById(R.id.list_cc);
        prgs=(ProgressBar) rootView.findViewById(R.id.progressBar1);
        // The bar is visible from the start and is hidden only by setAdapter. With no connection,
        // no request is made, so it stays visible.
        prgs.setVisibility(View.VISIBLE);
        cd = new ConnectionDetector(getContext());
        if (cd.isConnectingToInternet()) {
            getCardDetails();
        }else {
            Toast.makeText(getContext(),"No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private void getCardDetails() {
        HashMap<String, String> header = new HashMap<>();
        header.put("user_id", userId);
        Log.e("data", "" + header);
        // Passing this makes the fragment's own onCompleted, onConnectionStarted and
        // onConnectionFailed receive the response. No parameters are sent, so the header map above
        // is only logged.
        HTTPRequest2 request2 = new HTTPRequest2(getContext(), null, null, HTTPRequest2.METHOD.GET, this);
        request2.execute("https://api.example/wallet_api/ads");
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onCompleted(JSONObject result) {

        // A response without an "ads" array throws JSONException. Then neither branch runs, the
        // list keeps its old contents and the bar stays visible.
        try {
            jsonArray = result.getJSONArray("ads");
            if (jsonArray.length() > 0)
            {
                // dataList is a field that outlives the view, so a response replaces what an
                // earlier one added.
                dataList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    DataCCModel model = new DataCCModel();
                    model.setImageUrl(jsonObject.optString("image"));
                    dataList.add(model);
                }
                setAdapter();
            }  else {
                // An empty array still calls setAdapter, so the list ends up empty and the
                // progress bar is hidden.
                dataList.clear();
                setAdapter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void ShowCount(final String cd_name, final String amt, final String crd) {

        // This local dialog is separate from the static field of the same name, and only this one
        // is shown and dismissed here.
        final Dialog d = new Dialog(getContext());
        d.setTitle("NumberPicker");
        d.setContentView(R.layout.popup_count);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        // Values run from 1 to 10 and wrap, so scrolling past 10 returns to 1.
        np.setMaxValue(10);
        np.setMinValue(1);
        np.setWrapSelectorWheel(true);
        np.setOnValueChangedListener(this);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DataCCReviewActivity.class);
                intent.putExtra("cardName", cd_name);
                intent.putExtra("amount", amt);
                intent.putExtra("cardid", crd);
                // The picker value is read when the button is clicked, so the empty onValueChange
                // listener plays no part in the chosen count.
                intent.putExtra("count", String.valueOf(np.getValue()));
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_BROWSE_PLAN);
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();

    }

    private void setAdapter(){
        // A new adapter is built on every response. The adapter receives the fragment itself along
        // with dataList.
        adapter = new OfferAdapter(getContext(),OfferFragment.this, dataList);
        list_cc.setAdapter(adapter);
        prgs.setVisibility(View.GONE);
    }
    /**
     * Elements that are not JSON objects are skipped. The rest are sorted by their "amount" values
     * as strings, not numbers, so "100" sorts before "20" because '1' < '2'. The result is a new
     * array, and the input array is left in its original order.
     */
    public static JSONArray sortJsonArray(JSONArray array) {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            try {
                jsons.add(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                String lid = null;
                String rid = null;
                try {
                    lid = lhs.getString("amount");
                    rid= rhs.getString("amount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return  lid.compareTo(rid);
            }
        });
        // JSONArray's collection constructor wraps the sorted objects in list order.
        return new JSONArray(jsons);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }
}
