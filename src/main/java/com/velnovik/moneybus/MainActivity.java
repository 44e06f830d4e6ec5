/*
 * Shows the offer list. It reads the user's details from the session, checks for an active
 * network, fetches a JSON array of ads and turns each element into a Movie in movieList backing
 * the CustomListAdapter. Tapping a row shows its description in a dialog and stores that row's ad
 * id, amount and URL in fields. The dialog button starts JSONParse, which posts an earnings record
 * on a background thread and, when success is 1, opens the ad URL extended with the returned
 * click_id and salt_id. pDialog is shared by the list load and JSONParse and released in
 * onDestroy.
 */
package com.velnovik.moneybus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.velnovik.moneybus.adapter.CustomListAdapter;
import com.velnovik.moneybus.app.AppController;
import com.velnovik.moneybus.helper.SessionManager;
import com.velnovik.moneybus.model.Movie;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DrawerActivity {

	SessionManager session;
	/**
	 * Endpoint for the earnings POST in JSONParse; the offers GET calls the same script with query
	 * parameters.
	 */
	private static final String redirect_url = "http://host.example/lockvbill.php";

	private String ses_name;
	private String ses_email;
	private String ses_mobile;
	private String people_id;
	private String people_sess_id;
	/**
	 * sAdLink, sAdId and sAdamount are overwritten by each row tap and read later by JSONParse, so
	 * they reflect the most recent selection.
	 */
	private String sAdLink;
	private String android_id;
	private String home_name;
	private String home_id;
	
	private String sAdId;
	private String sAdamount;
	
	/**
	 * Called synchronously from doInBackground, off the main thread.
	 */
	JSONParser jsonParser = new JSONParser();
	
	ProgressDialog PD;
	
	private ProgressDialog pDialog;
	

	private static final String TAG = MainActivity.class.getSimpleName();
	private ListView listView;
	private CustomListAdapter adapter;
	/**
	 * Shared with the adapter and appended in place, which is why notifyDataSetChanged is needed
	 * after parsing.
	 */
	private List<Movie> movieList = new ArrayList<Movie>();

	
	/**
	 * Keys read from the earnings reply in doInBackground.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_CLICKID = "click_id";
	private static final String TAG_SALTID = "salt_id";
	
	private String click_id;
	private String salt_id;
	
	InputStream is = null;
	
	Typeface face;

	public static final String ITEM_ID = "id";
	public static final String ITEM_NAME = "item";
	
	ArrayList<HashMap<String, String>> Item_List;

	
	
	/**
	 * Session details are read before the layout and network check so the ids are ready for the
	 * offers URL and the earnings post. Execution continues after logoutUser even when not logged
	 * in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


			session = new SessionManager(getApplicationContext());

			if (!session.isLoggedIn()) {
				session.logoutUser();
			}

			// Fetching user details from the session
			HashMap<String, String> user = session.getUserDetails();

			ses_name = user.get("name");
			ses_email = user.get("email");
			people_id = user.get("people_id");
			people_sess_id = user.get("people_sess_id");
			android_id = user.get("android_id");
			ses_mobile = user.get("mobile");	

			home_id = user.get("home_id");
			home_name = user.get("home_name");
			
			face = Typeface.createFromAsset(getAssets(), "Rupee.ttf");

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View activityView = inflater.inflate(R.layout.activity_main, null,
				false);
		frameLayout.addView(activityView);

		// Same connectivity gate as the other screens: the list, the request and the tap handling
		// are set up only in the else branch.
		if (!isNetworkAvailable()) {
			final Dialog dialognet = new Dialog(MainActivity.this);
			dialognet.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialognet.setContentView(R.layout.network_dialog);
			String str = "<font size='20' color='#FF0000'><b>Connection Error</b></font>";
			dialognet.setTitle(Html.fromHtml(str));
			dialognet.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.cross);
			dialognet.setCanceledOnTouchOutside(false);

			TextView txt = (TextView) dialognet.findViewById(R.id.txt);
			txt.setText("Internet Connection Required");

			Button alertButton = (Button) dialognet.findViewById(R.id.dialogButton);
			alertButton.setGravity(Gravity.CENTER);
			
			dialognet.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

			// Restarts this activity with its own intent so onCreate runs the check again.
			alertButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
					dialognet.cancel();
				}
			});

			dialognet.show();

		} else {

		listView = (ListView) findViewById(R.id.list);

		adapter = new CustomListAdapter(this, movieList);
		listView.setAdapter(adapter);
		
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Loading, Please wait...");
	    showDialog();
		

		// GET URL carrying the GetOffers tag and the session ids as query parameters.
		String url = "http://host.example/lockvbill.php?tag=GetOffers&people_id="+people_id+"&people_sess_id="+people_sess_id;
		// Creating volley request obj
		JsonArrayRequest movieReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
						// Hidden before parsing, so the spinner closes even if some elements fail.
						hideDialog();
						for (int i = 0; i < response.length(); i++) {
							// Each element is parsed on its own; a JSONException skips that
							// element and the loop continues with the next.
							try {
								JSONObject obj = response.getJSONObject(i);
								// Image URL is the upload/ad/ prefix plus ad_image; for example
								// "a.png" becomes the prefix followed by a.png.
								String img1 = "http://host.example/upload/ad/";
								String img2 = obj.getString("ad_image");
								String imgfull = img1+img2;
								Movie movie = new Movie();
								movie.setTitle(obj.getString("ad_title"));
								movie.setThumbnailUrl(imgfull);
								movie.setDescription(obj.getString("ad_description"));	
								movie.setCreditAmount(obj.getString("ad_credit_amount"));
								movie.setDisplayAmount(obj.getString("ad_display_amount"));
								movie.setAdAdvertiser(obj.getString("ad_advertiser_id"));
								movie.setAdId(obj.getString("id"));
								movie.setAdUrl(obj.getString("ad_url"));
								movie.setSubTitle(obj.getString("ad_sub_title"));
								movieList.add(movie);
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivity.this);
								
								// Reassigned for every parsed element, with the same effect each
								// time. It indexes movieList by list position, which relies on the
								// adapter showing movieList in order.
								listView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> myAdapter,
											View myView, int myItemInt, long mylng) {

										String sTitle = movieList.get(myItemInt)
												.getDescription().toString();
										
										sAdLink = movieList.get(myItemInt)
												.getAdUrl().toString();
										
										
										// Html.fromHtml then toString turns the HTML description
										// into plain text for the dialog.
										String sTitleNew = Html.fromHtml(sTitle)
												.toString();

										// Stored in fields because JSONParse reads them when it
										// runs rather than taking arguments.
										sAdId = movieList.get(myItemInt)
											.getAdId().toString();
										
										sAdamount = movieList.get(myItemInt)
										.getCreditAmount().toString();
										
										
										final Dialog dialog = new Dialog(MainActivity.this);
										dialog.setContentView(R.layout.dialog);
										dialog.setTitle(Html.fromHtml("<font color='#0898a1'>Offer Detail</font>"));
										dialog.setCanceledOnTouchOutside(false);
										TextView txt = (TextView) dialog.findViewById(R.id.txt);
										txt.setText(sTitleNew);

										Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
										dialogButton.setGravity(Gravity.CENTER);
										
										dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
										
										// Starts the earnings post and closes the offer dialog;
										// the post continues after the dialog is gone.
										dialogButton.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												
												new JSONParse().execute();
												
												dialog.cancel();
											}
										});


										dialog.show();

									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Runs once after the loop, so the list redraws with all the parsed rows.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure only logs and hides the spinner; the list stays empty.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						hideDialog();
					}
				});

		AppController.getInstance().addToRequestQueue(movieReq);
		}
	}
 
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(
				getApplicationContext(),
				AndroidDashboardDesignActivity.class);
		startActivity(intent);

		finish();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}
	
	private void hideDialog() {
		// The null check matters because onDestroy nulls pDialog, and a callback can arrive after
		// that.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses and drops the dialog so its window does not outlive the activity.
		hidePDialog();
	}

	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
    

	/**
	 * onPreExecute shows the shared dialog on the main thread, doInBackground posts the earnings
	 * record and may open the ad, and onPostExecute hides the dialog. The varargs and the return
	 * value go unused.
	 */
	private class JSONParse extends AsyncTask<String, String, String> {
		
		InputStream is = null;
		String json = "";
 
        @Override
        protected void onPreExecute() {
        	pDialog.setMessage("Loading, Please wait...");
        	showDialog();
        }
 
        @Override
        protected String doInBackground(String... args) {

   			    // Building Parameters
    			List<NameValuePair> param = new ArrayList<NameValuePair>();
    			// Values are taken from the fields at the moment this runs, so a later row tap
    			// changes what a subsequent post sends.
    			param.add(new BasicNameValuePair("tag", "Insert_earnings"));
    			param.add(new BasicNameValuePair("ses_name", ses_name));
    			param.add(new BasicNameValuePair("ses_mobile", ses_mobile));
                param.add(new BasicNameValuePair("people_id", people_id));
                param.add(new BasicNameValuePair("ad_id", sAdId));
                param.add(new BasicNameValuePair("ad_amount", sAdamount));
                param.add(new BasicNameValuePair("home_id", home_id));
                param.add(new BasicNameValuePair("home_name", home_name));
                param.add(new BasicNameValuePair("people_sess_id", people_sess_id));
                param.add(new BasicNameValuePair("android_id", android_id));

    			// Check for success tag
    			int success;

    			// Blocking POST of the form parameters to redirect_url on the worker thread.
    			JSONObject json = jsonParser.makeHttpRequest(redirect_url,"POST", param);

    			// Check your log cat for JSON response
    			Log.d("Create Response", json.toString());

    			try {
    				// All three keys are read before success is tested; if any is missing, the
    				// JSONException skips the redirect.
    				success = json.getInt(TAG_SUCCESS);
    				click_id = json.getString(TAG_CLICKID);
    				salt_id = json.getString(TAG_SALTID);

    				if (success == 1) {

					// Example: if sAdLink ends in ?o=1, click_id is 7 and salt_id is 9, the opened
					// URI ends ?o=1&aff_sub=7&aff_sub2=1&aff_sub3=9&aff_sub4=postfire. Because the
					// suffix starts with &, sAdLink is expected to already carry a query string.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(sAdLink+"&aff_sub="+click_id+"&aff_sub2=1&aff_sub3="+salt_id+"&aff_sub4=postfire"));
					Bundle b = new Bundle();
					b.putBoolean("new_window", true);
					i.putExtras(b); 
					startActivity(i);

     				} else {
					Log.d("failed to retrieve", json.toString());
					}
				
    				} catch (JSONException e) {
    				e.printStackTrace();
    			}

    			return null;
    		
        }
 
        @Override
        protected void onPostExecute(String file_url) {
    		// Runs on the main thread after doInBackground, whichever branch was taken.
    		hideDialog();
        }
	}
}
