/*
 * Lists items described by JSON passed in the launching intent and opens a detail screen for the
 * item tapped. populateList builds one row per element of the "result" array and tags each row
 * image with that element's id. A tap on the image goes through onClick to requestDetail, which
 * posts the id with session credentials and device details to activities_home.serverUrl. The first
 * element of the reply's "result" array is then passed to activities_umroh_detail as extras.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.requests.ClientInfoSender;
import com.garranex.manis.mobile.payment.requests.DeviceInfoSender;
import com.garranex.manis.mobile.payment.requests.RequestInfoSender;
import com.garranex.manis.mobile.payment.requests.LegacyDeviceInfoSender;
import com.garranex.manis.mobile.payment.requests.ModernDeviceInfoSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_umroh extends MasterActivity implements View.OnClickListener{
	private String className;
	private String systemMenu;
	private String input;
	private String title;
	private String data;
	private LoadingDialog loadingDialog;
	private LinearLayout background;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private LinearLayout listContainer;
	private TextView titleView;

	public activities_umroh(){
		className = "activities_umroh";
	}

	/**
	 * The view's tag is the row id set in populateList and is sent as result_id. The request also
	 * carries a fixed id value, the intent's input as type, and the username, password and token
	 * kept by activities_home.
	 */
	private void requestDetail(View view){
		JSONObject request = new JSONObject();
		try{
			String id = view.getTag().toString();
			request.put("id", "5471");
			request.put("type", input);
			request.put("username", activities_home.username);
			request.put("password", activities_home.password);
			request.put("confirm", "1");
			request.put("result_id", id);
			request.put("token", activities_home.sessionStore.getString("token"));
			// Each sender is given the same request object before it is posted.
			new RequestInfoSender(currentActivity, request);
			new DeviceInfoSender(currentActivity, request);
			new ClientInfoSender(currentActivity, request);
			// From Lollipop MR1 on, ModernDeviceInfoSender is used; on older versions the build
			// version fields are put into the request directly and LegacyDeviceInfoSender is used.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
				new ModernDeviceInfoSender(currentActivity, request);
			}else{
				request.put("sdk_int", String.valueOf(android.os.Build.VERSION.SDK_INT));
				request.put("codename", android.os.Build.VERSION.CODENAME);
				request.put("incremental", android.os.Build.VERSION.INCREMENTAL);
				request.put("release", android.os.Build.VERSION.RELEASE);
				new LegacyDeviceInfoSender(currentActivity, request);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		if(loadingDialog != null){
			loadingDialog.show("Mohon tunggu...");
		}else{
			Toast.makeText(getApplicationContext(), "loading active", Toast.LENGTH_SHORT).show();
		}
		apiClient.post(activities_home.serverUrl, request, new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response){
				Log.d(logTag, "response : "+ response.toString());
				loadingDialog.dismiss();
				try{
					JSONObject result = new JSONObject(response.toString());
					// Only the first element of "result" is passed on; an empty or missing array
					// throws JSONException, which is printed, and no screen opens.
					JSONArray resultArray = result.getJSONArray("result");
					JSONObject data = resultArray.getJSONObject(0);
					Intent detailIntent = new Intent(activities_umroh.this, activities_umroh_detail.class);
					detailIntent.putExtra("title", data.getString("title"));
					// The whole element travels as a JSON string in "data", with its title also
					// sent as a separate extra.
					detailIntent.putExtra("data", data.toString());
					detailIntent.putExtra("type", input);
					startActivity(detailIntent);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error){
				loadingDialog.dismiss();
				// On a request failure, shows a fixed alert whose OK button only dismisses it.
				messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
				messageDialog.positiveButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						messageDialog.dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Must run before initViews and populateList, which read title and data.
	 */
	private void initGlobals(){
		Intent receiveIntent = getIntent();
		systemMenu = receiveIntent.getStringExtra("systemMenu");
		input = receiveIntent.getStringExtra("input");
		title = receiveIntent.getStringExtra("title");
		data = receiveIntent.getStringExtra("data");
	}

	private void initViews(){
		loadingDialog = new LoadingDialog(this);
		background = (LinearLayout)findViewById(R.id.background);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
		listContainer = (LinearLayout)findViewById(R.id.linearUmroh);
		titleView = (TextView)findViewById(R.id.tvTitleHU);
		toolbar.setTitleTextColor(Color.TRANSPARENT);
		toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
		toolbar.setNavigationIcon(R.mipmap.arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The toolbar's back arrow goes through the overridden onBackPressed, so the
				// home_in/home_out animation applies here too.
				activities_umroh.this.onBackPressed();
			}
		});
		toolbarTitle.setText(title);
		titleView.setText(title);
	}

	private void applyTheme(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Color.parseColor(color3D));
			toolbar.setElevation(5.0f);
		}
		toolbar.setBackgroundColor(Color.parseColor(colorDefault));
		toolbarTitle.setTypeface(condensedFont);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			if(activities_home.contentFrame != null){
				background.setBackground(activities_home.contentFrame.getBackground());
			}
		}else{
			if(activities_home.contentFrame != null){
				background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
			}
		}
	}

	private void setListeners(){

	}

	private void populateList(){
		try{
			Log.d("Kikuk", "data "+data.toString());
			JSONObject result = new JSONObject(data);
			JSONArray resultArray = result.getJSONArray("result");
			for(int i = 0; i < resultArray.length(); i++){
				// This local data shadows the String field of the same name, so inside the loop it
				// is the row object.
				JSONObject data = resultArray.getJSONObject(i);
				View rowView = getLayoutInflater().inflate(R.layout.rows_activities_umroh, null);
				NetworkImageView ivPaket = (NetworkImageView)rowView.findViewById(R.id.nivPaket);
				TextView tvTitle = (TextView)rowView.findViewById(R.id.tvTitle);
				// The tag carries the row id to requestDetail; only the image, not the whole row,
				// responds to taps.
				ivPaket.setTag(data.getString("id"));
				ivPaket.setDefaultImageResId(R.drawable.no_image);
				// Loads the image from the row's "img" URL through the shared image loader, with
				// no_image as the default picture.
				ivPaket.setImageUrl(data.getString("img"), RequestManager.getInstance(this).getImageLoader());
				ivPaket.setOnClickListener(this);
				tvTitle.setText(data.getString("title"));
				listContainer.addView(rowView);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.nivPaket:
				requestDetail(view);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle instanceState){
		super.onCreate(instanceState);
		setContentView(R.layout.activities_umroh);
		initGlobals();
		initViews();
		applyTheme();
		setListeners();
		// Runs last because it needs listContainer from initViews and the data extra from
		// initGlobals.
		populateList();
	}
}
