package com.beltevo.tuner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
