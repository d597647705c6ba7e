package com.cydalia.json;

/**
 * Thrown by com.cydalia.json when text is no JSON or a value is missing or of another type.
 */
public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}

	JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
