package com.renbetia.consumer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
