/*
 * Stand-in for the device's fold-screen service: the device is foldable when the system property
 * "ro.config.foldable_screen" is true, and not while it is unset.
 */
package com.huawei.android.fsm;

import android.os.SystemProperties;

public class HwFoldScreenManagerEx {
    private static final String FOLDABLE_PROPERTY = "ro.config.foldable_screen";

    public static boolean isFoldable() {
        return SystemProperties.getBoolean(FOLDABLE_PROPERTY, false);
    }
}
