package com.losangeles.night;

/**
 * Stand-in for the analytics SDK's start-up configuration.
 */
public final class AppConfig {

    public static final AppConfig DEFAULT = new AppConfig(false);

    final boolean debug;

    AppConfig(boolean debug) {
        this.debug = debug;
    }
}
