/*
 * Builds the invite-friends screen inside the drawer frame. With no active network it only shows a
 * blocking error dialog, whose button restarts the activity. Otherwise it reads the user's ids
 * from the session, posts a request for the reward amounts and fills the title and condition text
 * from the reply. The summed total in invite_total_dis is reused by the Facebook and chooser share
 * texts, so those texts depend on that reply having arrived. One click handler routes the three
 * share buttons by view id, and each button sends the same referral link built from face_id.
 */
package com.velnovik.moneybus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velnovik.moneybus.app.AppConfig;
import com.velnovik.moneybus.app.AppController;
import com.velnovik.moneybus.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends DrawerActivity {

	private static final String TAG = InviteFriendsActivity.class.getSimpleName();

	EditText CopyMessage;
	Button buttonShareCopy;

	/**
	 * Facebook share dialog bound to this activity and shown by shareLinkFacebook.
	 */
	ShareDialog shareDialog;
	/**
	 * Receives the activity results forwarded in onActivityResult, so Facebook share callbacks are
	 * delivered.
	 */
	CallbackManager callbackManager;

	private TextView invite_friends_title;
	private TextView invite_friends_cond_text;
    /**
     * Loaded from the Rupee.ttf asset and applied in bold to the condition text only.
     */
    Typeface font; 

	private ProgressDialog pDialog;

	/**
	 * The session and the ids below are read once in onCreate and sent as POST parameters when the
	 * request is built.
	 */
	private SessionManager session;
	private String people_id;
	private String people_sess_id;

    /**
     * Referral value appended as ref= to every invite link on this screen.
     */
    private String face_id;
	/**
	 * Integer amounts parsed from the reply's "user" object; invite_total is their sum.
	 */
	private int invite_install;
	private int invite_recharge;
	private int invite_dummy;
	private int invite_total;

	/**
	 * String forms of the amounts above, used when building the display and share texts.
	 */
	private String invite_install_dis;
	private String invite_recharge_dis;
	private String invite_dummy_dis;
	private String invite_total_dis;

	/**
	 * Adds the invite layout to activity_frame, then branches on connectivity. Without a network
	 * only the error dialog is set up, so the views, the request and the button listeners below
	 * are never wired in that case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialised before the callback manager and share dialog below are created from the SDK.
		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		// Inflated without a parent and added to activity_frame, so the later findViewById calls
		// reach its views through the activity.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View activityView = inflater.inflate(R.layout.invitefriends_layout,
				null, false);
		frameLayout.addView(activityView);

		// Only checks that some active network exists; see isNetworkAvailable.
		if (!isNetworkAvailable()) {
			final Dialog dialognet = new Dialog(this);
			dialognet.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialognet.setContentView(R.layout.network_dialog);
			String str = "<font size='20' color='#FF0000'><b>Connection Error</b></font>";
			dialognet.setTitle(Html.fromHtml(str));
			dialognet.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.cross);
			dialognet.setCanceledOnTouchOutside(false);

			TextView txt = (TextView) dialognet.findViewById(R.id.txt);
			txt.setText("Internet Connection Required");

			Button alertButton = (Button) dialognet
					.findViewById(R.id.dialogButton);
			alertButton.setGravity(Gravity.CENTER);

			dialognet.getWindow().setBackgroundDrawableResource(
					R.drawable.dialog_bg);

			// Retrying finishes this instance and starts the same intent again, so onCreate reruns
			// the connectivity check from scratch.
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
			// Session manager
			session = new SessionManager(getApplicationContext());

			// Execution continues below after logoutUser, using whatever getUserDetails returns.
			if (!session.isLoggedIn()) {
				session.logoutUser();
			}

			pDialog = new ProgressDialog(this);
			pDialog.setCancelable(false);

			// Fetching user details from the session
			HashMap<String, String> user = session.getUserDetails();

			people_id  = user.get("people_id");
			people_sess_id  = user.get("people_sess_id");

			face_id = user.get("face_id");

			pDialog.setMessage("Loading,Please wait...");
			// The dialog is non-cancelable and stays up until one of the two response callbacks
			// calls hideDialog.
			showDialog();

			invite_friends_title = (TextView) findViewById(R.id.invite_friends_title);
			invite_friends_cond_text = (TextView) findViewById(R.id.invite_friends_cond_text);
			font = Typeface.createFromAsset(getAssets(), "Rupee.ttf");
			invite_friends_cond_text.setTypeface(font, Typeface.BOLD);

			// POST to AppConfig.URL_REGISTER; the form body comes from getParams when Volley sends
			// the request.
			final StringRequest strInviteFriends = new StringRequest(
					Request.Method.POST, AppConfig.URL_REGISTER,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d(TAG, "Invite Response: " + response.toString());
							try {

								// Expects an object whose "user" member holds integer
								// invite_amount, recharge_amount and dummy_credit_amount; a
								// missing key throws and skips to the catch.
								JSONObject jObj = new JSONObject(response);
								JSONObject user = jObj.getJSONObject("user");

								invite_install = user.getInt("invite_amount");
								invite_install_dis = Integer.toString(invite_install);
								invite_recharge = user.getInt("recharge_amount");
								invite_recharge_dis = Integer.toString(invite_recharge);
								invite_dummy = user.getInt("dummy_credit_amount");
								invite_dummy_dis = Integer.toString(invite_dummy);

								// Example: amounts 10, 5 and 5 give a total of 20, and the title
								// reads "Invite friends and Earn", the rs string, then "20.".
								invite_total = invite_install+invite_recharge+invite_dummy;
								invite_total_dis = Integer.toString(invite_total);

								String invite_title      = "Invite friends and Earn "+getResources().getString(R.string.rs)+" " +
										 				    invite_total_dis+".";
														   
								// Four numbered condition lines, joined with the platform line
								// separator and shown as one block.
								String warning           =  "* Get Earnings of..."+ System.getProperty("line.separator");
								String invite_frnd_inst  =  "1) "+getResources().getString(R.string.rs)+" "+invite_install_dis+" for each friend registering on MoneyBus App." + System.getProperty("line.separator");
								String invite_frnd_recg  =  "2) "+getResources().getString(R.string.rs)+" "+invite_recharge_dis+" when your friend participate in First recharge." + System.getProperty("line.separator");
								String invite_frnd_dumm  =  "3) "+getResources().getString(R.string.rs)+" "+invite_dummy_dis+" when your friend earns more than "+getResources().getString(R.string.rs)+" 100." + System.getProperty("line.separator");
								String invite_frnd_ascond = "4) Amount will only credited If the App is installed through Google Play Store App." ;

								String warningall = warning+invite_frnd_inst+invite_frnd_recg+invite_frnd_dumm+invite_frnd_ascond;

								invite_friends_title.setText(invite_title);
								invite_friends_cond_text.setText(warningall);

							} catch (JSONException e) {
								// JSON error
								e.printStackTrace();
							}
							// Placed outside the try so the spinner closes whether or not parsing
							// succeeded; on a parse error the text views keep their layout
							// defaults.
							hideDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or server failure, the Volley message is shown as a
							// toast and the dialog is still released.
							Log.e(TAG, "Error: " + error.getMessage());
							Toast.makeText(getApplicationContext(),
									error.getMessage(), Toast.LENGTH_LONG)
									.show();
							hideDialog();
						}
					})

			{

				@Override
				protected Map<String, String> getParams() {
					// Posting params to register url
					Map<String, String> params = new HashMap<String, String>();
					// The tag selects the server action; the session ids identify the user.
					params.put("tag", "GetInviteAmount");
					params.put("people_id", people_id);
					params.put("people_id", people_id);
					params.put("people_sess_id", people_sess_id);

					return params;
				}

			};

			// Adding request to request queue
			strInviteFriends
					.setRetryPolicy(new DefaultRetryPolicy(5000,
							DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// Queued on the app-wide request queue. Volley delivers both callbacks on the main
			// thread, so they can touch the views directly.
			AppController.getInstance().addToRequestQueue(strInviteFriends);

			// Getting instances of the "Copy" EditText and the copy Button
			CopyMessage = (EditText) findViewById(R.id.CopyMessage);

			// The same ref link format is rebuilt in shareLinkFacebook and shareLinkApps; keep the
			// three in step when changing it.
			String urlToDisplay = "http://host.example/invite.php?ref="+ face_id;

			// Setting the specified String in the EditText
			CopyMessage.setText(urlToDisplay);
			
			buttonShareCopy = (Button) findViewById(R.id.buttonShareCopy);

			// A single listener dispatches on the clicked view's id; any other id does nothing.
			OnClickListener handler = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.buttonShareCopy:
						shareLinkCopy();

						break;
					case R.id.buttonShareFacebook:
						shareLinkFacebook();
						break;

					case R.id.buttonShareApps:
					    shareLinkApps();
						break;

					default:
						break;
					}
				}
			};

			findViewById(R.id.buttonShareFacebook).setOnClickListener(handler);
			findViewById(R.id.buttonShareApps).setOnClickListener(handler);
			findViewById(R.id.buttonShareCopy).setOnClickListener(handler);
		}

	}


	/**
	 * Shares only when ShareDialog.canShow accepts link content; otherwise the click does nothing.
	 * The description includes invite_total_dis from the amount reply.
	 */
	private void shareLinkFacebook() {

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle("MoneyBus Free Recharge App")
					.setContentDescription(
							"Earn "+getResources().getString(R.string.rs)+" 50 Recharge in just 10 minutes from MoneyBus App. Also Invite friends and earn "+getResources().getString(R.string.rs)+" "+invite_total_dis+" for each friend registering on MoneyBus App.")
					.setImageUrl(
							Uri.parse("http://host.example/invite/fb_image/ic_launcher.png"))
					.setContentUrl(Uri.parse("http://host.example/invite.php?ref="+face_id)).build();
			shareDialog.show(linkContent);
		}
	}

	/**
	 * Sends plain text through the system chooser. The subject is the short urlEmail line, and the
	 * body carries the referral link and invite_total_dis.
	 */
	private void shareLinkApps() {
		
		String urlToShare = "http://host.example/invite.php?ref="+face_id;
		String urlSubject = "Download and register MoneyBus to get free mobile recharge of "+getResources().getString(R.string.rs)+" 50 Recharge in just ten minutes using below link. Click "+urlToShare+". Download apps from MoneyBus so that I can also get "+getResources().getString(R.string.rs)+" "+invite_total_dis+" bonus. Thank you.";
		String urlEmail = "Just ten minutes to get free mobile recharge of "+getResources().getString(R.string.rs)+" 50.";
		String extraText = urlSubject;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, urlEmail);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
		startActivity(Intent.createChooser(intent, "Sharing URL"));

	}
	
	//	 This method will be invoked when the Copy Button is clicked
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void shareLinkCopy() {
		
		// Retrieving the value from Copy EditText.
		String text = CopyMessage.getText().toString().trim();

		// The text is trimmed first, so a field holding only spaces counts as empty and shows
		// "Nothing to Copy".
		if (text.length() > 0) {
			// Checking SDK Version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Below HONEYCOMB the older android.text ClipboardManager takes plain text
				// directly.
				ClipboardManager clipboardMgr = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				clipboardMgr.setText(text);

				Toast.makeText(getApplicationContext(), "Text Copied",
						Toast.LENGTH_SHORT).show();

			} else {
				// From HONEYCOMB on, the text is wrapped in a ClipData labelled "Copied text" and
				// set as the primary clip.
				android.content.ClipboardManager clipboardMgr = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
				ClipData clipData = ClipData
						.newPlainText("Copied text", text);

				Toast.makeText(getApplicationContext(), "Text Copied",
						Toast.LENGTH_SHORT).show();

				clipboardMgr.setPrimaryClip(clipData);
			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Nothing to Copy",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Forwards results to callbackManager after the default handling, so the share dialog learns
	 * the outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After the default back handling, opens AndroidDashboardDesignActivity and finishes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(
				getApplicationContext(),
				AndroidDashboardDesignActivity.class);
		startActivity(intent);

		finish();
	}

	/**
	 * The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Returns true whenever getActiveNetworkInfo returns any network, without checking its
	 * connected state.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

}
