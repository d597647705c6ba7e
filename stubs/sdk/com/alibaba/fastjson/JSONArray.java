/*
 * Stand-in for com.alibaba.fastjson.JSONArray as the app calls it: org.json's accessors (length,
 * getJSONObject(i), optString(i), put) with unchecked errors, plus fastjson's parseArray and size;
 * a list of values.
 */
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.Collection;

public class JSONArray extends ArrayList<Object> {

    public JSONArray() {
    }

    public JSONArray(Collection<?> values) {
        super(values);
    }

    /**
     * Unlike fastjson, whose parseArray gives null for null text, this stub throws JSONException.
     */
    public static JSONArray parseArray(String json) {
        Object v = JSONObject.parse(json);
        if (!(v instanceof JSONArray)) throw new JSONException("not a JSON array: " + json);
        return (JSONArray) v;
    }

    public int length() {
        return size();
    }

    public Object opt(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    public JSONArray put(Object value) {
        add(value);
        return this;
    }

    public String optString(int index) {
        Object v = opt(index);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * In this stub a null item gives the text "null", while fastjson's getString gives null.
     */
    public String getString(int index) {
        return String.valueOf(get(index));
    }

    public JSONObject optJSONObject(int index) {
        Object v = opt(index);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONObject getJSONObject(int index) {
        Object v = get(index);
        if (!(v instanceof JSONObject)) throw new JSONException("item " + index + " is no object");
        return (JSONObject) v;
    }

    public JSONArray optJSONArray(int index) {
        Object v = opt(index);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public int optInt(int index) {
        Number n = JSONObject.number(opt(index));
        return n == null ? 0 : n.intValue();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Object v : this) {
            if (b.length() > 1) b.append(',');
            JSONObject.write(b, v);
        }
        return b.append(']').toString();
    }
}
