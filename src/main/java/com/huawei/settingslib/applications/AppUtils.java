/*
 * Answers profile and badge questions for app entries: whether a user id belongs to a clone
 * profile, and whether a package is in the list that TrustSpaceManager returns for its
 * protected-app query.
 */
package com.huawei.settingslib.applications;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;
import android.trustspace.TrustSpaceManager;

import java.util.List;

public class AppUtils {
    /**
     * The argument goes to UserManager.getUserInfo as a user id; a null context or an unknown user
     * gives false.
     */
    public static boolean isClonedProfile(Context context, int uid) {
        if (context == null) {
            return false;
        }
        UserInfo userInfo = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserInfo(uid);
        return userInfo != null && userInfo.isCloneProfile();
    }

    public static List<String> getTrustSpaceBadgeApps() {
        return TrustSpaceManager.getDefault().getIntentProtectedApps(9);
    }

    /**
     * A non-null list from the caller is used as it is; null makes every call query
     * TrustSpaceManager again.
     */
    public static boolean isTrustSpaceBadgeApp(String packageName, List<String> trustSpaceBadgeApps) {
        if (trustSpaceBadgeApps != null) {
            return trustSpaceBadgeApps.contains(packageName);
        }
        List<String> badgeApps = getTrustSpaceBadgeApps();
        if (badgeApps != null) {
            return badgeApps.contains(packageName);
        }
        return false;
    }
}
