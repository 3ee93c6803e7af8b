package com.albetia.wineeasy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
