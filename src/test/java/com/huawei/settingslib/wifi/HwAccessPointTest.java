/*
 * Tests HwAccessPoint, which is made from a saved WifiConfiguration, a ScanResult or another
 * point. One set of tests feeds it connection updates (configuration, WifiInfo and NetworkInfo),
 * scan results and network scores. Each checks the state it keeps (RSSI, level, active info,
 * HiLink and Wi-Fi category) and the listener callbacks it fires. Another set covers its sort
 * order and equality. The last covers the static security and SSID helpers. The builder methods
 * give every scan 5180 MHz and a current timestamp, so results stay fresh unless the test moves
 * the clock.
 */
package com.huawei.settingslib.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkKey;
import android.net.RssiCurve;
import android.net.ScoredNetwork;
import android.net.WifiKey;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiNetworkScoreCache;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwAccessPointTest {
    /**
     * Default BSSID; later scans use other BSSIDs to add separate cached results to a point.
     */
    private static final String BSSID = "aa:bb:cc:dd:ee:01";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts onAccessPointChanged and onLevelChanged separately, so a test can tell a state change
     * from a level change.
     */
    private static class Listener implements HwAccessPoint.AccessPointListener {
        int changes;
        int levelChanges;

        @Override
        public void onAccessPointChanged(HwAccessPoint accessPoint) {
            changes++;
        }

        @Override
        public void onLevelChanged(HwAccessPoint accessPoint) {
            levelChanges++;
        }
    }

    /**
     * The timestamp is the current elapsed time in microseconds, the unit of ScanResult.timestamp,
     * so a new result counts as fresh.
     */
    private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 5180;
        result.timestamp = SystemClock.elapsedRealtime() * 1000;
        return result;
    }

    /**
     * The SSID is wrapped in double quotes, as WifiConfiguration stores it; each keyManagement
     * value is a bit index set in allowedKeyManagement.
     */
    private static WifiConfiguration config(String ssid, int networkId, int... keyManagement) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.networkId = networkId;
        for (int bit : keyManagement) {
            config.allowedKeyManagement.set(bit);
        }
        return config;
    }

    /**
     * Same 5180 MHz frequency as the scans; the BSSID may be null when the test needs no BSSID
     * match.
     */
    private static WifiInfo info(String ssid, String bssid, int networkId, int rssi, SupplicantState state) {
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes()).setBssid(bssid)
                .setNetworkId(networkId).setRssi(rssi).build();
        info.setSupplicantState(state);
        info.setFrequency(5180);
        return info;
    }

    private static NetworkInfo wifiNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void savedPointTakesAndDropsTheConnection() {
        // Bit 1 makes the point's security 2, which HwWifiUtils names PSK; without a scan result
        // its RSSI is still Integer.MIN_VALUE, so it is unreachable.
        WifiConfiguration config = config("Home", 3, 1);
        HwAccessPoint point = new HwAccessPoint(context, config);
        Listener listener = new Listener();
        point.setListener(listener);
        assertEquals("Home", point.getSsidStr());
        assertEquals(2, point.security);
        assertTrue(point.isSaved());
        assertTrue(point.matches(config));
        assertFalse(point.isReachable());

        WifiInfo info = info("Home", null, 3, -70, SupplicantState.COMPLETED);
        // A matching network id with COMPLETED and CONNECTED makes the point active; the level
        // moves from unreachable to 2, so each listener callback fires once.
        assertTrue(point.update(config, info, wifiNetwork(NetworkInfo.DetailedState.CONNECTED,
                NetworkInfo.State.CONNECTED)));
        assertEquals(NetworkInfo.DetailedState.CONNECTED, point.getDetailedState());
        assertTrue(point.isActive());
        assertEquals(-70, point.mRssi);
        assertEquals(2, point.getLevel());
        assertEquals(1, listener.changes);
        assertEquals(1, listener.levelChanges);
        // The SSID is masked for logs: "Home" has 4 characters, the first 2 are kept, giving
        // "Ho**".
        assertEquals("HwAccessPoint(Ho**,saved,active,PSK,networkId 3,mRssi=-70,level=2,metered=false,"
                + "ftSecurityType=0)", point.toString());

        // another network's info takes the connection away
        assertTrue(point.update(config("Office", 4, 1), info("Office", null, 4, -50, SupplicantState.COMPLETED),
                null));
        assertNull(point.getInfo());
        assertFalse(point.isActive());
        assertEquals(2, listener.changes);
        assertFalse(point.update(config, null, null));

        // Dropping the configuration leaves the point unsaved.
        point.clearConfig();
        assertFalse(point.isSaved());
    }

    @Test
    public void connectionUpdatesFollowTheSupplicantState() {
        WifiConfiguration config = config("Home", 3, 1);
        HwAccessPoint point = new HwAccessPoint(context, config);
        // The scan gives the point a cached result for BSSID at -80.
        assertTrue(point.update(scan("Home", BSSID, "[RSN-PSK-CCMP][ESS]", -80)));

        // still associating: the rssi comes from the target BSSID's scan result
        NetworkInfo connecting = wifiNetwork(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        // While associating, the RSSI stays at the scan's -80 instead of the info's -40.
        assertTrue(point.update(config, info("Home", BSSID, 3, -40, SupplicantState.ASSOCIATING), connecting));
        assertEquals(-80, point.mRssi);
        // a BSSID that this point has not seen is some other access point
        assertTrue(point.update(config, info("Home", "aa:bb:cc:dd:ee:99", 3, -40, SupplicantState.COMPLETED),
                connecting));
        // The info is dropped rather than taken.
        assertNull(point.getInfo());

        // Once COMPLETED on a BSSID the point has seen, the info's -40 replaces the scan value.
        assertTrue(point.update(config, info("Home", BSSID, 3, -40, SupplicantState.COMPLETED), connecting));
        assertEquals(-40, point.mRssi);
        // the same rssi and state is no change; a new detailed state is
        WifiInfo completed = info("Home", BSSID, 3, -40, SupplicantState.COMPLETED);
        // Same RSSI and same NetworkInfo: update reports no change.
        assertFalse(point.update(config, completed, connecting));
        assertTrue(point.update(config, completed, wifiNetwork(NetworkInfo.DetailedState.CONNECTED,
                NetworkInfo.State.CONNECTED)));
        // while connected, scan results leave the rssi alone
        point.update(scan("Home", BSSID, "[RSN-PSK-CCMP][ESS]", -90));
        // The -90 scan is ignored while the point is connected.
        assertEquals(-40, point.mRssi);
    }

    @Test
    public void scannedPointReadsSecurityWpsAndSignal() {
        // WPA2 and RSN PSK capabilities give security 2 and a label of WPA2; [WPS] sets
        // wpsAvailable; no Wi-Fi standard is set, so the category stays 1.
        ScanResult result = scan("Cafe", BSSID, "[WPA2-PSK-CCMP][RSN-PSK-CCMP][WPS][ESS]", -70);
        HwAccessPoint point = new HwAccessPoint(context, result);
        Listener listener = new Listener();
        point.setListener(listener);
        assertFalse(point.isSaved());
        assertEquals(2, point.security);
        assertTrue(point.wpsAvailable);
        assertTrue(point.toString().contains(",connectable,WPA2,networkId -1,mRssi=-70,level=2,"));
        assertEquals(1, point.mWifi6Flag);

        // a second, stronger BSSID: the rssi is smoothed, and the level change is reported
        ScanResult hiLink = scan("Cafe", "aa:bb:cc:dd:ee:02", "[RSN-PSK-CCMP][ESS]", -50);
        // A vendor-specific element whose first three bytes are the HiLink OUI marks this BSSID as
        // HiLink; the first BSSID has no such element, so it is recorded as FALSE.
        hiLink.informationElements = new ScanResult.InformationElement[] {
                new ScanResult.InformationElement(ScanResult.InformationElement.EID_VSA, 0,
                        new byte[] {0x00, (byte) 0xE0, (byte) 0xFC, 0x01})};
        hiLink.setWifiStandard(ScanResult.WIFI_STANDARD_11AX);
        assertTrue(point.update(hiLink));
        // -60 is midway between the previous -70 and the new -50, and that reading puts the level
        // at 3.
        assertEquals(-60, point.mRssi);
        assertEquals(3, point.getLevel());
        assertEquals(1, listener.levelChanges);
        assertEquals(1, listener.changes);
        // nonNullBssid follows the newest BSSID.
        assertEquals("aa:bb:cc:dd:ee:02", point.nonNullBssid);
        assertTrue(point.isHiLinkNetwork);
        assertEquals(Boolean.TRUE, point.mScanResultHilink.get("aa:bb:cc:dd:ee:02"));
        assertEquals(Boolean.FALSE, point.mScanResultHilink.get(BSSID));

        // The category only changes when updateWifi6Flag runs: after the 11ax result it is 2, and
        // after the 11be result it is 3.
        point.updateWifi6Flag();
        assertEquals(2, point.mWifi6Flag);
        ScanResult wifi7 = scan("Cafe", "aa:bb:cc:dd:ee:03", "[RSN-PSK-CCMP][ESS]", -50);
        wifi7.setWifiStandard(ScanResult.WIFI_STANDARD_11BE);
        point.update(wifi7);
        point.updateWifi6Flag();
        assertEquals(3, point.mWifi6Flag);

        // The copy keeps the id, text and category, and holds its own scan results: clearing the
        // original's results leaves the copy with all 3.
        HwAccessPoint copy = new HwAccessPoint(context, point);
        assertEquals(point.mId, copy.mId);
        assertEquals(point.toString(), copy.toString());
        assertEquals(3, copy.mWifi6Flag);
        point.getScanResults().clear();
        assertEquals(3, copy.getScanResults().size());
    }

    @Test
    public void scanUpdatesMatchOnlyTheSameNetworkAndAgeOut() {
        HwAccessPoint point = new HwAccessPoint(context, scan("Cafe", BSSID, "[RSN-PSK-CCMP][ESS]", -70));
        // The same BSSID with SAE instead of PSK, and an SSID that differs only in case, are other
        // networks: both updates are refused and the RSSI stays -70.
        assertFalse(point.update(scan("Cafe", BSSID, "[RSN-SAE-CCMP][ESS]", -40)));
        assertFalse(point.update(scan("cafe", BSSID, "[RSN-PSK-CCMP][ESS]", -40)));
        assertEquals(-70, point.mRssi);

        // results older than 15 s no longer count once a fresher reading exists
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        ScanResult fresh = scan("Cafe", "aa:bb:cc:dd:ee:02", "[RSN-PSK-CCMP][ESS]", -80);
        assertTrue(point.update(fresh));
        // Midway between the earlier -70 reading and the fresh -80.
        assertEquals(-75, point.mRssi);

        // once every cached result is stale the point is unreachable, unless it has only one
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        ScanResult stale = scan("Cafe", "aa:bb:cc:dd:ee:03", "[RSN-PSK-CCMP][ESS]", -60);
        // Given the fresh result's timestamp, now 20 s old, so every cached result of this point
        // is stale.
        stale.timestamp = fresh.timestamp;
        assertTrue(point.update(stale));
        assertFalse(point.isReachable());
        // A point whose only result is stale still takes that result's -60.
        assertEquals(-60, new HwAccessPoint(context, stale).mRssi);
    }

    @Test
    public void orderFollowsStateSignalSecurityAndName() {
        // Recommending is off for the first sort, so an active point leads.
        Settings.Secure.putInt(context.getContentResolver(), "wifipro_recommending_access_points", 0);
        // An associating connection makes this saved point active but not connected.
        HwAccessPoint connecting = new HwAccessPoint(context, config("Work", 5, 1));
        connecting.update(null, info("Work", null, 5, -60, SupplicantState.ASSOCIATING),
                wifiNetwork(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING));
        HwAccessPoint strong = new HwAccessPoint(context, scan("Zeta", BSSID, "[ESS]", -50));
        HwAccessPoint weak = new HwAccessPoint(context, scan("Alpha", BSSID, "[ESS]", -85));
        HwAccessPoint securedWeak = new HwAccessPoint(context, scan("Beta", BSSID, "[RSN-PSK-CCMP][ESS]", -85));
        HwAccessPoint saved = new HwAccessPoint(context, config("Home", 3, 1));
        // Gives the saved point a signal at the same -85 as the weak scans.
        saved.setRssi(-85);
        HwAccessPoint unreachable = new HwAccessPoint(context, config("Attic", 4, 1));
        HwAccessPoint upperAlpha = new HwAccessPoint(context, scan("ALPHA", BSSID, "[ESS]", -85));

        List<HwAccessPoint> points = new ArrayList<>(Arrays.asList(unreachable, weak, securedWeak, saved,
                strong, connecting));
        Collections.sort(points);
        // Expected order: the active point first, then the saved point ahead of the stronger
        // unsaved one, then the secured point ahead of the open one at equal -85, and the
        // unreachable saved point last.
        assertEquals(Arrays.asList(connecting, saved, strong, securedWeak, weak, unreachable), points);
        assertEquals(0, weak.compareTo(null));
        // Open points at -85 whose SSIDs differ only in case compare as equal, and equals follows
        // that; a null argument compares as 0.
        assertTrue(weak.equals(upperAlpha));
        assertNotEquals(weak, securedWeak);

        // while recommending, an active point that is not connected gets no head start
        Settings.Secure.putInt(context.getContentResolver(), "wifipro_recommending_access_points", 1);
        // With recommending on, the point that is active but not connected drops to the end; the
        // rest keep their order.
        Collections.sort(points);
        assertEquals(Arrays.asList(saved, strong, securedWeak, weak, unreachable, connecting), points);
    }

    @Test
    public void scoresGiveRankingSpeedAndMeteredHint() {
        // The cache entry has a score curve value of 50, a ranking offset of 7, a badging curve
        // value of 20 and the metered flag set.
        HwAccessPoint point = new HwAccessPoint(context, scan("Cafe", BSSID, "[ESS]", -60));
        Bundle attributes = new Bundle();
        attributes.putInt(ScoredNetwork.ATTRIBUTES_KEY_RANKING_SCORE_OFFSET, 7);
        attributes.putParcelable(ScoredNetwork.ATTRIBUTES_KEY_BADGING_CURVE,
                new RssiCurve(-100, 100, new byte[] {20}));
        WifiNetworkScoreCache scoreCache = new WifiNetworkScoreCache(context);
        scoreCache.updateScores(List.of(new ScoredNetwork(new NetworkKey(new WifiKey("\"Cafe\"", BSSID)),
                new RssiCurve(-100, 100, new byte[] {50}), true, attributes)));

        // not connected: only the metered hint is taken
        assertTrue(point.update(scoreCache, false));
        assertTrue(point.isMetered());
        assertEquals(Integer.MIN_VALUE, point.getRankingScore());
        assertNull(point.getSpeedLabel());

        assertTrue(point.update(scoreCache, true));
        // The ranking score is the curve value times 256 plus the offset: 50 * 256 + 7 = 12807.
        assertEquals(50 * 256 + 7, point.getRankingScore());
        // Speed 20 is labelled "Fast"; the later checks expect "Slow" for 5, "OK" for 10 and "Very
        // fast" for 30.
        assertEquals(20, point.getSpeed());
        assertEquals("Fast", point.getSpeedLabel());
        // The same scores a second time change nothing.
        assertFalse(point.update(scoreCache, true));
        assertEquals("Slow", point.getSpeedLabel(5));
        assertEquals("OK", point.getSpeedLabel(10));
        assertEquals("Very fast", point.getSpeedLabel(30));

        scoreCache.clearScores();
        // After the scores are cleared the update counts as a change: the metered hint drops and
        // the speed falls to 0.
        assertTrue(point.update(scoreCache, true));
        assertFalse(point.isMetered());
        assertEquals(0, point.getSpeed());
    }

    @Test
    public void securityHelpers() {
        // Capability strings map to security values; the ones HwWifiUtils names are 9 for PSK+SAE,
        // 7 for SAE, 2 for PSK and 0 for none.
        assertEquals(1, HwAccessPoint.getSecurity(scan("a", BSSID, "[WEP]", -50)));
        assertEquals(9, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-PSK+SAE-CCMP]", -50)));
        assertEquals(7, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-SAE-CCMP]", -50)));
        assertEquals(2, HwAccessPoint.getSecurity(scan("a", BSSID, "[WPA-PSK-TKIP]", -50)));
        assertEquals(8, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-EAP_SUITE_B_192-GCMP-256]", -50)));
        assertEquals(3, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-EAP-CCMP]", -50)));
        assertEquals(10, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-OWE_TRANSITION-CCMP]", -50)));
        assertEquals(6, HwAccessPoint.getSecurity(scan("a", BSSID, "[RSN-OWE-CCMP]", -50)));
        assertEquals(0, HwAccessPoint.getSecurity(scan("a", BSSID, "[ESS]", -50)));

        // Security from key-management bits; a configuration with no bits counts as 0 until it
        // holds a WEP key, and then as 1.
        assertEquals(7, HwAccessPoint.getSecurity(config("a", 1, 8, 1)));
        assertEquals(2, HwAccessPoint.getSecurity(config("a", 1, 6)));
        assertEquals(8, HwAccessPoint.getSecurity(config("a", 1, 10, 2)));
        assertEquals(3, HwAccessPoint.getSecurity(config("a", 1, 7)));
        assertEquals(6, HwAccessPoint.getSecurity(config("a", 1, 9)));
        WifiConfiguration wep = config("a", 1);
        assertEquals(0, HwAccessPoint.getSecurity(wep));
        wep.wepKeys[0] = "\"abcde\"";
        assertEquals(1, HwAccessPoint.getSecurity(wep));

        // Matching is not symmetric: a saved 2 matches a 9 point, but a saved 9 does not match a 2
        // point, and 3 does not match 9.
        assertTrue(HwAccessPoint.isSecurityMatch(2, 9));
        assertTrue(HwAccessPoint.isSecurityMatch(0, 10));
        assertFalse(HwAccessPoint.isSecurityMatch(3, 9));
        assertFalse(HwAccessPoint.isSecurityMatch(9, 2));
        assertTrue(HwAccessPoint.isSecurityMatch(3, 3));

        // For security 2 the second argument picks the label: 1 gives "WPA" and 4 gives "PSK".
        assertEquals("WPA", HwAccessPoint.securityToString(2, 1));
        assertEquals("PSK", HwAccessPoint.securityToString(2, 4));
        assertEquals("PSK+SAE", HwAccessPoint.securityToString(9, 0));
        assertEquals("NONE", HwAccessPoint.securityToString(0, 0));

        // Only a pair of surrounding quotes is removed; a lone quote is left as it is, and null
        // gives "".
        assertEquals("Home", HwAccessPoint.removeDoubleQuotes("\"Home\""));
        assertEquals("\"", HwAccessPoint.removeDoubleQuotes("\""));
        assertEquals("", HwAccessPoint.removeDoubleQuotes(null));
    }

    @Test
    public void savedConfigsMatchTransitionModePoints() {
        // A PSK+SAE point matches configurations with bit 1 or bit 8 for the same SSID, but not
        // one with bit 2, not another SSID and not null.
        HwAccessPoint transition = new HwAccessPoint(context, scan("Home", BSSID, "[RSN-PSK+SAE-CCMP][ESS]", -60));
        assertTrue(transition.isPskSaeAccesspoint());
        assertTrue(transition.matches(config("Home", 3, 1)));
        assertTrue(transition.matches(config("Home", 3, 8)));
        assertFalse(transition.matches(config("Home", 3, 2)));
        assertFalse(transition.matches(config("Other", 3, 1)));
        assertFalse(transition.matches((WifiConfiguration) null));

        HwAccessPoint saved = new HwAccessPoint(context, config("Home", 3, 1));
        WifiConfiguration notShared = config("Home", 4, 1);
        notShared.shared = false;
        // Same SSID and bit 1, but a different network id and shared false, so the saved point
        // does not match.
        assertFalse(saved.matches(notShared));
    }
}
