package com.cydalia.datacenter;

public class ImageLoader {}
