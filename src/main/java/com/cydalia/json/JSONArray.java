/*
 * Wraps an org.json.JSONArray and turns org.json's exceptions, and a null text, into this
 * package's JSONException. Nested objects and arrays are wrapped in this package's types on the
 * way out and unwrapped on the way in.
 */
package com.cydalia.json;

/**
 * The old generation's own JSON array, with org.json's API (checked JSONException), over the
 * platform's org.json.
 */
public class JSONArray {

	/**
	 * Package-visible so JSONObject.unwrap can hand the underlying array to org.json.
	 */
	final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	public JSONArray(String json) throws JSONException {
		try {
			a = new org.json.JSONArray(json);
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public int length() { return a.length(); }
	public Object opt(int index) { return JSONObject.wrap(a.opt(index)); }
	public String optString(int index) { return a.optString(index); }
	public int optInt(int index) { return a.optInt(index); }

	/**
	 * Null when the index is out of range or its value is not an object.
	 */
	public JSONObject optJSONObject(int index) {
		org.json.JSONObject v = a.optJSONObject(index);
		return v == null ? null : new JSONObject(v);
	}

	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(a.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(int index) throws JSONException {
		try {
			return a.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(int index) throws JSONException {
		try {
			return a.getInt(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(a.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		try {
			return new JSONArray(a.getJSONArray(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray put(Object value) {
		// Wrapper values are stored as their org.json objects, so nesting serializes correctly and
		// get hands back a new wrapper over the same object.
		a.put(JSONObject.unwrap(value));
		return this;
	}

	@Override
	public String toString() {
		return a.toString();
	}
}
