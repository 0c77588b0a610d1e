/*
 * Tests HwExtApplicationsStateImpl and AppUtils against a Robolectric UserManager that holds a
 * clone profile for user 10. The filters decide which apps belong to launcher and download lists,
 * clone and work profiles. The icon, label and clone-loading methods come after them. Every test
 * relies on the profile that addCloneProfile adds before it runs, and app() ties each
 * ApplicationInfo to a user through its uid.
 */
package com.huawei.settingslib.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * User id of the clone profile; any other id, such as 0 or 42, is not a clone.
     */
    private static final int CLONE_USER = 10;
    private final Context context = RuntimeEnvironment.getApplication();
    private final HwExtApplicationsStateImpl state = new HwExtApplicationsStateImpl();

    @Before
    public void addCloneProfile() {
        // Run before each test, because Robolectric resets its shadows between tests; the profile
        // belongs to user 0 and has the clone profile type.
        shadowOf(context.getSystemService(UserManager.class)).addProfile(0, CLONE_USER,
                new UserInfo(CLONE_USER, "clone", null, 0, UserManager.USER_TYPE_PROFILE_CLONE));
    }

    /**
     * Builds the uid from the user id and app id 10123, so UserHandle.getUserId(uid) gives back
     * userId; for the clone user the uid is 10 * 100000 + 10123 = 1010123.
     */
    private static ApplicationInfo app(String packageName, int userId) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = UserHandle.getUid(userId, 10123);
        return info;
    }

    @Test
    public void filtersFollowProfileAndClonePreferences() {
        // Only the listed shared-feature package passes the launcher and download filter; an
        // ordinary package does not.
        assertTrue(state.filterForDownloadAndLauncher(app("com.huawei.featurelayer.sharedfeature", 0)));
        assertFalse(state.filterForDownloadAndLauncher(app("com.example.mail", 0)));

        // The clone preference file is keyed by package name; with an entry for com.example.chat
        // (stored as false), chat passes in the clone profile, mail (no entry) fails, and chat
        // under user 0 fails because user 0 is not a clone.
        context.getSharedPreferences("com.android.settings_appclone", 0).edit()
                .putBoolean("com.example.chat", false).commit();
        assertTrue(state.filerForCloneApp(context, app("com.example.chat", CLONE_USER)));
        assertFalse(state.filerForCloneApp(context, app("com.example.mail", CLONE_USER)));
        assertFalse(state.filerForCloneApp(context, app("com.example.chat", 0)));

        // The work filter passes the app under user 0 and rejects it in the clone profile.
        assertTrue(state.filerForWorkApp(context, app("com.example.chat", 0)));
        assertFalse(state.filerForWorkApp(context, app("com.example.chat", CLONE_USER)));
    }

    @Test
    public void filtersDeclineMissingInput() {
        // A null entry, or an entry whose packageName is null, never passes.
        assertFalse(state.filterForDownloadAndLauncher(null));
        assertFalse(state.filterForDownloadAndLauncher(new ApplicationInfo()));
        assertFalse(state.filerForCloneApp(null, app("com.example.chat", CLONE_USER)));
        assertFalse(state.filerForCloneApp(context, null));
        assertFalse(state.filerForWorkApp(context, null));
        // a user that does not exist is neither a clone nor a work profile
        assertFalse(state.filerForCloneApp(context, app("com.example.chat", 42)));
        assertFalse(state.filerForWorkApp(context, app("com.example.chat", 42)));
        // A null app gives a null icon, and a null context gives an empty label instead of an
        // exception.
        assertNull(state.ensureIconLockedForAppEntry(context, null));
        assertEquals("", state.ensureLabelForAppEntry(null, app("com.example.chat", 0)));
    }

    /**
     * Native graphics mode, so the badged bitmap holds real pixels that getPixel can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trustSpaceAppsGetTheBadgeOutsideCloneProfiles() {
        // The protected-apps property names com.example.bank, so only that package is a badge
        // candidate.
        SystemProperties.set("persist.trustspace.protected_apps.9", "com.example.bank");

        // The badge is drawn only for the listed package outside the clone profile; the clone copy
        // and an unlisted app are returned without a composed bitmap.
        Drawable badged = state.ensureIconLockedForAppEntry(context, app("com.example.bank", 0));
        Drawable clone = state.ensureIconLockedForAppEntry(context, app("com.example.bank", CLONE_USER));
        Drawable plain = state.ensureIconLockedForAppEntry(context, app("com.example.mail", 0));

        Bitmap bitmap = ((BitmapDrawable) badged).getBitmap();
        int size = bitmap.getWidth();
        // the badge lies in the lower right corner over the icon, which still shows elsewhere
        assertEquals(0xFF1976D2, bitmap.getPixel(size * 38 / 48, size * 38 / 48));
        // The centre pixel must stay fully opaque, so the icon is still drawn under the badge.
        assertEquals(0xFF, Color.alpha(bitmap.getPixel(size / 2, size / 2)));
        assertFalse(clone instanceof BitmapDrawable);
        assertFalse(plain instanceof BitmapDrawable);
    }

    @Test
    public void labelFallsBackToPackageName() {
        // A nonLocalizedLabel is used when present; without one the label falls back to the
        // package name.
        ApplicationInfo labelled = app("com.example.chat", 0);
        labelled.nonLocalizedLabel = "Chat";
        assertEquals("Chat", state.ensureLabelForAppEntry(context, labelled));
        assertEquals("com.example.mail", state.ensureLabelForAppEntry(context, app("com.example.mail", 0)));
    }

    @Test
    public void cloneProfileLoadsOneAppPerLauncherPackage() {
        // Three launcher activities in the clone user, two of them from com.example.chat, so one
        // app per package means two apps, in the order chat, mail.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String[] activity : new String[][] {{"com.example.chat", "Main"}, {"com.example.chat", "Second"},
                {"com.example.mail", "Inbox"}}) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = activity[0];
            resolveInfo.activityInfo.name = activity[1];
            resolveInfo.activityInfo.applicationInfo = app(activity[0], CLONE_USER);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        }
        // The Settings app hands in the system package manager; this one answers from the launcher
        // activities that this process knows.
        IPackageManager packageManager = new IPackageManager.Default() {
            @Override
            public ParceledListSlice queryIntentActivities(Intent intent, String resolvedType, long flags,
                    int userId) {
                // Ignores the type, flags and user and answers from the shadow package manager, so
                // the results are the three activities registered above.
                return new ParceledListSlice<>(context.getPackageManager().queryIntentActivities(intent, 0));
            }
        };
        UserManager userManager = context.getSystemService(UserManager.class);
        List<ApplicationInfo> apps = new ArrayList<>();

        // User 0 is not a clone profile, so nothing loads and the list stays empty.
        assertFalse(state.loadCloneAppIfNeeded(context, packageManager, userManager.getUserInfo(0), apps));
        assertTrue(apps.isEmpty());
        // The clone profile loads: the two chat activities collapse into one entry, so the list
        // holds two apps.
        assertTrue(state.loadCloneAppIfNeeded(context, packageManager, userManager.getUserInfo(CLONE_USER), apps));
        assertEquals(2, apps.size());
        assertEquals("com.example.chat", apps.get(0).packageName);
        assertEquals("com.example.mail", apps.get(1).packageName);
        // A null package manager makes the load report false.
        assertFalse(state.loadCloneAppIfNeeded(context, null, userManager.getUserInfo(CLONE_USER), apps));
    }

    @Test
    public void appUtilsAnswerFromProfileAndTrustSpace() {
        // Only user 10 is a cloned profile, and a null context never is.
        assertTrue(AppUtils.isClonedProfile(context, CLONE_USER));
        assertFalse(AppUtils.isClonedProfile(context, 0));
        assertFalse(AppUtils.isClonedProfile(null, CLONE_USER));

        // A comma and a space separate the entries; com.example.pay, the second entry, must still
        // be found.
        SystemProperties.set("persist.trustspace.protected_apps.9", "com.example.bank, com.example.pay");
        assertTrue(AppUtils.isTrustSpaceBadgeApp("com.example.pay", null));
        assertFalse(AppUtils.isTrustSpaceBadgeApp("com.example.mail", null));
        // a given list is used as it is, even when empty
        assertFalse(AppUtils.isTrustSpaceBadgeApp("com.example.bank", new ArrayList<>()));
        // A given list decides on its own: mail passes once it is named in it.
        assertTrue(AppUtils.isTrustSpaceBadgeApp("com.example.mail", List.of("com.example.mail")));
    }
}
