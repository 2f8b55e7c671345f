package com.mx.quadalin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
