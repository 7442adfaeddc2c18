/*
 * Wraps one private preferences file with typed getters and setters; each getter returns a fixed
 * default when the key is absent.
 */
package com.renlazo.flashoncallsms;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's settings in one SharedPreferences file. Unset values read as "off2", 9999 (nothing
 * saved yet), true and null.
 */
public class SelectionPrefs
{

	private SharedPreferences	preferences;

	private SelectionPrefs(Context context)
	{
		preferences = context.getSharedPreferences("SelectionPrefs", Context.MODE_PRIVATE);
	}

	public static SelectionPrefs getInstance(Context context)
	{
		// Returns a new wrapper on every call. All wrappers share the same file, so no state lives
		// in the wrapper.
		return new SelectionPrefs(context);
	}

	public String getString(String key)
	{
		return preferences.getString(key, "off2");
	}

	public void setString(String key, String value)
	{
		// commit writes before returning, so a read right after sees the new value. Its success
		// result is dropped.
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key)
	{
		return preferences.getInt(key, 9999);
	}

	public void setInt(String key, int value)
	{
		preferences.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key)
	{
		// Defaulting to true makes an unset switch read as on.
		return preferences.getBoolean(key, true);
	}

	public void setBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}

	public Set<String> getStringSet(String key)
	{
		return preferences.getStringSet(key, null);
	}

	public void setStringSet(String key, Set<String> value)
	{
		preferences.edit().putStringSet(key, value).commit();
	}
}
