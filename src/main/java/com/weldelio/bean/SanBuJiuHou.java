/*
 * Wraps one string in an Android Parcelable so it can travel between components; the parcel holds
 * only that string, carried by a single writeString/readString pair.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经络javaBean
 */

public class SanBuJiuHou implements Parcelable {
    /**
     * May be null; writeString and readString carry null through.
     */
    public String data;

    public SanBuJiuHou() {
    }

    protected SanBuJiuHou(Parcel in) {
        this.data = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
    }

    public static final Creator<SanBuJiuHou> CREATOR = new Creator<SanBuJiuHou>() {
        @Override
        public SanBuJiuHou createFromParcel(Parcel source) {
            return new SanBuJiuHou(source);
        }

        @Override
        public SanBuJiuHou[] newArray(int size) {
            return new SanBuJiuHou[size];
        }
    };
}
