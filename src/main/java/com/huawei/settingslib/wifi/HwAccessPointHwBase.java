package com.huawei.settingslib.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiSsid;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The vendor state of an access point: identity, security, signal and the recommendation values
 * that HwAccessPoint fills in from saved configurations and scan results.
 */
public class HwAccessPointHwBase {
    /**
     * Vendor-specific information element id and the vendor's OUI, which a HiLink router puts at
     * the head of that element.
     */
    private static final int EID_VENDOR_SPECIFIC = 221;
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
        if (result == null) {
            return false;
        }
        for (ScanResult.InformationElement element : result.getInformationElements()) {
            ByteBuffer bytes = element.getBytes();
            if (element.getId() != EID_VENDOR_SPECIFIC || bytes.remaining() < HILINK_OUI.length) {
                continue;
            }
            boolean isHiLink = true;
            for (int i = 0; i < HILINK_OUI.length; i++) {
                isHiLink &= bytes.get(bytes.position() + i) == HILINK_OUI[i];
            }
            if (isHiLink) {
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
