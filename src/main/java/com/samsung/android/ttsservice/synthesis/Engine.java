/*
 * Parcelable record of four ints for a synthesis engine: key, status, engine version and model
 * version. The parcel constructor and writeToParcel must keep the same order, because a Parcel
 * stores values by position, not by name.
 */
package com.samsung.android.ttsservice.synthesis;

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
    private int mEngineVersion;
    private int mKey;
    private int mModelVersion;
    private int mStatus;

    public Engine(int key, int status, int engineVersion, int modelVersion) {
        this.mKey = key;
        this.mStatus = status;
        this.mEngineVersion = engineVersion;
        this.mModelVersion = modelVersion;
    }

    /**
     * Reads in write order; e.g. a parcel holding 3, 1, 20, 5 gives key 3, status 1, engineVersion
     * 20 and modelVersion 5.
     */
    public Engine(Parcel parcel) {
        this.mKey = parcel.readInt();
        this.mStatus = parcel.readInt();
        this.mEngineVersion = parcel.readInt();
        this.mModelVersion = parcel.readInt();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getEngineVersion() {
        return this.mEngineVersion;
    }

    public int getKey() {
        return this.mKey;
    }

    public int getModelVersion() {
        return this.mModelVersion;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * A new field must be appended here and in the parcel constructor at the same position.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mKey);
        parcel.writeInt(this.mStatus);
        parcel.writeInt(this.mEngineVersion);
        parcel.writeInt(this.mModelVersion);
    }
}
