/*
 * Sends form-encoded POST requests over HttpURLConnection and reads the whole reply body as UTF-8
 * text.
 */
package com.talrenix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public final class AppHelper {

	/**
	 * Posts params as a form to url, trying again on a network error up to attempts times in all.
	 * Returns the reply's body, or null when no attempt got a 200 reply.
	 */
	public String postRequest(String url, int attempts, List<NameValuePair> params) {
		// Only an IOException leads to another try. With attempts 3, a timeout followed by a 200
		// reply returns the second body; attempts 0 sends nothing and returns null.
		for (int i = 0; i < attempts; i++) {
			HttpURLConnection connection = null;
			try {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					if (form.length() > 0)
						form.append('&');
					// Names and values are URL-encoded; a null value is sent with nothing after
					// its '='.
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				connection = (HttpURLConnection) new URL(url).openConnection();
				// Each try waits at most 15 seconds to connect and at most 15 seconds for data on
				// each read.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// Any status other than 200 ends all tries at once, because it throws no
				// exception.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
				return body.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns, so each try releases its
				// connection.
				if (connection != null)
					connection.disconnect();
			}
		}
		return null;
	}
}
