/*
 * Robolectric tests of the invite screen for stored user 102 against the HTTP server. They cover
 * the title and conditions built from the three amounts, a failed request, and the copy,
 * share-through-apps and Facebook buttons. The buttons are checked through the clipboard, the
 * started chooser and the view intent from ShareDialog.show.
 */
package com.velnovik.moneybus;

import static com.velnovik.moneybus.AppTestSupport.login;
import static com.velnovik.moneybus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

	/**
	 * The "fb102" part matches the face_id that login("102") stores ("fb" + id).
	 */
	private static final String LINK = "http://host.example/invite.php?ref=fb102";

	private InviteFriendsActivity activity;

	// The invite screen of user 102, whose amounts on the server are 20, 25 and 10
	private void openInvite() throws Exception {
		login("102");
		activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		// A non-empty title is taken as the sign that the amounts request has answered.
		waitFor(() -> text(R.id.invite_friends_title).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServersAmountsAndTheirTotal() throws Exception {
		openInvite();
		// 20 + 25 + 10 = 55.
		assertEquals("Invite friends and Earn ₹ 55.", text(R.id.invite_friends_title));
		String conditions = text(R.id.invite_friends_cond_text);
		assertTrue(conditions, conditions.contains("1) ₹ 20 for") && conditions.contains("2) ₹ 25 when")
				&& conditions.contains("3) ₹ 10 when"));
	}

	@Test
	public void failedRequestToastsItsError() throws Exception {
		login("102");
		// Points the JVM's HTTP proxy at port 1, where nothing listens, so the request fails. The
		// old value is put back in finally so later tests reach the server.
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			Robolectric.buildActivity(InviteFriendsActivity.class).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
		// Port 1 refuses the connection, which the JDK reports as java.net.ConnectException.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
	}

	@Test
	public void copyPutsTheLinkOnTheClipboardAndAnEmptyFieldNothing() throws Exception {
		openInvite();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		activity.findViewById(R.id.buttonShareCopy).performClick();
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

		// Plants a known clip first, so the check below can prove the blank-field click left the
		// clipboard alone.
		clipboard.setPrimaryClip(ClipData.newPlainText("earlier", "earlier"));
		((TextView) activity.findViewById(R.id.CopyMessage)).setText(" ");
		activity.findViewById(R.id.buttonShareCopy).performClick();
		assertEquals("Nothing to Copy", ShadowToast.getTextOfLatestToast());
		assertEquals("earlier", clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void shareThroughAppsSendsTheLinkAndTotal() throws Exception {
		openInvite();
		activity.findViewById(R.id.buttonShareApps).performClick();
		// The chooser's EXTRA_INTENT holds the actual ACTION_SEND text/plain intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Sharing URL", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Click " + LINK + ".")
				&& send.getStringExtra(Intent.EXTRA_TEXT).contains("₹ 55 bonus"));
	}

	@Test
	public void shareOnFacebookShowsTheLinkContent() throws Exception {
		openInvite();
		activity.findViewById(R.id.buttonShareFacebook).performClick();
		// ShareDialog.show here starts an ACTION_VIEW intent on the link, with the title,
		// description and image as extras.
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(LINK, shared.getDataString());
		assertEquals("MoneyBus Free Recharge App", shared.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("earn ₹ 55 for each friend"));
		assertEquals(Uri.parse("http://host.example/invite/fb_image/ic_launcher.png"),
				shared.getParcelableExtra(ShareDialog.EXTRA_IMAGE_URL));
	}
}
