/*
 * Decides whether the startup help images should be shown, remembering a version number and a
 * per-type show flag across launches in the default SharedPreferences. init compares the given
 * version with the stored one and, when it changed, stores the new one, registers the resource ids
 * and sets the flag. When the version is unchanged, the ids are registered only if the flag is
 * still set. isNeededShow requires both a registered entry and a set flag. clearShow removes the
 * flag, so a later init with the same version leaves the map empty.
 */
package com.cydalia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class HelpImageManager {
	String TAG = "HelpImageManager";

	public static interface HelpImageType {
		int StartUp = 1;
	}

	private Context context;
	private int version = 0;
	private Map<Integer, int[]> ImageMaps = new HashMap<Integer, int[]>();
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built
	 * instance.
	 */
	private volatile static HelpImageManager instance;

	public static HelpImageManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HelpImageManager.class) {
				if (instance == null) {
					instance = new HelpImageManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Resources are registered when version differs from the stored one, or when the stored show
	 * flag is still set. Otherwise the map stays empty and isNeededShow returns false.
	 */
	public void init(int version, int[] resids) {
		this.version = version;
		if (isNeededInit()) {
			putRes(HelpImageType.StartUp, resids);
		} else if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("HelpImageManager_show" + HelpImageType.StartUp, false)) {
			ImageMaps.put(HelpImageType.StartUp, resids);
		}
	}

	private HelpImageManager(Context context) {
		this.context = context;
	}

	private void clear() {
		if (ImageMaps != null) {
			ImageMaps.clear();
		}
	}

	public static void free() {
		if (instance != null)
			instance.clear();
		instance = null;
	}

	private void putRes(int type, int[] resids) {
		ImageMaps.put(type, resids);
		setShow(type);
	}

	public int[] getImageHelpResByType(int type) {
		// Returns the registered array, or null when the type has none.
		return ImageMaps.get(type) == null ? null : ImageMaps.get(type);
	}

	/**
	 * Writing the new version is a side effect, so a second call with the same version returns
	 * false. With nothing stored the stored value reads as 0: init(3, ids) stores 3 and registers,
	 * while init(0, ids) on a fresh install does not.
	 */
	private boolean isNeededInit() {
		Boolean result = false;
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (version != sharepre.getInt("HelpImageManagerVersion", 0)) {
			SharedPreferences.Editor edit = sharepre.edit();
			edit.putInt("HelpImageManagerVersion", version);
			edit.commit();
			result = true;
		}
		return result;
	}

	public boolean isNeededShow(int type) {
		boolean result = false;
		if (ImageMaps.get(type) != null) {
			SharedPreferences sharepre = PreferenceManager
					.getDefaultSharedPreferences(context);
			result = sharepre.getBoolean("HelpImageManager_show" + type, false);
		}
		return result;
	}

	private void setShow(int type) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharepre.edit();
		edit.putBoolean("HelpImageManager_show" + type, true);
		edit.commit();
	}

	/**
	 * Once the flag is removed, isNeededShow returns false and later inits with an unchanged
	 * version register nothing.
	 */
	public void clearShow(int type) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharepre.edit();
		edit.remove("HelpImageManager_show" + type);
		edit.commit();
	}
}
