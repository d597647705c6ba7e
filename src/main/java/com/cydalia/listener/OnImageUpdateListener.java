package com.cydalia.listener;

public interface OnImageUpdateListener {}
