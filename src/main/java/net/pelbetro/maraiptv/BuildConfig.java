package net.pelbetro.maraiptv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
