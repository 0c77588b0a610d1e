package com.huawei.settingslib.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiSsid;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The vendor state of an access point: identity, security, signal and the recommendation values
 * that HwAccessPoint fills in from saved configurations and scan results.
 */
public class HwAccessPointHwBase {
    /**
     * The vendor's OUI, which a HiLink router puts at the head of a vendor-specific element.
     */
    private static final byte[] HILINK_OUI = {(byte) 0x00, (byte) 0xE0, (byte) 0xFC};

    String ssid;
    String bssid;
    String oriSsid;
    String nonNullBssid;
    int security;
    /**
     * -1 means not saved: a point made from a scan result has no network id.
     */
    int networkId = -1;
    /**
     * Integer.MIN_VALUE means unreachable.
     */
    int mRssi = Integer.MIN_VALUE;
    int mFreq;
    /**
     * The Wi-Fi category, 1 being the lowest.
     */
    int mWifi6Flag = 1;
    int internetAccessType;
    int networkQosLevel;
    int networkSecurity;
    int cloudSecurityCheck;
    int mHilinkTag;
    int mShowHelpType;
    boolean wpsAvailable;
    boolean isHiLinkNetwork;
    boolean isTempCreated;
    boolean mIsRecommendingAccessPoints;
    WifiConfiguration mConfig;
    /**
     * Whether each BSSID seen for this point comes from a HiLink router.
     */
    final ConcurrentHashMap<String, Boolean> mScanResultHilink = new ConcurrentHashMap<>();

    public HwAccessPointHwBase(Context context) {
    }

    /**
     * The raw octets of the SSID as a hex string; "" when there are none.
     */
    String getOriSsidFromWifiSsid(WifiSsid wifiSsid) {
        StringBuilder hex = new StringBuilder();
        if (wifiSsid != null && wifiSsid.getBytes() != null) {
            for (byte octet : wifiSsid.getBytes()) {
                hex.append(String.format("%02X", octet));
            }
        }
        return hex.toString();
    }

    /**
     * A HiLink router announces itself with a vendor-specific information element that begins
     * with the vendor's OUI.
     */
    boolean getIsHiLinkNetworkFromScanResult(ScanResult result) {
        if (result == null || result.informationElements == null) {
            return false;
        }
        for (ScanResult.InformationElement element : result.informationElements) {
            byte[] bytes = element.bytes;
            if (element.id == ScanResult.InformationElement.EID_VSA && bytes != null
                    && Arrays.equals(Arrays.copyOf(bytes, HILINK_OUI.length), HILINK_OUI)) {
                return true;
            }
        }
        return false;
    }

    void updateRecommendProperties(ScanResult result) {
        this.isHiLinkNetwork = getIsHiLinkNetworkFromScanResult(result);
    }

    /**
     * The evaluation values (internet access, QoS level, security check) come with the vendor's
     * configurations only; an AOSP configuration carries none, so they keep their values.
     */
    void updateRecommendProperties(WifiConfiguration config) {
    }

    /**
     * Nothing marks a point as an instant-online device here.
     */
    boolean isInstantOnlineDevice() {
        return false;
    }
}
