/*
 * Stand-in for the vendor framework's factory, which the device's system image provides and this
 * machine has not. It hands out the vendor Wi-Fi manager stand-in only.
 */
package android.common;

public class HwFrameworkFactory {
    private static final HwInnerWifiManager INNER_WIFI_MANAGER = new HwInnerWifiManager();

    public static HwInnerWifiManager getHwInnerWifiManager() {
        return INNER_WIFI_MANAGER;
    }
}
