/*
 * Pairs an InstantOnlineDevice with an int status so that both can cross process boundaries
 * together as one Parcelable. writeToParcel writes the device first and then the status. CREATOR
 * reads them back in that same order, so the two methods must stay in step.
 */
package com.huawei.android.instantonline.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InstantOnlineConnectionStatus, designed for transfer status tuple parameters.
 *
 */
public class InstantOnlineConnectionStatus implements Parcelable {
    /**
     * Raw Parcelable parameter interface.
     */
    public static final Parcelable.Creator<InstantOnlineConnectionStatus> CREATOR =
            new Parcelable.Creator<InstantOnlineConnectionStatus>() {
                public InstantOnlineConnectionStatus createFromParcel(Parcel in) {
                    // A null parcel yields null instead of throwing.
                    if (in == null) {
                        return null;
                    }

                    // The device class's own loader is needed to rebuild the nested Parcelable.
                    // The read must come before readInt to match the order in writeToParcel.
                    InstantOnlineDevice device =
                            in.readParcelable(InstantOnlineDevice.class.getClassLoader());
                    int status = in.readInt();
                    return new InstantOnlineConnectionStatus(device, status);
                }

                public InstantOnlineConnectionStatus[] newArray(int size) {
                    return new InstantOnlineConnectionStatus[size];
                }
            };

    private InstantOnlineDevice device = null;
    private int status = 0;

    /**
     * InstantOnlineConnectionStatus.
     *
     * @param device device
     * @param status status
     */
    public InstantOnlineConnectionStatus(InstantOnlineDevice device, int status) {
        this.device = device;
        this.status = status;
    }

    @Override
    public String toString() {
        // The device is printed through its own toString, so a null device shows as "null"
        // followed by the status.
        return device + " " + status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is skipped silently, so nothing is written.
        if (dest == null) {
            return;
        }
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.status);
    }
}
