/*
 * Each instance opens the same private preferences file, so a change made through one is seen by
 * all.
 */
package com.velnovik.moneybus.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

// The logged-in user, as the app's login stores it in SharedPreferences
public class SessionManager {

	private static final String PREF_NAME = "MoneyBusLogin";
	private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
	private static final String[] USER_KEYS = { "name", "email", "mobile", "people_id", "people_sess_id",
			"android_id", "home_id", "home_name", "face_id" };

	private SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(KEY_IS_LOGGEDIN, false);
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		for (String key : USER_KEYS) {
			// A key never stored maps to null, so the map always holds all nine keys.
			user.put(key, pref.getString(key, null));
		}
		return user;
	}

	public void logoutUser() {
		// clear() removes every key, isLoggedIn included, and commit() writes synchronously before
		// returning.
		pref.edit().clear().commit();
	}
}
