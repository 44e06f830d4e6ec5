/*
 * Robolectric tests of the offers list (MainActivity) against the HTTP server. They cover the two
 * listed offers and their thumbnails, the detail dialog, claims that open an advertiser link, a
 * claim for user 999, and an answer that arrives after the screen is recreated.
 */
package com.velnovik.moneybus;

import static com.velnovik.moneybus.AppTestSupport.login;
import static com.velnovik.moneybus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	private MainActivity activity;
	private ListView list;

	// The offers screen of a stored user, once it lists the server's two offers
	private void openOffers(String peopleId) throws Exception {
		login(peopleId);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		// Two list children means both offers have been fetched and laid out.
		waitFor(() -> list.getChildCount() == 2);
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	// Taps a row, then the button of its Offer Detail dialog
	private void claim(int row) {
		// The row index is passed as both position and id, the same value
		// CustomListAdapter.getItemId gives.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
	}

	@Test
	public void listsTheServersOffersWithTheirThumbnails() throws Exception {
		openOffers("101");
		for (int row = 0; row < 2; row++) {
			ImageView thumbnail = (ImageView) list.getChildAt(row).findViewById(R.id.thumbnail);
			// Thumbnails arrive asynchronously through Volley, so the test waits on each row until
			// its ImageView has a drawable.
			waitFor(() -> thumbnail.getDrawable() != null);
		}
		assertEquals("Free Recharge Pack|Install and open the app|₹ 20",
				text(0, R.id.title) + "|" + text(0, R.id.sub_title) + "|" + text(0, R.id.display_amount));
		assertEquals("Shop and Earn|Register and shop once|₹ 35",
				text(1, R.id.title) + "|" + text(1, R.id.sub_title) + "|" + text(1, R.id.display_amount));
	}

	@Test
	public void eachClaimOpensItsAdWithTheIdsTheServerMade() throws Exception {
		openOffers("101");
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Register on ShopKart and place your first order.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().trim());
		// offer_id must be 11 or 12, aff_sub is digits, and aff_sub3 is lowercase hex, like the
		// server's Long.toHexString salt.
		Pattern adUrl = Pattern.compile("http://advertiser.example/click\\?offer_id=(1[12])&aff_sub=(\\d+)"
				+ "&aff_sub2=1&aff_sub3=[0-9a-f]+&aff_sub4=postfire");
		String[] clickIds = new String[2];
		for (int row = 0; row < 2; row++) {
			claim(row);
			// The browser is started only after the claim request answers, hence the wait.
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent browser = shadowOf(activity).getNextStartedActivity();
			Matcher url = adUrl.matcher(browser.getDataString());
			assertTrue(browser.getDataString(), Intent.ACTION_VIEW.equals(browser.getAction()) && url.matches());
			assertEquals(row == 0 ? "11" : "12", url.group(1));
			clickIds[row] = url.group(2);
		}
		// Each claim must get a fresh click id.
		assertNotEquals(clickIds[0], clickIds[1]);
	}

	@Test
	public void claimTheServerRefusesOpensNothing() throws Exception {
		openOffers("999");
		claim(0);
		// Waits for the log entry tagged "failed to retrieve", then checks that no browser was
		// started.
		waitFor(() -> !ShadowLog.getLogsForTag("failed to retrieve").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void offersThatArriveAfterARotationLeaveTheOldScreenQuietly() throws Exception {
		login("101");
		// Only create() runs before recreate(), so the first instance's offers arrive after it has
		// been replaced.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create();
		ListView oldList = (ListView) screen.get().findViewById(R.id.list);
		screen.recreate();
		// Passes if the replaced instance's adapter still receives both offers without throwing.
		waitFor(() -> oldList.getAdapter().getCount() == 2);
	}
}
