package com.gy.peichebao.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
