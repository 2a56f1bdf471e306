/*
 * Wraps its own preferences file: named slots each hold one account's JSON, and the accounts key
 * holds a JSON array rewritten in full on every change. Reads go through read, which marks each
 * parsed account as saved. Writes use apply, so they land in memory at once and on disk later.
 */
package com.ty.sdk.login.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The saved accounts, in the game's preferences: named slots (LAST_USER, the signed-in user) and
 * the list the login page offers, newest first.
 */
public class AccountStore {
	public static final String LAST_USER = "last_user";
	private static final String LIST = "accounts";
	private final SharedPreferences prefs;

	public AccountStore(Context context) {
		prefs = context.getSharedPreferences(com.ty.sdk.SdkConstants.sdkFileSuffix + "_accounts", 0);
	}

	public Account getAccount(String slot) {
		try {
			// Text that doesn't parse as a JSON object, or an object without suid or username,
			// gives null.
			return read(new JSONObject(prefs.getString(slot, "")));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A null account clears the slot.
	 */
	public void putAccount(Account account, String slot) {
		if (account == null) {
			prefs.edit().remove(slot).apply();
		} else {
			prefs.edit().putString(slot, account.toJson().toString()).apply();
		}
	}

	/**
	 * Puts the account first in the list, in place of a saved one of the same name.
	 */
	public void addAccount(Account account) {
		ArrayList<Account> accounts = getAccounts();
		// Names match ignoring case; remove by object drops the exact entry found, and a null
		// finding removes nothing. Example: saving Bob over a stored bob leaves one entry, Bob, at
		// index 0.
		accounts.remove(findAccount(accounts, account.username));
		accounts.add(0, account);
		save(accounts);
	}

	public void deleteAccount(Account account) {
		ArrayList<Account> accounts = getAccounts();
		// Walking from the end keeps removals from shifting entries not yet visited, so every
		// entry with that suid, ignoring case, goes.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).suid.equalsIgnoreCase(account.suid)) {
				accounts.remove(i);
			}
		}
		save(accounts);
	}

	public void deleteAccountByName(String username) {
		ArrayList<Account> accounts = getAccounts();
		accounts.remove(findAccount(accounts, username));
		save(accounts);
	}

	public ArrayList<Account> getAccounts() {
		ArrayList<Account> accounts = new ArrayList<Account>();
		try {
			// Array entries that aren't objects or lack suid or username are skipped; a list that
			// fails to parse yields an empty result.
			JSONArray array = new JSONArray(prefs.getString(LIST, "[]"));
			for (int i = 0; i < array.length(); i++) {
				Account account = read(array.optJSONObject(i));
				if (account != null) {
					accounts.add(account);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accounts;
	}

	/**
	 * The account of that name, ignoring case, or null.
	 */
	public static Account findAccount(ArrayList accounts, String username) {
		if (accounts != null && username != null) {
			for (Object item : accounts) {
				if (username.equalsIgnoreCase(((Account) item).username)) {
					return (Account) item;
				}
			}
		}
		return null;
	}

	private void save(ArrayList<Account> accounts) {
		JSONArray array = new JSONArray();
		for (Account account : accounts) {
			array.put(account.toJson());
		}
		prefs.edit().putString(LIST, array.toString()).apply();
	}

	private static Account read(JSONObject json) {
		Account account = Account.fromJson(json);
		if (account != null) {
			account.saved = true;
		}
		return account;
	}
}
