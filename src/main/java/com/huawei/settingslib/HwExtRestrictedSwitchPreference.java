package com.huawei.settingslib;

import android.view.View;

import androidx.preference.PreferenceViewHolder;

/**
 * Use this class to enable or disable a functionality that requires some
 * additional permissions.
 */
public class HwExtRestrictedSwitchPreference {

    /**
     * Constructor.
     *
     * @param callback callback
     */
    public HwExtRestrictedSwitchPreference(PreferenceCallback callback) {
    }

    /**
     * setDivider to show divider dynamically.
     *
     * @param holder holder
     */
    public void setDivider(PreferenceViewHolder holder) {
        // Every method of this base type throws; a subclass such as the Impl must override each
        // one before it is used.
        throw null;
    }

    /**
     * disableByAdmin.
     *
     * @param holder holder
     */
    public void disableByAdmin(View holder) {
        throw null;
    }

    /**
     * disableSwitch.
     *
     * @param switchview switchview
     */
    public void disableSwitch(View switchview) {
        throw null;
    }

    /**
     * init.
     */
    public void init() {
        throw null;
    }

    /**
     * Callback when HwExtRestrictedSwitchPreference has been click
     */
    public interface PreferenceCallback {
        /**
         * isDisabledByAdminExt decides whether clicks are rerouted, and performClickExt receives
         * the rerouted click.
         */
        public boolean isDisabledByAdminExt();

        public void performClickExt();
    }
}
