/*
 * Reads device characteristics once, at class load, into static flags taken from system
 * properties. Also offers a check for whether Wi-Fi is currently connected.
 */
package com.huawei.settingslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;

import com.huawei.android.fsm.HwFoldScreenManagerEx;

public class HwUtils {
    public static final boolean IS_FOLDABLE_PHONE = HwFoldScreenManagerEx.isFoldable();

    /**
     * True only when the property is exactly "tablet". A missing property reads as "", which gives
     * false.
     */
    public static final boolean IS_TABLET = "tablet".equals(SystemProperties.get("ro.build.characteristics", ""));
    /**
     * A missing property reads as "NULL", which does not contain the case-sensitive text "docomo",
     * so the flag is false.
     */
    private static final boolean IS_DOCOMO = SystemProperties.get("ro.product.custom", "NULL").contains("docomo");
    private static final boolean HW_WFD_OPTIMIZE = SystemProperties.getBoolean("ro.config.hw_wfd_optimize", false);
    private static final boolean HW_EMUI_WFD_PC_MODE = SystemProperties.getBoolean("ro.config.hw_emui_wfd_pc_mode", false);
    private static final boolean SUPPORT_DESKTOP_MODE = SystemProperties.getBoolean("ro.config.hw_emui_desktop_mode", false);
    /**
     * True only on non-tablets that also have the desktop-mode flag set.
     */
    public static final boolean IS_SUPPORT_PROJECTION = !IS_TABLET && SUPPORT_DESKTOP_MODE;
    /**
     * True if either property is set.
     */
    private static final boolean IS_EMUI_LITE = SystemProperties
            .getBoolean("ro.build.hw_emui_lite.enable", false)
            || SystemProperties.getBoolean("ro.config.hw_nova_performance", false);
    public static final boolean IS_QUICK_START_AND_GESTURE = SystemProperties.getBoolean("ro.config.need_tailored", false);
    private static final String[] FACE_MODE_2D = {"0", "1", "2", "6", "7"};

    /**
     * Returns false for a null context, a missing ConnectivityManager or no Wi-Fi NetworkInfo;
     * otherwise returns that network's connected state.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        boolean isConnected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isConnected = (wifiInfo != null && wifiInfo.isConnected());
        }
        return isConnected;
    }
}
