package com.alibaba.fastjson;
public class JSONObject {}
