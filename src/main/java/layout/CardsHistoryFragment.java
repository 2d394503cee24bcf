/*
 * Shows a card-sale report that arrives as JSON, lists each sale with totals of amount and
 * commission, and lets the user download the report PDF or print, share or save a single voucher.
 * onCreate parses the argument into ResultData, and onCreateView fills the list from it. An item
 * tap runs ShowPrintOption, which copies that entry's header, body, footers, card name and serial
 * into fields. Printing runs findBT, then showDialogPrinter and BluetoothConnector;
 * sendDataHeader, sendData and the non-empty footers then write to the shared mmOutputStream in
 * that order, while a background thread reads replies until closeBT. The PDF path runs
 * DownloadFileFromURL into external storage, then showDialog2 and view open the file by the shared
 * file_name.
 */
package layout;

import Adapter.BTAdapter;
import Adapter.CustomAdapterWallet2;
import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;
import Global.GlobalMethods;

import Model.BTModel;
import Model.ListModel5;
import Model.ListModel_wallet;

import Service.HTTPUtil;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.briridex.HomeFragment;
import com.briridex.PrinterCommands;
import com.briridex.R;
import com.briridex.Utils;

import helper.ConnectionDetector;
import helper.FileDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ImageUtils;

/**
 * Most state lives in fields shared between dialogs, click handlers, background tasks and the
 * print methods. A click handler sets values that a later method reads, so the order of user
 * actions decides what is printed or opened.
 */
public class CardsHistoryFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int progress_bar_type = 0;

    /**
     * Report JSON parsed in onCreate. It is expected to hold a details array whose indexes match
     * list positions, and a path string used as the PDF address.
     */
    JSONObject ResultData;
    /**
     * Reassigned from ResultData's details array by the print and share handlers; onCreateView
     * uses a local of the same name, so this field stays null until one of those handlers runs.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;
    private ArrayList<ListModel_wallet> planList;
    private ArrayList<ListModel5> planList2;
    ListView lv;
    private ListView listView;
    LinearLayout ly_num;
    View rootview;

    private CustomAdapterWallet2 adapter;
    ConnectionDetector cd;
    String url;
    /**
     * Voucher parts of the entry last chosen for printing. ShowPrintOption sets them, and
     * showDialogPrinter and the send methods read them; showDialogPrinter also overwrites header
     * with its HTML-stripped text.
     */
    String body;
    String header;
    String footer1;
    String footer2;
    GeneralFunctions gnfn;
    String crd_name;
    String cde;
    /**
     * Text handed to ShowNumber: the share button sets it to the chosen entry's body, and the
     * print button sets it to the empty string.
     */
    String receipt;
    ProgressDialog progressDialog;
    String mob;
    String from_date;
    String to_date;
    TextView t_amount;
    TextView t_commision;
    TextView name, user;
    private String user_id;
    String txt_name, txt_number;
    TextView from_to;
    TextView type;
    TextView t_credit;
    TextView topdf;
    TextView tot;
    Context context;
    TextView to_pdf;
    private SharedPreferences sharedPreferences;
    /**
     * Server path of the report PDF, from the JSON's path key; its last segment becomes file_name.
     */
    private String file_url;
    private String mParam1;
    private String mParam2;
    /**
     * Barcode of card_number built by TextToImageEncode; sendDataFooter2 prints it when it is not
     * null.
     */
    Bitmap bitmap;
    String card_type;
    String card_number;

    Calendar c = Calendar.getInstance();
    int startYear = c.get(Calendar.YEAR);
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);
    /**
     * file_name is the local name of the downloaded PDF; DownloadFileFromURL writes it and view
     * reopens it, both under the PayInPay_Cards folder.
     */
    private String folder_name, file_name;
    String frm;
    String flag;
    Float total = 0.0f;
    /**
     * Running sums over details. onCreateView resets amount and credit before summing, so the
     * totals always come from the JSON alone.
     */
    Double total_amount = 0.0;
    Double total_commision = 0.0;
    Double total_credit = 0.0;
    String count;
    private ProgressDialog pDialog;
    String paths;
    /**
     * Seconds since the epoch, taken when the print options dialog opens; its text in ts names the
     * saved card image.
     */
    Long tsLong;

    /**
     * Width passed to the barcode writer in TextToImageEncode, used with a fixed height of 150.
     */
    public static final int QRcodeWidth = 400;
    //printer
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    BluetoothConnector bc;
    private List<UUID> uuidCandidates;
    /**
     * Socket wrapper from BluetoothConnector, used by showDialogPrinter, while openBT uses
     * mmSocket. Both paths store their streams in the same mmOutputStream and mmInputStream
     * fields.
     */
    BluetoothConnector.BluetoothSocketWrapper mmSocket2;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Bytes of the current incoming line, filled by the worker thread from index 0 up to
     * readBufferPosition.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so that a write from closeBT or from the worker's catch block is seen by the worker
     * loop on its next check.
     */
    volatile boolean stopWorker;
    String bt_name;
    /**
     * Names of paired devices shown in the printer picker; findBT builds a new list on each call.
     */
    private ArrayList<BTModel> bt_list;
    private BTAdapter adapter2;
    BTModel model_bt;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CardsHistoryFragment.
     */
    public static CardsHistoryFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored here; onCreate also reads from_date and to_date, which
        // a caller must add to the arguments itself.
        CardsHistoryFragment fragment = new CardsHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CardsHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param1 is the report JSON text and param2 a report-type code; the two dates feed the
        // date label of the report.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            from_date = getArguments().getString("from_date");
            to_date = getArguments().getString("to_date");

            flag = getArguments().getString("param2");
        }
        // Parsing happens once here, so onCreateView and every later handler share the same
        // ResultData. On malformed text the exception is only printed and ResultData stays null.
        try {
            ResultData = new JSONObject(mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_cards_history, container, false);
        lv = rootview.findViewById(R.id.lst1);
        name = rootview.findViewById(R.id.name);
        user = rootview.findViewById(R.id.user);
        t_amount = rootview.findViewById(R.id.t_amount);
        t_commision = rootview.findViewById(R.id.t_commision);
        from_to = rootview.findViewById(R.id.t_date);
        type = rootview.findViewById(R.id.type);
        t_credit = rootview.findViewById(R.id.t_credit);
        to_pdf = rootview.findViewById(R.id.pdf);
        /**
         * HISTORY LIST
         * **/
        planList = new ArrayList<ListModel_wallet>();
        // Totals are reset so that a second onCreateView, for example when the fragment returns
        // from the back stack, recomputes them from the JSON instead of adding to old sums.
        total_amount = 0.0;
        total_credit = 0.0;
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        // user_id, name and USERNAME come from the app's private preferences; the last two are
        // shown at the top of the report.
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);
        txt_name = sharedPreferences.getString("name", null);
        txt_number = sharedPreferences.getString("USERNAME", null);
        name.setText(txt_name);
        user.setText(txt_number);
        // The report title follows the param2 code: 8 recharge, 9 entertainment, 10 calling, 11
        // data; any other code leaves the layout's own text.
        if (flag.matches("10")) {
            type.setText("Calling Cards Report");
        } else if (flag.matches("11")) {
            type.setText("Data Cards Report");
        }
        if (flag.matches("10")) {
            type.setText("Calling Cards Report");
        }
        if (flag.matches("8")) {
            type.setText("Recharge Cards Report");
        }
        if (flag.matches("9")) {
            type.setText("Entertainment Cards Report");
        }

        try {

            // details holds one object per sale and path holds the PDF address. A missing key
            // throws JSONException, which skips the rest of this block but still lets the click
            // listeners below be set up.
            JSONArray  jsonArray = ResultData.getJSONArray("details");
            file_url = ResultData.getString("path");

            // An empty details array sends the user back to HomeFragment instead of showing an
            // empty report.
            if (jsonArray.length() > 0 && jsonArray != null) {

                Log.e("result", "" + jsonArray);

                // Each entry becomes one list row in the same order as details, which lets the
                // item click pass its position straight back into the JSON.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);
                    ListModel_wallet pojo = new ListModel_wallet();

                    pojo.setDetails(json_data.optString("card_name"));
                    pojo.setOld(json_data.optString("card_code"));
                    pojo.setdate(json_data.optString("date"));
                    pojo.setAmount(json_data.optString("amount"));
                    pojo.setRecMobile(json_data.optString("customer"));
                    pojo.setCommission(json_data.optString("commission_applied"));
                    // amount and commission_applied must be numeric strings: optString gives an
                    // empty string for a missing key, and parseDouble then throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    // Example: amounts 10 and 20.5 with commissions 0.5 and 1 give totals 30.50
                    // and 1.50.
                    total_amount = total_amount + Double.parseDouble(json_data.optString("amount"));
                    total_credit = total_credit + Double.parseDouble(json_data.optString("commission_applied"));
                    planList.add(pojo);

                }
                setAdapter();

                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString str1= new SpannableString("Total amount Deducted  SAR :");
                str1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str1.length(), 0);
                ssb.append(str1);


                // %.2f rounds to two decimals in the default locale, so 30.5 shows as 30.50; some
                // locales print a comma as the decimal separator.
                String tmp_amount = String.format("%.2f", total_amount);

                SpannableString str2 = new SpannableString(tmp_amount);
                str2.setSpan(new ForegroundColorSpan(Color.RED), 0, tmp_amount.length(), 0);
                ssb.append(str2);
                t_amount.setText(ssb, TextView.BufferType.SPANNABLE);

                t_amount.setText("Total Success Transaction Amount  SAR :" + String.format("%.2f", total_amount));
                t_credit.setText("Total Commission amount SAR :" + String.format("%.2f", total_credit));
                // The commission total is shown in t_credit, so the separate commission view is
                // hidden.
                t_commision.setVisibility(View.GONE);
                // matches treats to_date as a regular expression; for plain digit and dash dates
                // it acts as an equality test, so equal dates give a single As on label and
                // different ones a From and To range.
                if (!from_date.matches(to_date)) {
                    from_to.setText("From :" + from_date + " To :" + to_date);
                } else {
                    from_to.setText("As on :" + from_date);
                }


            } else {
                // The empty Bundle gives HomeFragment no arguments; the replacement fills the
                // content_navigation_home container and is not added to the back stack.
                Fragment fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                //Fragmentを開始する。
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_navigation_home, fragment);
                transaction.commit();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The download needs file_url from the JSON. The local name is its last path segment, for
        // example a/b/report.pdf gives report.pdf; a string without a slash is kept whole because
        // lastIndexOf returns -1.
        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {

                    file_name = file_url.substring(file_url.lastIndexOf("/") + 1);
                    new DownloadFileFromURL().execute(file_url);

                } else {

                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }


        });



        // position indexes both planList and details because both are built in the same order; the
        // chosen entry is read again from ResultData inside ShowPrintOption.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ListModel_wallet item = planList.get(position);
                ShowPrintOption(ResultData,position);

            }

        });
        return rootview;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Each call creates a fresh adapter over planList, so the list shows the rows added before
     * this call.
     */
    private void setAdapter() {

        adapter = new CustomAdapterWallet2(getContext(), planList);
        lv.setAdapter(adapter);
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Opens the PDF that DownloadFileFromURL saved, rebuilding the same PayInPay_Cards path from
     * file_name. FileProvider.getUriForFile needs an authority and path declared for the app,
     * otherwise it throws IllegalArgumentException; the read-permission flag lets the chosen
     * viewer open the content URI.
     */
    public void view() {
        Toast.makeText(getContext(), "Report downloaded", Toast.LENGTH_SHORT).show();

        Log.e("folder_name", "" + folder_name);
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/PayInPay_Cards/" + file_name);
        Uri path = FileProvider.getUriForFile(getContext(), "com.hipay_uae.fileprovider", pdfFile);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * pDialog is created in DownloadFileFromURL.onPreExecute, so this must only run after a
     * download has started.
     */
    public void Dismiss() {
        pDialog.dismiss();
    }


    /**
     * Asks after a finished download whether to open the PDF now: open dismisses and calls view,
     * later only dismisses. The dialog ignores back presses and outside taps, so one of the two
     * buttons must be used.
     */
    public void showDialog2() {

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.file_open, null);
        Button exit = dialogLayout.findViewById(R.id.open);
        Button stay = dialogLayout.findViewById(R.id.later);
        stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                view();

            }
        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Display the alert dialog on interface
        dialog.show();
    }

    /**
     * Options dialog for one entry. resultData is only read by the download button; the print and
     * share handlers read the ResultData field, which is the same object when this is called from
     * the list click.
     */
    public void ShowPrintOption(final JSONObject resultData, final int pos) {

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.popup_print_option, null);
        Button print_btn = dialogLayout.findViewById(R.id.btn_print);
        TextView des = (TextView) dialogLayout.findViewById(R.id.des);
        Button sms_btn = dialogLayout.findViewById(R.id.btn_sms);
        Button dwn_btn = dialogLayout.findViewById(R.id.btn_dwn);
        ImageButton close = dialogLayout.findViewById(R.id.close);
        // The second button is relabelled for sharing and the download button is hidden, leaving
        // print, share and close.
        sms_btn.setText("SHARE");
        dwn_btn.setVisibility(View.GONE);
        Log.e("reprint", "1");
        // The timestamp is taken when the dialog opens, so a card image saved from this dialog is
        // named after that moment rather than after the click.
        tsLong = System.currentTimeMillis() / 1000;
        ts = tsLong.toString();


        print_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All voucher fields are read before any parsing. getString throws JSONException
                // if a key is missing, which skips the barcode and findBT but still dismisses the
                // dialog.
                try {
                    Log.e("reprint", "2");
                    jsonArray = ResultData.getJSONArray("details");
                    Log.e("reprint", "" + jsonArray);
                    receipt = "";
                    header = jsonArray.getJSONObject(pos).getString("header");
                    Log.e("reprint", "" + header);
                    body = jsonArray.getJSONObject(pos).getString("body");
                    Log.e("reprint", "" + body);
                    footer1 = jsonArray.getJSONObject(pos).getString("footer1");
                    Log.e("reprint", "" + footer1);
                    footer2 = jsonArray.getJSONObject(pos).getString("footer2");
                    Log.e("reprint", "" + footer2);
                    card_type = jsonArray.getJSONObject(pos).getString("card_name");
                    Log.e("reprint", "" + card_type);
                    // serial_no keeps its label prefix; sendData prints it after the body.
                    serial_no = "Sl. No : " + jsonArray.getJSONObject(pos).getString("serial_no");
                    Log.e("reprint", "" + serial_no);

                    // A header with a colon is read as name, then amount before SAR, then a label
                    // before Number and the card number after it. Example: Card A : 10 SAR Card
                    // Number 1234 gives card number 1234 with a leading space. Without SAR or
                    // Number after the colon, indexing past the split array throws
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
                    if (header.contains(":")) {
                        Log.e("header", "" + header);
                        String space[] = header.split(":");
                        String card = space[0];
                        String amount = space[1];
                        String sp1[] = amount.split("SAR");
                        String amount1 = sp1[0];
                        String sp2[] = sp1[1].split("Number");
                        String number = sp2[0] + " Number";
                        String number1 = sp2[1];
                        card_number = number1;
                        Log.e("helpppppp", "" + card_number);


                    } else {
                        // Without a colon the text after the first Number is taken as the card
                        // number; a header with no Number at all also fails on space[1].
                        String space[] = header.split("Number");
                        String number = space[0];
                        String number1 = space[1];
                        card_number = number1;
                        Log.e("helpppppp2", "" + card_number);


                    }


                    // The barcode is built now from the parsed number and kept in bitmap for
                    // sendDataFooter2; a WriterException leaves the previous bitmap in place.
                    try {
                        bitmap = TextToImageEncode(card_number);


                    } catch (WriterException e) {
                        Log.e("Morgan here", "1");
                        e.printStackTrace();
                    }

                    // findBT only lists paired devices; printing starts when the user picks one in
                    // showDialogPrinter, which reads the fields set above.
                    findBT();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();


            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Share copies the entry body into receipt and opens ShowNumber; if the JSON read fails,
        // receipt keeps whatever an earlier handler left there.
        sms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    jsonArray = ResultData.getJSONArray("details");
                    receipt = jsonArray.getJSONObject(pos).getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("got it", "" + receipt);
                Log.e("Rowan", "" + jsonArray.toString());

                ShowNumber();


                dialog.dismiss();

            }
        });

        // Saves the image whose URL is under the top-level image key of resultData, not an image
        // of the entry at pos.
        dwn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String img = resultData.getString("image");
                    getCard(img);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

            }
        });
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Display the alert dialog on interface
        dialog.show();

    }

    /**
     * Lets the user send receipt to a typed phone number through openWhatsApp, or to any app
     * through the share chooser; both paths strip HTML with Html.fromHtml. Send keeps the dialog
     * open, so several numbers can be sent to in turn; only cancel closes it.
     */
    public void ShowNumber() {

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.popup_number, null);
        Button send = dialogLayout.findViewById(R.id.send);
        Button share = dialogLayout.findViewById(R.id.share);
        Button cancel = dialogLayout.findViewById(R.id.cancel);

        final EditText number = dialogLayout.findViewById(R.id.edt_count);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field shows an error instead of opening the link; no other check is
                // made on the number's format.
                if (number.getText().toString().isEmpty()) {
                    number.setError("Enter Number to share");
                } else {
                    openWhatsApp(number.getText().toString(), String.valueOf(Html.fromHtml(receipt)));
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // createChooser makes the user pick the target app each time; the subject extra is fixed
        // text.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Insert Subject here");
                String shareBody = String.valueOf(Html.fromHtml(receipt));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });


        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Display the alert dialog on interface
        dialog.show();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**********Download Image*******/

    private void getCard(String img) {

        // Loads the image as a bitmap fitted into 420 by 203 pixels, with no disk caching, and
        // once it arrives hands it to DownloadImage to be written on a background thread.
        Glide
                .with(getContext())
                .load(img)
                .asBitmap()
                .fitCenter()
                .thumbnail(0.5f)
                .placeholder(R.drawable.loading_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(420, 203) {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                GlideAnimation anim) {
                        mBitmap = bitmap;

                        if (mBitmap != null) {
                            new DownloadImage(mBitmap).execute();
                        }
                    }

                });

    }

    /**
     * Text form of tsLong, set in ShowPrintOption and used as the suffix of the saved image name.
     */
    String ts;
    private Bitmap mBitmap;

    /**
     * Writes the bitmap to a file through ImageUtils off the main thread and reports the result in
     * onPostExecute; a null file, left by an IOException, means the save failed.
     */
    class DownloadImage extends AsyncTask<Void, Integer, File> {
        Bitmap bitmap;

        public DownloadImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected File doInBackground(Void... voids) {

            File image = null;
            try {
                image = ImageUtils.getFileFromBitmap(bitmap, "payinPay" + ts);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("file", "" + image);

            return image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File image) {
            super.onPostExecute(image);
            if (image != null) {
                GlobalMethods.showToast(getContext(), "Card downloaded", Toast.LENGTH_SHORT);
            } else {
                GlobalMethods.showToast(getContext(), "Download failed", Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Any failure, such as no app able to handle the link, is only logged and shows nothing to the
     * user.
     */
    private void openWhatsApp(String number, String smsText) {

        try {

            String phone = number;

            // query values are encoded so that the receipt text cannot break or add parameters
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(phone) + "&text=" + Uri.encode(smsText));
            Log.e("uri", "" + uri);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);
        } catch (Exception e) {
            Log.e("here", "" + e);

        }

    }


    /**
     * Gets the default adapter, asks the user to turn Bluetooth on if it is off, then lists paired
     * device names in showDialogPrinter. The enable request does not wait for an answer; while
     * Bluetooth is off getBondedDevices returns an empty set, so no picker appears and the user
     * must tap print again. On a device without Bluetooth the adapter is null and the exception is
     * caught and logged.
     */
    void findBT() {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);

                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                bt_list = new ArrayList<BTModel>();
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
     * Result of the last openBT attempt chain; it decides whether openBT goes on to write the
     * voucher.
     */
    boolean is_connect = false;

    /**
     * Tries up to five ways to connect to mmDevice, each only if the previous one threw: an
     * insecure socket for the UUID, a reflective createRfcommSocket on channel 1, a second connect
     * on the current socket, a reflective insecure socket on channel 1, and a secure socket for
     * the UUID. mmDevice must already be set; otherwise the NullPointerException lands in the
     * outer catch.
     */
    void openBT(String printer_nm, String header, final String body, String footer1, String footer2) throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//standard printer


            mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
            try {
                mmSocket.connect();
                is_connect = true;

            } catch (IOException e) {
                try {


                    mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mmDevice, Integer.valueOf(1));
                    mmSocket.connect();
                    is_connect = true;
                } catch (Exception e2) {
                    try {
                        mmSocket.connect();
                        is_connect = true;
                    } catch (Exception e3) {
                        try {
                            mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(mmDevice, Integer.valueOf(1));
                            mmSocket.connect();
                            is_connect = true;

                        } catch (Exception e22) {
                            try {
                                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                                mmSocket.connect();
                                is_connect = true;
                            } catch (Exception e4) {
                                is_connect = false;
                                Toast.makeText(getContext(), "Could not connect to bluetooth device", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            }

            // Streams are taken only after a connection, and the listener starts before any write
            // so that replies are read while printing.
            if (is_connect) {
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                beginListenForData();

                sendDataHeader(header);
                sendData(body, "1");

                // Footers are optional: an empty string skips its block, and sendDataFooter2 is
                // also what opens the ShowClose dialog.
                if (footer1.length() > 0)
                    sendDataFooter1(footer1);

                if (footer2.length() > 0)
                    sendDataFooter2(footer2);
            } else {

                Toast.makeText(getContext(), "Could not connect to bluetooth device. please try again", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {


            e.printStackTrace();
            Log.e("opn exc", "" + e);
        }
    }

    /**
     * Starts a thread that polls mmInputStream and splits incoming bytes into lines at byte 10, a
     * line feed, decoding each line as US-ASCII. More than 1024 bytes without a line feed would
     * run past readBuffer. An IOException sets stopWorker and ends the loop, as does closeBT.
     */
    void beginListenForData() {
        try {
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one, here the main thread of the click handlers.
            final Handler handler = new Handler();

            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {

                            // available() lets the loop check for data without blocking; when
                            // nothing has arrived the loop goes straight back to its condition
                            // check.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // The finished line excludes the line feed; copying only
                                        // readBufferPosition bytes takes the current line and not
                                        // leftovers from longer earlier lines.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        //The variable data now contains our full command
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
     * Converts the HTML body to plain text, adds a newline and writes it left aligned after
     * boldFont. When serial_no is set, it then writes that line between two line feeds.
     */
    void sendData(String msg, String img) throws IOException {
        try {
            msg = (Html.fromHtml(msg)) + "\n";
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(boldFont);

            mmOutputStream.write(msg.getBytes());
            if (serial_no != null) {
                mmOutputStream.write(10);
                mmOutputStream.write(boldFont);
                mmOutputStream.write(serial_no.getBytes());
                mmOutputStream.write(10);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    String serial_no;

    /**
     * Three-byte printer commands that share the same first two bytes and differ in the last;
     * writing one before text sets the style of the output that follows.
     */
    byte[] normalFont = new byte[]{0x1B, 0x21, 0x00};
    byte[] boldFont = new byte[]{0x1B, 0x21, 0x08};   // Bold
    byte[] doubleWidthFont = new byte[]{0x1B, 0x21, 0x20};
    byte[] doubleHeightFont = new byte[]{0x1B, 0x21, 0x10};

    /**
     * Prints the voucher top: a logo chosen from card_type, the card name, the number label, a
     * Card Number caption and the card number between rows of asterisks. It also recomputes
     * card_number from the header with the same split rules as the print button, so msg needs SAR
     * and Number after a colon, or Number alone.
     */
    void sendDataHeader(String msg) throws IOException {
        try {
            msg = (Html.fromHtml(msg)).toString();
            String card = "";
            String number = "";


            // msg is the HTML-stripped header here. card keeps the text before the colon; with no
            // colon it stays the empty literal and the name line below is skipped.
            if (msg.contains(":")) {
                String space[] = msg.split(":");
                card = space[0];
                String amount = space[1];
                String sp1a[] = amount.split("SAR");
                String amount1 = sp1a[0];
                String sp2[] = sp1a[1].split("Number");
                // No space is put before Number on this path, so for the earlier example header
                // the label reads Card Number with a single space.
                number = sp2[0] + "Number";
                String number1 = sp2[1];
                card_number = number1;


            } else {
                String space[] = header.split("Number");
                number = space[0];
                String number1 = space[1];
                card_number = number1;
                Log.e("helpppppp", "" + card_number);

            }

            msg = msg + "\n";


            try {

                Log.e("card_type", "" + card_type);
                // bmp stays null when no key matches; then only a log line is written and no logo
                // is printed.
                Bitmap bmp = null;

                // The first substring that matches wins. A name that contains a shorter key
                // checked earlier gets that earlier logo, so a broader key above leaves out the
                // names that the more specific keys below are for.
                if (card_type.toLowerCase().contains("voiz") && !card_type.toLowerCase().contains("big")
                        && !card_type.toLowerCase().contains("mahravoiz") && !card_type.toLowerCase().contains("megavoiz")) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.arabianvoiz);

                } else if ((card_type.toLowerCase().contains("jim"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.jim);

                } else if ((card_type.toLowerCase().contains("plus"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.arabian);

                } else if ((card_type.toLowerCase().contains("talk"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.talkmore);

                } else if ((card_type.toLowerCase().contains("best"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.bestarabia);

                } else if ((card_type.toLowerCase().contains("big")) && !card_type.toLowerCase().contains("voiz")) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.bigarabia);

                } else if ((card_type.toLowerCase().contains("mabrook"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mabrook);

                } else if ((card_type.toLowerCase().contains("play"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.playstar);

                } else if ((card_type.toLowerCase().contains("marry"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.marie);

                } else if ((card_type.toLowerCase().contains("oiiitel"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.oi);

                } else if ((card_type.toLowerCase().contains("hi-tel"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.hitel);

                } else if ((card_type.toLowerCase().contains("yes"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.yes);

                } else if ((card_type.toLowerCase().contains("mobily"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mobily_black);

                } else if ((card_type.toLowerCase().contains("virgin"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.virgin_black);

                } else if ((card_type.toLowerCase().contains("stc"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.stc_black);

                } else if ((card_type.toLowerCase().contains("sawa"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.stc_black);

                } else if ((card_type.toLowerCase().contains("lebara"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.lebara_black);

                } else if ((card_type.toLowerCase().contains("friendi"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.frndi_black);

                } else if ((card_type.toLowerCase().contains("zain"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.zain_black);

                } else if ((card_type.toLowerCase().contains("itunes"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.itunes);

                } else if ((card_type.toLowerCase().contains("google"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.google);

                } else if ((card_type.toLowerCase().contains("playstation"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.playstation);

                } else if ((card_type.toLowerCase().contains("kamar"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.kamar);

                } else if ((card_type.toLowerCase().contains("zamzam"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.zamzam);

                } else if (((card_type.toLowerCase().contains("go")) && (!card_type.toLowerCase().contains("madeenagold")))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.go);

                } else if ((card_type.toLowerCase().contains("belfone"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.belfone);

                } else if ((card_type.toLowerCase().contains("bismi"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.bismi);

                } else if ((card_type.toLowerCase().contains("fiza"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.fiza);

                } else if ((card_type.toLowerCase().contains("hello"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.hello_new);

                } else if ((card_type.toLowerCase().contains("mobie"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mobie);

                } else if ((card_type.toLowerCase().contains("madeenagold"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.madeena);

                } else if ((card_type.toLowerCase().contains("noor"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.noor);

                }
                else if ((card_type.toLowerCase().contains("actionvioz"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.actionvioz);

                } else if ((card_type.toLowerCase().contains("arabfone"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.arabfone);

                } else if ((card_type.toLowerCase().contains("arabvoice"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.arabvoice);

                } else if ((card_type.toLowerCase().contains("big") && card_type.toLowerCase().contains("voiz"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.bigvoiz);

                } else if ((card_type.toLowerCase().contains("brand2z"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.brand2z);

                } else if ((card_type.toLowerCase().contains("heart"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.heart);

                } else if ((card_type.toLowerCase().contains("mahravoiz"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mahravoiz);

                } else if ((card_type.toLowerCase().contains("megavoiz"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.megavoize);

                } else if ((card_type.toLowerCase().contains("mira"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mira);

                } else if ((card_type.toLowerCase().contains("mobinor"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.mobinor);

                } else if ((card_type.toLowerCase().contains("oyt"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.oyt);

                } else if ((card_type.toLowerCase().contains("rosebery"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.rosebery);

                } else if ((card_type.toLowerCase().contains("roxy"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.roxy);

                } else if ((card_type.toLowerCase().contains("taibatel"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.taibatel);

                } else if ((card_type.toLowerCase().contains("viberfone"))) {
                    bmp = BitmapFactory
                            .decodeResource(getResources(),
                                    R.mipmap.viberfone);

                }


                // Utils.decodeBitmap turns the logo into printer bytes; it is centred, then the
                // normal style and a line feed end the image before any text.
                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    mmOutputStream.write(command);


                    mmOutputStream.write(normalFont);
                    mmOutputStream.write('\n');
                } else {
                    Log.e("Print Photo error", "the file isn't exists");
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PrintTools", "the file isn't exists");
            }

            // Text parts are centred and bold; the style commands written before each line feed
            // set the size of the blank lines that separate name, label and number.
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            mmOutputStream.write(boldFont);
            if (card != "") {
                mmOutputStream.write(card.getBytes());
                mmOutputStream.write('\n');
            }

            mmOutputStream.write(doubleWidthFont);
            mmOutputStream.write('\n');
            mmOutputStream.write(normalFont);
            mmOutputStream.write(boldFont);
            mmOutputStream.write(number.getBytes());

            mmOutputStream.write(doubleHeightFont);
            mmOutputStream.write('\n');
            mmOutputStream.write(doubleWidthFont);
            mmOutputStream.write('\n');

            if (number.toLowerCase().contains("card")) {
                mmOutputStream.write(boldFont);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(doubleHeightFont);
                mmOutputStream.write('\n');
            } else {
                mmOutputStream.write(boldFont);
                mmOutputStream.write("Card Number".getBytes());
                mmOutputStream.write(doubleHeightFont);
                mmOutputStream.write('\n');
            }


            // The card number is printed between two rows of asterisks so that it stands apart
            // from the rest of the voucher.
            mmOutputStream.write(normalFont);
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write(doubleWidthFont);
            mmOutputStream.write('\n');
            mmOutputStream.write(card_number.getBytes());
            mmOutputStream.write(boldFont);
            mmOutputStream.write('\n');
            mmOutputStream.write("******************".getBytes());
            mmOutputStream.write('\n');
            mmOutputStream.write('\n');
            mmOutputStream.write(doubleWidthFont);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Writes a fixed Recharge Information heading and a dashed rule, then the HTML-stripped footer
     * text, all left aligned and bold.
     */
    void sendDataFooter1(String msg) throws IOException {
        try {

            msg = (Html.fromHtml(msg)).toString() + "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(boldFont);
            mmOutputStream.write("Recharge Information\n".getBytes());
            mmOutputStream.write("-----------------------\n".getBytes());
            mmOutputStream.write(msg.getBytes());


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }

    /**
     * Prints the barcode from bitmap when there is one, then the centred bold footer, and finally
     * opens ShowClose; it must run on the main thread because ShowClose builds a dialog.
     */
    void sendDataFooter2(String msg) throws IOException {
        try {
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                mmOutputStream.write(command);
                mmOutputStream.write('\n');


            }
            msg = (Html.fromHtml(msg)).toString() + "\n";

            mmOutputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            mmOutputStream.write(boldFont);
            mmOutputStream.write(msg.getBytes());
            mmOutputStream.write('\n');

            // As the last write in both print paths, this makes the reprint dialog appear only
            // after the whole voucher has been sent; an empty footer2 means it never appears.
            ShowClose();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }


    /**
     * Sets stopWorker first so the reader loop ends at its next check, then closes the output
     * stream, the input stream and mmSocket. The first failure, including a null field, stops the
     * remaining closes and is only logged.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "" + e);
        }
    }


    /**
     * Reads only the image size first, then doubles the sample size while halving once more still
     * stays at or above both targets. Example: 1600 by 1200 with targets 400 by 300 gives scale 4
     * and a 400 by 300 bitmap. A missing file returns null.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            int scale = 1;
            while (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HIGHT) {
                scale *= 2;
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }


    /**
     * Shows paired printers by name. A tap finds the device again by case-insensitive name,
     * connects through BluetoothConnector, reparses header, rebuilds the barcode and writes the
     * voucher before closeBT. It relies on header, body, footer1, footer2 and card_type set by the
     * print button in ShowPrintOption.
     */
    public void showDialogPrinter(ArrayList<BTModel> list) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.bt_list2, null);
        ListView lst = (ListView) dialogLayout.findViewById(R.id.lst);

        try {
            adapter2 = new BTAdapter(getContext(), list);
            lst.setAdapter(adapter2);
        } catch (Exception e) {
        }

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                BTModel selected = (BTModel) parent.getItemAtPosition(position);

                bt_name = selected.getName();

                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                        .getBondedDevices();

                // If no name matches, mmDevice keeps the device from an earlier choice, or stays
                // null, in which case nothing is printed.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {

                        if (device.getName().equalsIgnoreCase(bt_name)) {
                            mmDevice = device;
                            break;
                        }
                    }
                }

                try {

                    if (mmDevice != null) {

                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                        uuidCandidates = new ArrayList<UUID>();
                        uuidCandidates.add(uuid);

                        bc = new BluetoothConnector(mmDevice, true, mBluetoothAdapter,
                                null);

                        // Printing below uses the returned wrapper's streams; an IOException
                        // anywhere in this block skips the rest, closeBT included, and the dialog
                        // is still dismissed.
                        mmSocket2 = bc.connect();


                        if (header.contains(":")) {
                            // header is replaced by its HTML-stripped text, so a reprint started
                            // from ShowClose parses the plain version.
                            header = Html.fromHtml(header).toString();

                            String space[] = header.split(":");
                            String card = space[0];
                            String amount = space[1];
                            String sp1[] = amount.split("SAR");
                            String amount1 = sp1[0];
                            String sp2[] = sp1[1].split("Number");
                            String number = sp2[0] + " Number";
                            String number1 = sp2[1];
                            card_number = number1;
                            Log.e("helpppppp", "" + card_number);


                        } else {
                            header = Html.fromHtml(header).toString();

                            String space[] = header.split("Number");
                            String number = space[0];
                            String number1 = space[1];
                            card_number = number1;


                        }



                        try {

                            bitmap = TextToImageEncode(card_number);


                        } catch (WriterException e) {
                            e.printStackTrace();
                        }




                        // The wrapper's streams go into the shared fields, so the listener and the
                        // send methods work as they do after openBT.
                        mmOutputStream = mmSocket2.getOutputStream();
                        mmInputStream = mmSocket2.getInputStream();

                        beginListenForData();

                        sendDataHeader(header);
                        sendData(body, "1");

                        if (footer1.length() > 0)
                            sendDataFooter1(footer1);

                        if (footer2.length() > 0)
                            sendDataFooter2(footer2);
                        // closeBT runs after the footer2 write, so after ShowClose has opened its
                        // dialog; a reprint from that dialog reconnects from the start.
                        closeBT();
                    }

                } catch (IOException e) {
                    Log.e("exception here", "4");
                    e.printStackTrace();
                }


                dialog.dismiss();
            }

        });

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Display the alert dialog on interface
        dialog.show();
    }


    /**
     * Encodes Value as a CODE_128 barcode of QRcodeWidth by 150 and paints each module black or
     * white. Characters the format cannot encode raise IllegalArgumentException, and null is
     * returned so no barcode is printed. Pixels are stored row by row: with width 400, module (5,
     * 2) lands at index 805.
     */
    private Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.CODE_128,
                    QRcodeWidth, 150, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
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
     * Shown after a voucher is written: print starts the device search again for a reprint, and
     * the other button only closes the dialog.
     */
    public void ShowClose() {

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.popup_print_close, null);
        Button print_btn = dialogLayout.findViewById(R.id.btn_print);
        TextView des = (TextView) dialogLayout.findViewById(R.id.des);
        Button sms_btn = dialogLayout.findViewById(R.id.btn_sms);

        print_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findBT();

                dialog.dismiss();
            }
        });



        sms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });



        dialog.setView(dialogLayout, 0, 0, 0, 0);
        // Display the alert dialog on interface
        dialog.show();

    }


    /**
     * Takes a URL and a file name, creates a folder named PayInPay plus the current epoch seconds
     * under external storage, downloads into it through FileDownloader, then shows a toast on the
     * UI thread. Fewer than two strings throws ArrayIndexOutOfBoundsException.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            Log.e("beforedsfdddddddd url", "" + strings);
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();

            File folder = new File(extStorageDirectory, "PayInPay" + ts);
            // The mkdir result is not checked; if the folder cannot be made, createNewFile fails
            // and only prints the stack trace.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Report downloaded as pdf to folder PayInPay", Toast.LENGTH_SHORT).show();

                }
            });
            return null;
        }
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The horizontal dialog runs from 0 to 100 and is fed by onProgressUpdate; cancelling
            // it only hides it and does not stop the download.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();


        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // HTTPUtil.serverUrl builds the full address from the path; the file is then read
                // through openStream after the first connection has reported the length.
                URL url = new URL(HTTPUtil.serverUrl(f_url[0]));
                Log.e("file", "" + f_url);
                URLConnection conection = url.openConnection();
                conection.connect();


                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = tsLong.toString();

                // folder_name is set to file_name so that the saved path matches the one view
                // rebuilds; the click handler must set file_name before execute.
                folder_name = file_name;
                File folder = new File(extStorageDirectory, "PayInPay_Cards");
                // mkdir creates only the last folder and does nothing when it exists, so repeated
                // downloads reuse PayInPay_Cards and a file of the same name is overwritten.
                folder.mkdir();

                File pdfFile = new File(folder, folder_name);
                OutputStream output = new FileOutputStream(pdfFile);

                byte data[] = new byte[1024];

                long total = 0;

                // Progress is total times 100 over the content length; for example 512 of 2048
                // bytes gives 25. A length of 0 throws ArithmeticException, caught below so the
                // task returns null, and an unknown length of -1 gives negative values.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Returning the name tells onPostExecute that the file exists and can be offered
                // for opening.
                return folder_name;

            } catch (Exception e) {
                // Any failure is logged, and null tells onPostExecute that nothing can be opened.
                Log.e("Error: ", "" + e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(final String file_url) {
            // dismiss the dialog after the file was downloaded
            final Handler handler = new Handler();
            // Runs one second after the task ends, unless the user has left the screen. It closes
            // the progress dialog and then asks whether to open the file, or says the download
            // failed when doInBackground returned no file name.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    Dismiss();

                    if (file_url == null) {
                        Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog2();
                    }

                }
            }, 1000);


        }

    }
}
