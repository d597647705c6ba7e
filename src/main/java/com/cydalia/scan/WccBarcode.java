package com.cydalia.scan;

public class WccBarcode {}
