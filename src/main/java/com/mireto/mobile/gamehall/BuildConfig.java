package com.mireto.mobile.gamehall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
