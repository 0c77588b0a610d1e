/*
 * Stand-in for the vendor framework's inner Wi-Fi manager. Its signal level counts from 1 to 5,
 * one more than AOSP's five-level scale.
 */
package android.common;

import android.net.wifi.WifiManager;

public class HwInnerWifiManager {
    public int calculateSignalLevelHW(int frequency, int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 5) + 1;
    }
}
