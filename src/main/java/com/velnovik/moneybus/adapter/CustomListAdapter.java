/*
 * Backs a ListView with a list of Movie offers, filling each list_row view with the offer's
 * thumbnail, title, subtitle and display amount. Thumbnails load through the app-wide Volley
 * ImageLoader.
 */
package com.velnovik.moneybus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velnovik.moneybus.R;
import com.velnovik.moneybus.app.AppController;
import com.velnovik.moneybus.model.Movie;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Movie> movieItems;
	/**
	 * This is read when the adapter is built, so AppController's onCreate must already have run.
	 * Otherwise getInstance() is null and this throws.
	 */
	private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public CustomListAdapter(Activity activity, List<Movie> movieItems) {
		this.activity = activity;
		// The list is held, not copied, so changing it and then calling notifyDataSetChanged
		// updates the view.
		this.movieItems = movieItems;
	}

	@Override
	public int getCount() {
		return movieItems.size();
	}

	@Override
	public Object getItem(int location) {
		return movieItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated only when there is no recycled one. A recycled row gets every
		// field set below, so no earlier offer's text stays.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row, parent, false);

		NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
		TextView displayAmount = (TextView) convertView.findViewById(R.id.display_amount);

		Movie m = movieItems.get(position);
		thumbNail.setImageUrl(m.getThumbnailUrl(), imageLoader);
		title.setText(m.getTitle());
		subTitle.setText(m.getSubTitle());
		displayAmount.setText(m.getDisplayAmount());

		return convertView;
	}
}
