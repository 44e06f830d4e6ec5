/*
 * Shows the dashboard inside the drawer layout, and its two buttons start the offers list
 * (MainActivity) and the invite screen.
 */
package com.velnovik.moneybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

public class AndroidDashboardDesignActivity extends DrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to come first, because DrawerActivity's onCreate calls setContentView, which
		// creates the activity_frame looked up below.
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_frame);
		// Passing the frame as root attaches the dashboard to it.
		getLayoutInflater().inflate(R.layout.dashboard_layout, frameLayout);

		findViewById(R.id.btn_offers).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		});

		findViewById(R.id.btn_invite).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), InviteFriendsActivity.class));
			}
		});
	}
}
