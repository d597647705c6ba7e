package com.cydalia.json;

public class JSONObject {}
