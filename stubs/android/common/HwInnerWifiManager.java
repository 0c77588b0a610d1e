/*
 * Stand-in for the vendor framework's inner Wi-Fi manager. Its signal level counts from 1 to 5,
 * one more than AOSP's five-level scale, which spreads the rssi from -100 dBm (level 0) to
 * -55 dBm (level 4) evenly.
 */
package android.common;

public class HwInnerWifiManager {
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;
    private static final int AOSP_LEVELS = 5;

    public int calculateSignalLevelHW(int frequency, int rssi) {
        if (rssi <= MIN_RSSI) {
            return 1;
        }
        if (rssi >= MAX_RSSI) {
            return AOSP_LEVELS;
        }
        return 1 + (rssi - MIN_RSSI) * (AOSP_LEVELS - 1) / (MAX_RSSI - MIN_RSSI);
    }
}
