/*
 * Preference that hands its admin-restriction handling to RestrictedPreferenceHelper. Binding,
 * clicks, attachment and enabling each consult the helper, and the class keeps the restricted
 * icon's visibility in step with the helper's state.
 */
package com.huawei.settingslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.android.settingslib.R;
import com.android.settingslib.RestrictedPreferenceHelper;

public class HwRestrictedPreference extends Preference {
    RestrictedPreferenceHelper mHelper;

    public HwRestrictedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHelper = new RestrictedPreferenceHelper(context, this, attrs);
    }

    public HwRestrictedPreference(Context context, AttributeSet attrs, int defStyle) {
        // A defStyleRes of 0 means no default style resource is applied.
        this(context, attrs, defStyle, 0 /* defStyleRes */);
    }

    public HwRestrictedPreference(Context context, AttributeSet attrs) {
        // Uses the library's preferenceStyle attribute when it resolves, otherwise the platform
        // one.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceStyle,
                android.R.attr.preferenceStyle));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mHelper.onBindViewHolder(holder);
        final View restrictedIcon = holder.findViewById(R.id.restricted_icon);
        if (restrictedIcon != null) {
            // The icon is shown only while the preference is disabled by an admin, and is removed
            // from layout otherwise.
            restrictedIcon.setVisibility(isDisabledByAdmin() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void performClick() {
        // When the helper handles the click, for example while the preference is restricted, the
        // normal Preference click is skipped.
        if (!mHelper.performClick()) {
            super.performClick();
        }
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        // The helper is notified before the superclass attaches the preference.
        mHelper.onAttachedToHierarchy();
        super.onAttachedToHierarchy(preferenceManager);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling while admin-disabled goes through the helper with null instead of calling
        // super.setEnabled.
        if (enabled && isDisabledByAdmin()) {
            mHelper.setDisabledByAdmin(null);
        } else {
            super.setEnabled(enabled);
        }
    }

    public boolean isDisabledByAdmin() {
        return mHelper.isDisabledByAdmin();
    }
}
