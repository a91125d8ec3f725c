package com.meldelin.app.ivyplug;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
