/*
 * Loads the user's paid requests into a RecyclerView. onCreateView sets up the list and the two
 * header text views, then ApiCall posts the user id, stored token, device id and page 0 through
 * HTTPRequest2. When the response status is true, the callback reads data.total_count and
 * data.total_balance, and turns each entry of data.details into a DownlinePaidModel in
 * downlinePaidList. It then writes the count and amount headers and builds a fresh
 * DownlinePaidAdapter over that list.
 */
package notification.downline.DownlinePaid;

import Adapter.GeneralFunctions;

import Global.GlobalDeclarations;

import Service.HTTPCallback;
import Service.HTTPRequest2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briridex.SessionManager;
import com.briridex.R;

import helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import notification.ClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownlinePaidFragment extends Fragment implements AbsListView.OnScrollListener {

	View rootview;

	JSONObject jsonObj;
	JSONArray jsonArray,jsonPaidArray;
	ProgressDialog progressDialog;
	RecyclerView downlinePaid_recyclerView;
	ConnectionDetector cd;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	ArrayList<String> reqDate = new ArrayList<>();
	/**
	 * This list is filled by the request callback and handed to the adapter by reference. ApiCall
	 * clears it before each request.
	 */
	public List<DownlinePaidModel> downlinePaidList = new ArrayList<>();
	DownlinePaidModel downlinePaidModel;
	private DownlinePaidAdapter adapter;
	private LinearLayoutManager mLinearLayoutManager;
	SessionManager sessionManager;
	TextView tv_count, tv_amount;
	String str_amount;
	/**
	 * Until a response with a true status sets these, the headers show "Amount : null" and "Count
	 * : null". Later responses with a false status leave the previous values in place.
	 */
	Integer int_count;
	GeneralFunctions gnfn;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.fragment_downline_paid, container, false);


		cd = new ConnectionDetector(getContext());
		gnfn =new GeneralFunctions(getContext());
		downlinePaid_recyclerView = (RecyclerView)rootview.findViewById(R.id.userPaidList_recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		downlinePaid_recyclerView.setLayoutManager(mLinearLayoutManager);
		tv_count = (TextView)rootview.findViewById(R.id.tv_count);
		tv_amount = (TextView)rootview.findViewById(R.id.tv_amount);
		// This must run before ApiCall, which reads user_id and token from these preferences.
		sharedPreferences = getActivity().getSharedPreferences(GlobalDeclarations.MY_PREFERENCE, Context.MODE_PRIVATE);
		ApiCall();


		return rootview;
	}

	public void ApiCall() {
		// With no connection, the list and headers are left untouched and only a toast is shown.
		if (cd.isConnectingToInternet()) {
			// Clearing first keeps a reload from appending duplicates to the rows of an earlier
			// response.
			downlinePaidList.clear();

			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Wait Please.....");
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			HashMap<String, String> params = new HashMap<String, String>();

			// When nothing is stored, user_id falls back to null and the token falls back to an
			// empty string.
			params.put("user_id", sharedPreferences.getString("user_id", null));
			params.put("access_token",sharedPreferences.getString("token",""));
			params.put("device_id", gnfn.getDeviceID());
			params.put("page", "0");

			System.out.println(params);
			new HTTPRequest2(getContext(), params, null, HTTPRequest2.METHOD.POST, new HTTPCallback() {
				@Override
				public void onCompleted(JSONObject json) throws JSONException {
					// If the fragment has lost its activity by the time the response arrives, all
					// UI work is skipped, including dismissing the dialog.
					if (getActivity() == null) return;
					progressDialog.dismiss();
					// A false status shows a toast, but execution still falls through to the
					// header updates and the adapter rebuild below.
					if (!json.getBoolean("status")) {
						Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
					}
					else{


						try {
							jsonObj = json.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();

						}

						try {
							int_count = jsonObj.getInt("total_count");
							str_amount = jsonObj.getString("total_balance");
							jsonPaidArray = jsonObj.getJSONArray("details");


						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Each details entry maps to exactly one model. A missing key throws
						// JSONException, which propagates out of onCompleted.
						for (int i = 0; i <jsonPaidArray.length() ; i++) {

							String strDate = jsonPaidArray.getJSONObject(i).getString("requested_date");
							String appDate = jsonPaidArray.getJSONObject(i).getString("approved_date");
							String paiD = jsonPaidArray.getJSONObject(i).getString("paid_date");
							String rqAm = jsonPaidArray.getJSONObject(i).getString("requested_amount");
							String pdAm = jsonPaidArray.getJSONObject(i).getString("paid_amount");
							String balance = jsonPaidArray.getJSONObject(i).getString("balance_amount");
							String tranId = jsonPaidArray.getJSONObject(i).getString("tran_id");


							downlinePaidModel = new DownlinePaidModel();
							downlinePaidModel.setRequested_date(strDate);
							downlinePaidModel.setApproved_date(appDate);
							downlinePaidModel.setPaid_date(paiD);
							downlinePaidModel.setRequested_amount(rqAm);
							downlinePaidModel.setPaid_amount(pdAm);
							downlinePaidModel.setBalance_amount(balance);
							downlinePaidModel.setTran_id(tranId);

							downlinePaidList.add(downlinePaidModel);

						}

					}
					tv_amount.setText("Amount : " + str_amount);
					// For example, total_count 4 shows "Count : 4", because the concatenation has
					// already produced the string that String.valueOf returns.
					tv_count.setText(String.valueOf("Count : " + int_count));
					// Each response builds a new adapter instead of notifying the existing one.
					setAdapterdata();
				}
				@Override
				public void onConnectionStarted() {
				}
				@Override
				public void onConnectionFailed() {
					// On failure only the dialog is dismissed. downlinePaidList stays empty
					// because ApiCall cleared it before sending.
					progressDialog.dismiss();
				}
			}).execute("https://api.example/Web_api/my_paid_requests");
		} else {
			Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}
	private void setAdapterdata() {

		adapter=new DownlinePaidAdapter(getActivity(), downlinePaidList, new ClickListener()
		{
			public void onPositionClicked(int position)
			{
				DownlinePaidModel model = downlinePaidList.get(position);
			}
			@Override
			public void onOrderPositionClicked(int position, View v) {

			}
		});
		downlinePaid_recyclerView.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last item is visible
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadMore) {
			Toast.makeText(getContext(), "Alex", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
