/*
 * Validates MAC address strings and masks their second half for display.
 */
package com.huawei.settingslib.bluetooth;

import android.text.TextUtils;

import com.huawei.settingslib.HwLog;

import java.util.regex.Pattern;

public class HwBluetoothUtils {
    /**
     * The pattern is six two-digit hex groups, and each separator on its own may be a hyphen,
     * comma or colon; matches() requires the whole string to fit.
     */
    private static final Pattern MAC_REGEX_PATTERN = Pattern.compile("([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}");
    private static final String TAG = "HwBluetoothUtils";

    public static boolean isValidMac(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return MAC_REGEX_PATTERN.matcher(str).matches();
    }

    public static String transferAnonymousMAC(String macStr) {
        if (!isValidMac(macStr)) {
            return macStr;
        }
        String anonMac = null;
        try {
            // Keeps the first half of the string: for AA:BB:CC:DD:EE:FF, 17 / 2 = 8 characters
            // give AA:BB:CC, which is returned as AA:BB:CC::**:**:**.
            anonMac = macStr.substring(0, macStr.length() / 2);
        } catch (StringIndexOutOfBoundsException e) {
            HwLog.e(TAG, "StringIndexOutOfBoundsException");
        }
        return anonMac + "::**:**:**";
    }
}
