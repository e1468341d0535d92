/*
 * Opens the privacy policy address from the string resources in whatever app handles it; NEW_TASK
 * lets a non-activity context start it.
 */
package com.losangeles.night;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlenia.unlock.screen.prank.R;

public final class PrivacyPolicy {

    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
