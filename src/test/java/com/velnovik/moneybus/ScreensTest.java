/*
 * Robolectric tests of navigation and guards shared by the offers and invite screens. The launcher
 * must be the dashboard and its buttons must start both screens. With no network, a Connection
 * Error dialog appears whose button restarts the screen. Back returns to the dashboard, and a
 * stored session not marked logged in is wiped.
 */
package com.velnovik.moneybus;

import static com.velnovik.moneybus.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Each loop test repeats its checks for every screen listed here.
	 */
	private static final Class<?>[] SCREENS = { MainActivity.class, InviteFriendsActivity.class };

	private static Activity open(Class<?> screen) {
		return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
	}

	@Test
	public void launcherOpensTheDashboardWhoseButtonsOpenBothScreens() {
		Context app = RuntimeEnvironment.getApplication();
		// Reads the launcher from the manifest through the package manager instead of assuming it.
		assertEquals(AndroidDashboardDesignActivity.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		Activity dashboard = open(AndroidDashboardDesignActivity.class);
		dashboard.findViewById(R.id.btn_offers).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		dashboard.findViewById(R.id.btn_invite).performClick();
		assertEquals(InviteFriendsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkBothScreensShowTheConnectionErrorWhoseButtonRestartsThem() {
		login("101");
		// With no active network, both screens must show the dialog.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (Class<?> screen : SCREENS) {
			Activity activity = open(screen);
			// The dialog is shown during setup, so the latest dialog belongs to this screen.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Connection Error", shadowOf(dialog).getTitle().toString());
			assertEquals("Internet Connection Required", ((TextView) dialog.findViewById(R.id.txt)).getText());
			dialog.findViewById(R.id.dialogButton).performClick();
			// Restarting means finishing this instance and starting the same class again.
			assertTrue(activity.isFinishing());
			assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backFromEitherScreenOpensTheDashboard() {
		login("101");
		for (Class<?> screen : SCREENS) {
			Activity activity = open(screen);
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
			assertEquals(AndroidDashboardDesignActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aScreenClearsTheStoredSessionWhenNobodyIsLoggedIn() {
		SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("MoneyBusLogin",
				Context.MODE_PRIVATE);
		// A user id is stored with isLoggedIn false; opening the screen must clear the whole file,
		// not just the flag.
		session.edit().putBoolean("isLoggedIn", false).putString("people_id", "101").commit();
		open(MainActivity.class);
		assertTrue(session.getAll().isEmpty());
	}
}
