// Stand-in for badge_lib (not served): sets the number on the launcher icon through the badge
// broadcast that launchers listen for.
package com.xys.badge_lib;

import android.content.Context;
import android.content.Intent;

public class BadgeUtil {

    public static void setBadgeCount(Context context, int count, int iconResId) {
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.getPackageName()));
    }

    public static void resetBadgeCount(Context context, int iconResId) {
        setBadgeCount(context, 0, iconResId);
    }
}
