package com.cydalia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
