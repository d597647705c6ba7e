package com.cydalia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The image pool of ImagesManager: the bitmaps shown, each with a count of its users, and the queue
 * of image downloads, one job list per file and scale.
 */
public class WccImageCache {

	/** How many bitmaps no longer used are kept in case they are shown again. */
	private static final int UNUSED_KEPT = 20;

	private static class Entry {
		Bitmap bitmap;
		int ref;
	}

	private final HashMap<String, Entry> cache = new HashMap<String, Entry>();
	/** Keys of bitmaps whose users are gone, oldest first; dropped beyond UNUSED_KEPT. */
	private final LinkedHashMap<String, Bitmap> unused = new LinkedHashMap<String, Bitmap>();
	private final HashMap<String, ArrayList<Object>> jobs = new HashMap<String, ArrayList<Object>>();
	private final LinkedList<String> waiting = new LinkedList<String>();

	/**
	 * The download queue. Action 0 adds obj to the jobs of key; 3 takes the next key to load; 4
	 * gives the jobs of key; 2 drops key and its jobs once they are done or abandoned.
	 */
	public synchronized Object operateImageJobQueue(String key, int action, Object obj) {
		switch (action) {
		case 0: {
			ArrayList<Object> list = jobs.get(key);
			if (list == null) {
				list = new ArrayList<Object>();
				jobs.put(key, list);
				waiting.add(key);
			}
			list.add(obj);
			return null;
		}
		case 2:
			waiting.remove(key);
			return jobs.remove(key);
		case 3:
			return waiting.poll();
		case 4:
			return jobs.get(key);
		default:
			return null;
		}
	}

	public synchronized int getLoadImageNums() {
		return waiting.size();
	}

	/** Stores the bitmap, or hands back the one already stored under the key; either way one user more. */
	public synchronized Bitmap putObject(String key, Bitmap bmp) {
		Bitmap kept = getObject(key);
		if (kept != null)
			return kept;
		Entry entry = new Entry();
		entry.bitmap = bmp;
		entry.ref = 1;
		cache.put(key, entry);
		return bmp;
	}

	/** The bitmap stored under the key, counted as one user more; null when there is none. */
	public synchronized Bitmap getObject(String key) {
		Entry entry = cache.get(key);
		if (entry == null) {
			Bitmap bmp = unused.remove(key);
			if (bmp == null)
				return null;
			entry = new Entry();
			entry.bitmap = bmp;
			cache.put(key, entry);
		}
		entry.ref++;
		return entry.bitmap;
	}

	/** Puts a new bitmap under the key in place of the stored one. */
	public synchronized Bitmap updateObject(String key, Bitmap bmp) {
		Entry entry = cache.get(key);
		unused.remove(key);
		if (entry == null) {
			entry = new Entry();
			cache.put(key, entry);
		}
		entry.bitmap = bmp;
		entry.ref++;
		return bmp;
	}

	/** One user fewer; the bitmap goes when it has none. */
	public synchronized void freeObject(String key) {
		Entry entry = cache.get(key);
		if (entry != null && --entry.ref <= 0)
			cache.remove(key);
	}

	/** One user fewer; a bitmap without users is kept a while in case it is shown again. */
	public synchronized void delayFreeObject(String key) {
		Entry entry = cache.get(key);
		if (entry != null && --entry.ref <= 0) {
			cache.remove(key);
			unused.put(key, entry.bitmap);
			if (unused.size() > UNUSED_KEPT)
				unused.remove(unused.keySet().iterator().next());
		}
	}

	public synchronized int getCacheNum() {
		return cache.size();
	}

	/**
	 * Decoding into a kept bitmap needs the size of the image to come, which the options do not
	 * hold here, so each image is decoded into a new bitmap and the options stay as they are.
	 */
	public void addInBitmapOptions(BitmapFactory.Options opt) {
	}

	public synchronized void freeAll() {
		cache.clear();
		unused.clear();
		for (Map.Entry<String, ArrayList<Object>> job : jobs.entrySet())
			job.getValue().clear();
		jobs.clear();
		waiting.clear();
	}
}
