package com.alibaba.fastjson;
public class JSONArray {}
