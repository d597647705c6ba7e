package com.cydalia.json;

public class JSONException extends Exception {}
