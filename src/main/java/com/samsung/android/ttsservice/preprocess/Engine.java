/*
 * Parcelable pair of an integer key and status that can be written to a Parcel and rebuilt from
 * one through CREATOR.
 */
package com.samsung.android.ttsservice.preprocess;

import android.os.Parcel;
import android.os.Parcelable;

public class Engine implements Parcelable {
    public static final Creator<Engine> CREATOR = new Creator<Engine>() {
        public Engine createFromParcel(Parcel parcel) {
            return new Engine(parcel);
        }

        public Engine[] newArray(int size) {
            return new Engine[size];
        }
    };
    private int mKey;
    private int mStatus;

    public Engine(int key, int status) {
        this.mKey = key;
        this.mStatus = status;
    }

    /**
     * Reads key, then status, the same order writeToParcel writes them; a Parcel stores values by
     * position, so changing one order without the other would swap the two values.
     */
    public Engine(Parcel parcel) {
        this.mKey = parcel.readInt();
        this.mStatus = parcel.readInt();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getKey() {
        return this.mKey;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Writes two ints in order, e.g. Engine(7, 1) becomes 7 followed by 1.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mKey);
        parcel.writeInt(this.mStatus);
    }
}
