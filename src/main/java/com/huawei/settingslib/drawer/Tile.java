/*
 * Holds the data for one settings tile and carries it across processes as a Parcelable.
 * writeToParcel and readFromParcel must handle the fields in exactly the same order, because the
 * parcel holds no field names. CREATOR builds each new tile through the package-private Parcel
 * constructor, which reads into fresh fields. A null parcel is ignored in both directions.
 */
package com.huawei.settingslib.drawer;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class Tile implements Parcelable {
    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
        public Tile createFromParcel(Parcel source) {
            return new Tile(source);
        }

        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };
    public String category;
    public Bundle extras;
    public Icon icon;
    public Intent intent;
    public boolean isIconTintable;
    public String key;
    public Bundle metaData;
    public int priority;
    /**
     * Defaults to -1 and is never written to or read from the parcel, so a tile rebuilt from a
     * parcel keeps -1.
     */
    public long pkgVersionCode = -1;
    public RemoteViews remoteViews;
    public CharSequence summary;
    public CharSequence title;
    /**
     * Starts empty so that readFromParcel can append to it; reading into an existing tile adds to
     * any handles already present.
     */
    public ArrayList<UserHandle> userHandle = new ArrayList<>();

    Tile(Parcel in) {
        readFromParcel(in);
    }

    public Tile() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            TextUtils.writeToParcel(this.title, dest, flags);
            TextUtils.writeToParcel(this.summary, dest, flags);
            // Icon and intent may be null, so each one is preceded by a presence byte: 1 followed
            // by the object, or 0 alone. readFromParcel checks this byte before reading.
            if (this.icon != null) {
                dest.writeByte((byte) 1);
                this.icon.writeToParcel(dest, flags);
            } else {
                dest.writeByte((byte) 0);
            }
            if (this.intent != null) {
                dest.writeByte((byte) 1);
                this.intent.writeToParcel(dest, flags);
            } else {
                dest.writeByte((byte) 0);
            }
            // The count comes first so the reader knows how many handles follow; a tile with two
            // handles writes 2 and then both handles.
            int userHandleSize = this.userHandle.size();
            dest.writeInt(userHandleSize);
            for (int i = 0; i < userHandleSize; i++) {
                this.userHandle.get(i).writeToParcel(dest, flags);
            }
            dest.writeBundle(this.extras);
            dest.writeString(this.category);
            dest.writeInt(this.priority);
            dest.writeBundle(this.metaData);
            dest.writeString(this.key);
            // writeParcelable records the class name along with the object, so the reader can
            // rebuild it through the RemoteViews class loader.
            dest.writeParcelable(this.remoteViews, flags);
            dest.writeBoolean(this.isIconTintable);
        }
    }

    public void readFromParcel(Parcel in) {
        if (in != null) {
            this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            this.summary = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            if (in.readByte() != (byte) 0) {
                this.icon = Icon.CREATOR.createFromParcel(in);
            }
            if (in.readByte() != (byte) 0) {
                this.intent = Intent.CREATOR.createFromParcel(in);
            }
            int userHandleSize = in.readInt();
            for (int i = 0; i < userHandleSize; i++) {
                this.userHandle.add(UserHandle.CREATOR.createFromParcel(in));
            }
            this.extras = in.readBundle();
            this.category = in.readString();
            this.priority = in.readInt();
            this.metaData = in.readBundle();
            this.key = in.readString();
            this.remoteViews = in.readParcelable(RemoteViews.class.getClassLoader());
            this.isIconTintable = in.readBoolean();
        }
    }
}
