/*
 * Firmware file entry that moves between Android components as a Parcelable, carrying a name, a
 * path and a chosen flag.
 */
package com.lanrinex.zhimai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareFile implements Parcelable {
	public String fileName;
	public String filePath;

	public boolean isChosen;

	public FirmwareFile() {
	}

	public FirmwareFile(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one side without the
	 * other scrambles the values.
	 */
	protected FirmwareFile(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
		// The boolean travels as one byte: 1 for true, 0 for false.
		isChosen = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeByte((byte) (isChosen ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	public static final Creator<FirmwareFile> CREATOR = new Creator<FirmwareFile>() {
		@Override
		public FirmwareFile createFromParcel(Parcel in) {
			return new FirmwareFile(in);
		}

		@Override
		public FirmwareFile[] newArray(int size) {
			return new FirmwareFile[size];
		}
	};

	@Override
	public String toString() {
		return "FirmwareFile{" +
					 "fileName='" + fileName + '\'' +
					 ", filePath='" + filePath + '\'' +
					 ", isChosen=" + isChosen +
					 '}';
	}
}
