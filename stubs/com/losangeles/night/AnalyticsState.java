package com.losangeles.night;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's shared state, reached through Holder.getInstance().
 */
public final class AnalyticsState {

    public Context context;

    public static final class Holder {
        private static final AnalyticsState INSTANCE = new AnalyticsState();

        public static AnalyticsState getInstance() {
            return INSTANCE;
        }
    }
}
