/*
 * Stand-in for Google sign-in (Play services' GoogleAuthUtil is not served): issues a token for
 * the account, made from the account and the scope, as a sign-in service would hand one out.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope) throws IOException {
		if (accountName == null || accountName.isEmpty())
			throw new IOException("no account");
		// Made locally here, whereas the SDK fetches the token from Google.
		return "ya29." + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes("UTF-8"));
	}
}
