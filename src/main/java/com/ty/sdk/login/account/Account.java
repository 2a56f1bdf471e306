/*
 * A plain holder of the server's login fields, with a JSON reader and writer that share key names,
 * so an account written by toJson reads back through fromJson unchanged; autoToken is kept under
 * the key autoStr.
 */
package com.ty.sdk.login.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account as the server's login answer gives it, and as AccountStore keeps it (under
 * the same keys).
 */
public class Account {
	public String accessToken;
	public String expiresIn;
	public String suid;
	public String username;
	public String timestamp;
	public String signStr;
	public String targetServerId;
	public String comeFrom;
	public String verifyToken;
	/** The token that logs this account in again without its password. */
	public String autoToken;
	/**
	 * Set only by AccountStore's reader; accounts made directly by fromJson keep false.
	 */
	boolean saved = false;

	/**
	 * Null when the object gives no suid or no username.
	 */
	public static Account fromJson(JSONObject json) {
		// Only suid and username are required; accessToken may still be empty, which isValid then
		// reports.
		if (json == null || TextUtils.isEmpty(json.optString("suid")) || TextUtils.isEmpty(json.optString("username"))) {
			return null;
		}
		Account account = new Account();
		account.accessToken = json.optString("access_token");
		account.expiresIn = json.optString("expires_in");
		account.suid = json.optString("suid");
		account.username = json.optString("username");
		account.timestamp = json.optString("timestamp");
		account.signStr = json.optString("signStr");
		account.targetServerId = json.optString("targetServerId");
		account.comeFrom = json.optString("comeFrom");
		account.verifyToken = json.optString("verifyToken");
		account.autoToken = json.optString("autoStr");
		return account;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// put with a null value removes the key, so unset fields are left out and read back
			// empty through optString.
			json.put("access_token", accessToken);
			json.put("expires_in", expiresIn);
			json.put("suid", suid);
			json.put("username", username);
			json.put("timestamp", timestamp);
			json.put("signStr", signStr);
			json.put("targetServerId", targetServerId);
			json.put("comeFrom", comeFrom);
			json.put("verifyToken", verifyToken);
			json.put("autoStr", autoToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(suid) && !TextUtils.isEmpty(accessToken);
	}

	/**
	 * True for an account read back from the store.
	 */
	public boolean isSaved() {
		return saved;
	}
}
