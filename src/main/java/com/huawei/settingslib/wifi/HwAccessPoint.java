/*
 * Models one Wi-Fi network for a settings list, built from a saved configuration, from a scan
 * result, or copied from another instance. Scan results are cached per BSSID, and RSSI, last-seen
 * time, the Wi-Fi standard flag, scores and metering are all derived from that cache.
 * update(ScanResult) merges new scans, update(WifiConfiguration, WifiInfo, NetworkInfo) attaches
 * or drops connection state, and update(scoreCache, connected) refreshes scores; an optional
 * listener hears about changes. compareTo orders entries for display by connection state,
 * reachability, internet access, QoS, saved state, score, signal, security, FT type and SSID.
 * Security is a small integer code shared by getSecurity, isSecurityMatch and securityToString.
 */
package com.huawei.settingslib.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ScoredNetwork;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiNetworkScoreCache;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.internal.annotations.VisibleForTesting;
import com.android.settingslib.R;
import com.huawei.settingslib.HwLog;
import com.huawei.settingslib.HwWirelessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HwAccessPoint extends HwAccessPointHwBase implements Comparable<HwAccessPoint> {
    /**
     * Settings.Secure key read on every compareTo call; a value of 1 turns on recommending mode,
     * which skips the active-first rule.
     */
    private static final String KEY_RECOMMENDING_NET_EVA_STATUS = "wifipro_recommending_access_points";
    private static final String TAG = "SettingsLib.HwAccessPoint";
    /**
     * Shared counter that gives each instance built from a config or scan result a new id; the
     * copy constructor takes the source's id instead.
     */
    static final AtomicInteger sLastId = new AtomicInteger(0);
    /**
     * Read once when the class loads; when false, both getFTType overloads return 0, so
     * mSecurityFTType stays 0.
     */
    private static final boolean WIFI_FAST_BSS_TRANSITION_ENABLED = SystemProperties.getBoolean("ro.config.wifi_fast_bss_enable", false);
    /**
     * PSK flavor from getPskType: 1 WPA, 2 WPA2, 3 both, 4 SAE with PSK, 0 otherwise;
     * securityToString only uses it to refine security 2.
     */
    private int pskType = 0;
    AccessPointListener mAccessPointListener;
    private final Context mContext;
    private WifiInfo mInfo;
    /**
     * OR of meteredHint over every cached scan result the score cache knows; rebuilt by
     * updateMetered.
     */
    private boolean mIsScoredNetworkMetered = false;
    private NetworkInfo mNetworkInfo;
    private boolean mOsuProvisioningComplete = false;
    /**
     * Integer.MIN_VALUE means no ranking score is known; toString leaves it out in that case and
     * compareTo sorts it last among equal keys.
     */
    private int mRankingScore = Integer.MIN_VALUE;
    /**
     * Keyed by BSSID, so a fresh scan from the same BSSID replaces the older entry rather than
     * adding one.
     */
    private final ConcurrentHashMap<String, ScanResult> mScanResultCache = new ConcurrentHashMap<>(32);
    /**
     * Largest ScanResult timestamp seen, kept in the scan result's own units (microseconds since
     * boot).
     */
    private long mSeen = 0;
    /**
     * 1 for FT/PSK, 2 for FT/EAP, 0 otherwise; taken from the scan for unsaved networks and from
     * the config for saved ones.
     */
    private int mSecurityFTType = 0;
    /**
     * Badge value from the score cache; getSpeedLabel names only 5, 10, 20 and 30.
     */
    private int mSpeed = 0;
    private boolean foundInScanResult = false;
    int mId;

    /**
     * loadConfig sets ssid, bssid, networkId, security and FT type from the config; no scan result
     * is cached until update(ScanResult) is called.
     */
    public HwAccessPoint(Context context, WifiConfiguration config) {
        super(context);
        this.mContext = context;
        loadConfig(config);
        this.mId = sLastId.incrementAndGet();
    }

    /**
     * SSID, security and RSSI all come from this single result; FT type is read from the scan only
     * when isSaved() is false, so a saved network keeps its config-based value.
     */
    HwAccessPoint(Context context, ScanResult result) {
        super(context);
        this.mContext = context;
        initWithScanResult(result);
        this.mId = sLastId.incrementAndGet();
        if (!isSaved()) {
            this.mSecurityFTType = getFTType(result);
        }
    }

    /**
     * Keeps the source's mId instead of drawing a new one, so the copy stands for the same entry.
     */
    HwAccessPoint(Context context, HwAccessPoint other) {
        super(context);
        this.mContext = context;
        copyFromInternal(other);
    }

    public int getSecurityFTType() {
        return this.mSecurityFTType;
    }

    public void setFoundInScanResult(boolean foundInScanResult) {
        this.foundInScanResult = foundInScanResult;
    }

    /**
     * Code 9 is the PSK plus SAE transition mode, printed as "PSK+SAE" by securityToString.
     */
    public boolean isPskSaeAccesspoint() {
        return this.security == 9;
    }

    /**
     * Compares a config's security code with an AP's. A config HwWifiUtils classes as PSK or SAE
     * matches an AP advertising 9, and an open config matches an AP advertising 10 (OWE
     * transition); any other pair must be equal, so 2 against 7 fails.
     */
    public static boolean isSecurityMatch(int config, int ap) {
        if (HwWifiUtils.isSecurityPskOrSae(config) && ap == 9) {
            return true;
        }
        if (HwWifiUtils.isOpenAccesspoint(config) && ap == 10) {
            return true;
        }
        if (config != ap) {
            return false;
        }
        return true;
    }

    void copyFrom(HwAccessPoint other) {
        copyFromInternal(other);
    }

    /**
     * Scan caches are copied entry by entry into this instance's own maps, so later puts on one
     * instance don't reach the other, while mConfig, mInfo and mNetworkInfo are shared references.
     * The context and listener are not copied.
     */
    private void copyFromInternal(HwAccessPoint other) {
        other.evictOldScanResults();
        this.ssid = other.ssid;
        this.bssid = other.bssid;
        this.oriSsid = other.oriSsid;
        this.security = other.security;
        this.networkId = other.networkId;
        this.pskType = other.pskType;
        this.mConfig = other.mConfig;
        this.mRssi = other.mRssi;
        this.mFreq = other.mFreq;
        this.mSeen = other.mSeen;
        this.mInfo = other.mInfo;
        this.mNetworkInfo = other.mNetworkInfo;
        this.mScanResultCache.clear();
        this.mScanResultCache.putAll(other.mScanResultCache);
        this.mScanResultHilink.clear();
        this.mScanResultHilink.putAll(other.mScanResultHilink);
        this.mId = other.mId;
        this.mSpeed = other.mSpeed;
        this.mIsScoredNetworkMetered = other.mIsScoredNetworkMetered;
        this.mRankingScore = other.mRankingScore;
        this.mSecurityFTType = other.mSecurityFTType;
        this.internetAccessType = other.internetAccessType;
        this.networkQosLevel = other.networkQosLevel;
        this.networkSecurity = other.networkSecurity;
        this.isTempCreated = other.isTempCreated;
        this.mIsRecommendingAccessPoints = other.mIsRecommendingAccessPoints;
        this.isHiLinkNetwork = other.isHiLinkNetwork;
        this.cloudSecurityCheck = other.cloudSecurityCheck;
        this.wpsAvailable = other.wpsAvailable;
        this.mHilinkTag = other.mHilinkTag;
        this.mShowHelpType = other.mShowHelpType;
        this.mWifi6Flag = other.mWifi6Flag;
    }

    /**
     * Negative means this entry sorts before other. Keys are tried in order until one differs:
     * active (outside recommending mode), connected, reachable, internetAccessType,
     * networkQosLevel, saved, ranking score, signal level, security code, FT type, then SSID
     * ignoring case. A null other compares as equal.
     */
    public int compareTo(HwAccessPoint other) {
        if (other == null) {
            return 0;
        }
        // Looked up on every comparison; the result is also stored in mIsRecommendingAccessPoints,
        // which copyFrom carries over.
        int recommending = Settings.Secure.getInt(this.mContext.getContentResolver(), KEY_RECOMMENDING_NET_EVA_STATUS, 0);
        this.mIsRecommendingAccessPoints = recommending == 1;
        if (!this.mIsRecommendingAccessPoints) {
            if (isActive() && !other.isActive()) {
                return -1;
            }
            if (!isActive() && other.isActive()) {
                return 1;
            }
        }
        // Unlike the active check, connected state is compared in recommending mode too.
        boolean isConnected = getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        boolean isOtherConnected = other.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        if (isConnected && !isOtherConnected) {
            return -1;
        }
        if (!isConnected && isOtherConnected) {
            return 1;
        }
        if (isReachable() && !other.isReachable()) {
            return -1;
        }
        if (!isReachable() && other.isReachable()) {
            return 1;
        }
        // Higher values sort first: if this has 3 and other has 1, the difference is -2 and this
        // entry comes first.
        int difference = other.internetAccessType - this.internetAccessType;
        if (difference != 0) {
            return difference;
        }
        difference = other.networkQosLevel - this.networkQosLevel;
        if (difference != 0) {
            return difference;
        }
        if (isSaved() && !other.isSaved()) {
            return -1;
        }
        if (!isSaved() && other.isSaved()) {
            return 1;
        }
        // An entry with no score holds Integer.MIN_VALUE, so any scored entry sorts ahead of it.
        if (getRankingScore() != other.getRankingScore()) {
            return getRankingScore() > other.getRankingScore() ? -1 : 1;
        }
        // Stronger signal sorts first; the level is computed from frequency and RSSI, so two RSSI
        // values that fall in one level compare as equal here.
        difference = HwWirelessUtils.calculateSignalLevelUnrevised(other.mFreq, other.mRssi) - HwWirelessUtils.calculateSignalLevelUnrevised(this.mFreq, this.mRssi);
        if (difference != 0) {
            return difference;
        }
        // Higher security code sorts first, e.g. SAE (7) ahead of PSK (2).
        difference = other.security - this.security;
        if (difference != 0) {
            return difference;
        }
        difference = other.mSecurityFTType - this.mSecurityFTType;
        return difference != 0 ? difference : getSsidStr().compareToIgnoreCase(other.getSsidStr());
    }

    /**
     * Equality follows compareTo, so two entries are equal only when every sort key matches, SSID
     * compared ignoring case.
     */
    public boolean equals(Object other) {
        if ((other instanceof HwAccessPoint) && compareTo((HwAccessPoint) other) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Mixes mInfo, mRssi, networkId and ssid with small prime multipliers.
     */
    public int hashCode() {
        int result = 0;
        if (this.mInfo != null) {
            result = this.mInfo.hashCode() * 13;
        }
        return result + this.mRssi * 19 + this.networkId * 23 + this.ssid.hashCode() * 29;
    }

    /**
     * Log text; SSID and BSSID pass through HwWifiUtils.getLogSsidString and transferAnonymousMAC
     * rather than being printed raw. Flags appear only when true, and ranking score and speed only
     * when set.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HwAccessPoint(");
        builder.append(HwWifiUtils.getLogSsidString(this.ssid));
        if (this.bssid != null) {
            builder.append(":");
            builder.append(HwWirelessUtils.transferAnonymousMAC(this.bssid));
        }
        if (isSaved()) {
            builder.append(',');
            builder.append("saved");
        }
        if (isActive()) {
            builder.append(',');
            builder.append("active");
        }
        if (isEphemeral()) {
            builder.append(',');
            builder.append("ephemeral");
        }
        if (isConnectable()) {
            builder.append(',');
            builder.append("connectable");
        }
        builder.append(',');
        builder.append(securityToString(this.security, this.pskType));
        builder.append(",networkId ");
        builder.append(this.networkId);
        builder.append(",mRssi=");
        builder.append(this.mRssi);
        builder.append(",level=");
        builder.append(getLevel());
        if (this.mRankingScore != Integer.MIN_VALUE) {
            builder.append(",rankingScore=");
            builder.append(this.mRankingScore);
        }
        if (this.mSpeed != 0) {
            builder.append(",speed=");
            builder.append(this.mSpeed);
        }
        builder.append(",metered=");
        builder.append(isMetered());
        builder.append(",ftSecurityType=");
        builder.append(getSecurityFTType());
        builder.append(')');
        return builder.toString();
    }

    /**
     * Scores are refreshed only while connected, but metering is checked every time; updateMetered
     * sits on the left of the OR so it always runs.
     */
    boolean update(WifiNetworkScoreCache scoreCache, boolean connected) {
        boolean scoresChanged = false;
        if (connected) {
            scoresChanged = updateScores(scoreCache);
        }
        return updateMetered(scoreCache) || scoresChanged;
    }

    /**
     * Resets speed to 0 and ranking score to Integer.MIN_VALUE, then keeps the maximum over all
     * cached results, each scored at its own signal level. For badges of 10 and 20 from two
     * BSSIDs, mSpeed ends at 20. Returns true if either value differs from before.
     */
    private boolean updateScores(WifiNetworkScoreCache scoreCache) {
        int oldSpeed = this.mSpeed;
        int oldRankingScore = this.mRankingScore;
        this.mSpeed = 0;
        this.mRankingScore = Integer.MIN_VALUE;
        for (ScanResult result : this.mScanResultCache.values()) {
            ScoredNetwork score = scoreCache.getScoredNetwork(result);
            if (score != null) {
                if (score.hasRankingScore()) {
                    int rankingScore = score.calculateRankingScore(result.level);
                    if (this.mRankingScore <= rankingScore) {
                        this.mRankingScore = rankingScore;
                    }
                }
                int speed = score.calculateBadge(result.level);
                if (this.mSpeed <= speed) {
                    this.mSpeed = speed;
                }
            }
        }
        if (oldSpeed == this.mSpeed && oldRankingScore == this.mRankingScore) {
            return false;
        }
        return true;
    }

    private int getWifi6FlagFromResult(ScanResult result) {
        int standard = result.getWifiStandard();
        // 802.11ax gives 2, 802.11be gives 3, and any other standard gives 1.
        int supportedWifiCategory = standard == ScanResult.WIFI_STANDARD_11AX ? 2 : standard == ScanResult.WIFI_STANDARD_11BE ? 3 : 1;
        if (supportedWifiCategory < 1 || supportedWifiCategory > 3) {
            return 1;
        }
        return supportedWifiCategory;
    }

    /**
     * Keeps the highest flag among cached results; with one 802.11ac and one 802.11ax BSSID the
     * flag becomes 2. An empty cache leaves mWifi6Flag untouched.
     */
    public void updateWifi6Flag() {
        if (!this.mScanResultCache.isEmpty() && this.mScanResultCache.values() != null && !this.mScanResultCache.values().isEmpty()) {
            int wifi6Flag = 1;
            for (ScanResult result : this.mScanResultCache.values()) {
                if (getWifi6FlagFromResult(result) > wifi6Flag) {
                    wifi6Flag = getWifi6FlagFromResult(result);
                }
            }
            this.mWifi6Flag = wifi6Flag;
        }
    }

    /**
     * Returns true only when the combined metered hint flipped compared with the previous value.
     */
    private boolean updateMetered(WifiNetworkScoreCache scoreCache) {
        boolean oldMetering = this.mIsScoredNetworkMetered;
        this.mIsScoredNetworkMetered = false;
        for (ScanResult result : this.mScanResultCache.values()) {
            ScoredNetwork score = scoreCache.getScoredNetwork(result);
            if (score != null) {
                this.mIsScoredNetworkMetered |= score.meteredHint;
            }
        }
        if (oldMetering != this.mIsScoredNetworkMetered) {
            return true;
        }
        return false;
    }

    /**
     * Needs the exact SSID and the exact security code, so unlike isSecurityMatch a PSK entry (2)
     * does not take a PSK+SAE scan (9).
     */
    public boolean matches(ScanResult result) {
        if (result == null) {
            return false;
        }
        if (!this.ssid.equals(result.SSID) || this.security != getSecurity(result)) {
            return false;
        }
        return true;
    }

    /**
     * Two Passpoint configs match on SSID and FQDN. Otherwise the SSID (with quotes removed) must
     * match, security must pass isSecurityMatch, and if this entry already has a config its shared
     * flag must equal the other's. A null SSID or config gives false with a warning.
     */
    public boolean matches(WifiConfiguration config) {
        if (this.ssid != null && config != null) {
            if (config.isPasspoint() && this.mConfig != null && this.mConfig.isPasspoint()) {
                return this.ssid.equals(removeDoubleQuotes(config.SSID)) && config.FQDN.equals(this.mConfig.FQDN);
            } else {
                if (this.ssid.equals(removeDoubleQuotes(config.SSID)) && isSecurityMatch(getSecurity(config), this.security) && (this.mConfig == null || this.mConfig.shared == config.shared)) {
                    return true;
                }
                return false;
            }
        } else {
            HwLog.w(TAG, "matches ssid is null!");
            return false;
        }
    }

    /**
     * Setting networkId to -1 makes isSaved() false, so later scans may set the FT type again.
     */
    public void clearConfig() {
        this.mConfig = null;
        this.networkId = -1;
    }

    public WifiInfo getInfo() {
        return this.mInfo;
    }

    /**
     * Returns -1 when unreachable, unless isInstantOnlineDevice() holds. As a side effect, mFreq
     * is refreshed from the attached WifiInfo before the level is computed.
     */
    public int getLevel() {
        if (isReachable() || isInstantOnlineDevice()) {
            if (this.mInfo != null) {
                this.mFreq = this.mInfo.getFrequency();
            }
            return HwWirelessUtils.calculateSignalLevel(this.mFreq, this.mRssi);
        }
        return -1;
    }

    /**
     * Returns the live map, so changes made by callers act on this entry's cache directly.
     */
    public ConcurrentHashMap<String, ScanResult> getScanResults() {
        return this.mScanResultCache;
    }

    /**
     * Runs only when not active, since an active entry takes its RSSI from WifiInfo. The newest
     * readings are averaged with the old value: a fresh result at -60 and a stale one at -80 give
     * newRssi -60, and with mRssi -70 the result is (-70 + -60) / 2 = -65. Stale-only results with
     * two or more cached entries give Integer.MIN_VALUE, which marks the entry unreachable.
     */
    private void updateRssi() {
        evictOldScanResults();
        if (!isActive()) {
            long nowMs = SystemClock.elapsedRealtime();
            int newRssi = Integer.MIN_VALUE;
            int rssiExpired = Integer.MIN_VALUE;
            // results older than 15 seconds only count when they are the single cached result
            for (ScanResult result : this.mScanResultCache.values()) {
                // timestamp is in microseconds since boot, so dividing by 1000 gives milliseconds
                // that can be compared with elapsedRealtime().
                if (nowMs - (result.timestamp / 1000) > 15000) {
                    if (result.level > rssiExpired) {
                        rssiExpired = result.level;
                    }
                } else if (result.level > newRssi) {
                    newRssi = result.level;
                }
            }
            if (newRssi == Integer.MIN_VALUE && this.mScanResultCache.size() == 1) {
                newRssi = rssiExpired;
            }
            // Either side being unknown means no average is taken; otherwise integer division
            // truncates toward zero, so -131 / 2 is -65.
            if (newRssi == Integer.MIN_VALUE || this.mRssi == Integer.MIN_VALUE) {
                this.mRssi = newRssi;
            } else {
                this.mRssi = (this.mRssi + newRssi) / 2;
            }
            logForUnreachableRssi("updateRssi");
        }
    }

    /**
     * Logs only when the entry has become unreachable, naming the caller through reason.
     */
    private void logForUnreachableRssi(String reason) {
        if (this.mRssi == Integer.MIN_VALUE) {
            HwLog.i(TAG, "logForUnreachableRssi: size: " + this.mScanResultCache.size() + " ssid: " + HwWifiUtils.getLogSsidString(getSsidStr()) + " reason: " + reason);
        }
    }

    /**
     * Uses the cached scan for the BSSID being joined; if that BSSID is not cached, rssi stays
     * Integer.MIN_VALUE and the entry becomes unreachable. Otherwise it averages with the current
     * value like updateRssi.
     */
    private void updateRssiForConnectingAp(String bssid) {
        int rssi = Integer.MIN_VALUE;
        for (Map.Entry<String, ScanResult> entry : this.mScanResultCache.entrySet()) {
            if (entry.getKey().equals(bssid)) {
                rssi = entry.getValue().level;
                HwLog.d(TAG, "update rssi = " + rssi + " for " + HwWifiUtils.getLogSsidString(this.ssid) + " and bssid = " + HwWirelessUtils.transferAnonymousMAC(bssid));
                break;
            }
        }
        if (rssi == Integer.MIN_VALUE || this.mRssi == Integer.MIN_VALUE) {
            this.mRssi = rssi;
        } else {
            this.mRssi = (this.mRssi + rssi) / 2;
        }
    }

    /**
     * Keeps the newest timestamp in the cache; an empty cache, or one whose timestamps are all 0,
     * leaves mSeen unchanged.
     */
    private void updateSeen() {
        evictOldScanResults();
        long seen = 0;
        for (ScanResult result : this.mScanResultCache.values()) {
            if (result.timestamp > seen) {
                seen = result.timestamp;
            }
        }
        if (seen != 0) {
            this.mSeen = seen;
        }
    }

    /**
     * True if any scored BSSID hints metered or WifiConfiguration.isMetered says so for the
     * current config and info.
     */
    public boolean isMetered() {
        return this.mIsScoredNetworkMetered || WifiConfiguration.isMetered(this.mConfig, this.mInfo);
    }

    /**
     * Never returns null, unlike getSsidStr, which returns the raw field.
     */
    public CharSequence getSsid() {
        String ssid = this.ssid;
        if (ssid == null) {
            HwLog.w(TAG, "ssid is null!");
            ssid = "";
        }
        return ssid;
    }

    public String getSsidStr() {
        return this.ssid;
    }

    /**
     * null means no NetworkInfo is attached; isConnectable relies on that.
     */
    public NetworkInfo.DetailedState getDetailedState() {
        if (this.mNetworkInfo != null) {
            return this.mNetworkInfo.getDetailedState();
        }
        return null;
    }

    /**
     * Needs attached NetworkInfo and either a saved network id or a state other than DISCONNECTED.
     */
    public boolean isActive() {
        return this.mNetworkInfo != null && (this.networkId != -1 || this.mNetworkInfo.getState() != NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Connectable means a level is available and no connection state is attached yet.
     */
    public boolean isConnectable() {
        return getLevel() != -1 && getDetailedState() == null;
    }

    /**
     * True only for an ephemeral WifiInfo whose attached NetworkInfo is not DISCONNECTED.
     */
    public boolean isEphemeral() {
        if (this.mInfo == null || !this.mInfo.isEphemeral() || this.mNetworkInfo == null || this.mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return true;
    }

    public boolean isPasspoint() {
        if (this.mConfig != null && this.mConfig.isPasspoint()) {
            return true;
        }
        return false;
    }

    /**
     * With a config, the config must match this entry and the info's BSSID must be null or already
     * cached. Without one, Passpoint or unsaved entries compare the unquoted SSID, and saved
     * entries compare network ids.
     */
    private boolean isInfoForThisAccessPoint(WifiConfiguration config, WifiInfo info) {
        if (config != null) {
            String bssid = info.getBSSID();
            if (bssid == null) {
                HwLog.d(TAG, "isInfoForThisAccessPoint BSSID NULL, ssid " + HwWifiUtils.getLogSsidString(info.getSSID()) + " networkid " + info.getNetworkId() + " SupplicantState " + info.getSupplicantState());
            }
            if (!matches(config)) {
                return false;
            }
            if (bssid == null || this.mScanResultCache.containsKey(bssid)) {
                return true;
            }
            return false;
        } else if (isPasspoint() || this.networkId == -1) {
            if (this.ssid == null) {
                return false;
            }
            return this.ssid.equals(removeDoubleQuotes(info.getSSID()));
        } else {
            return this.networkId == info.getNetworkId();
        }
    }

    public boolean isSaved() {
        return this.networkId != -1;
    }

    /**
     * Quoted SSIDs from the config are stored without quotes, and a null SSID becomes "". The FT
     * type is read from the config only for saved networks, i.e. networkId not -1.
     */
    void loadConfigBase(WifiConfiguration config) {
        this.ssid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        this.bssid = config.BSSID;
        this.networkId = config.networkId;
        this.mConfig = config;
        updateRecommendProperties(config);
        if (isSaved()) {
            this.mSecurityFTType = getFTType(config);
        }
    }

    /**
     * Security is set after the base fields, so callers get a fully loaded entry from one call.
     */
    void loadConfig(WifiConfiguration config) {
        loadConfigBase(config);
        this.security = getSecurity(config);
    }

    /**
     * oriSsid is replaced only when the scan carries a wifiSsid whose converted text is non-empty.
     * EAP networks (3) never report WPS, and RSSI is derived at once from this single cached
     * result.
     */
    private void initWithScanResult(ScanResult result) {
        this.ssid = result.SSID == null ? "" : result.SSID;
        String oriSsidFromWifiSsid = getOriSsidFromWifiSsid(result.wifiSsid);
        if (!(result.wifiSsid == null || TextUtils.isEmpty(oriSsidFromWifiSsid))) {
            this.oriSsid = oriSsidFromWifiSsid;
        }
        this.nonNullBssid = result.BSSID;
        this.bssid = result.BSSID;
        this.security = getSecurity(result);
        this.wpsAvailable = this.security != 3 && result.capabilities.contains("WPS");
        if (HwWifiUtils.isSecurityPskOrSae(this.security)) {
            this.pskType = getPskType(result);
        }
        this.mScanResultCache.put(result.BSSID, result);
        this.mScanResultHilink.put(result.BSSID, getIsHiLinkNetworkFromScanResult(result));
        updateRssi();
        this.mSeen = result.timestamp;
        updateRecommendProperties(result);
    }

    public void setListener(AccessPointListener listener) {
        this.mAccessPointListener = listener;
    }

    /**
     * A non-matching result is rejected without any change. The level is taken before caching so a
     * change can be reported. bssid always follows the latest result, but nonNullBssid is replaced
     * only when empty or when the new result is HiLink. A connected entry keeps the RSSI it got
     * from WifiInfo, and onAccessPointChanged fires for every accepted result.
     */
    boolean update(ScanResult result) {
        if (!matches(result)) {
            return false;
        }
        int oldLevel = getLevel();
        this.mScanResultCache.put(result.BSSID, result);
        this.mScanResultHilink.put(result.BSSID, getIsHiLinkNetworkFromScanResult(result));
        if (!this.wpsAvailable) {
            this.wpsAvailable = this.security != 3 && result.capabilities.contains("WPS");
        }
        this.bssid = result.BSSID;
        if (TextUtils.isEmpty(this.nonNullBssid) || getIsHiLinkNetworkFromScanResult(result)) {
            this.nonNullBssid = result.BSSID;
        }
        updateSeen();
        if (getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
            updateRssi();
            int newLevel = getLevel();
            // Level changes are reported only for positive new levels, so a drop to 0 or -1 raises
            // no onLevelChanged.
            if (newLevel > 0 && newLevel != oldLevel && this.mAccessPointListener != null) {
                this.mAccessPointListener.onLevelChanged(this);
            }
        }
        if (HwWifiUtils.isSecurityPskOrSae(this.security)) {
            this.pskType = getPskType(result);
        }
        updateRecommendProperties(result);
        if (!isSaved()) {
            this.mSecurityFTType = getFTType(result);
        }
        if (this.mAccessPointListener != null) {
            this.mAccessPointListener.onAccessPointChanged(this);
        }
        this.mFreq = result.frequency;
        return true;
    }

    /**
     * The first block only logs SSID matches with a differing network id or security. If the info
     * belongs to this entry, RSSI and state are refreshed; if it belongs elsewhere and this entry
     * held info, the info is dropped and a change is reported. The listener is told only on a
     * change, plus onLevelChanged when the level differs from the one read at entry. Returns
     * whether anything changed.
     */
    public boolean update(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        boolean networkChanged = false;
        int oldLevel = getLevel();
        if (info != null) {
            if (this.ssid != null && this.ssid.equals(removeDoubleQuotes(info.getSSID())) && this.networkId != -1 && this.networkId != info.getNetworkId()) {
                HwLog.d(TAG, "update:ssid = " + HwWifiUtils.getLogSsidString(this.ssid) + " networkId = " + this.networkId + " info.networkId = " + info.getNetworkId());
            } else if (config != null && this.ssid != null && this.ssid.equals(removeDoubleQuotes(config.SSID)) && !matches(config)) {
                HwLog.d(TAG, "update:ssid = " + HwWifiUtils.getLogSsidString(this.ssid) + " security = " + this.security + " config.security = " + getSecurity(config) + " config.shared = " + config.shared);
                if (this.mConfig != null) {
                    HwLog.d(TAG, "update:mConfig.shared = " + this.mConfig.shared);
                }
            }
        }
        if (info != null && isInfoForThisAccessPoint(config, info)) {
            boolean wasInfoNull = this.mInfo == null;
            // Only logs when the stored and given configs share an SSID but carry different
            // network ids.
            if (!(this.mConfig == config || this.mConfig == null || config == null || !this.mConfig.SSID.equals(config.SSID) || this.mConfig.networkId == config.networkId)) {
                HwLog.d(TAG, "update, ssid = " + HwWifiUtils.getLogSsidString(this.mConfig.SSID) + " mConfig.networkId = " + this.mConfig.networkId + " config.networkId = " + config.networkId);
            }
            // The rssi from WifiInfo is trusted only once supplicant has COMPLETED or networkInfo
            // reports a connected Wi-Fi network.
            if (this.mRssi != info.getRssi()) {
                boolean isWifiConnected = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
                if (info.getSupplicantState() == SupplicantState.COMPLETED || isWifiConnected) {
                    this.mRssi = info.getRssi();
                    logForUnreachableRssi("updateByWifiInfo");
                    this.mFreq = info.getFrequency();
                    networkChanged = true;
                } else {
                    // still connecting: take the rssi from the scan result of the target bssid
                    if (this.mRssi == Integer.MIN_VALUE || this.mRssi == WifiInfo.INVALID_RSSI) {
                        updateRssiForConnectingAp(info.getBSSID());
                    }
                    networkChanged = wasInfoNull;
                }
            } else if (this.mNetworkInfo == null || networkInfo == null || this.mNetworkInfo.getDetailedState() == networkInfo.getDetailedState()) {
                networkChanged = wasInfoNull;
            } else {
                networkChanged = true;
            }
            this.mInfo = info;
            this.mNetworkInfo = networkInfo;
        } else if (this.mInfo != null) {
            this.mInfo = null;
            this.mNetworkInfo = null;
            HwLog.d(TAG, "update, mNetworkInfo is set to null for ssid = " + HwWifiUtils.getLogSsidString(this.ssid));
            networkChanged = true;
        }
        if (networkChanged && this.mAccessPointListener != null) {
            this.mAccessPointListener.onAccessPointChanged(this);
            if (oldLevel != getLevel()) {
                this.mAccessPointListener.onLevelChanged(this);
            }
        }
        return networkChanged;
    }

    @VisibleForTesting
    void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    /**
     * Integer.MIN_VALUE is the marker isReachable checks, so this hides the level until the next
     * RSSI update.
     */
    void setUnreachable() {
        setRssi(Integer.MIN_VALUE);
    }

    int getRankingScore() {
        return this.mRankingScore;
    }

    int getSpeed() {
        return this.mSpeed;
    }

    String getSpeedLabel() {
        return getSpeedLabel(this.mSpeed);
    }

    String getSpeedLabel(int speed) {
        return getSpeedLabel(this.mContext, speed);
    }

    /**
     * Only badge values 5, 10, 20 and 30 have labels; any other value, including 0, returns null.
     */
    private static String getSpeedLabel(Context context, int speed) {
        switch (speed) {
            case 5:
                return context.getString(R.string.speed_label_slow);
            case 10:
                return context.getString(R.string.speed_label_okay);
            case 20:
                return context.getString(R.string.speed_label_fast);
            case 30:
                return context.getString(R.string.speed_label_very_fast);
            default:
                return null;
        }
    }

    public boolean isReachable() {
        return this.mRssi != Integer.MIN_VALUE;
    }

    /**
     * PSK together with SAE is checked first, so it wins over WPA and WPA2 flags. For
     * "[WPA-PSK-CCMP][RSN-PSK-CCMP]" the result is 3. A string with only RSN-SAE returns 0 without
     * the warning.
     */
    private static int getPskType(ScanResult result) {
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("RSN-PSK");
        boolean sae = result.capabilities.contains("SAE") && result.capabilities.contains("PSK");
        boolean wpa2sae = result.capabilities.contains("RSN-SAE");
        if (sae) {
            return 4;
        }
        if (wpa2 && wpa) {
            return 3;
        }
        if (wpa2) {
            return 2;
        }
        if (wpa) {
            return 1;
        }
        if (!wpa2sae) {
            HwLog.w(TAG, "Received abnormal flag string: " + result.capabilities);
        }
        return 0;
    }

    /**
     * Order matters because checks are substring tests: WAPI-PSK contains "PSK" and
     * EAP_SUITE_B_192 contains "EAP", so the more specific checks come first. "[RSN-PSK+SAE-CCMP]"
     * yields 9, "[RSN-SAE-CCMP]" 7, and "[OWE_TRANSITION]" 10 rather than 6.
     */
    public static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return 1;
        }
        if (result.capabilities.contains("WAPI-PSK") || result.capabilities.contains("QUALCOMM-WAPI-PSK")) {
            return 4;
        }
        if (result.capabilities.contains("WAPI-CERT") || result.capabilities.contains("QUALCOMM-WAPI-CERT")) {
            return 5;
        }
        if (result.capabilities.contains("SAE") && result.capabilities.contains("PSK")) {
            return 9;
        }
        if (result.capabilities.contains("SAE")) {
            return 7;
        }
        if (result.capabilities.contains("PSK")) {
            return 2;
        }
        if (result.capabilities.contains("EAP_SUITE_B_192")) {
            return 8;
        }
        if (result.capabilities.contains("EAP")) {
            return 3;
        }
        if (result.capabilities.contains("OWE_TRANSITION")) {
            return 10;
        }
        if (result.capabilities.contains("OWE")) {
            return 6;
        }
        return 0;
    }

    public static int getSecurity(WifiConfiguration config) {
        // The bit order decides ties when several key management bits are set. For example, a
        // config that allows both SAE and WPA_PSK maps to 7.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
            return 7;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.FT_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SUITE_B_192)) {
            return 8;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.FT_EAP)) {
            return 3;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.OWE)) {
            return 6;
        }
        // Bit indices 16 and 18 give 4, and 17 and 19 give 5; securityToString has no name for 4
        // or 5 and prints them as NONE.
        if (config.allowedKeyManagement.get(16) || config.allowedKeyManagement.get(18)) {
            return 4;
        }
        if (config.allowedKeyManagement.get(17) || config.allowedKeyManagement.get(19)) {
            return 5;
        }
        // With no key management bit above, a first WEP key means WEP (1), otherwise open (0).
        return config.wepKeys[0] != null ? 1 : 0;
    }

    /**
     * Substring checks on the scan's capability string; both overloads return 0 whenever the fast
     * BSS transition property is off.
     */
    private int getFTType(ScanResult result) {
        if (WIFI_FAST_BSS_TRANSITION_ENABLED) {
            if (result.capabilities.contains("FT/PSK")) {
                return 1;
            }
            if (result.capabilities.contains("FT/EAP")) {
                return 2;
            }
        }
        return 0;
    }

    private int getFTType(WifiConfiguration config) {
        if (WIFI_FAST_BSS_TRANSITION_ENABLED) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.FT_PSK)) {
                return 1;
            }
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.FT_EAP)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Null or empty input gives "". Only a matching pair of outer quotes is removed: "\"Home\""
     * becomes "Home", while a lone quote character is returned unchanged because the length must
     * exceed 1.
     */
    public static String removeDoubleQuotes(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        int length = string.length();
        if (length > 1 && string.charAt(0) == '\"' && string.charAt(length - 1) == '\"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    private void evictOldScanResults() {
    }

    /**
     * pskType refines only security 2; with pskType 4 or 0 it prints "PSK". Unknown codes,
     * including 0, 4 and 5, print "NONE".
     */
    public static String securityToString(int security, int pskType) {
        if (security == 1) {
            return "WEP";
        }
        if (security == 2) {
            if (pskType == 1) {
                return "WPA";
            }
            if (pskType == 2) {
                return "WPA2";
            }
            if (pskType == 3) {
                return "WPA_WPA2";
            }
            return "PSK";
        } else if (security == 3) {
            return "EAP";
        } else {
            if (security == 7) {
                return "SAE";
            }
            if (security == 8) {
                return "SUITE_B";
            }
            if (security == 6) {
                return "OWE";
            }
            if (security == 9) {
                return "PSK+SAE";
            }
            if (security == 10) {
                return "OWE_TRANSITION";
            }
            return "NONE";
        }
    }

    /**
     * onAccessPointChanged fires for each accepted scan update and each connection-state change;
     * onLevelChanged fires only when the computed level moves.
     */
    public interface AccessPointListener {
        void onAccessPointChanged(HwAccessPoint accessPoint);

        void onLevelChanged(HwAccessPoint accessPoint);
    }
}
