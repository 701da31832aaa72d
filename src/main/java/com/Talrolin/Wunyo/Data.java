package com.Talrolin.Wunyo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save data: the sound setting, the help pages seen and the rank of each "stage-level", kept in
 * the app's SharedPreferences so that they outlive a restart.
 */
public class Data {
	private SharedPreferences pref;

	public Data(Context context) {
		pref = context.getSharedPreferences("Wunyo", Context.MODE_PRIVATE);
	}

	public int getData(String key, int def) {
		return pref.getInt(key, def);
	}

	public void setData(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public boolean getData(String key, boolean def) {
		return pref.getBoolean(key, def);
	}

	public void setData(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}
}
