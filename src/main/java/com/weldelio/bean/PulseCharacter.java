/*
 * Holds fifteen integer pulse features, five for each of the cun, guan and chi positions, and
 * moves them through an Android Parcel as a fixed sequence of ints. PulseParam.getParams copies
 * these fields into a request, dividing the amp_max and width values by 100 and passing the others
 * through unchanged.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 寸、关、尺三个部位的脉搏特征值
 */

public class PulseCharacter implements Parcelable {
    /**
     * Scaled by 100 relative to what is sent: 1234 here becomes 12.34f in PulseParam.cun_amp_max,
     * and the width fields are scaled the same way.
     */
    public int cun_amp_max;//寸脉最大振幅
    public int cun_emerge_force;//寸脉趋势力
    public int cun_width;//寸脉脉宽
    public int cun_a_w_ratio;
    public int cun_vital_pres;//寸脉脉力
    public int guan_amp_max;//关脉
    public int guan_emerge_force;
    public int guan_width;
    public int guan_a_w_ratio;
    public int guan_vital_pres;
    public int chi_amp_max;//尺脉
    public int chi_emerge_force;
    public int chi_width;
    public int chi_a_w_ratio;
    public int chi_vital_pres;

    public PulseCharacter() {
    }

    /**
     * Reads in the same position-then-feature order that writeToParcel uses; a field added to one
     * method must be added at the same point in the other, or every later value shifts by one
     * slot.
     */
    protected PulseCharacter(Parcel in) {
        this.cun_amp_max = in.readInt();
        this.cun_emerge_force = in.readInt();
        this.cun_width = in.readInt();
        this.cun_a_w_ratio = in.readInt();
        this.cun_vital_pres = in.readInt();
        this.guan_amp_max = in.readInt();
        this.guan_emerge_force = in.readInt();
        this.guan_width = in.readInt();
        this.guan_a_w_ratio = in.readInt();
        this.guan_vital_pres = in.readInt();
        this.chi_amp_max = in.readInt();
        this.chi_emerge_force = in.readInt();
        this.chi_width = in.readInt();
        this.chi_a_w_ratio = in.readInt();
        this.chi_vital_pres = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cun_amp_max);
        dest.writeInt(this.cun_emerge_force);
        dest.writeInt(this.cun_width);
        dest.writeInt(this.cun_a_w_ratio);
        dest.writeInt(this.cun_vital_pres);
        dest.writeInt(this.guan_amp_max);
        dest.writeInt(this.guan_emerge_force);
        dest.writeInt(this.guan_width);
        dest.writeInt(this.guan_a_w_ratio);
        dest.writeInt(this.guan_vital_pres);
        dest.writeInt(this.chi_amp_max);
        dest.writeInt(this.chi_emerge_force);
        dest.writeInt(this.chi_width);
        dest.writeInt(this.chi_a_w_ratio);
        dest.writeInt(this.chi_vital_pres);
    }

    /**
     * Creator used by the Android Parcel machinery to rebuild single instances and typed arrays.
     */
    public static final Parcelable.Creator<PulseCharacter> CREATOR = new Parcelable.Creator<PulseCharacter>() {
        @Override
        public PulseCharacter createFromParcel(Parcel source) {
            return new PulseCharacter(source);
        }

        @Override
        public PulseCharacter[] newArray(int size) {
            return new PulseCharacter[size];
        }
    };
}
