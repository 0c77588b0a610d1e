/*
 * Holds four strings describing a device and makes them Parcelable, comparable and hashable.
 * writeToParcel and CREATOR move the fields in a fixed order: identifier, huaweiIdName,
 * deviceName, macInfo. equals and hashCode both use all four fields, so two instances built from
 * the same strings are interchangeable as map keys.
 */
package com.huawei.android.instantonline.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * InstantOnlineDevice.
 *
 */
public class InstantOnlineDevice implements Parcelable {
    /**
     * Raw Parcelable interface.
     */
    public static final Parcelable.Creator<InstantOnlineDevice> CREATOR =
            new Parcelable.Creator<InstantOnlineDevice>() {
                @Override
                public InstantOnlineDevice createFromParcel(Parcel in) {
                    if (in == null) {
                        return null;
                    }
                    // The read order must exactly mirror the write order in writeToParcel.
                    // Reordering either side would swap field values between parcels.
                    String identifier = in.readString();
                    String huaweiIdName = in.readString();
                    String deviceName = in.readString();
                    String macInfo = in.readString();
                    return new InstantOnlineDevice(identifier, huaweiIdName, deviceName, macInfo);
                }
                @Override
                public InstantOnlineDevice[] newArray(int size) {
                    return new InstantOnlineDevice[size];
                }
            };
    private String identifier;
    private String huaweiIdName;
    private String deviceName;
    private String macInfo;

    /**
     * InstantOnlineDevice.
     *
     * @param identifier   identifier
     * @param huaweiIdName huaweiIdName
     * @param deviceName   deviceName
     * @param macInfo      macInfo
     */
    public InstantOnlineDevice(String identifier, String huaweiIdName, String deviceName, String macInfo) {
        this.identifier = identifier;
        this.huaweiIdName = huaweiIdName;
        this.deviceName = deviceName;
        this.macInfo = macInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // macInfo is left out of the text, and identifier is printed under the label "summary".
        return String.format("{summary:%s,huaweiIdName:%s,deviceName:%s}", this.identifier, this.huaweiIdName,
                this.deviceName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeString(this.identifier);
        dest.writeString(this.huaweiIdName);
        dest.writeString(this.deviceName);
        dest.writeString(this.macInfo);
    }

    @Override
    public int hashCode() {
        // Null fields are skipped rather than mixed in as zero. For example, identifier "x" with
        // the other fields null gives 31*1+120=151, and huaweiIdName "x" with the other fields
        // null also gives 151. Such collisions are allowed because equals still tells these cases
        // apart.
        int result = 1;
        if (this.identifier != null) {
            result = 31 * result + this.identifier.hashCode();
        }
        if (this.huaweiIdName != null) {
            result = 31 * result + this.huaweiIdName.hashCode();
        }
        if (this.deviceName != null) {
            result = 31 * result + this.deviceName.hashCode();
        }
        if (this.macInfo != null) {
            result = 31 * result + this.macInfo.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class is compared, so an instance of a subclass is never equal to an instance
        // of this class.
        if (InstantOnlineDevice.class != obj.getClass()) {
            return false;
        }
        InstantOnlineDevice other = (InstantOnlineDevice) obj;
        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal.
        // This matches hashCode skipping null fields, so equal objects always hash alike.
        if (!TextUtils.equals(identifier, other.identifier)) {
            return false;
        }
        if (!TextUtils.equals(huaweiIdName, other.huaweiIdName)) {
            return false;
        }
        if (!TextUtils.equals(deviceName, other.deviceName)) {
            return false;
        }
        if (!TextUtils.equals(macInfo, other.macInfo)) {
            return false;
        }
        return true;
    }
}
