/*
 * Stand-in for com.alibaba.fastjson.JSONObject as the app calls it: org.json's accessors (optString,
 * has, getJSONArray, ...) with unchecked errors, plus fastjson's parseObject, containsKey,
 * getIntValue and toJSONString; a map of names to values, parsed with the platform's org.json.
 */
package com.alibaba.fastjson;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject extends LinkedHashMap<String, Object> {

    public JSONObject() {
    }

    /** Parses text as org.json's constructor does. */
    public JSONObject(String json) {
        putAll(parseObject(json));
    }

    /**
     * Null text throws JSONException here, while fastjson's parseObject returns null for it.
     */
    public static JSONObject parseObject(String json) {
        Object v = parse(json);
        if (!(v instanceof JSONObject)) throw new JSONException("not a JSON object: " + json);
        return (JSONObject) v;
    }

    static Object parse(String json) {
        try {
            return convert(new org.json.JSONTokener(json).nextValue());
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e.getMessage());
        }
    }

    static Object convert(Object v) {
        if (v instanceof org.json.JSONObject) {
            org.json.JSONObject o = (org.json.JSONObject) v;
            JSONObject out = new JSONObject();
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, convert(o.opt(k)));
            }
            return out;
        }
        if (v instanceof org.json.JSONArray) {
            org.json.JSONArray a = (org.json.JSONArray) v;
            JSONArray out = new JSONArray();
            for (int i = 0; i < a.length(); i++) out.add(convert(a.opt(i)));
            return out;
        }
        // A JSON null becomes Java null, and out.put then drops the name, so has gives false for
        // it, while org.json's has gives true.
        return v == org.json.JSONObject.NULL ? null : v;
    }

    public boolean has(String key) {
        return containsKey(key);
    }

    public Object opt(String key) {
        return get(key);
    }

    private Object need(String key) {
        Object v = get(key);
        if (v == null) throw new JSONException("no value for " + key);
        return v;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object v = get(key);
        return v == null ? fallback : String.valueOf(v);
    }

    /**
     * A missing name throws here, while fastjson's getString returns null for it.
     */
    public String getString(String key) {
        return String.valueOf(need(key));
    }

    static Number number(Object v) {
        if (v instanceof Number) return (Number) v;
        try {
            return Double.valueOf(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int fallback) {
        Number n = number(get(key));
        return n == null ? fallback : n.intValue();
    }

    public int getIntValue(String key) {
        return optInt(key, 0);
    }

    public int getInt(String key) {
        Number n = number(need(key));
        if (n == null) throw new JSONException(key + " is no number");
        return n.intValue();
    }

    public long optLong(String key) {
        Number n = number(get(key));
        return n == null ? 0 : n.longValue();
    }

    public double optDouble(String key) {
        return optDouble(key, Double.NaN);
    }

    public double optDouble(String key, double fallback) {
        Number n = number(get(key));
        return n == null ? fallback : n.doubleValue();
    }

    public Double getDouble(String key) {
        Number n = number(need(key));
        if (n == null) throw new JSONException(key + " is no number");
        return n.doubleValue();
    }

    public boolean optBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(String.valueOf(v));
    }

    public JSONObject optJSONObject(String key) {
        Object v = get(key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONObject getJSONObject(String key) {
        Object v = need(key);
        if (!(v instanceof JSONObject)) throw new JSONException(key + " is no object");
        return (JSONObject) v;
    }

    public JSONArray optJSONArray(String key) {
        Object v = get(key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public JSONArray getJSONArray(String key) {
        Object v = need(key);
        if (!(v instanceof JSONArray)) throw new JSONException(key + " is no array");
        return (JSONArray) v;
    }

    /** As org.json's put: returns this, and a null value removes the name. */
    public JSONObject put(String key, Object value) {
        // fastjson's put would keep the name with a null value.
        if (value == null) remove(key); else super.put(key, value);
        return this;
    }

    public String toJSONString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(org.json.JSONObject.quote(e.getKey())).append(':');
            write(b, e.getValue());
        }
        return b.append('}').toString();
    }

    static void write(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof String) b.append(org.json.JSONObject.quote((String) v));
        else if (v instanceof Number || v instanceof Boolean || v instanceof JSONObject || v instanceof JSONArray) b.append(v);
        else b.append(org.json.JSONObject.quote(String.valueOf(v)));
    }
}
