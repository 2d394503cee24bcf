/*
 * Shows a list of transaction records passed in as a JSON string argument, with totals for the
 * successful ones and a report download. onCreate parses the param1 JSON and reads from_date and
 * to_date. onCreateView turns each entry of the details array into a KsebModel for KsebAdapter,
 * sums amount and commission over the successful rows, and fills the total and date labels.
 * Tapping the pdf label while online derives file_name from the JSON path and starts
 * DownloadFileFromURL, which saves the file to external storage under a progress dialog. Its
 * delayed post step then offers showDialog1, whose Open button calls view to hand the saved file
 * to a PDF viewer.
 */
package layout;

import Adapter.GeneralFunctions;
import Adapter.KsebAdapter;

import Base.BaseActivity;

import Global.GlobalDeclarations;

import Model.KsebModel;
import Model.ListModel5;

import Service.HTTPUtil;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.R;

import helper.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ksebHistoryFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    Context context;

    String url;
    ListView lv;
    View rootview;

    String paths;
    Calendar c = Calendar.getInstance();
    private SharedPreferences sharedPreferences;
    JSONArray jsonArray;
    JSONObject jsonObject;
    ProgressDialog progressDialog;
    private BaseActivity activity;
    String txt_name, txt_number;
    int startYear = c.get(Calendar.YEAR);
    int starthMonth = c.get(Calendar.MONTH);
    int startDay = c.get(Calendar.DAY_OF_MONTH);
    private ArrayList<ListModel5> planList2;
    private ArrayList<KsebModel> planList;
    private KsebAdapter adapter;
    /**
     * file_url holds the report path from the JSON "path" field. file_name is that path's last
     * segment and is set before the download starts. doInBackground writes to file_name and view
     * reads from it, so both resolve the same file.
     */
    private String user_id,file_url,file_name,folder_name;
    String aed_conv;

    Float total = 0.0f;

    /**
     * These are running sums over the successful rows only. onCreateView resets them, so a
     * recreated view does not add the same rows a second time.
     */
    Double total_amount=0.0, total_commision=0.0;
    JSONObject ResultData;
    GeneralFunctions gnfn;
    ConnectionDetector cd;
    TextView name,user,topdf,tot,from_to,t_amount,to_pdf,t_amount_aed,t_commision;
    String from_date;
    String to_date;
    /**
     * This is the download progress dialog. It is created in onPreExecute and closed by Dismiss,
     * so Dismiss must not run before a download has started.
     */
    private ProgressDialog pDialog;


    public ksebHistoryFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty arguments Bundle; neither parameter is written into it, so onCreate only
     * sees values that are put into the arguments elsewhere.
     */
    public static ksebHistoryFragment newInstance(String param1, String param2) {
        ksebHistoryFragment fragment = new ksebHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            // from_date and to_date only feed the date label, which onCreateView sets only when
            // the details array has at least one entry.
            from_date = getArguments().getString("from_date");
            to_date = getArguments().getString("to_date");
        }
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


        rootview = inflater. inflate(R.layout.fragment_kseb_history, container, false);
        lv = (ListView) rootview. findViewById(R.id.lst1);
        planList = new ArrayList<>();
        // onCreateView can run again on the same fragment instance while its fields keep their
        // values, so the totals start from zero on every pass.
        total_amount = 0.0;
        total_commision = 0.0;
        t_amount = (TextView) rootview. findViewById(R.id.t_amount);
        t_amount_aed = (TextView) rootview. findViewById(R.id.t_amount_aed);
        t_commision = (TextView) rootview. findViewById(R.id.t_commision);
        from_to = (TextView) rootview. findViewById(R.id.t_date);
        to_pdf = (TextView) rootview. findViewById(R.id.pdf);
        cd = new ConnectionDetector(getContext());
        gnfn = new GeneralFunctions(getContext());
        sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);
        try {
            JSONArray arrayData = ResultData.getJSONArray("details");
            // The details array is read first. If "details" or "path" is missing, a JSONException
            // skips the whole list, the totals and the date label.
            file_url = ResultData.getString("path");
            if (arrayData.length() > 0 && arrayData!=null)
            {
                for (int i = 0; i < arrayData.length(); i++)
                {
                    JSONObject object = arrayData.getJSONObject(i);

                    KsebModel userModel = new KsebModel();
                    userModel.setAmount(object.optString("amount"));
                    userModel.setTrnDate(object.optString("date"));
                    userModel.setFromId(object.optString("consumerno"));
                    userModel.setToId(object.optString("sectionno"));
                    userModel.setTrnId(object.optString("user_txid"));
                    userModel.setTrnStatus(object.optString("status"));
                    // The rate is overwritten on every row, so the last row's aed_rate is the one
                    // used for the converted total.
                    aed_conv = object.optString("aed_rate");
                    // Only rows whose status equals "success" in any letter case add to the sums.
                    // For example, rows of 100 "success", 50 "failed" and 200 "SUCCESS" give a
                    // total_amount of 300.
                    if(object.optString("status").equalsIgnoreCase("success"))
                    {
                        total_amount = total_amount+Double.parseDouble(object.optString("amount"));
                        total_commision = total_commision +Double.parseDouble(object.optString("commission_applied"));

                    }

                    planList. add(userModel);


                }
                setAdapter();
                t_amount.setText("Total Success Transaction Amount INR :"+String.format("%.2f",total_amount));
                // The converted total multiplies the summed amount by the rate string. For
                // example, 1000 × 0.05 prints as 50.00.
                t_amount_aed.setText("Total Success Transaction Amount SAR :"+String.format("%.2f",(total_amount*Double.parseDouble(aed_conv))));
                t_commision.setText("Total amount of commision  SAR :"+String.format("%.2f",total_commision));
                // to_date is used as a regular-expression pattern here. When from_date fully
                // matches it, for example two equal plain date strings, a single "As on" date is
                // shown instead of a range.
                if(!from_date.matches(to_date))
                {
                    from_to.setText("From :"+from_date+" To :"+to_date);
                }
                else
                {
                    from_to.setText("As on :"+from_date);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cd.isConnectingToInternet())
                {
                    Log.e("file_name",""+file_url);
                    // Keeps everything after the last slash, so "reports/x.pdf" gives "x.pdf". A
                    // path with no slash gives lastIndexOf −1, plus one is 0, which keeps the
                    // whole string.
                    file_name=file_url.substring(file_url.lastIndexOf("/")+1);
                    Log.e("final_name",""+file_name);
                    // file_name must be set before execute, because doInBackground reads it on the
                    // background thread to name the output file.
                    new DownloadFileFromURL().execute(file_url);
                }
                else
                {
                    Toast.makeText(getContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootview;



    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }







    private void setAdapter() {
        adapter = new KsebAdapter(getContext(),planList);
        lv.setAdapter(adapter);

    }
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            // The maximum of 100 matches the whole-number percentages that doInBackground
            // publishes.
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
                URL url = new URL(HTTPUtil.serverUrl(f_url[0]));
                URLConnection conection = url.openConnection();
                conection.connect();
                // The length comes from this first connection, while the bytes themselves are read
                // through url.openStream, which opens a separate connection to the same URL.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String PATH = Environment.getExternalStorageDirectory().toString();
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                folder_name = file_name;
                // The result of mkdir is not checked. If the folder already exists, the
                // FileOutputStream below still writes into it, and if the folder cannot be
                // created, opening the stream throws and the method returns null.
                File folder = new File(PATH, "HiPay");
                folder.mkdir();
                File file = new File(folder, folder_name);


                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is the bytes read so far as a percentage of the reported length.
                    // For example, 51200 of 204800 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // A non-null return tells onPostExecute the file was written. Any exception from
                // connecting, opening the file or reading is logged and leads to the null below.
                return file_name;
            } catch (Exception e) {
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

        @Override
        protected void onPostExecute(final String file_url)
        {
            // The Handler is created in onPostExecute on the main thread, so the delayed step runs
            // there one second later, unless the user has left the screen. It closes the progress
            // dialog and then shows the open/later prompt, or says the download failed when
            // doInBackground returned no file name.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    if (!isAdded()) return;
                    Dismiss();
                    if (file_url == null) {
                        Toast.makeText(getContext(), "An error occured please try again .", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog1();
                    }
                }
            }, 1000 );

        }

    }
    public void Dismiss()
    {
        // This relies on pDialog having been created by onPreExecute of the download that just
        // finished.
        pDialog.dismiss();
    }
    public void view()
    {

        Toast.makeText(getContext(),"Report downloaded",Toast.LENGTH_SHORT).show();
        Log.e("folder_name",""+folder_name);
        File external_store = Environment.getExternalStorageDirectory();
        // The path is rebuilt from the external storage root, the same fixed folder and file_name,
        // so it has to stay in step with the location doInBackground writes to.
        File pd_report = new File(external_store.getPath() + "/HiPay/" + file_name);
        // FileProvider turns the file into a content URI. The authority string must match a
        // provider declared for the app, otherwise getUriForFile throws.
        Uri path = FileProvider.getUriForFile(getContext(), "com.hipay_uae.fileprovider" , pd_report);
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setDataAndType(path, "application/pdf");
        // Without this flag, the viewer app receiving the content URI would not be allowed to read
        // it.
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(open);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog1()
    {
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = alertDialogbuilder.create();
        // Because the dialog cannot be cancelled, it only closes through its Open or Later
        // buttons.
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertdialogview = inflater.inflate(R.layout.file_open, null);

        Button open = (Button) alertdialogview.findViewById(R.id.open);
        Button later = (Button) alertdialogview.findViewById(R.id.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This calls the fragment's view method. The click parameter named view does not
                // hide it, because Java keeps method names and variable names apart.
                view();
            }
        });
        dialog.setView(alertdialogview, 0,
                0, 0, 0);
        dialog.show();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
