/*
 * Wraps one private SharedPreferences file opened by name. Writes, single removals and clearing
 * all go through commit, which is synchronous, so a readAll right after a change already sees it.
 * The star in PlaceDetailsActivity depends on that.
 */
package com.aldetor.placeradar.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One named SharedPreferences file, such as the favourites or the settings.
 */
public class SharedPreference
{
	private final SharedPreferences mPreferences;

	public SharedPreference(String fileName, Context context)
	{
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public Map<String, ?> readAll()
	{
		// Returns the framework's map of every key in the file. An empty file gives an empty map.
		return mPreferences.getAll();
	}

	public void writeString(String key, String value)
	{
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key)
	{
		mPreferences.edit().remove(key).commit();
	}

	public void removeAll()
	{
		mPreferences.edit().clear().commit();
	}
}
