/*
 * Implements the application-list hooks of IApplicationStateStub: package filters, icon and label
 * loading, and loading launcher apps for clone profiles. Each public method checks its arguments
 * first and, when they are invalid, returns the same neutral result as the interface default.
 * Profile checks turn ApplicationInfo.uid into a user id with UserHandle.getUserId and look that
 * user up in UserManager. Icon badging also asks AppUtils for the trust-space list.
 */
package com.huawei.settingslib.applications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.settingslib.R;
import com.huawei.settingslib.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HwExtApplicationsStateImpl extends HwExtApplicationsState {
    public boolean filterForDownloadAndLauncher(ApplicationInfo appInfo) {
        if (appInfo == null || appInfo.packageName == null) {
            Log.w("HwExtApplicationsStateImpl", "filterForDownloadAndLauncher get invalid para.");
            return false;
        }
        // The check is a prefix match only, so any package whose name begins with this string
        // passes, including the bare prefix itself.
        return appInfo.packageName.startsWith("com.huawei.featurelayer");
    }

    public boolean filerForCloneApp(Context context, ApplicationInfo appInfo) {
        if (context == null || appInfo == null) {
            Log.w("HwExtApplicationsStateImpl", "filerForCloneApp get invalid para.");
            return false;
        }
        // Only the keys of the clone-app preference file matter here, because they are compared
        // with package names; the stored values are ignored.
        Map<String, ?> xmlpackages = context.getSharedPreferences("com.android.settings_appclone", Context.MODE_PRIVATE).getAll();
        int uid = UserHandle.getUserId(appInfo.uid);
        UserInfo userInfo = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserInfo(uid);
        // A missing user is only logged at this point; the final expression then yields false
        // through its null check on userInfo.
        if (userInfo == null) {
            Log.w("HwExtApplicationsStateImpl", "filerForCloneApp get null userInfo with userId = " + uid);
        }
        if (xmlpackages == null) {
            Log.w("HwExtApplicationsStateImpl", "filerForCloneApp xmlpackages is null");
            return false;
        }
        return xmlpackages.containsKey(appInfo.packageName) && userInfo != null && userInfo.isCloneProfile();
    }

    public boolean filerForWorkApp(Context context, ApplicationInfo appInfo) {
        if (context == null || appInfo == null) {
            return false;
        }
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        int uid = UserHandle.getUserId(appInfo.uid);
        UserInfo userInfo = um.getUserInfo(uid);
        if (userInfo == null) {
            Log.w("HwExtApplicationsStateImpl", "filerForWorkApp get null userInfo with userId = " + uid);
        }
        // True for any existing user that is not a clone profile, so an unknown user id gives
        // false.
        return userInfo != null && !userInfo.isCloneProfile();
    }

    public Drawable ensureIconLockedForAppEntry(Context context, ApplicationInfo info) {
        if (context == null || info == null) {
            Log.w("HwExtApplicationsStateImpl", "ensureIconLockedForAppEntry get invalid para");
            return null;
        }
        // Passing null makes AppUtils fetch the trust-space list again on every icon load.
        boolean isTrustSpaceBadgeApp = AppUtils.isTrustSpaceBadgeApp(info.packageName, null);
        PackageManager pm = context.getPackageManager();
        // Only trust-space apps outside a clone profile get the custom badge. All other apps,
        // including trust-space apps inside a clone profile, get the platform badge for the app's
        // user.
        if (isTrustSpaceBadgeApp && !AppUtils.isClonedProfile(context, UserHandle.getUserId(info.uid))) {
            return getTrustSpaceBadgedDrawable(context, pm.loadUnbadgedItemIcon(info, info));
        }
        return pm.getUserBadgedIcon(pm.loadUnbadgedItemIcon(info, info), new UserHandle(UserHandle.getUserId(info.uid)));
    }

    /**
     * Builds a new ARGB_8888 bitmap at the icon's intrinsic size, draws the icon into it, then
     * stretches the badge resource over the same bounds on top. The icon must have a positive
     * intrinsic width and height, because Bitmap.createBitmap rejects smaller sizes.
     */
    private Drawable getTrustSpaceBadgedDrawable(Context context, Drawable icon) {
        int iconWidth = icon.getIntrinsicWidth();
        int iconHeight = icon.getIntrinsicHeight();
        Drawable topIcon = context.getResources().getDrawable(R.drawable.ic_trustspace_badge, null);
        Bitmap b = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        icon.setBounds(0, 0, iconWidth, iconHeight);
        icon.draw(canvas);
        topIcon.setBounds(0, 0, iconWidth, iconHeight);
        topIcon.draw(canvas);
        return new BitmapDrawable(b);
    }

    public CharSequence ensureLabelForAppEntry(Context context, ApplicationInfo appInfo) {
        if (context == null || appInfo == null) {
            Log.w("HwExtApplicationsStateImpl", "ensureLabelForAppEntry get invalid para");
            return "";
        }
        CharSequence charSequence = appInfo.loadLabel(context.getPackageManager());
        // The label is turned into a plain String; a null label falls back to the package name.
        return charSequence != null ? charSequence.toString() : appInfo.packageName;
    }

    /**
     * Returns true exactly when the user is a clone profile, after trying to append its launcher
     * apps. Invalid arguments and non-clone users return false and leave the list untouched.
     */
    public boolean loadCloneAppIfNeeded(Context context, IPackageManager packageManager, UserInfo loadUserInfo, List<ApplicationInfo> allAppInfoList) {
        if (context == null || packageManager == null || loadUserInfo == null || allAppInfoList == null) {
            Log.w("HwExtApplicationsStateImpl", "loadCloneAppIfNeeded get invalid para");
            return false;
        } else if (!loadUserInfo.isCloneProfile()) {
            return false;
        } else {
            loadCloneProfileApps(context, packageManager, loadUserInfo.id, allAppInfoList);
            return true;
        }
    }

    private void loadCloneProfileApps(Context context, IPackageManager packageManager, int loadUserId, List<ApplicationInfo> allAppInfoList) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Both direct-boot flags are set so that apps match whether or not they are
            // direct-boot aware, and the query runs in the clone profile's user.
            ParceledListSlice<ResolveInfo> lists = packageManager.queryIntentActivities(intent, intent.resolveTypeIfNeeded(context.getContentResolver()),
                    PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE, loadUserId);
            if (lists == null) {
                return;
            }
            // An app with several launcher activities appears once per activity, so this set keeps
            // only its first ApplicationInfo. Packages that are already in the caller's list are
            // not checked.
            Set<String> loadedPkgs = new HashSet<>();
            for (ResolveInfo info : lists.getList()) {
                if (!loadedPkgs.contains(info.activityInfo.packageName)) {
                    allAppInfoList.add(info.activityInfo.applicationInfo);
                    loadedPkgs.add(info.activityInfo.packageName);
                }
            }
        } catch (RemoteException e) {
            // A failed remote query is only logged; the list is unchanged, since nothing is added
            // before the query returns.
            Log.e("HwExtApplicationsStateImpl", "loadCloneProfileApps: occured RemoteException");
        }
    }
}
