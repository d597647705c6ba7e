package com.cydalia.datacenter;

public class ImageAble {}
