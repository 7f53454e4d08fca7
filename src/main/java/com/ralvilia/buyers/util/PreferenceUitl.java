/*
 * Wraps one named SharedPreferences file, opened in the constructor. Each getter reads from it,
 * and each put writes one key through a new editor. Only strings and ints have getters without a
 * default argument.
 */
package com.ralvilia.buyers.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Every put commits at once. The one-argument getters fall back to ""
 * for strings and 0 for ints.
 */
public class PreferenceUitl {

	private SharedPreferences sp;

	public PreferenceUitl(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
	}

	public void putString(String key, String value) {
		// commit writes to disk before it returns, so the value is stored once putString returns.
		// The write blocks the calling thread.
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
