/*
 * One shared instance runs the token requests. With a saved email it starts a TokenTask, which
 * fetches a token off the UI thread through GoogleAuthUtil and passes it to the listener. Only the
 * latest task is kept, for cancel.
 */
package com.talrenix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Gets the access token of the saved account. Without an account the account chooser is opened
 * with request code 1000, and the screen's onActivityResult asks again with the account picked.
 */
public final class AccountManager {
	public static final int REQUEST_ACCOUNT = 1000;
	private static final String SCOPE = "oauth2:email";

	private static AccountManager instance;
	private TokenTask task;

	public static AccountManager getInstance() {
		if (instance == null)
			instance = new AccountManager();
		return instance;
	}

	/** Only the most recent request is cancelled; its listener is then not called. */
	public final void cancel() {
		if (task != null)
			task.cancel(true);
	}

	public final void requestToken(String email, AccountListener listener, Activity activity) {
		if (TextUtils.isEmpty(email)) {
			// Offers only accounts of type "com.google". The picked account comes back through the
			// activity's result, not through the listener.
			Intent chooser = android.accounts.AccountManager.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, null, null, null, null);
			activity.startActivityForResult(chooser, REQUEST_ACCOUNT);
			return;
		}
		// The task holds the application context rather than the activity that asked.
		task = new TokenTask(activity.getApplicationContext(), email, listener);
		task.execute();
	}

	private static final class TokenTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final String email;
		private final AccountListener listener;

		TokenTask(Context context, String email, AccountListener listener) {
			this.context = context;
			this.email = email;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(Void... args) {
			try {
				// Any exception from the fetch ends as a null token for the listener.
				return GoogleAuthUtil.getToken(context, email, SCOPE);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String token) {
			listener.onTokenReceived(token);
		}
	}
}
