package com.daltelix.fitness;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
