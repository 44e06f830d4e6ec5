/*
 * Application subclass that keeps itself in a static field and lazily builds one Volley request
 * queue and one image loader on top of it. getInstance() is null until the platform has run
 * onCreate.
 */
package com.velnovik.moneybus.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built here, not by Volley.newRequestQueue: that class also links the Apache HttpClient stack,
			// which the platform no longer has
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// start() launches Volley's dispatcher threads; without it, queued requests would
			// never run.
			mRequestQueue.start();
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// With the default sizeOf, an LruCache counts entries, so this keeps at most 20
			// bitmaps and evicts the least recently used.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every request gets the same tag, so cancelAll(TAG) on the queue cancels them all
		// together.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
}
