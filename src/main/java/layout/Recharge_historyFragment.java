/*
 * Shows a recharge report built entirely from its arguments, with no network call. onCreate parses
 * the reply string into ResultData. onCreateView picks the header from the flag and turns each
 * entry of details into an AllModel row. It sums amount and commission over the rows whose status
 * is "1", then writes the totals and the date range. The totals are fields that start at zero and
 * grow during the row loop.
 */
package layout;

import Adapter.AllAdapter;

import Model.AllModel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briridex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the India, international, DTH, landline or UAE recharges of a report (the raw reply in
 * "param1", the report's flag in "param2") with the totals of the successful ones and the range
 * from "from_date" to "to_date".
 */
public class Recharge_historyFragment extends Fragment {

    /**
     * mParam1 holds the raw JSON reply, and flag selects the report title.
     */
    private String mParam1, flag, from_date, to_date;
    JSONObject ResultData;
    ListView lv;
    TextView type, t_amount, t_commision, from_to;
    private ArrayList<AllModel> planList;
    private AllAdapter adapter;
    /**
     * Boxed doubles summed in the loop below.
     */
    Double total_amount = 0.0, total_commision = 0.0;

    public Recharge_historyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            flag = getArguments().getString("param2");
            from_date = getArguments().getString("from_date");
            to_date = getArguments().getString("to_date");
        }
        // A reply that is not valid JSON is logged and leaves ResultData null.
        try {
            ResultData = new JSONObject(mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        lv = (ListView) rootview.findViewById(R.id.lst1);
        type = (TextView) rootview.findViewById(R.id.type);
        t_amount = (TextView) rootview.findViewById(R.id.t_amount);
        t_commision = (TextView) rootview.findViewById(R.id.t_commision);
        from_to = (TextView) rootview.findViewById(R.id.t_date);
        planList = new ArrayList<>();

        // The flag is compared as a string. "0", "1", "2", "3" and "5" each have a title; any
        // other value leaves the header as the layout sets it.
        if ("0".equals(flag)) {
            type.setText("Indian Recharge Report");
        } else if ("1".equals(flag)) {
            type.setText("International Recharge Report");
        } else if ("2".equals(flag)) {
            type.setText("DTH Report");
        } else if ("3".equals(flag)) {
            type.setText("Landline Report");
        } else if ("5".equals(flag)) {
            type.setText("UAE Recharge Report");
        }

        try {
            // A missing details array or a bad entry jumps to the catch. Rows already added stay,
            // and the adapter below still shows them.
            JSONArray arrayData = ResultData.getJSONArray("details");
            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject object = arrayData.getJSONObject(i);
                AllModel model = new AllModel();
                model.setDate(object.optString("date"));
                model.setCommission(object.optString("commission"));
                model.setStatus(object.optString("status"));
                model.setNumber(object.optString("number"));
                model.setAmount(object.optString("amount"));
                model.setTrnId(object.optString("tran_id"));
                model.setCircle(object.optString("circle"));
                model.setProvider(object.optString("provider"));
                // only successful recharges ("1") count in the totals
                if (model.getStatus().equals("1")) {
                    // optDouble returns 0 when the field is absent or not a number. For example,
                    // amounts 100 and 50.5 on status-1 rows give a total of 150.50.
                    total_amount = total_amount + object.optDouble("amount", 0);
                    total_commision = total_commision + object.optDouble("commission", 0);
                }
                planList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new AllAdapter(getContext(), planList);
        lv.setAdapter(adapter);
        // %.2f follows the device's default locale, so the decimal mark can be a comma.
        t_amount.setText("Total Success Transaction Amount SAR :" + String.format("%.2f", total_amount));
        t_commision.setText("Total Commission amount SAR :" + String.format("%.2f", total_commision));
        // When from_date is null or equals to_date, the single "As on" line is shown instead of a
        // range.
        if (from_date != null && !from_date.equals(to_date)) {
            from_to.setText("From :" + from_date + " To :" + to_date);
        } else {
            from_to.setText("As on :" + from_date);
        }
        return rootview;
    }
}
