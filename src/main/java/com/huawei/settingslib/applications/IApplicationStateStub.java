/*
 * Declares per-app hooks for an applications list, each with a neutral default: filters return
 * false, the icon is null, the label is empty and no clone apps are loaded. An implementer
 * overrides only the hooks it needs.
 */
package com.huawei.settingslib.applications;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.UserInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface IApplicationStateStub {
    default boolean filterForDownloadAndLauncher(ApplicationInfo appInfo) {
        return false;
    }

    default boolean filerForCloneApp(Context context, ApplicationInfo appInfo) {
        return false;
    }

    default boolean filerForWorkApp(Context context, ApplicationInfo appInfo) {
        return false;
    }

    default Drawable ensureIconLockedForAppEntry(Context context, ApplicationInfo appInfo) {
        return null;
    }

    default CharSequence ensureLabelForAppEntry(Context context, ApplicationInfo appInfo) {
        return "";
    }

    default boolean loadCloneAppIfNeeded(Context context, IPackageManager packageManager, UserInfo userInfo, List<ApplicationInfo> appInfoList) {
        return false;
    }
}
