/*
 * Fetches the signed-in user's redeemable cards from a server and shows them in a list. onCreate
 * loads the user id and API key from the app preferences, and onCreateView shows a progress bar
 * and, when online, posts the user id, token and device id through HTTPRequest2 with this fragment
 * as the callback. onCompleted flattens the arrays under the reply's "details" object into
 * dataList and binds an EntertainmentAdapter over it. If no entries are found, the home fragment
 * replaces this one instead. The adapter gets this fragment so it can call ShowDetails, which
 * opens a popup for a single card.
 */
package layout;

import Adapter.EntertainmentAdapter;
import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Model.DataCCModel;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.HomeFragment;
import com.briridex.NavigationHome;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntertainmentFragment extends Fragment implements HTTPCallback
{

    private ListView list_cc;
    /**
     * Taken from the "type" argument, or "data" when the fragment was created without arguments.
     */
    String type;
    String card;
    /**
     * Holds one DataCCModel per card entry, across every key of the reply's details object;
     * setAdapter builds the adapter over this same list instance.
     */
    private ArrayList<DataCCModel> dataList=new ArrayList<>();

    ProgressBar prgs;

    private EntertainmentAdapter adapter;
    private SharedPreferences sharedPreferences;
    private String userId,apiKey;
    ConnectionDetector cd;
    GeneralFunctions gnfn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            type = getArguments().getString("type");
        }
        else
        {
            type="data";
        }
        // This must run before onCreateView, because getCardDetails reads the token from
        // sharedPreferences and uses the cached userId.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        apiKey = sharedPreferences.getString(GlobalDeclarations.API_KEY,"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = View.inflate(getActivity(), R.layout.fragment_recharge_cc, null);
        list_cc=(ListView)view.findViewById(R.id.list_cc);

        prgs=(ProgressBar)view.findViewById(R.id.progressBar1);
        // The progress bar stays visible until onCompleted hides it through setAdapter, the
        // "failed" branch, the empty branch or the exception branch.
        prgs.setVisibility(View.VISIBLE);

        cd = new ConnectionDetector(getContext());
        gnfn=new GeneralFunctions(getContext());
        // When there is no connection, the only feedback is a toast; no request is sent and the
        // progress bar is left as it is.
        if(cd.isConnectingToInternet()==true)
        {
            getCardDetails();
        }
        else
        {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }
    /**
     * Builds the POST form and sends it. The token is read from preferences at call time, while
     * userId was cached in onCreate. The reply comes back in onCompleted because this fragment is
     * passed as the HTTPCallback.
     */
    private void getCardDetails()
    {
        String url = "https://service.example/api/redeemcodes";
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("user_id", userId);
        String token = sharedPreferences.getString("token","");
        values.put("access_token", token);
        values.put("device_id", gnfn.getDeviceID());
        new HTTPRequest2(getContext(), values, null, HTTPRequest2.METHOD.POST, this).execute(url);
    }

    @Override
    public void onConnectionStarted() {
    }

    @Override
    public void onCompleted(JSONObject object) {

        // The reply can arrive after the fragment is detached; without this check, getContext and
        // the view fields would belong to a fragment no longer on screen.
        if (!isAdded()) return;
        Log.e("result", ""+object);
        if(object.has("status")) {
            String result = object.optString("status");
            // "failed" is matched ignoring case, but "success" must match exactly; any other
            // status, or a reply without "status", changes nothing on screen.
            if (result.equalsIgnoreCase("failed")){
                prgs.setVisibility(View.GONE);
                Toast.makeText(getContext(), "No cards available", Toast.LENGTH_SHORT).show();
            }
            else if(result.equals("success")) {
                try {
                    // "details" is expected to be an object whose keys each map to an array of
                    // card entries; entries from all keys are appended to one list.
                    JSONObject details = object.getJSONObject("details");
                    String state;
                    Iterator<String> iterator = details.keys();

                    while (iterator.hasNext()) {
                        state = iterator.next();
                        try {
                            Object object1 = details.get(state);
                            // getJSONArray throws JSONException when a key's value is not an
                            // array; the catch below skips only that key, so the remaining keys
                            // are still read.
                            JSONArray details_entertainment = details.getJSONArray(state);

                            if (details_entertainment.length() > 0) {
                                for (int j = 0; j < details_entertainment.length(); j++) {

                                    JSONObject ent_data = details_entertainment.getJSONObject(j);
                                    String amount = ent_data.optString("amount");
                                    // The JSON "card" field goes into the model's card name, and
                                    // "text" goes into the model's card field.
                                    String card = ent_data.optString("card");
                                    String text = ent_data.optString("text");
                                    String image = ent_data.optString("image");

                                    DataCCModel model = new DataCCModel();
                                    model.setCardName(card);
                                    model.setAmount(amount);
                                    model.setCard(text);
                                    model.setImageUrl(image);
                                    dataList.add(model);
                                }
                            }
                        } catch (JSONException ex) {

                        }
                        catch (OutOfMemoryError ex)
                        {
                            Toast.makeText(getContext(), "No sufficient storage space in your device", Toast.LENGTH_LONG).show();
                        }
                    }
                    // With no entries, the user gets a toast and is sent back to HomeFragment. The
                    // cast below requires the host activity to be NavigationHome.
                    if (dataList.size() > 0) {
                        setAdapter();
                    } else if (dataList.size() == 0) {
                        dataList.clear();
                        prgs.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "No cards available", Toast.LENGTH_LONG).show();

                        Fragment fragment = new HomeFragment();
                        Bundle data = new Bundle();
                        fragment.setArguments(data);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.content_navigation_home, fragment);
                        ((NavigationHome) getActivity()).setCount_back(0);
                        transaction.commit();
                    }
                }
                catch (Exception ex)
                {
                    // Reached when, for example, "details" is missing or is not an object; binding
                    // an empty adapter still hides the progress bar.
                    ex.printStackTrace();
                    dataList.clear();
                    setAdapter();
                }
                catch (OutOfMemoryError e)
                {
                    // Out of memory while parsing leaves the screen the same way the empty case
                    // does: it shows a toast and replaces this fragment with HomeFragment.
                    Toast.makeText(getContext(), "No sufficient storage space in your device", Toast.LENGTH_LONG).show();
                    Fragment fragment = new HomeFragment();
                    Bundle data = new Bundle();
                    fragment.setArguments(data);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.content_navigation_home, fragment);
                    ((NavigationHome) getActivity()).setCount_back(0);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * A new adapter is created on each call, and this fragment is passed to it so rows can open
     * ShowDetails.
     */
    private void setAdapter()
    {
        adapter= new EntertainmentAdapter(getContext(),this, dataList);
        list_cc.setAdapter(adapter);
        prgs.setVisibility(View.GONE);
    }

    /**
     * Returns a new array of the object elements, sorted by their "amount" strings. The comparison
     * is text, not numeric: "100" sorts before "20" because '1' precedes '2'. Elements that are
     * not objects are dropped with a printed stack trace.
     */
    public static JSONArray sortJsonArray(JSONArray jsonArr) {

        List<JSONObject> list = new ArrayList<JSONObject>();
        for(int i = 0; i < jsonArr.length(); i++) {
            try {
                list.add(jsonArr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject jsObj1, JSONObject jsObj2) {
                String val1 = null;
                String val2 = null;
                try {
                    val1 = jsObj1.getString("amount");
                    val2 = jsObj2.getString("amount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return val1.compareTo(val2);
            }
        });

        return new JSONArray(list);
    }

    @Override
    public void onConnectionFailed() {
    }

    /**
     * Opens a dialog that cannot be cancelled and shows the card, the amount with a label before
     * each, and the detail text; only the button closes it.
     */
    public void ShowDetails(String card,String amount,String detail)
    {
        final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.popup_details, null);
        Button home = (Button) convertView.findViewById(R.id.button1);
        TextView txt1=(TextView)convertView.findViewById(R.id.txt1);
        TextView txt2=(TextView)convertView.findViewById(R.id.txt2);
        TextView txt3=(TextView)convertView.findViewById(R.id.txt3);
        txt1.setText("Card "+card);
        txt2.setText("Amount "+amount);
        txt3.setText(detail);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // The zero spacing lets the inflated layout fill the dialog without extra padding.
        alert.setView(convertView, 0, 0, 0, 0);
        alert.show();
    }
}
