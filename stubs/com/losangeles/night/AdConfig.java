package com.losangeles.night;

/**
 * Stand-in for the ad SDK's configured ad unit ids.
 */
public final class AdConfig {

    public static String settingsBannerId = "YOUR_SETTINGS_BANNER_ID";
}
