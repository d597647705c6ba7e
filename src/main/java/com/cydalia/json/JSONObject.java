/*
 * Wraps an org.json.JSONObject and forwards each call to it; the get methods turn org.json's
 * JSONException into this package's checked JSONException and keep its message. wrap and unwrap,
 * which JSONArray shares, translate between the two type families. Callers therefore see
 * com.cydalia.json objects and arrays, while org.json holds its own types underneath.
 */
package com.cydalia.json;

import java.util.Iterator;

/**
 * The old generation's own JSON object, with org.json's API (checked JSONException); it hands the
 * work to the platform's org.json and wraps the objects and arrays it holds.
 */
public class JSONObject {

	/**
	 * Package-visible so unwrap and JSONArray can reach the underlying object.
	 */
	final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String json) throws JSONException {
		try {
			o = new org.json.JSONObject(json);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Shares the given object rather than copying it, so changes made through either are seen by
	 * both; this is how a nested object got from getJSONObject edits its parent.
	 */
	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	/**
	 * Turns org.json containers into wrappers over the same instance; strings, numbers, booleans
	 * and org.json's NULL sentinel pass through unchanged.
	 */
	static Object wrap(Object v) {
		if (v instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject) v);
		if (v instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray) v);
		return v;
	}

	/**
	 * The inverse of wrap, used before a value is stored so that org.json keeps its own container
	 * types.
	 */
	static Object unwrap(Object v) {
		if (v instanceof JSONObject) return ((JSONObject) v).o;
		if (v instanceof JSONArray) return ((JSONArray) v).a;
		return v;
	}

	public int length() { return o.length(); }
	public boolean has(String name) { return o.has(name); }
	public boolean isNull(String name) { return o.isNull(name); }
	public Iterator<String> keys() { return o.keys(); }
	public Object opt(String name) { return wrap(o.opt(name)); }
	/**
	 * Returns the removed value wrapped, or null when the name was absent.
	 */
	public Object remove(String name) { return wrap(o.remove(name)); }
	/**
	 * The opt methods never throw: a missing or unconvertible value gives org.json's default (an
	 * empty string, 0, NaN or false).
	 */
	public String optString(String name) { return o.optString(name); }
	public String optString(String name, String fallback) { return o.optString(name, fallback); }
	public int optInt(String name) { return o.optInt(name); }
	public int optInt(String name, int fallback) { return o.optInt(name, fallback); }
	public long optLong(String name) { return o.optLong(name); }
	public double optDouble(String name) { return o.optDouble(name); }
	public boolean optBoolean(String name) { return o.optBoolean(name); }

	public JSONObject optJSONObject(String name) {
		org.json.JSONObject v = o.optJSONObject(name);
		return v == null ? null : new JSONObject(v);
	}

	public JSONArray optJSONArray(String name) {
		org.json.JSONArray v = o.optJSONArray(name);
		return v == null ? null : new JSONArray(v);
	}

	public Object get(String name) throws JSONException {
		try {
			return wrap(o.get(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String name) throws JSONException {
		try {
			return o.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String name) throws JSONException {
		try {
			return o.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public long getLong(String name) throws JSONException {
		try {
			return o.getLong(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public double getDouble(String name) throws JSONException {
		try {
			return o.getDouble(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean getBoolean(String name) throws JSONException {
		try {
			return o.getBoolean(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return new JSONObject(o.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return new JSONArray(o.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject put(String name, Object value) throws JSONException {
		try {
			// org.json rejects a null name or a non-finite number, and that is reported as a
			// JSONException.
			o.put(name, unwrap(value));
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return o.toString();
	}
}
