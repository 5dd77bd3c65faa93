/*
 * Holds a parsed pulse-diagnosis result: a success flag, per-section description text, three
 * nullable abnormality flags for cun, guan and chi, a heart rate and a score. It serializes itself
 * through an Android Parcel, encoding each nullable Boolean as one byte and nesting DescBean as
 * its own Parcelable. PulseParam.getParams reads desc and score from it.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解析脉诊后返回的javaBean
 */
public class Pulsebean implements Parcelable {
    public boolean success;
    /**
     * 寸、关、尺三个部位及脉率的脉象描述文字
     */
    public DescBean desc;

    /**
     * 寸、关、尺三个部位是否脉搏异常
     */
    public Boolean cun;
    public Boolean guan;
    public Boolean chi;

    /**
     * 心率值
     */
    public int heart_rate;

    public float score;


    public Pulsebean() {
    }

    /**
     * The field order here is success, cun, guan, chi, desc, heart_rate, score, which differs from
     * the declaration order but must match writeToParcel exactly.
     */
    protected Pulsebean(Parcel in) {
        this.success = in.readByte() != 0;
        byte tmpCun = in.readByte();
        // Byte 0 restores null and 1 restores true; 2, and any other value, restores false.
        this.cun = tmpCun == 0 ? null : tmpCun == 1;
        byte tmpGuan = in.readByte();
        this.guan = tmpGuan == 0 ? null : tmpGuan == 1;
        byte tmpChi = in.readByte();
        this.chi = tmpChi == 0 ? null : tmpChi == 1;
        // writeParcelable records the class name, so readParcelable needs a class loader that can
        // see DescBean; a null desc written out reads back as null.
        this.desc = in.readParcelable(DescBean.class.getClassLoader());
        this.heart_rate = in.readInt();
        this.score = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // 0 表示 null，1 表示 true，2 表示 false
        dest.writeByte((byte) (this.cun == null ? 0 : this.cun ? 1 : 2));
        dest.writeByte((byte) (this.guan == null ? 0 : this.guan ? 1 : 2));
        dest.writeByte((byte) (this.chi == null ? 0 : this.chi ? 1 : 2));
        dest.writeParcelable(this.desc, flags);
        dest.writeInt(this.heart_rate);
        dest.writeFloat(this.score);
    }

    public static final Creator<Pulsebean> CREATOR = new Creator<Pulsebean>() {
        @Override
        public Pulsebean createFromParcel(Parcel source) {
            return new Pulsebean(source);
        }

        @Override
        public Pulsebean[] newArray(int size) {
            return new Pulsebean[size];
        }
    };

    /**
     * The text omits the cun, guan and chi flags and the score.
     */
    @Override
    public String toString() {
        return "Pulsebean{" +
                "success=" + success +
                ", desc=" + desc +
                ", heart_rate=" + heart_rate +
                '}';
    }

    /**
     * 每个部位的脉象
     */
    public static class DescBean implements Parcelable {
        /**
         * The Parcel order is cun, guan, chi, shuchi in both directions; PulseParam copies each
         * into its matching *_desc field.
         */
        public String cun;
        public String guan;
        public String chi;
        public String shuchi;

        public DescBean() {
        }

        protected DescBean(Parcel in) {
            this.cun = in.readString();
            this.guan = in.readString();
            this.chi = in.readString();
            this.shuchi = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cun);
            dest.writeString(this.guan);
            dest.writeString(this.chi);
            dest.writeString(this.shuchi);
        }

        public static final Creator<DescBean> CREATOR = new Creator<DescBean>() {
            @Override
            public DescBean createFromParcel(Parcel source) {
                return new DescBean(source);
            }

            @Override
            public DescBean[] newArray(int size) {
                return new DescBean[size];
            }
        };

        @Override
        public String toString() {
            return "DescBean{" +
                    "cun='" + cun + '\'' +
                    ", guan='" + guan + '\'' +
                    ", chi='" + chi + '\'' +
                    ", shuchi='" + shuchi + '\'' +
                    '}';
        }
    }
}
