/*
 * Carries one firmware file's name, path and a selection flag, and flattens them into an Android
 * Parcel so they can pass between components; the Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 固件数据javaBean
 */

public class FirmwareFile implements Parcelable {

    public String fileName;

    public String filePath;

    public boolean isChosen;

    public static final Creator<FirmwareFile> CREATOR = new Creator<FirmwareFile>() {
        @Override
        public FirmwareFile createFromParcel(Parcel source) {
            return new FirmwareFile(source);
        }

        @Override
        public FirmwareFile[] newArray(int size) {
            return new FirmwareFile[size];
        }
    };

    public FirmwareFile() {
    }

    protected FirmwareFile(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        this.isChosen = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeByte(this.isChosen ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "FirmwareFile{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isChosen=" + isChosen +
                '}';
    }
}
