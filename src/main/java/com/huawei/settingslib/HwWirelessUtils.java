/*
 * Turns a Wi-Fi frequency and RSSI into a signal level using the vendor inner Wi-Fi manager. If
 * the vendor class or method is missing, or the call throws, it falls back to the platform
 * WifiManager.calculateSignalLevel with 5 levels. The revised and unrevised methods differ only in
 * how the vendor result is adjusted. Anonymizing a MAC address is left to the Bluetooth utility.
 */
package com.huawei.settingslib;

import android.common.HwFrameworkFactory;
import android.net.wifi.WifiManager;

import com.huawei.settingslib.bluetooth.HwBluetoothUtils;

/**
 *Class for HwWirelessUtils.
 *
 */
public class HwWirelessUtils {
    /**
     * calculateSignalLevel(int level).
     *
     * @param frequency input frequency.
     * @param rssi input rssi.
     * @return revised level result.
     */
    public static int calculateSignalLevel(int frequency, int rssi) {
        int level;
        try {
            // The vendor value is shifted down by one, and a vendor 0 becomes -1, which is then
            // replaced by 4. For example, vendor 3 gives 2 and vendor 0 gives 4.
            level = HwFrameworkFactory.getHwInnerWifiManager().calculateSignalLevelHW(frequency, rssi) - 1;
            if (level == -1) {
                level = 4;
            }
        } catch (NoClassDefFoundError e) {
            Log.e("HwWirelessUtils", "calculateSignalLevel occured NoClassDefFoundError");
            // The fallback uses only the RSSI and ignores the frequency. It yields 0 to 4 and is
            // not shifted.
            level = WifiManager.calculateSignalLevel(rssi, 5);
        } catch (NoSuchMethodError e) {
            Log.e("HwWirelessUtils", "calculateSignalLevel occured NoSuchMethodError");
            level = WifiManager.calculateSignalLevel(rssi, 5);
        } catch (Exception e) {
            Log.e("HwWirelessUtils", "calculateSignalLevel occured Exception");
            level = WifiManager.calculateSignalLevel(rssi, 5);
        }
        return level;
    }

    /**
     * calculateSignalLevelUnrevised(int level).
     *
     * @param frequency input frequency.
     * @param rssi input rssi.
     * @return unrevised level result.
     */
    public static int calculateSignalLevelUnrevised(int frequency, int rssi) {
        int level;
        try {
            // The vendor value is returned as is, with no shift or remapping.
            level = HwFrameworkFactory.getHwInnerWifiManager().calculateSignalLevelHW(frequency, rssi);
        } catch (NoClassDefFoundError e) {
            Log.e("HwWirelessUtils", "calculateSignalLevelUnrevised occured NoClassDefFoundError");
            level = WifiManager.calculateSignalLevel(rssi, 5);
        } catch (NoSuchMethodError e) {
            Log.e("HwWirelessUtils", "calculateSignalLevelUnrevised occured NoSuchMethodError");
            level = WifiManager.calculateSignalLevel(rssi, 5);
        } catch (Exception e) {
            Log.e("HwWirelessUtils", "calculateSignalLevelUnrevised occured Exception");
            level = WifiManager.calculateSignalLevel(rssi, 5);
        }
        return level;
    }

    /**
     * Transfer real-MAC to anonymous-MAC.
     *
     * @param anonymousName MAC address
     * @return anonymous-MAC address
     */
    public static String transferAnonymousMAC(String anonymousName) {
        // Delegates entirely to HwBluetoothUtils, so the result format is whatever that method
        // produces.
        return HwBluetoothUtils.transferAnonymousMAC(anonymousName);
    }
}
