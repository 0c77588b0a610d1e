/*
 * A placeholder profile-manager hook: the constructor ignores its context, and handleCustIntent
 * does nothing with the intent or the device.
 */
package com.huawei.settingslib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

public class HwCustLocalBluetoothProfileManager {
    public HwCustLocalBluetoothProfileManager(Context context) {
    }

    public void handleCustIntent(Intent intent, BluetoothDevice device) {
    }
}
