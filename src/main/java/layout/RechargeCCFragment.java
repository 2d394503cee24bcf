/*
 * Fetches the card list for one operator and turns each tap into a purchase. onCreate reads the
 * operator type and the stored user id. onCreateView shows the spinner and, when online, posts the
 * request through HTTPRequest2 with this fragment as the callback. onCompleted fills dataList from
 * the reply's details array and shows it with CardAdapter. A tap passes the card's name, amount
 * and text to ShowCount, whose dialog picks a count and starts the review activity. The flow reads
 * url, name, review and layout as package-visible fields, so changing them changes the endpoint,
 * the extras and the screen.
 */
package layout;

import Adapter.CardAdapter;
import Adapter.GeneralFunctions;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briridex.R;
import com.briridex.RechargeCCReviewActivity;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the recharge cards of one operator (argument "type") from the rechargecards endpoint. A
 * tap asks for the number of cards (1 to 10) and opens RechargeCCReviewActivity to buy them.
 * DataCCFragment and CuttingFragment list data and calling cards the same way.
 */
public class RechargeCCFragment extends Fragment implements HTTPCallback {

    /** Endpoint of the card list. */
    String url = "https://api.example/Hipay_api/rechargecards";
    /** The "name" extra of the review screen: the kind of card. */
    String name = "recharge";
    /**
     * Activity class that the review intent opens.
     */
    Class<?> review = RechargeCCReviewActivity.class;
    /**
     * Layout inflated in onCreateView; it must contain the list_cc and progressBar1 views.
     */
    int layout = R.layout.fragment_recharge_cc;

    /**
     * Operator key taken from the "type" argument and sent unchanged; without arguments it stays
     * null.
     */
    String type;
    private SharedPreferences sharedPreferences;
    private String userId;
    private ListView list_cc;
    private ProgressBar prgs;
    /**
     * Reused across replies; onCompleted clears it before refilling, so a second reply replaces
     * the rows instead of appending to them.
     */
    private ArrayList<DataCCModel> dataList = new ArrayList<>();
    ConnectionDetector cd;
    GeneralFunctions gnfn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Becomes an empty string when no user is stored, and the request is still sent with that
        // value.
        userId = sharedPreferences.getString("user_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        list_cc = (ListView) view.findViewById(R.id.list_cc);
        prgs = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Only onCompleted hides the spinner; no other path here hides it.
        prgs.setVisibility(View.VISIBLE);
        list_cc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is the DataCCModel that onCompleted built for
                // that row.
                DataCCModel model = (DataCCModel) parent.getItemAtPosition(position);
                ShowCount(model.getCardName(), model.getAmount(), model.getCard());
            }
        });
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        if (cd.isConnectingToInternet()) {
            getCardDetails();
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getCardDetails() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("user_id", userId);
        values.put("type", type);
        values.put("access_token", sharedPreferences.getString("token", ""));
        values.put("device_id", gnfn.getDeviceID());
        // Sends the user, the operator, the stored token and the device id; the reply comes back
        // to this fragment's onCompleted.
        new HTTPRequest2(getContext(), values, null, HTTPRequest2.METHOD.POST, this).execute(url);
    }

    @Override
    public void onConnectionStarted() {
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onCompleted(JSONObject object) throws JSONException {
        // The reply can arrive after the fragment has left its activity, when getContext would be
        // null, so it returns before touching any view.
        if (getActivity() == null) {
            return;
        }
        prgs.setVisibility(View.GONE);
        JSONArray details = object.optJSONArray("details");
        // A non-success status, a missing details array or an empty one all end here and leave any
        // earlier list on screen. The toast shows the server's message, or the fixed text when the
        // reply has none.
        if (!object.optString("status").equalsIgnoreCase("success") || details == null || details.length() == 0) {
            Toast.makeText(getContext(), object.optString("message", "No cards available"), Toast.LENGTH_SHORT).show();
            return;
        }
        dataList.clear();
        for (int i = 0; i < details.length(); i++) {
            JSONObject card = details.getJSONObject(i);
            DataCCModel model = new DataCCModel();
            model.setCardName(card.optString("card_name"));
            model.setAmount(card.optString("amount"));
            // The card's "text" field is what later travels as the "cardid" extra.
            model.setCard(card.optString("text"));
            model.setImageUrl(card.optString("image"));
            dataList.add(model);
        }
        // A new adapter is built each time, over the same dataList.
        list_cc.setAdapter(new CardAdapter(getContext(), dataList));
    }

    /**
     * Asks for 1 to 10 cards, then opens the review screen with the card and the count.
     */
    public void ShowCount(final String cd_name, final String amt, final String crd) {
        // Each tap builds a new dialog, and the picker starts at its minimum of 1.
        final Dialog d = new Dialog(getContext());
        d.setTitle("Number of cards");
        d.setContentView(R.layout.popup_count);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMaxValue(10);
        np.setMinValue(1);
        // Wrapping lets the wheel roll from 10 back to 1, and from 1 to 10.
        np.setWrapSelectorWheel(true);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), review);
                intent.putExtra("cardName", cd_name);
                intent.putExtra("amount", amt);
                intent.putExtra("cardid", crd);
                // The count travels as a string; for example, "3" when the wheel shows 3.
                intent.putExtra("count", String.valueOf(np.getValue()));
                // The "type" extra carries the same card text as "cardid".
                intent.putExtra("type", crd);
                intent.putExtra("name", name);
                startActivity(intent);
                // The dialog closes after the activity starts; the second button only closes it.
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
}
