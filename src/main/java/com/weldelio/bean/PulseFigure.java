/*
 * Bundles a heart rate with a list of CGC cross-section entries, each holding five float scores,
 * and serializes both through an Android Parcel. PulseParam.getParams treats cgcs entries 0, 1 and
 * 2 as the cun, guan and chi sections and takes the shu value from entry 0 alone, so a list used
 * there needs at least three entries.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PulseFigure implements Parcelable {
    public int heartRate;
    /**
     * 结构断面图（cross-sectional figures）数据
     */
    public List<CGC> cgcs;

    public PulseFigure() {
    }

    protected PulseFigure(Parcel in) {
        this.heartRate = in.readInt();
        // Rebuilds the list with CGC.CREATOR to match writeTypedList in writeToParcel; heartRate
        // is read first because it is written first.
        this.cgcs = in.createTypedArrayList(CGC.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.heartRate);
        dest.writeTypedList(this.cgcs);
    }

    public static final Creator<PulseFigure> CREATOR = new Creator<PulseFigure>() {
        @Override
        public PulseFigure createFromParcel(Parcel source) {
            return new PulseFigure(source);
        }

        @Override
        public PulseFigure[] newArray(int size) {
            return new PulseFigure[size];
        }
    };

    @Override
    public String toString() {
        return "PulseFigure{" +
                "heartRate=" + heartRate +
                ", cgcs=" + cgcs +
                '}';
    }

    /**
     * One cross-section entry; the Parcel order is xian, fu, hua, shu, shi in both directions.
     * getParams maps xian, hua, fu and shi to its xian_ruan, hua_xi, fu_chen and kong_shi fields.
     */
    public static class CGC implements Parcelable {
        public float xian;//弦
        public float fu;//浮
        public float hua;//滑
        public float shu;//数
        public float shi;//实

        public CGC() {
        }

        protected CGC(Parcel in) {
            this.xian = in.readFloat();
            this.fu = in.readFloat();
            this.hua = in.readFloat();
            this.shu = in.readFloat();
            this.shi = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.xian);
            dest.writeFloat(this.fu);
            dest.writeFloat(this.hua);
            dest.writeFloat(this.shu);
            dest.writeFloat(this.shi);
        }

        public static final Creator<CGC> CREATOR = new Creator<CGC>() {
            @Override
            public CGC createFromParcel(Parcel source) {
                return new CGC(source);
            }

            @Override
            public CGC[] newArray(int size) {
                return new CGC[size];
            }
        };
    }
}
