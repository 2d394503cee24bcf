/*
 * Shows one user's transaction history for a date range, page by page, and lets a row be reprinted
 * on a paired Bluetooth printer, shared as WhatsApp text or saved as an image. ApiCall posts the
 * range and the start offset, appends each returned row to planList and rebuilds the list through
 * setAdapter. onScroll calls ApiCall again at the bottom of the list, and flag marks a request as
 * in flight. A row tap opens ShowPrintOption, which copies the row's header, body and footer into
 * fields; findBT and showDialogPrinter then let a worker thread read those fields and write them
 * through the send methods. The send methods use the shared mmOutputStream, so they can only run
 * after a printer socket has been connected and its stream stored.
 */
package layout;

import Adapter.AllAdapter;
import Adapter.BTAdapter;
import Adapter.GeneralFunctions;

import DB.DBHelper;

import Global.GlobalDeclarations;
import Global.GlobalMethods;

import Model.AllModel;
import Model.BTModel;

import Service.APIResponse;
import Service.HTTPCallback;
import Service.HTTPRequest2;
import Service.JsonParser;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.briridex.BluetoothConnector;
import com.briridex.NavigationHome;
import com.briridex.PrinterCommands;
import com.briridex.R;

import helper.ConnectionDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ImageOperation;
import util.ImageUtils;

/**
 * Implements the list's scroll listener itself so that onScroll can drive paging. Most state is
 * kept in package-private fields that the dialogs, the printer thread and the network callbacks
 * all share, so a change to one flow can affect the others.
 */
public class AllFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Holds every row loaded so far, across all pages. It is recreated only in onCreateView and
     * otherwise only grows, so a row's position stays valid for planList.get(pos) while the view
     * lives.
     */
    private ArrayList<AllModel> planList;
    private ArrayList<AllModel> detailsList;
    /**
     * Rebuilt over planList on every non-empty page. OutwardSync calls notifyDataSetChanged on it,
     * so at least one page must have loaded before that task finishes.
     */
    private AllAdapter adapter;
    JSONArray jsonArray;
    JSONObject jsonObject;
    JSONObject user_data;
    AllModel model;
    private ListView listView;
    ProgressDialog progressDialog;
    String st;
    TextView nodata, txt1, txt2, txt3, txt4;
    private SharedPreferences sharedPreferences;
    DBHelper dbhelper;
    View rootview;
    ListView lv;
    GeneralFunctions gnfn;
    String frm_dt, to_dt;
    Button rprt;
    String user_id;
    JSONArray data;
    String data_main;
    private ArrayList<BTModel> bt_list;
    BTModel model_bt;
    String type;
    String status_notfy, is_read, message;
    private BTAdapter adapter2;
    String name, firebaseid;
    LinearLayout ly_num;
    LinearLayout ly_ttl;
    Bitmap bitmap;
    String ap_date, req_date, frm, paid_date, rejected_amt, accepted_amount, requested_amount,
            cal = "1";
    JSONObject jsonResult;
    JSONObject todays_total;
    String str_Bulk = "";

    private Bitmap mBitmap;
    Fragment fragment = null;
    /**
     * start is the offset sent with the next page request. onScroll sets it to the list's current
     * row count, and the click handler and the password dialog reset it to 0. end is sent with its
     * current value.
     */
    int start = 0, end=0;
    /**
     * flag is "1" from the moment a history request is sent until either of its callbacks runs.
     * onScroll only requests a page while it is "0", so scrolling does not start a second request
     * while one is pending. The other strings carry receipt pieces from the print dialog to the
     * printer thread.
     */
    String flag ="0", wallet_request, table_id, receipt, body, serial_no;
    ConnectionDetector cd;
    /**
     * Holds the last full history response, or the parsed OutwardSync result. ShowPrintOption
     * receives it as object, and its download button reads "image" from this top level rather than
     * from the tapped row.
     */
    JSONObject ResultData;
    /**
     * pos is the row that setAdapter selects after the next rebuild. It is the tapped row when
     * list_flag is "1", and otherwise start - 1.
     */
    int count = 0, pos = 0;
    String url;
    String footer1, footer2, card_type;
    /**
     * card_number holds the digits parsed from the header, including any leading space. The print
     * button, the printer thread and sendDataHeader each overwrite it.
     */
    String card_number, header;
    String mob, merchant_name;
    Integer selected_radio_button;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Requested barcode width in pixels for TextToImageEncode. Together with the height of 150, it
     * asks for a 400 by 150 Code 128 image.
     */
    public static final int QRcodeWidth = 400;
    private OnFragmentInteractionListener mListener;
    ActionBar ab;
    //Print

    InputStream mmInputStream;
    OutputStream mmOutputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Marked volatile because the reader thread polls it while another thread may set it. Setting
     * it to true ends the read loop after the current pass.
     */
    volatile boolean stopWorker;
    Long tsLong;
    /**
     * Seconds since the epoch, taken when the print options dialog opens. DownloadImage uses it in
     * the saved file name, so every download started from the same dialog uses the same name.
     */
    String ts;
    boolean is_connect = false;
    // ESC ! print mode commands (font and size selection)
    byte[] cc = new byte[]{27, 33, 0};
    /**
     * Each array is a three-byte ESC ! command. The send methods write these between pieces of
     * text, and each one affects the text written after it until another is written.
     */
    byte[] bb = new byte[]{27, 33, 8};
    byte[] bb2 = new byte[]{27, 33, 32};
    byte[] bb3 = new byte[]{27, 33, 16};
    byte[] bb4 = new byte[]{27, 33, 18};
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private List<UUID> uuidCandidates;

    BluetoothAdapter mBluetoothAdapter;
    /**
     * The paired device picked by name in showDialogPrinter. Because it is a field, it keeps the
     * previous pick when a later name finds no match.
     */
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;
    String bt_name;
    /**
     * The socket returned by BluetoothConnector.connect on the printer thread. Its streams become
     * mmOutputStream and mmInputStream.
     */
    BluetoothConnector.BluetoothSocketWrapper mmSocket2;
    BluetoothConnector bc;

    Double t_paid = 0.0, t_credit = 0.0, t_reject = 0.0;

    //MediaPlayer
    MediaPlayer mp;
    String flag2;
    String cde, dscr, crd_name;
    String sales_name, print_amount;
    /**
     * Set to "1" after a row tap so that the next rebuild keeps the tapped row selected.
     * setAdapter sets it back to "0" after each rebuild.
     */
    String list_flag ="0";

    public AllFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of AllFragment.
     */
    public static AllFragment newInstance(String param1, String param2) {
        AllFragment fragment = new AllFragment();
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
            // The caller must put "frm_dt", "to_dt" and "flag" in the arguments. Without them the
            // dates stay null, the range line reads "From : null To : null", and the request map
            // gets null dates.
            frm_dt = getArguments().getString("frm_dt");
            to_dt = getArguments().getString("to_dt");
            flag2 = getArguments().getString("flag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout and starts a fresh history: it recreates planList, reads the session
        // user id and sends the first page request before the row click handler is set.
        rootview = inflater.inflate(R.layout.fragment_all, container, false);
        ab = getActivity().getActionBar();
        lv = (ListView) rootview.findViewById(R.id.list);
        txt1 = (TextView) rootview.findViewById(R.id.txt1);
        txt2 = (TextView) rootview.findViewById(R.id.txt2);
        txt3 = (TextView) rootview.findViewById(R.id.txt3);
        txt4 = (TextView) rootview.findViewById(R.id.range);

        nodata = (TextView) rootview.findViewById(R.id.nodata);
        // Both views start hidden. nodata is shown only when a response or a rebuild finds the
        // whole history empty.
        nodata.setVisibility(View.GONE);

        ly_ttl = (LinearLayout) rootview.findViewById(R.id.ly_totals);
        ly_ttl.setVisibility(View.GONE);

        txt4.setText("From : " + frm_dt + " To : " + to_dt);


        planList = new ArrayList<AllModel>();
        detailsList = new ArrayList<AllModel>();
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        dbhelper = new DBHelper(getContext());
        firebaseid = dbhelper.getFirebaseID();
        sharedPreferences = getContext().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        // Sent as user_id with every history request. It is null when no user id has been saved.
        name = sharedPreferences.getString("user_id", null);

        // Requests the first page with start still 0. Rows appear only when the callback runs.
        ApiCall();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, final View view,
                                                              int pos, long id) {
                                          // A tap opens the print options for that row. list_flag
                                          // and pos are set so that, if another page arrives while
                                          // the dialog is open, setAdapter keeps this row selected
                                          // instead of jumping. start is reset, but the next
                                          // onScroll replaces it with the row count.
                                          AllModel model = (AllModel) parent.getItemAtPosition(pos);
                                          paid_date = model.getDate();
                                          AllFragment.this.pos = pos;
                                          list_flag ="1";
                                          start = 0;
                                          ShowPrintOption(ResultData, pos, model.getCommission(), model.getStatus(),
                                                  model.getTrnId(), model.getHeader(), model.getBody(), model.getFooter());

                                          ResultData.length();

                                      }
                                  }

        );

        return rootview;
    }


    /**
     * Passes the URI to mListener, and does nothing while no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Requests one page of history and appends it to the list. The work runs on the UI thread
     * because it shows a progress dialog and changes views. Without a connection it only shows a
     * toast and leaves flag unchanged.
     */
    public void ApiCall() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (cd.isConnectingToInternet()) {
                    // Marks a request as in flight. Both callbacks below set flag back to "0",
                    // which lets onScroll ask for the next page.
                    flag ="1";

                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Wait Please.....");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("user_id", name);
                    data.put("from", frm_dt);
                    data.put("to", to_dt);
                    data.put("start", String.valueOf(start));
                    data.put("end", String.valueOf(end));
                    // The log line runs before the token and device id are added, so neither value
                    // is written to the log.
                    Log.e("dta", "" + data);
                    data.put("access_token", sharedPreferences.getString("token", ""));
                    data.put("device_id", gnfn.getDeviceID());

                    HTTPRequest2 req = new HTTPRequest2(getContext(), data, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
                        @Override
                        public void onConnectionStarted() {

                        }

                        @Override
                        public void onConnectionFailed() {
                            // isAdded stops the callback from touching the dialog and views when
                            // the response arrives after the fragment has left its activity, when
                            // getContext returns null.
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            flag ="0";
                        }

                        @Override
                        public void onCompleted(JSONObject result) {
                            if (!isAdded()) return;
                            // Kept so that the print options dialog can read it when a row is
                            // tapped.
                            ResultData = result;
                            System.out.println("RESULT" + ResultData.toString());
                            progressDialog.dismiss();
                            flag="0";
                            if (result.has("status")) {
                                String status = result.optString("status");
                                // A "failed" status, or any status other than success, leaves the
                                // list and the no-data text as they are.
                                if (status.equals("failed")) {

                                } else if (status.equalsIgnoreCase("success")) {

                                    try {

                                        // getJSONArray throws when "details" is absent, and the
                                        // catch below only logs it. Rows parsed before a bad
                                        // element stay in planList, but the adapter is not rebuilt
                                        // for them.
                                        jsonArray = result.getJSONArray("details");
                                        Log.e("got it", "" + jsonArray.length());
                                        if (jsonArray.length() > 0) {
                                            if ((jsonArray != null)) {
                                                nodata.setVisibility(View.GONE);
                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    jsonObject = jsonArray.getJSONObject(i);

                                                    // Each element becomes a new model. optString
                                                    // returns an empty string for a missing key, so
                                                    // absent fields show as empty text and never as
                                                    // null.
                                                    model = new AllModel();
                                                    model.setDate(jsonObject.optString("date"));
                                                    model.setCommission(jsonObject.optString("commission"));
                                                    model.setStatus(jsonObject.optString("status"));
                                                    model.setNumber(jsonObject.optString("number"));
                                                    model.setAmount(jsonObject.optString("amount"));
                                                    model.setTrnId(jsonObject.optString("tran_id"));
                                                    model.setCircle(jsonObject.optString("circle"));
                                                    model.setProvider(jsonObject.optString("provider"));
                                                    model.setCount(jsonObject.optString("count"));
                                                    model.setHeader(jsonObject.optString("header"));
                                                    model.setBody(jsonObject.optString("body"));
                                                    model.setFooter(jsonObject.optString("footer"));
                                                    model.setReceipt(jsonObject.optString("receipt"));

                                                    // Rows are appended, not replaced, so planList grows
                                                    // by one page per call and the positions of rows
                                                    // from earlier pages do not change.
                                                    planList.add(model);

                                                }

                                                // Each page creates a new adapter over the whole
                                                // planList. The selection restore inside setAdapter
                                                // keeps the user near the rows they were reading.
                                                setAdapter();
                                                System.out.println("LIStData" + planList.toString());
                                                adapter.notifyDataSetChanged();

                                            }
                                        } else if (planList.size() > 0) {
                                            // An empty page after earlier pages keeps the existing
                                            // list, and only an empty first page shows the no-data
                                            // text. setAdapter is not called here, so flag stays
                                            // "0" and the next scroll to the bottom asks again
                                            // with the same start.
                                            nodata.setVisibility(View.GONE);
                                        } else {
                                            nodata.setVisibility(View.VISIBLE);
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }


                                }
                            }
                        }
                    });
                    // POSTs the form to the history endpoint. The callback runs later, so no code
                    // after this line can rely on the new rows.
                    req.execute("https://history-api.example/Hipay_api/rechargeHistory_new");

                } else {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

        });


    }
    /**
     * Wraps planList in a new adapter and restores the position on the UI thread, then registers
     * the scroll listener, so paging starts only after the first non-empty page. Example: with 10
     * rows loaded, reaching the bottom sets start to 10; after the second page pos becomes 9, and
     * the old last row stays selected.
     */
    private void setAdapter() {
        adapter = new AllAdapter(getContext(), planList);
        Log.e("planlist size", "" + planList.size());

        if (planList.size() > 0) {
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // pos = pos keeps the row tapped in onItemClick. Otherwise start - 1 selects the
                // last row of the previous page, which is -1 on the first page because start is
                // still 0 then.
                if (list_flag.matches("1")) {
                    pos = pos;
                } else {
                    pos = start - 1;
                }

                // Registered after the adapter so that onScroll sees the new total. If the first
                // page comes back empty, setAdapter never runs, the listener is never registered,
                // and no further pages are requested.
                lv.setOnScrollListener(AllFragment.this);
                lv.setSelection(pos);
                list_flag ="0";

            }
        });


    }

    /**
     * Treats reaching the last row as a request for the next page. start takes the current row
     * count as the next offset, and ApiCall runs only when no request is pending. Example: with 20
     * rows, the first visible at 14 and 6 visible, 14 + 6 >= 20, so with flag "0" a request for
     * start 20 is sent and a toast shows 20.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibeItem, int visibleItemCount, int totalItemCount) {
        // Updated on every scroll callback, not only at the bottom, so start always equals the row
        // count last reported.
        start = totalItemCount;
        if ((firstVisibeItem + visibleItemCount >= totalItemCount)) {
            if(flag.matches("0")) {
                Toast.makeText(getContext(), String.valueOf(start), Toast.LENGTH_SHORT).show();
                ApiCall();
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int currentState) {

    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
    }

    /**
     * Asks for a three-digit number in a dialog that cannot be cancelled. An empty entry or any
     * length other than 3 keeps the dialog open and shows an error. A valid entry only closes the
     * dialog, and without a connection it also shows a toast. The close button resets start to 0.
     */
    public void showDialogPassword(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_credit_password, null);
        Button number = (Button) dialogLayout.findViewById(R.id.btn_accept);
        final TextView des = (TextView) dialogLayout.findViewById(R.id.des);
        ImageButton refresh = (ImageButton) dialogLayout.findViewById(R.id.close);
        final EditText num = (EditText) dialogLayout.findViewById(R.id.num);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                start = 0;

            }
        });

        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (num.getText().toString().isEmpty()) {
                    num.setError("Enter 3 digit number");
                } else {
                    num.setError("");
                    if (num.getText().toString().length() == 3) {
                        if (cd.isConnectingToInternet()) {
                            dialog.dismiss();

                        } else {

                            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } else {
                        num.setError("Invalid number");
                    }

                }
            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Shows message as HTML and colours it by the first keyword found, in the order written. The
     * three success spellings turn it green, the four failure spellings turn it red, and
     * setHighLightedText enlarges the keyword. The checks are case-sensitive, so "Success" matches
     * none and keeps the default colour, while "completed" matches "complete".
     */
    public void showDialog2(String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_alert, null);
        Button number = (Button) dialogLayout.findViewById(R.id.later);
        TextView ticket = (TextView) dialogLayout.findViewById(R.id.ticket);

        if (message.contains("complete")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "complete", "1");
        } else if (message.contains("success")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "success", "1");
        } else if (message.contains("SUCCESS")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.parseColor("#189605"));
            setHighLightedText(ticket, "SUCCESS", "1");
        } else if (message.contains("failed")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failed", "0");
        } else if (message.contains("FAILED")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "FAILED", "0");
        } else if (message.contains("Failed")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "Failed", "0");
        } else if (message.contains("failure")) {
            ticket.setText(Html.fromHtml(message));
            ticket.setTextColor(Color.RED);
            setHighLightedText(ticket, "failure", "0");
        } else {
            ticket.setText(Html.fromHtml(message));
        }

        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mp.release();
                dialog.dismiss();


            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Marks every occurrence of textToHighlight with double size and a colour: red when flag is
     * "0", green for any other value. It searches the plain string but sets spans on a
     * SpannableString built from the current text, so styles from Html.fromHtml are kept and the
     * offsets line up. Example: in "success, success" the matches are found at 0 and 9.
     */
    public void setHighLightedText(TextView tv, String textToHighlight, String flag) {

        String tvt = tv.getText().toString();
        int ofe = tvt.indexOf(textToHighlight, 0);

        Spannable wordToSpan = new SpannableString(tv.getText());
        // ofs moves one past each match, so overlapping matches are also found; "aa" in "aaa"
        // matches at 0 and at 1. The loop ends when indexOf returns -1.
        for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
            ofe = tvt.indexOf(textToHighlight, ofs);
            if (ofe == -1)
                break;
            else {
                wordToSpan.setSpan(new RelativeSizeSpan(2), ofe, ofe + textToHighlight.length(), 0); // set size

                if (flag.matches("0"))
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), ofe, ofe + textToHighlight.length(), 0); //set color
                else
                    wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#189605")), ofe, ofe + textToHighlight.length(), 0); //set color
                // The text is set once per match, but the spannable keeps the spans from earlier
                // matches, so the final text carries all of them.
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Shows the transaction id, the commission in SAR and a status label. Status "0" gives FAILED,
     * "1" gives SUCCESS, "2" gives PENDING, and any other value, including an empty one, gives
     * REVERSED. The copy icon puts the transaction id on the clipboard and shows a toast.
     */
    public void ShowDetails(String commission, String status, final String trn) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_details1, null);
        Button number = (Button) dialogLayout.findViewById(R.id.button1);
        TextView txt1 = (TextView) dialogLayout.findViewById(R.id.txt1);
        TextView txt2 = (TextView) dialogLayout.findViewById(R.id.txt2);
        TextView txt3 = (TextView) dialogLayout.findViewById(R.id.txt3);
        ImageView cpy_txt = (ImageView) dialogLayout.findViewById(R.id.cpy);
        txt1.setText("Trn Id :" + trn);
        txt2.setText("Commission :" + commission + " SAR");
        if (status.matches("0")) {
            txt3.setText("FAILED");
            txt3.setTextColor(Color.RED);
        } else if (status.matches("1")) {
            txt3.setText("SUCCESS");
            txt3.setTextColor(Color.GREEN);
        } else if (status.matches("2")) {
            txt3.setText("PENDING");
            txt3.setTextColor(Color.YELLOW);
        } else {
            txt3.setText("REVERSED");
            txt3.setTextColor(Color.BLUE);
        }

        cpy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Txn Id", trn);
                clipboard.setPrimaryClip(clip);
                showToast();
            }
        });

        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Opens the options for one row. Print parses the header and starts the Bluetooth printer
     * flow, Share sends the row's receipt text, and the download button saves an image. Values are
     * copied into fields when a button is clicked because the printer thread reads header, body,
     * footer1 and footer2 after this dialog has closed. The status labels match those in
     * ShowDetails.
     */
    public void ShowPrintOption(final JSONObject object, final int pos, String commission, String status, final String trn,
                                final String str_Header, final String str_Body, final String str_Footer) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_print_option1, null);
        Button number = (Button) dialogLayout.findViewById(R.id.btn_print);
        final TextView des = (TextView) dialogLayout.findViewById(R.id.des);
        Button number2 = (Button) dialogLayout.findViewById(R.id.btn_sms);
        Button number3 = (Button) dialogLayout.findViewById(R.id.btn_dwn);
        ImageButton refresh = (ImageButton) dialogLayout.findViewById(R.id.close);
        TextView txt1 = (TextView) dialogLayout.findViewById(R.id.txt1);
        TextView txt2 = (TextView) dialogLayout.findViewById(R.id.txt2);
        TextView txt3 = (TextView) dialogLayout.findViewById(R.id.txt3);

        // The second button is relabelled SHARE and the download button is hidden, so the dialog
        // shows print, share and close.
        number2.setText("SHARE");
        number3.setVisibility(View.GONE);
        Log.e("reprint", "1");
        txt1.setText("Trn Id :" + trn);
        txt2.setText("Commission :" + commission + " SAR");
        if (status.matches("0")) {
            txt3.setText("FAILED");
            txt3.setTextColor(Color.RED);
        } else if (status.matches("1")) {
            txt3.setText("SUCCESS");
            txt3.setTextColor(Color.GREEN);
        } else if (status.matches("2")) {
            txt3.setText("PENDING");
            txt3.setTextColor(Color.YELLOW);
        } else {
            txt3.setText("REVERSED");
            txt3.setTextColor(Color.BLUE);
        }
        // Taken once when the dialog opens, in whole seconds, and later used for the saved image
        // name.
        tsLong = System.currentTimeMillis() / 1000;
        ts = tsLong.toString();

        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // receipt and body both take the row's body here, while the Share button reads the
                // row's own receipt field instead.
                receipt = str_Body;
                header = str_Header;
                body = str_Body;
                Log.e("reprint", "" + body);
                footer1 = str_Footer;
                Log.e("reprint", "" + footer1);
                footer2 = str_Footer;
                Log.e("reprint", "" + footer2);
                // card_type is empty on this path, so the "five" test below and every logo test in
                // sendDataHeader fail, and no logo is printed.
                card_type = "";
                Log.e("CARDTYPE",""+card_type);
                serial_no ="Sl. No : ";
                Log.e("reprint", "" + serial_no);

                if(card_type.toLowerCase().contains("five")){
                    card_type = "five";
                }

                // The header is expected as "label:amount SAR ... Number digits", and each split
                // keeps the part after its separator. "Amount:10 SAR Card Number 12345678" gives
                // card_number " 12345678", leading space included. Where "SAR" or "Number" is
                // missing the split leaves one part, which is kept whole: "Amount:10 AED Card
                // Number 1234" still gives " 1234".
                if (header.contains(":")) {
                    Log.e("header", "" + header);
                    // kh[1] needs text after the first colon, and only the text up to a second
                    // colon is parsed. String.split drops trailing empty parts, so "Amount:" gives
                    // a single part.
                    String[] kh = header.split(":");
                    String ker = kh[0];
                    String ker2 = kh[1];
                    String[] kr = ker2.split("SAR");
                    String amount = kr[0];
                    String card_part = kr[kr.length - 1];
                    String[] ker1 = card_part.split("Number");
                    String number_label = ker1[0];
                    String number_digits = ker1[ker1.length - 1];
                    card_number = number_digits;
                    Log.e("helpppppp", "" + card_number);

                } else {
                    // Without a colon only the part after "Number" is kept: "Card Number 1234"
                    // gives " 1234". A header with no "Number" is kept whole.
                    String[] kh = header.split("Number");
                    String ker = kh[0];
                    String ker2 = kh[kh.length - 1];
                    card_number = ker2;
                    Log.e("helpppppp2", "" + card_number);

                }


                try {
                    // Builds the barcode from the parsed number. If the encoder rejects the
                    // content, TextToImageEncode returns null instead of throwing.
                    bitmap = TextToImageEncode(card_number);
                } catch (WriterException e) {
                    Log.e("robin here", "1");
                    e.printStackTrace();
                }

                // findBT only shows the printer list. Printing happens later on the printer
                // thread, using the fields set above.
                findBT();


                dialog.dismiss();


            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        number2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pos indexes planList, which holds every page loaded so far, so the receipt
                // comes from that row.
                receipt = planList.get(pos).getReceipt();
                Log.e("got it", "" + receipt);

                // ShowNumber reads the receipt field just set and decodes its HTML only when Send
                // is pressed.
                ShowNumber();

                dialog.dismiss();


            }
        });

        number3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // getString throws when the response has no "image" key. The catch logs the
                    // error, and the dialog still closes.
                    String url = object.getString("image");
                    getCard(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Draws Value as a Code 128 barcode. Each cell of the matrix becomes a black or white pixel
     * taken from the app's colour resources, written row by row into one int array and then copied
     * into an ARGB_4444 bitmap. Content the encoder rejects with IllegalArgumentException gives
     * null, while a WriterException is passed to the caller.
     */
    private Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(Value, BarcodeFormat.CODE_128, QRcodeWidth, 150, null);

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // offset = y * width places row y in the flat array, the layout that setPixels expects
            // with a stride of bitMatrixWidth. Example: with width 400, pixel (5, 2) goes to index
            // 805.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Asks for a phone number and sends the receipt through openWhatsApp, with its HTML reduced to
     * plain text. Only an empty field is rejected. Send leaves the dialog open, and only Cancel
     * closes it.
     */
    public void ShowNumber() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_number, null);
        Button send = (Button) dialogLayout.findViewById(R.id.send);
        Button can = (Button) dialogLayout.findViewById(R.id.cancel);
        final EditText num = (EditText) dialogLayout.findViewById(R.id.edt_count);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (num.getText().toString().isEmpty()) {
                    num.setError("Enter Number to share");
                } else {
                    openWhatsApp(num.getText().toString(), String.valueOf(Html.fromHtml(receipt)));
                }
            }
        });

        can.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }




    /**
     * Lists the names of paired Bluetooth devices in a picker. If Bluetooth is off, it asks the
     * system to turn it on and reads the paired set without waiting for the answer. With no paired
     * devices nothing is shown. On a device without Bluetooth, getDefaultAdapter returns null and
     * the call ends in the catch.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {

                // A new list is built on each call and holds only names; showDialogPrinter maps a
                // picked name back to a device.
                bt_list = new ArrayList<>();
                for (BluetoothDevice device : pairedDevices) {
                    model_bt = new BTModel();
                    model_bt.setName(device.getName());
                    bt_list.add(model_bt);
                }
                showDialogPrinter(bt_list);


            }
        } catch (Exception e) {
            Log.e("success", "2");
            e.printStackTrace();
        }
    }

    /**
     * Shows the paired device names. A pick resolves the name to a device and prints on a
     * background thread, and the picker closes at once while printing continues.
     */
    public void showDialogPrinter(ArrayList<BTModel> bt_list) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.bt_list2, null);
        ListView lv = (ListView) dialogLayout.findViewById(R.id.lst);
        try {
            adapter2 = new BTAdapter(getContext(), bt_list);
            lv.setAdapter(adapter2);
        } catch (Exception ex) {

        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, final View view,
                                                              int position, long id) {
                                          BTModel model = (BTModel) parent.getItemAtPosition(position);
                                          bt_name = model.getName();

                                          // The paired set is read again when a name is picked,
                                          // and the first device whose name matches, ignoring
                                          // case, is used. Two printers with the same name
                                          // therefore resolve to whichever comes first.
                                          Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                                          if (pairedDevices.size() > 0) {
                                              for (BluetoothDevice device : pairedDevices) {
                                                  // matched by name only, not by MAC address
                                                  if (device.getName().equalsIgnoreCase(bt_name))
                                                  {
                                                      mmDevice = device;
                                                      break;
                                                  }
                                              }
                                          }
                                          // Connecting and writing block, so they run off the
                                          // UI thread.
                                          new Thread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  try {
                                                      // Nothing is connected or sent while mmDevice is
                                                      // null, and the home screen does not open.
                                                      if (mmDevice != null) {
                                                          final UUID uuid1 = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                                                          uuidCandidates = new ArrayList<>();
                                                          uuidCandidates.add(uuid1);


                                                          // An exception from connect lands in the outer
                                                          // catch, so nothing is printed and the home screen
                                                          // does not open.
                                                          bc = new BluetoothConnector(mmDevice, true, mBluetoothAdapter, null);
                                                          mmSocket2 = bc.connect();

                                                          // Same parsing as the print button, but on the
                                                          // HTML-decoded header, which is stored back so
                                                          // sendDataHeader gets plain text.
                                                          if (header.contains(":")) {
                                                              header = Html.fromHtml(header).toString();
                                                              String[] kh = header.split(":");
                                                              String ker = kh[0];
                                                              String ker2 = kh[1];
                                                              String[] kr = ker2.split("SAR");
                                                              String amount = kr[0];
                                                              String card_part = kr[kr.length - 1];
                                                              String[] ker1 = card_part.split("Number");
                                                              String number_label = ker1[0];
                                                              String number_digits = ker1[ker1.length - 1];
                                                              card_number = number_digits;
                                                              Log.e("helpppppp", "" + card_number);

                                                          } else {
                                                              header = Html.fromHtml(header).toString();
                                                              String[] kh = header.split("Number");
                                                              String ker = kh[0];
                                                              String ker2 = kh[kh.length - 1];
                                                              card_number = ker2;

                                                          }
                                                          try {
                                                              bitmap = TextToImageEncode(card_number);
                                                          } catch (WriterException e) {
                                                              e.printStackTrace();
                                                          }

                                                          // Every send method writes through the shared
                                                          // mmOutputStream field, so they can only be called
                                                          // on this thread after this line.
                                                          mmOutputStream = mmSocket2.getOutputStream();

                                                          mmInputStream = mmSocket2.getInputStream();
                                                          // Paper order is the logo and header block, then the
                                                          // body, then the footer twice when it is non-empty:
                                                          // once under a Recharge Information title and once
                                                          // centred, because footer1 and footer2 hold the same
                                                          // text.
                                                          sendDataHeader(header);
                                                          sendData(body, "1");
                                                          if (footer1.length() > 0) {
                                                              sendDataFooter1(footer1);
                                                          }
                                                          if (footer2.length() > 0) {
                                                              sendDataFooter2(footer2);
                                                          }

                                                          // Closing the streams closes the connection, so the
                                                          // printer is free for the next print.
                                                          mmOutputStream.close();
                                                          mmInputStream.close();

                                                          // The home screen opens after printing even if a
                                                          // write failed, since the send methods catch their
                                                          // own exceptions; it opens on the UI thread.
                                                          getActivity().runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  Intent intent1 = new Intent(getContext(), NavigationHome.class);
                                                                  startActivity(intent1);
                                                              }
                                                          });
                                                      }
                                                  } catch (Exception e) {
                                                      // an IOException, or the screen left while the
                                                      // printer connected (no activity or resources)
                                                      Log.e("exception here", "4");
                                                      e.printStackTrace();
                                                  }
                                              }
                                          }).start();


                                          dialog.dismiss();

                                      }
                                  }

        );
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Starts a thread that polls the input stream and splits what the printer sends into ASCII
     * lines ending in a newline. new Handler() binds to the calling thread's Looper, so this must
     * be called from a thread that has one, such as the UI thread. A line must fit in the
     * 1024-byte buffer, because readBufferPosition is never checked against its length.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // These are reset before the thread starts, so each start begins with an empty line
            // buffer and a running loop.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            // available() lets the loop avoid blocking in read, so it keeps
                            // checking stopWorker and the interrupt flag between reads. The loop
                            // spins while no bytes arrive.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // The newline itself is not stored; the bytes before it form
                                    // the line, so "OK\n" gives "OK", and the buffer position goes
                                    // back to 0.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                            Log.e("io exc", "" + ex);
                        }
                    }
                }
            });
            workerThread.start();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exc22", "" + e);
        }
    }

    /**
     * Builds an https link to api.whatsapp.com with the number as entered and the text
     * percent-encoded by Uri.encode, then starts a view intent for it. For example, "a b" is sent
     * as a%20b. Any failure to start the intent is only logged.
     */
    private void openWhatsApp(String num,String text) {
        try {
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + num + "&text=" + Uri.encode(text));
            Log.e("uri", "" + uri);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);


        } catch (Exception e) {
            Log.e("here", "" + e);
        }

    }

    //Printer
    void sendDataHeader(String body) throws IOException {
        // Prints the receipt header: an optional logo chosen from card_type, the title before the
        // first colon, the number label with a reprint mark, and the card number in groups of four
        // between star lines. Unlike the click handler, it indexes the second parts of the splits
        // directly, so a decoded header without "SAR" or "Number" after the colon throws here, is
        // caught, and the method returns before writing anything.
        String ker;
        String number_label;
        String number_digits;
        try {


            body = Html.fromHtml(body).toString();
            // Splits the decoded header into ker (text before the first colon, printed as a
            // title), number_label (the label before "Number", with "Number" put back) and
            // number_digits (the digits after it). "Amount:10 SAR Card Number 12345678" gives
            // "Amount", " Card Number" and " 12345678".
            if (body.contains(":")) {
                String[] kh = body.split(":");
                ker = kh[0];
                String ker2 = kh[1];
                String[] kr = ker2.split("SAR");
                String amount = kr[0];
                String card_part = kr[1];
                String[] ker1 = card_part.split("Number");
                number_label = ker1[0] + "Number";
                number_digits = ker1[1];
                card_number = number_digits;

            } else {
                // This branch splits the header field, not the parameter. The printer thread
                // passes header itself, already decoded, so both hold the same text there; kh[1]
                // needs "Number" to be present.
                String[] kh = header.split("Number");
                number_label = kh[0];
                number_digits = kh[1];
                card_number = number_digits;
                Log.e("helpppppp", "" + card_number);
                ker = "";

            }

            body = body + "\n";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
            return;
        }

        try {
            Bitmap logo = null;
            Log.e("card_type", "" + card_type);

            // The first chain only sets the five and salik logos. The second chain starts a new
            // if, so a card_type that also matches one of its tests replaces that logo. Within
            // each chain the first match wins, so a name containing an earlier test word, such as
            // "playstation" containing "play", gets the earlier logo.
            if (card_type.toLowerCase().contains("five")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.five_print);
            } else if (card_type.toLowerCase().contains("hello")) {
                // the hello logo is picked in the list below
            } else if (card_type.toLowerCase().contains("salik")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.salik_print);
            } else if (card_type.toLowerCase().contains("du") || card_type.toLowerCase().contains("et")) {}

            else if (card_type.toLowerCase().contains("et")) {}

            if (card_type.toLowerCase().contains("voiz")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.arabianvoiz);
            } else if (card_type.toLowerCase().contains("jim")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.jim);
            } else if (card_type.toLowerCase().contains("plus")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.arabian);
            } else if (card_type.toLowerCase().contains("talk")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.talkmore);
            } else if (card_type.toLowerCase().contains("best")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.bestarabia);
            } else if (card_type.toLowerCase().contains("big")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.bigarabia);
            } else if (card_type.toLowerCase().contains("mabrook")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mabrook);
            } else if (card_type.toLowerCase().contains("play")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.playstar);
            } else if (card_type.toLowerCase().contains("marry")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.marie);
            } else if (card_type.toLowerCase().contains("oiiitel")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.oi);
            } else if (card_type.toLowerCase().contains("hi-tel")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.hitel);
            } else if (card_type.toLowerCase().contains("yes")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.yes);
            } else if(card_type.toLowerCase().contains("mobily")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mobily_black);
            }
            else if(card_type.toLowerCase().contains("virgin")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.virgin_black);
            }
            else if(card_type.toLowerCase().contains("stc")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.stc_black);
            }
            else if(card_type.toLowerCase().contains("sawa")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.stc_black);
            }
            else if(card_type.toLowerCase().contains("lebara")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.lebara_black);
            }
            else if(card_type.toLowerCase().contains("friendi")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.frndi_black);
            }
            else if(card_type.toLowerCase().contains("zain")){
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.zain_black);
            }
            else if (card_type.toLowerCase().contains("itunes")) {
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.itunes);
            } else if (card_type.toLowerCase().contains("google")) {
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.google);
            } else if (card_type.toLowerCase().contains("playstation")) {
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.playstation);
            } else if (card_type.toLowerCase().contains("kamar")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.kamar);
            } else if (card_type.toLowerCase().contains("zamzam")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.zamzam);
            } else if (card_type.toLowerCase().contains("go") && !card_type.toLowerCase().contains("madeenagold")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.go);
            } else if (card_type.toLowerCase().contains("belfone")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.belfone);
            } else if (card_type.toLowerCase().contains("bismi")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.bismi);
            } else if (card_type.toLowerCase().contains("fiza")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.fiza);
            } else if (card_type.toLowerCase().contains("hello")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.hello_new);
            } else if (card_type.toLowerCase().contains("mobie")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mobie);
            } else if (card_type.toLowerCase().contains("madeenagold")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.madeena);
            } else if (card_type.toLowerCase().contains("noor")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.noor);
            }
            else if (card_type.toLowerCase().contains("actionvioz")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.actionvioz);
            } else if (card_type.toLowerCase().contains("arabfone")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.arabfone);
            } else if (card_type.toLowerCase().contains("arabvoice")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.arabvoice);
            } else if (card_type.toLowerCase().contains("big") && card_type.toLowerCase().contains("voiz")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.bigvoiz);
            } else if (card_type.toLowerCase().contains("Brand2z")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.brand2z);
            }
            else if (card_type.toLowerCase().contains("heart")) {
                logo = BitmapFactory.decodeResource(getResources(),R.mipmap.heart);
            }
            else if (card_type.toLowerCase().contains("mahravoiz")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mahravoiz);
            }
            else if (card_type.toLowerCase().contains("megavoiz")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.megavoize);
            }
            else if (card_type.toLowerCase().contains("mira")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mira);
            }
            else if (card_type.toLowerCase().contains("mobinor")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.mobinor);
            }
            else if (card_type.toLowerCase().contains("oyt")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.oyt);
            }
            else if (card_type.toLowerCase().contains("rosebery")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.rosebery);
            }
            else if (card_type.toLowerCase().contains("roxy")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.roxy);
            }
            else if (card_type.toLowerCase().contains("taibatel")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.taibatel);
            }
            else if (card_type.toLowerCase().contains("viberfone")) {
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.viberfone);
            }

            // The bytes from ImageOperation.getBitmapData are written before any text. With no
            // logo, only a log line is written.
            if (logo != null) {
                byte[] command = ImageOperation.getBitmapData(logo);
                mmOutputStream.write(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }

        try {
            // The header block is centred, and each style array written below applies to the text
            // that follows it.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            mmOutputStream.write(bb);

            // != compares references, so the "" literal assigned in the else branch is the same
            // interned string and skips the title line.
            if (ker != "") {
                mmOutputStream.write(ker.getBytes());
                mmOutputStream.write("\n".getBytes());
            }
            mmOutputStream.write(bb2);

            mmOutputStream.write("\n".getBytes());

            mmOutputStream.write(cc);
            mmOutputStream.write(bb3);
            mmOutputStream.write(number_label.getBytes());
            mmOutputStream.write(bb);
            mmOutputStream.write("\n".getBytes());

            // str_Bulk starts empty, which prints "(Reprint)"; any other value prints "(Reprint /
            // B)".
            if (str_Bulk.equals("")) {
                mmOutputStream.write("(Reprint)".getBytes());
            }
            else {
                mmOutputStream.write("(Reprint / B)".getBytes());
            }
            mmOutputStream.write(bb2);
            mmOutputStream.write(bb2);
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("\n".getBytes());

            // Both branches write the same bytes, so the label printed here does not depend on
            // number_label.
            if (number_label.toLowerCase().contains("card")) {
                mmOutputStream.write(bb);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(bb3);
                mmOutputStream.write("\n".getBytes());
            } else {
                mmOutputStream.write(bb);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(bb3);
                mmOutputStream.write("\n".getBytes());
            }

            // A space is inserted at index 4 and then every 5 characters, counting the spaces
            // already added. "12345678" becomes "1234 5678", but " 12345678" with its leading
            // space becomes " 123 4567 8".
            StringBuilder strbld = new StringBuilder(number_digits);
            for (int i = 4; i < strbld.length(); i += 5) {
                strbld.insert(i, " ");
            }

            mmOutputStream.write(cc);
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(bb4);
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write(strbld.toString().getBytes());
            mmOutputStream.write(cc);
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("******************".getBytes());

            mmOutputStream.write("\n".getBytes());

            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write(bb2);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }

    }

    /**
     * Writes the body as plain text, left-aligned, with a trailing newline. A failure is logged
     * and not thrown, so the caller goes on to the footers.
     */
    void sendData(String body,String bulk) throws IOException {

        try {
            body = Html.fromHtml(body).toString();

            body = body + "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(bb);

            mmOutputStream.write(body.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }



    /**
     * Writes a left-aligned "Recharge Information" title and a dashed rule, then the decoded
     * footer text.
     */
    void sendDataFooter1(String copy) throws IOException {

        try {
            copy = Html.fromHtml(copy).toString();
            copy = copy + "\n";
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(bb);
            mmOutputStream.write("Recharge Information\n".getBytes());
            mmOutputStream.write("-----------------------\n".getBytes());
            mmOutputStream.write(copy.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Writes the decoded footer centred, followed by blank lines.
     */
    void sendDataFooter2(String copy) throws IOException {

        try {
            copy = Html.fromHtml(copy).toString();
            copy = copy + "\n";
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(bb);
            mmOutputStream.write(copy.getBytes());
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("".getBytes());
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("".getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }


    /**
     * Offers to print again through findBT, which reuses the header, body and footer fields still
     * set from the last print. The second button only closes the dialog.
     */
    public void ShowClose() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_print_close, null);
        Button number = (Button) dialogLayout.findViewById(R.id.btn_print);
        TextView des = (TextView) dialogLayout.findViewById(R.id.des);
        Button number2 = (Button) dialogLayout.findViewById(R.id.btn_sms);

        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findBT();

                dialog.dismiss();


            }
        });

        number2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        dialog.show();
    }


    /**
     * Loads the image at logoPath through Glide as a 420 by 203 bitmap without disk caching, and
     * saves it with DownloadImage once it is ready. onResourceReady runs only when loading
     * succeeds, so a failed load shows no message.
     */
    private void getCard(String logoPath) {
        Glide.with(getContext())
                .load(logoPath)
                .asBitmap()
                .fitCenter()
                .thumbnail(0.5f)
                .placeholder(R.drawable.loading_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>(420, 203) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mBitmap = resource;
                if (mBitmap != null) {
                    new DownloadImage(mBitmap).execute();

                }
            }
        });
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

    /**
     * Saves the bitmap off the UI thread to a file named from ts and reports the result with a
     * toast. A null file, whether from an IOException or from ImageUtils, counts as a failure.
     */
    class DownloadImage extends AsyncTask<Void, Integer, File> {
        Bitmap bitmap;


        public DownloadImage(Bitmap bitmap) {

            this.bitmap = bitmap;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(File result) {

            super.onPostExecute(result);

            if(result!=null){

                GlobalMethods.showToast(getContext(),"Card downloaded", Toast.LENGTH_SHORT);
            }
            else
                GlobalMethods.showToast(getContext(),"Download failed",Toast.LENGTH_SHORT);
        }

        @Override
        protected File doInBackground(Void... strings) {

            File file = null;
            try {
                file = ImageUtils.getFileFromBitmap(bitmap, "voucher"+ts);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("file",""+file);
            return file;
        }
    }

    public void showToast() {

        Toast.makeText(getContext(), "Txn Id copied to clip board", Toast.LENGTH_SHORT).show();
    }

    //ASYNC_TASK
    private class OutwardSync extends AsyncTask<Object, Object,
            HashMap<String, String>> {
        /**
         * Posts status, type, user id and id, plus the session token and device id, to the alter
         * endpoint and shows its message. The progress dialog is created when the task object is
         * built, so the fragment must have a context at that point.
         */
        private ProgressDialog prgDialog1 = new ProgressDialog(getContext(),
                R.style.CustomDialog);

        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog1.setMessage("Please wait...");
            prgDialog1.setCancelable(false);
            prgDialog1.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Object... params) {
            JsonParser jsnParser = new JsonParser(getContext());
            JSONObject post_data = new JSONObject();
            try {

                post_data.put("status", wallet_request);
                post_data.put("type", type);
                post_data.put("user_id", sharedPreferences.getString("user_id", null));
                post_data.put("id", table_id);
                Log.e("postdata", "" + post_data);
                post_data.put("access_token", sharedPreferences.getString("token", ""));
                post_data.put("device_id", gnfn.getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsnParser.OutwardSyncJSON("https://alter-api.example/Hipay_api/employee_alter_requests", post_data);
        }

        protected void onPostExecute(HashMap<String, String> data) {

            super.onPostExecute(data);
            prgDialog1.dismiss();
            Log.e("heree", "1");
            if (data != null) {
                String status = data.get("Status");
                String Result = data.get("Result");
                // APIResponse.valueOf throws when Status is null or is not a constant name. The
                // adapter must already exist, which means at least one page has loaded.
                if (APIResponse.valueOf(status) == APIResponse.HTTP_OK) {
                    try {
                        adapter.notifyDataSetChanged();
                        // start goes back to 0 and ResultData takes the new result, but the list
                        // is not reloaded here.
                        start = 0;
                        Log.e("start",""+start);
                        jsonResult = new JSONObject(Result);
                        ResultData = new JSONObject(Result);
                        Toast.makeText(getContext(), jsonResult.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(getContext(), Result, Toast.LENGTH_SHORT).show();
                }

            } else {
                // A null map from the request shows a generic error toast.
                Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();

            }

        }
    }
}
