/*
 * Makes one blocking HTTP request with URL-encoded parameters and parses the whole response body
 * as one JSON object. Any I/O or JSON failure is logged and becomes an empty object, so a caller
 * sees failure only as missing keys.
 */
package com.velnovik.moneybus;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private static final String TAG = JSONParser.class.getSimpleName();

	// Sends the params by "POST" (form-encoded) or "GET" (as the query) and parses the answer;
	// an empty JSONObject when there is no answer to parse
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			// Builds name=value pairs joined by '&'. For example, name "a b" with a null value
			// gives "a+b=", since URLEncoder turns spaces into '+' and a null value becomes empty.
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0)
					query.append('&');
				String value = param.getValue() == null ? "" : param.getValue();
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}

			HttpURLConnection conn;
			// Any method other than exactly "POST" (case matters) is sent as a GET. An empty query
			// then gives a URL ending in '?'.
			if (method.equals("POST")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			} else {
				conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			}

			// getInputStream throws an IOException on an error status such as 404, and that ends
			// in the catch.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line).append('\n');
			}
			reader.close();
			// A JSON array or an empty body throws JSONException here.
			return new JSONObject(json.toString());
		} catch (IOException | JSONException e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
			return new JSONObject();
		}
	}
}
