package com.losangeles.night;

import com.fenlenia.unlock.screen.prank.R;

/**
 * The app's own string resources that the shared screens use.
 */
public final class CommonRes {

    public static final class string {
        public static final int app_name = R.string.app_name;
        public static final int share_promote = R.string.share_promote;
        public static final int gp_not_installed = R.string.gp_not_installed;
    }
}
