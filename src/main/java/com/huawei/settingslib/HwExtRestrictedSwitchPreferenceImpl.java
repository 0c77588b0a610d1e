/*
 * Implements the base preference hooks by routing view clicks to the callback's performClickExt.
 * When the callback reports the preference as disabled by an admin, disableByAdmin re-enables the
 * view so that taps still reach the callback. disableSwitch does the same for a clickable Switch,
 * but only while mDisableSwtichClick is set.
 */
package com.huawei.settingslib;

import android.view.View;
import android.widget.Switch;

import androidx.preference.PreferenceViewHolder;

/**
 * Use this class to enable or disable a functionality that requires some
 * additional permissions.
 */
public class HwExtRestrictedSwitchPreferenceImpl extends HwExtRestrictedSwitchPreference {
    /**
     * Package-visible and false by default. While it stays false, disableSwitch never attaches a
     * listener.
     */
    boolean mDisableSwtichClick = false;
    private final PreferenceCallback mCallback;

    /**
     * OnClickListener.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback passed to the constructor must be non-null, because it is dereferenced
            // on every click.
            mCallback.performClickExt();
        }
    };
    /**
     * Constructor.
     *
     * @param callback callback
     */
    public HwExtRestrictedSwitchPreferenceImpl(PreferenceCallback callback) {
        super(callback);
        mCallback = callback;
    }

    @Override
    public void setDivider(PreferenceViewHolder holder) {
        if(holder != null) {
            holder.setDividerAllowedAbove(true);
            holder.setDividerAllowedBelow(true);
        }
    }

    @Override
    public void disableByAdmin(View holder) {
        if(mCallback.isDisabledByAdminExt()) {
            if(holder != null) {
                // The view is enabled on purpose so that it can receive clicks; a disabled view
                // would not deliver taps to mClickListener.
                holder.setEnabled(true);
                holder.setOnClickListener(mClickListener);
            }
        }
    }

    @Override
    public void disableSwitch(View switchview) {
        if(switchview instanceof Switch) {
            if(mDisableSwtichClick && switchview.isClickable()) {
                switchview.setOnClickListener(mClickListener);
            }
        }
    }

    @Override
    public void init() {
    }
}
