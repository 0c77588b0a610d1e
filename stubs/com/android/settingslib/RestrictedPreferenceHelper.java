/*
 * Replacement of the Settings library's RestrictedPreferenceHelper, which android-all does not
 * hold: it keeps a preference's admin restriction, with only the members that
 * HwRestrictedPreference calls.
 */
package com.android.settingslib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class RestrictedPreferenceHelper {
    private final Context mContext;
    private final Preference mPreference;
    private RestrictedLockUtils.EnforcedAdmin mEnforcedAdmin;
    private boolean mDisabledByAdmin;

    public RestrictedPreferenceHelper(Context context, Preference preference, AttributeSet attrs) {
        mContext = context;
        mPreference = preference;
    }

    /**
     * The item stays enabled while the admin disables it, so that a tap can still explain why.
     */
    public void onBindViewHolder(PreferenceViewHolder holder) {
        if (mDisabledByAdmin) {
            holder.itemView.setEnabled(true);
        }
    }

    /**
     * Shows who disabled the preference; returns whether the click was taken here.
     */
    public boolean performClick() {
        if (!mDisabledByAdmin) {
            return false;
        }
        RestrictedLockUtils.sendShowAdminSupportDetailsIntent(mContext, mEnforcedAdmin);
        return true;
    }

    /**
     * No restriction is read from attributes here, so there is nothing to look up on attach.
     */
    public void onAttachedToHierarchy() {
    }

    /**
     * Records the admin (null clears it) and disables or re-enables the preference when the
     * state changes; returns whether it changed.
     */
    public boolean setDisabledByAdmin(RestrictedLockUtils.EnforcedAdmin admin) {
        mEnforcedAdmin = admin;
        boolean disabled = admin != null;
        if (mDisabledByAdmin == disabled) {
            return false;
        }
        mDisabledByAdmin = disabled;
        mPreference.setEnabled(!disabled);
        return true;
    }

    public boolean isDisabledByAdmin() {
        return mDisabledByAdmin;
    }
}
