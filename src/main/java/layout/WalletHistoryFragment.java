/*
 * Shows a wallet statement built from its arguments only. onCreate parses the reply string.
 * onCreateView turns each entry of records into a ListModel_wallet row for CustomAdapterWallet2. A
 * row adds its amount to the credit total when its type is "credit" in any letter case, and to the
 * debit total otherwise. It then writes both totals and the date range.
 */
package layout;

import Adapter.CustomAdapterWallet2;

import Model.ListModel_wallet;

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
 * Lists the wallet movements of a wallet history reply ("param1", its "records", the key
 * WalletFilterFragment checks), each a credit or a debit, with the credit and debit totals and the
 * range from "from_date" to "to_date".
 */
public class WalletHistoryFragment extends Fragment {

    /**
     * mParam1 holds the raw JSON reply.
     */
    private String mParam1, from_date, to_date;
    JSONObject ResultData;
    ListView lv;
    TextView t_credit, t_debit, from_to;
    private ArrayList<ListModel_wallet> planList;
    private CustomAdapterWallet2 adapter;
    /**
     * Running sums; every row adds to exactly one of them.
     */
    Double total_credit = 0.0, total_debit = 0.0;

    public WalletHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            from_date = getArguments().getString("from_date");
            to_date = getArguments().getString("to_date");
        }
        // Invalid JSON is logged and leaves ResultData null.
        try {
            ResultData = new JSONObject(mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        lv = (ListView) rootview.findViewById(R.id.lst1);
        t_credit = (TextView) rootview.findViewById(R.id.t_credit);
        t_debit = (TextView) rootview.findViewById(R.id.t_debit);
        from_to = (TextView) rootview.findViewById(R.id.t_date);
        planList = new ArrayList<>();
        try {
            // A missing records array or a bad entry jumps to the catch, keeping the rows added so
            // far.
            JSONArray arrayData = ResultData.getJSONArray("records");
            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject object = arrayData.getJSONObject(i);
                ListModel_wallet model = new ListModel_wallet();
                model.setDetails(object.optString("details"));
                // The type string is stored as the row's old value and also decides credit or
                // debit below.
                model.setOld(object.optString("type"));
                model.setdate(object.optString("date"));
                model.setAmount(object.optString("amount"));
                // Shown as "Id : " followed by the record id; for example, "Id : 42".
                model.setRecMobile("Id : " + object.optString("id"));
                model.setCommission(object.optString("commission"));
                if (object.optString("type").equalsIgnoreCase("credit")) {
                    total_credit = total_credit + object.optDouble("amount", 0);
                } else {
                    total_debit = total_debit + object.optDouble("amount", 0);
                }
                planList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new CustomAdapterWallet2(getContext(), planList);
        lv.setAdapter(adapter);
        // Totals are summed as doubles and printed with two decimals; credits of 10.5 and 4.25
        // read as 14.75.
        t_credit.setText("Total Credit SAR :" + String.format("%.2f", total_credit));
        t_debit.setText("Total Debit SAR :" + String.format("%.2f", total_debit));
        // A null from_date, or one equal to to_date, gives the single "As on" line.
        if (from_date != null && !from_date.equals(to_date)) {
            from_to.setText("From :" + from_date + " To :" + to_date);
        } else {
            from_to.setText("As on :" + from_date);
        }
        return rootview;
    }
}
