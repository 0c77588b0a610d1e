/*
 * Checks that InstantOnlineDevice and InstantOnlineConnectionStatus come back from a Parcel with
 * the same text, equality and hash, including null fields and a null device.
 */
package com.huawei.android.instantonline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstantOnlineParcelTest {
    /**
     * Writes with flags 0 and rewinds to position 0 so the creator reads from the first byte
     * rather than from the end of what was written; the finally block recycles the parcel even
     * when the creator throws.
     */
    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void statusWithDeviceSurvivesParcel() {
        InstantOnlineDevice device = new InstantOnlineDevice("id-1", "owner", "Tablet", "AA:BB:CC:DD:EE:FF");
        InstantOnlineConnectionStatus status = new InstantOnlineConnectionStatus(device, 3);

        InstantOnlineConnectionStatus copy = roundTrip(status, InstantOnlineConnectionStatus.CREATOR);

        // The status text shows the device's id, huaweiIdName and deviceName but not its MAC, then
        // the status number 3.
        assertEquals("{summary:id-1,huaweiIdName:owner,deviceName:Tablet} 3", copy.toString());
        InstantOnlineDevice deviceCopy = roundTrip(device, InstantOnlineDevice.CREATOR);
        assertEquals(device, deviceCopy);
        assertEquals(device.hashCode(), deviceCopy.hashCode());
    }

    @Test
    public void equalityCoversMacAndNullFields() {
        InstantOnlineDevice device = new InstantOnlineDevice("id-1", null, "Tablet", "AA:BB:CC:DD:EE:FF");
        // Equality covers the MAC, and a null huaweiIdName is not equal to an empty one, so both
        // checks must fail.
        assertNotEquals(device, new InstantOnlineDevice("id-1", null, "Tablet", "AA:BB:CC:DD:EE:00"));
        assertNotEquals(device, new InstantOnlineDevice("id-1", "", "Tablet", "AA:BB:CC:DD:EE:FF"));
        assertEquals(device, roundTrip(device, InstantOnlineDevice.CREATOR));
        // A device with all four fields null hashes to exactly 1, and a status with a null device
        // prints as "null" followed by its number.
        assertEquals(1, new InstantOnlineDevice(null, null, null, null).hashCode());
        assertEquals("null 0", roundTrip(new InstantOnlineConnectionStatus(null, 0),
                InstantOnlineConnectionStatus.CREATOR).toString());
    }
}
