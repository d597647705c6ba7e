package com.cydalia.util;

public class AppUtils {}
