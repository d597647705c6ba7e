/*
 * Keeps shared objects by string id, each with a use count, behind one lazily created singleton.
 * put, get and free all pass through operateMap, which runs under the object's lock. It either
 * adds an entry, raises the entry's count and returns its object, or lowers the count and drops
 * the entry once it falls below zero. clear and the static free discard entries whatever their
 * counts.
 */
package com.cydalia.util;

import java.util.HashMap;
import java.util.Map;

/****
 * 带引用计数的对象缓存
 */
public class WccMapCache {

	private static final int PUT = 0;
	private static final int GET = 1;
	private static final int FREE = 2;

	private static volatile WccMapCache instance;

	private Map<String, CacheInfo> cache = new HashMap<String, WccMapCache.CacheInfo>();

	public static WccMapCache getInstance() {
		// Double-checked locking: the volatile field makes the new instance visible to other
		// threads as soon as it is assigned.
		if (null == instance) {
			synchronized (WccMapCache.class) {
				if (instance == null)
					instance = new WccMapCache();
			}
		}
		return instance;
	}

	public void put(String id, Object obj) {
		operateMap(id, PUT, obj);
	}

	/**
	 * Example: put sets count 0, get raises it to 1, and two frees lower it to 0 and then -1, the
	 * second free removing the entry. A put on an existing id keeps the stored object, raises the
	 * count and returns that object; unknown ids give null.
	 */
	private synchronized Object operateMap(String id, int action, Object obj) {
		Object result = null;
		// clear leaves the map null, so it is rebuilt here on the next use.
		if (null == cache)
			cache = new HashMap<String, WccMapCache.CacheInfo>();
		CacheInfo info = cache.get(id);
		if (null == info) {
			if (action == PUT) {
				info = new CacheInfo();
				info.obj = obj;
				info.ref = 0;
				cache.put(id, info);
			}
		} else {
			if (action == PUT || action == GET) {
				info.ref++;
				result = info.obj;

			} else {
				info.ref--;
				if (info.ref < 0)
					cache.remove(id);
			}
		}
		return result;
	}

	/****
	 * 获取一个存在缓存中的对象，并增加对象的使用计数
	 * @param id 对象的id
	 * @return
	 */
	public Object get(String id) {
		return operateMap(id, GET, null);
	}

	/***
	 * 释放一个存在缓存的对象，减少对象的使用计数，当对象的引用数小于0时，缓存将清除该对象
	 * @param id 对象的id
	 */
	public void free(String id) {
		operateMap(id, FREE, null);
	}

	public synchronized void clear() {
		if (null != cache)
			cache.clear();
		cache = null;
	}

	/** Drops every entry of this cache, whatever its count. */
	public void freeAll() {
		clear();
	}

	/***
	 * 清除缓存，不管有无对象在被引用均清除
	 */
	public static void free() {
		if (null != instance)
			instance.clear();
		// Nulling the instance makes the next getInstance build a fresh, empty cache.
		instance = null;
	}

	/** The objects kept, by their ids: the arguments of a data request sent as this cache. */
	public synchronized MapArgs toMapArgs() {
		MapArgs args = new MapArgs();
		if (null != cache)
			for (Map.Entry<String, CacheInfo> e : cache.entrySet())
				args.put(e.getKey(), e.getValue().obj);
		return args;
	}

	@Override
	public String toString() {
		return "" + cache;
	}

	private class CacheInfo {
		public Object obj;
		public int ref;

		@Override
		public String toString() {
			return "" + obj;
		}
	}
}
