/*
 * Stand-in for com.alibaba.fastjson (the library is served, but not with the org.json-style calls
 * the old generation makes on it): the error of a missing or mistyped value, unchecked as in fastjson.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }
}
