package com.cydalia.json;

public class JSONArray {}
