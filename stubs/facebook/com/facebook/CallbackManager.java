// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): lets the app's code run.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	// True when the result was the SDK's own; the stand-in starts no SDK activity, so none is
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
