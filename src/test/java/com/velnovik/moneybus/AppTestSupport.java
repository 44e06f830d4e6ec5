package com.velnovik.moneybus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

final class AppTestSupport {

	// Stores the user where the app's login does and SessionManager reads
	static void login(String peopleId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MoneyBusLogin", Context.MODE_PRIVATE).edit()
				.putBoolean("isLoggedIn", true).putString("people_id", peopleId)
				.putString("people_sess_id", "s" + peopleId).putString("face_id", "fb" + peopleId).commit();
	}

	// Volley and AsyncTask answer from their own threads: runs the main looper until the condition holds
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
