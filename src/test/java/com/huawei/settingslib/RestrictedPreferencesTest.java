/*
 * Exercises two admin-restriction paths. The first is the switch preference extension, which
 * re-enables views and sends their taps to a PreferenceCallback while that callback reports an
 * admin restriction. The second is HwRestrictedPreference, whose helper turns an EnforcedAdmin
 * into a disabled preference that shows the restricted icon and opens the admin support screen
 * instead of calling the click listener. A tap's destination is read from the callback's click
 * count, the preference listener's count and the next started activity.
 */
package com.huawei.settingslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.preference.PreferenceViewHolder;

import com.android.settingslib.R;
import com.android.settingslib.RestrictedLockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestrictedPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * disabledByAdmin is what isDisabledByAdminExt answers, and clicks counts each performClickExt
     * call, so a test can tell whether a tap was rerouted.
     */
    private static class Callback implements HwExtRestrictedSwitchPreference.PreferenceCallback {
        boolean disabledByAdmin;
        int clicks;

        @Override
        public boolean isDisabledByAdminExt() {
            return disabledByAdmin;
        }

        @Override
        public void performClickExt() {
            clicks++;
        }
    }

    @Test
    public void switchExtensionReroutesTapsToTheCallback() {
        Callback callback = new Callback();
        HwExtRestrictedSwitchPreferenceImpl ext = new HwExtRestrictedSwitchPreferenceImpl(callback);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(new FrameLayout(context));
        // setDivider is expected to allow dividers both above and below the item.
        ext.setDivider(holder);
        assertTrue(holder.isDividerAllowedAbove());
        assertTrue(holder.isDividerAllowedBelow());

        View item = new View(context);
        item.setEnabled(false);
        // With the callback reporting an admin restriction, disableByAdmin re-enables the disabled
        // item so it can take taps, and its tap reaches the callback: clicks goes from 0 to 1.
        callback.disabledByAdmin = true;
        ext.disableByAdmin(item);
        assertTrue(item.isEnabled());
        item.performClick();
        assertEquals(1, callback.clicks);

        Switch switchView = new Switch(context);
        // The flag must be set before disableSwitch is called; the switch's tap then goes to the
        // callback too, making clicks 2.
        ext.mDisableSwtichClick = true;
        ext.disableSwitch(switchView);
        switchView.performClick();
        assertEquals(2, callback.clicks);
    }

    @Test
    public void switchExtensionLeavesOtherViewsAlone() {
        Callback callback = new Callback();
        HwExtRestrictedSwitchPreferenceImpl ext = new HwExtRestrictedSwitchPreferenceImpl(callback);
        View item = new View(context);
        item.setEnabled(false);
        // The callback reports no restriction, so the item stays disabled.
        ext.disableByAdmin(item);
        assertFalse(item.isEnabled());

        Switch switchView = new Switch(context);
        ext.disableSwitch(switchView);
        // Set only after switchView was handled, so that switch keeps its own click; notSwitch is
        // handled with the flag on but is not a Switch.
        ext.mDisableSwtichClick = true;
        View notSwitch = new View(context);
        notSwitch.setClickable(true);
        ext.disableSwitch(notSwitch);
        for (View view : new View[] {item, switchView, notSwitch}) {
            view.performClick();
        }
        assertEquals(0, callback.clicks);
    }

    @Test
    public void adminRestrictionShowsIconAndTakesClicks() {
        // The Settings screen is an activity, which may start the admin support screen directly.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        HwRestrictedPreference preference = new HwRestrictedPreference(activity, null);
        int[] preferenceClicks = {0};
        // Counts each listener call; the pre-increment makes the count at least 1, so the listener
        // returns true.
        preference.setOnPreferenceClickListener(p -> ++preferenceClicks[0] > 0);
        View item = LayoutInflater.from(context).inflate(R.layout.restricted_icon, null);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(item);
        View icon = holder.findViewById(R.id.restricted_icon);

        // setDisabledByAdmin returns true when it changes the state, and it also disables the
        // preference.
        assertTrue(preference.mHelper.setDisabledByAdmin(new RestrictedLockUtils.EnforcedAdmin()));
        assertTrue(preference.isDisabledByAdmin());
        assertFalse(preference.isEnabled());
        // Binding while restricted shows the icon and enables the item view, so the tap still
        // reaches the preference.
        preference.onBindViewHolder(holder);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(item.isEnabled());

        // While restricted the click does not reach the listener (count stays 0) and starts the
        // admin support details screen instead.
        preference.performClick();
        assertEquals(0, preferenceClicks[0]);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(Settings.ACTION_SHOW_ADMIN_SUPPORT_DETAILS, shown.getAction());

        // setEnabled(true) lifts the restriction; after rebinding, the icon is GONE, the click
        // reaches the listener and no activity starts.
        preference.setEnabled(true);
        assertFalse(preference.isDisabledByAdmin());
        assertTrue(preference.isEnabled());
        preference.onBindViewHolder(holder);
        assertEquals(View.GONE, icon.getVisibility());
        preference.performClick();
        assertEquals(1, preferenceClicks[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disablingWithoutAdminKeepsNoRestriction() {
        // A plain setEnabled(false) records no admin restriction, and setDisabledByAdmin(null)
        // reports no change and leaves the preference disabled until setEnabled(true).
        HwRestrictedPreference preference = new HwRestrictedPreference(context, null);
        preference.setEnabled(false);
        assertFalse(preference.isEnabled());
        assertFalse(preference.isDisabledByAdmin());
        assertFalse(preference.mHelper.setDisabledByAdmin(null));
        assertFalse(preference.isEnabled());
        preference.setEnabled(true);
        assertTrue(preference.isEnabled());
    }
}
