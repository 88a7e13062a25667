package net.pelbetro.maraiptv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferenced Class
 */
public class SavePreference {
	private static final boolean LOGD = false;

	private static SavePreference m_instance = null;
	private static final String TAG = "SavePreference";

	private final static String PREFS_NAME = "Settings";

	/*
	 * Class Instance
	 */
	private SharedPreferences mSharedPreferences;

	/*
	 * Get Class Instance
	 */
	public static SavePreference getInstance() {
		if (m_instance == null) {
			m_instance = new SavePreference();
		}
		return m_instance;
	}

	/*
	 * get Shared Preference Value
	 * @param Context
	 * @param Name
	 */
	public int getSheredPref(Context c, String name) {

		m_instance.mSharedPreferences = c.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return m_instance.mSharedPreferences.getInt(name, -1);
	}

	/*
	 * Set Shared Preference Value
	 * @param Context
	 * @param Name
	 * @param Value
	 */
	public void setSheredPref(Context c, String name, int value) {
		m_instance.mSharedPreferences = c.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = m_instance.mSharedPreferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}
}
