package com.cydalia.util;

public class ImageDrawable {}
