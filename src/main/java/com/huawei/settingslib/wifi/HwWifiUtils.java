package com.huawei.settingslib.wifi;

import android.text.TextUtils;

/**
 * Security and logging helpers for access points.
 */
public class HwWifiUtils {
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_SAE = 7;
    private static final int SECURITY_PSK_SAE = 9;

    /**
     * PSK, SAE, or the PSK+SAE transition mode.
     */
    public static boolean isSecurityPskOrSae(int security) {
        return security == SECURITY_PSK || security == SECURITY_SAE || security == SECURITY_PSK_SAE;
    }

    public static boolean isOpenAccesspoint(int security) {
        return security == SECURITY_NONE;
    }

    /**
     * The SSID as logs may show it: its first half, the rest masked with '*'.
     */
    public static String getLogSsidString(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return ssid;
        }
        int kept = ssid.length() / 2;
        return ssid.substring(0, kept) + "*".repeat(ssid.length() - kept);
    }
}
