package com.losangeles.night;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's configuration: the options an app starts it with.
 */
public final class AnalyticsConfig {

    public static final class Options {
        public Context context;
        public String appKey;
        public String channel;
        public int mode;
        public Settings settings;

        public Options(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static final class Settings {
        public int type;
    }
}
