/*
 * Checks the Tile Parcelable round trip. Every field set on a full Tile must come back from
 * writeToParcel and CREATOR with the same value. A blank Tile must come back with null fields, an
 * empty user list and pkgVersionCode -1.
 */
package com.huawei.settingslib.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileTest {
    /**
     * Rewinds the parcel to position 0 before reading, so CREATOR reads from the start of what was
     * written, then recycles the parcel once the copy is made.
     */
    private static Tile roundTrip(Tile tile) {
        Parcel parcel = Parcel.obtain();
        tile.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Tile copy = Tile.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void everyParcelledFieldComesBack() {
        Tile tile = new Tile();
        tile.title = "Battery";
        tile.summary = "80%";
        tile.icon = Icon.createWithResource("com.example", 42);
        tile.intent = new Intent("com.example.BATTERY");
        // Two handles in order; the later list equality compares both content and order.
        tile.userHandle.add(UserHandle.of(0));
        tile.userHandle.add(UserHandle.of(10));
        tile.extras = new Bundle();
        tile.extras.putString("extra", "e");
        tile.category = "com.android.settings.category.device";
        tile.priority = 7;
        tile.metaData = new Bundle();
        tile.metaData.putInt("order", 3);
        tile.key = "battery_tile";
        // RemoteViews are compared only by package and layout id, since no views are added.
        tile.remoteViews = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), 1);
        tile.isIconTintable = true;

        Tile copy = roundTrip(tile);

        // title and summary come back as CharSequence, so they are compared by their text.
        assertEquals("Battery", copy.title.toString());
        assertEquals("80%", copy.summary.toString());
        assertEquals("com.example", copy.icon.getResPackage());
        assertEquals(42, copy.icon.getResId());
        assertEquals("com.example.BATTERY", copy.intent.getAction());
        assertEquals(tile.userHandle, copy.userHandle);
        assertEquals("e", copy.extras.getString("extra"));
        assertEquals(tile.category, copy.category);
        assertEquals(7, copy.priority);
        assertEquals(3, copy.metaData.getInt("order"));
        assertEquals("battery_tile", copy.key);
        assertEquals(tile.remoteViews.getPackage(), copy.remoteViews.getPackage());
        assertEquals(1, copy.remoteViews.getLayoutId());
        assertTrue(copy.isIconTintable);
    }

    @Test
    public void absentFieldsStayAbsent() {
        // A Tile with nothing set: references stay null, the user list is empty but not null, and
        // pkgVersionCode comes back as -1.
        Tile copy = roundTrip(new Tile());
        assertNull(copy.title);
        assertNull(copy.icon);
        assertNull(copy.intent);
        assertTrue(copy.userHandle.isEmpty());
        assertNull(copy.remoteViews);
        assertEquals(-1, copy.pkgVersionCode);
    }
}
