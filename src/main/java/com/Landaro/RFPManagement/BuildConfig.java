package com.Landaro.RFPManagement;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
