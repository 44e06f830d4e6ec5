package com.velnovik.moneybus;

import android.app.Activity;
import android.os.Bundle;

public class DrawerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screens add their own view to activity_frame
		setContentView(R.layout.activity_drawer);
	}
}
