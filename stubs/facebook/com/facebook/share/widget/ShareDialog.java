// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): lets the app's code run.
// show() posts nothing: it hands the link content on as an ACTION_VIEW intent on the link,
// with the title, description and image as extras, so that a run can read what would be shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

	public static final String EXTRA_IMAGE_URL = "com.facebook.share.IMAGE_URL";

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_VIEW, content.getContentUrl());
		intent.putExtra(Intent.EXTRA_TITLE, content.getContentTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getContentDescription());
		intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl());
		activity.startActivity(intent);
	}
}
