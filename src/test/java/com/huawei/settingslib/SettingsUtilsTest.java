/*
 * Covers several static helpers. AmsUtils must register a content observer and must log and skip
 * each null argument. ArrayUtils must bound indexes, and HwUtils must read its device flags from
 * system properties and report whether Wi-Fi is connected. HwWirelessUtils must map RSSI to signal
 * levels and mask MAC addresses, and HwBluetoothUtils must validate MACs.
 */
package com.huawei.settingslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Built with no Handler, so ContentObserver delivers onChange on the notifying thread and the
     * assertion right after notifyChange already sees the Uri.
     */
    private static class RecordingObserver extends ContentObserver {
        final List<Uri> changes = new ArrayList<>();

        RecordingObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            changes.add(uri);
        }
    }

    @Test
    public void registeredObserverHearsChanges() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://settings/secure/hw_test");
        RecordingObserver observer = new RecordingObserver();

        // A valid resolver, Uri and observer pass through to the resolver, so a later notifyChange
        // on that Uri reaches the observer exactly once.
        AmsUtils.registerContentObserver(resolver, uri, false, observer);
        resolver.notifyChange(uri, null);

        assertEquals(List.of(uri), observer.changes);
    }

    @Test
    public void nullObserverArgumentsAreLoggedAndIgnored() {
        Uri uri = Uri.parse("content://settings/secure/hw_test");
        RecordingObserver observer = new RecordingObserver();

        // Each call has one null argument; each must write one log line under the AmsUtils tag (3
        // in all) and register nothing for the Uri.
        AmsUtils.registerContentObserver(null, uri, false, observer);
        AmsUtils.registerContentObserver(context.getContentResolver(), null, false, observer);
        AmsUtils.registerContentObserver(context.getContentResolver(), uri, false, null);

        assertEquals(3, ShadowLog.getLogsForTag("AmsUtils").size());
        assertTrue(shadowOf(context.getContentResolver()).getContentObservers(uri).isEmpty());
    }

    @Test
    public void validIndexIsInsideTheArray() {
        // Valid indexes run from 0 to length - 1: for three elements, 0 and 2 pass, 3 and -1 fail,
        // and a null array always fails.
        String[] array = {"a", "b", "c"};
        assertTrue(ArrayUtils.isValidIndex(array, 0));
        assertTrue(ArrayUtils.isValidIndex(array, 2));
        assertFalse(ArrayUtils.isValidIndex(array, 3));
        assertFalse(ArrayUtils.isValidIndex(array, -1));
        assertFalse(ArrayUtils.isValidIndex(null, 0));
    }

    @Test
    public void deviceFlagsAndWifiConnection() {
        // HwUtils reads its flags once when it loads, so the properties go first.
        SystemProperties.set("ro.config.foldable_screen", "true");
        // With these four properties the test expects foldable, projection and quick-start support
        // on, and tablet off.
        SystemProperties.set("ro.build.characteristics", "default");
        SystemProperties.set("ro.config.hw_emui_desktop_mode", "true");
        SystemProperties.set("ro.config.need_tailored", "true");

        assertTrue(HwUtils.IS_FOLDABLE_PHONE);
        assertFalse(HwUtils.IS_TABLET);
        assertTrue(HwUtils.IS_SUPPORT_PROJECTION);
        assertTrue(HwUtils.IS_QUICK_START_AND_GESTURE);

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Only a Wi-Fi NetworkInfo in the CONNECTED state counts; a disconnected one, no Wi-Fi
        // info at all and a null context all give false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(HwUtils.isWifiConnected(context));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(HwUtils.isWifiConnected(context));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(HwUtils.isWifiConnected(context));
        assertFalse(HwUtils.isWifiConnected(null));
    }

    @Test
    public void signalLevelIsTheVendorLevelRevised() {
        // Each pair is an RSSI in dBm and its expected revised level at 5180 MHz; the unrevised
        // level is one higher. For example, -70 gives 3 unrevised and 2 revised, and -110 gives 1
        // and 0.
        int[][] rssiAndLevel = {{-40, 4}, {-55, 4}, {-70, 2}, {-85, 1}, {-99, 0}, {-110, 0}};
        for (int[] pair : rssiAndLevel) {
            // calculateSignalLevelUnrevised is expected to be one above the revised level for
            // every pair.
            assertEquals(pair[1] + 1, HwWirelessUtils.calculateSignalLevelUnrevised(5180, pair[0]));
            assertEquals(pair[1], HwWirelessUtils.calculateSignalLevel(5180, pair[0]));
        }
    }

    @Test
    public void macAddressesAreAnonymised() {
        // The first three octets stay with their own separator, then "::" and three "**" groups
        // joined by ':'. For example, "aa-bb-cc-dd-ee-ff" becomes "aa-bb-cc::**:**:**".
        assertEquals("AA:BB:CC::**:**:**", HwWirelessUtils.transferAnonymousMAC("AA:BB:CC:DD:EE:FF"));
        assertEquals("aa-bb-cc::**:**:**", HwWirelessUtils.transferAnonymousMAC("aa-bb-cc-dd-ee-ff"));
        // Commas are accepted as octet separators.
        assertTrue(com.huawei.settingslib.bluetooth.HwBluetoothUtils.isValidMac("00,11,22,33,44,55"));
        // Five or seven octets, non-hex digits and the empty string are all invalid, and masking
        // returns each of them unchanged; null stays null.
        for (String notMac : new String[] {"AA:BB:CC:DD:EE", "AA:BB:CC:DD:EE:FF:00", "GG:BB:CC:DD:EE:FF", ""}) {
            assertFalse(com.huawei.settingslib.bluetooth.HwBluetoothUtils.isValidMac(notMac));
            assertEquals(notMac, HwWirelessUtils.transferAnonymousMAC(notMac));
        }
        assertNull(HwWirelessUtils.transferAnonymousMAC(null));
    }
}
