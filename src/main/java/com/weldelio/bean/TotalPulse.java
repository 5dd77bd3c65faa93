/*
 * Holds a list of Mai curve values, each a membership level and a raw value, and turns it into
 * upload data or description text. toServerData packs the entries by fixed index into {level,
 * value / 1000} arrays, while toString and toStringEn build Chinese or English phrases from the
 * entries that have a positive level. Both depend on the list's index order: 0 shu, 1 chi, 2 xian,
 * 3 ruan, 4 fu, 5 chen, 6 hua, 7 xi, 8 shi, 9 kong.
 */
package com.weldelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 脉图设备的脉图数值
 */

public class TotalPulse implements Parcelable {
    public List<Mai> mMais;
    /**
     * Indexed by toString, not by list position: index 1 is used for raised hua, 3 for raised xi,
     * 4 to 9 for xian through chi, and 0 and 2 only when no level is raised.
     */
    private String[] strMai = {"平滑", "滑", "平细", "细", "弦", "软", "浮", "沉", "数", "迟"};
    private String[] strMaiEn = {"Mildly Rolling", "Rolling", "Mildly Thin", "Thin", "Wiry", "Soft", "Superficial",
            "Deep", "Rapid", "Slow"};
    /**
     * Only the boolean constructor sets this; it is not written to the parcel, so an unparcelled
     * copy has it false and toServerData then omits shi and kong.
     */
    private boolean hasKongShi;//脉图是否有空、实两个图的标志

    protected TotalPulse(Parcel in) {

        this.mMais = in.createTypedArrayList(Mai.CREATOR);
    }

    public TotalPulse(List<Mai> mMais) {
        this.mMais = mMais;
    }

    /**
     * Leaves mMais null; it is a public field, so the list must be assigned before toServerData,
     * toString or toStringEn is called.
     */
    public TotalPulse(boolean hasKongShi) {
        this.hasKongShi = hasKongShi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(this.mMais);
    }

    public static final Creator<TotalPulse> CREATOR = new Creator<TotalPulse>() {
        @Override
        public TotalPulse createFromParcel(Parcel source) {
            return new TotalPulse(source);
        }

        @Override
        public TotalPulse[] newArray(int size) {
            return new TotalPulse[size];
        }
    };

    /**
     * 转换为上传服务器的脉图值，每项为 {隶属度, 脉图数值/1000}
     * 顺序：数、迟、弦、软、浮、沉、滑、细，有空实图时再加实、空
     */
    public PulseToServer toServerData() {
        // Needs at least eight entries, or ten when hasKongShi is set. Example: level 2 and value
        // 1500 give {2.0, 1.5}; the float multiply keeps the fraction that integer division by
        // 1000 would drop.
        PulseToServer server = new PulseToServer();
        server.shu = new float[]{mMais.get(0).level, mMais.get(0).value * 1.0f / 1000};
        server.chi = new float[]{mMais.get(1).level, mMais.get(1).value * 1.0f / 1000};
        server.xian = new float[]{mMais.get(2).level, mMais.get(2).value * 1.0f / 1000};
        server.ruan = new float[]{mMais.get(3).level, mMais.get(3).value * 1.0f / 1000};
        server.fu = new float[]{mMais.get(4).level, mMais.get(4).value * 1.0f / 1000};
        server.chen = new float[]{mMais.get(5).level, mMais.get(5).value * 1.0f / 1000};
        server.hua = new float[]{mMais.get(6).level, mMais.get(6).value * 1.0f / 1000};
        server.xi = new float[]{mMais.get(7).level, mMais.get(7).value * 1.0f / 1000};
        // Without the flag, shi and kong remain null in the result.
        if (hasKongShi) {
            server.shi = new float[]{mMais.get(8).level, mMais.get(8).value * 1.0f / 1000};
            server.kong = new float[]{mMais.get(9).level, mMais.get(9).value * 1.0f / 1000};
        }
        return server;
    }

    public static class PulseToServer {
        public float[] shu;
        public float[] chi;
        public float[] hua;
        public float[] xi;
        public float[] xian;
        public float[] ruan;
        public float[] fu;
        public float[] chen;
        public float[] shi;
        public float[] kong;
    }

    public static class Mai implements Parcelable {
        public int value;//脉图数值
        /**
         * Membership level; any value above 0 counts as raised in toString and toStringEn.
         */
        public int level;//隶属度

        public Mai() {
        }

        /**
         * Arguments are level first, then value, the reverse of the field declaration order; the
         * parcel also writes level before value.
         */
        public Mai(int level, int value) {
            this.level = level;
            this.value = value;
        }

        protected Mai(Parcel in) {
            this.level = in.readInt();
            this.value = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.level);
            dest.writeInt(this.value);
        }

        public static final Parcelable.Creator<Mai> CREATOR = new Parcelable.Creator<Mai>() {
            @Override
            public Mai createFromParcel(Parcel source) {
                return new Mai(source);
            }

            @Override
            public Mai[] newArray(int size) {
                return new Mai[size];
            }
        };
    }

    /**
     * 根据脉图的值输出脉象的描述文字
     */
    @Override
    public String toString() {
        // allMaiNormal becomes false as soon as any entry, including kong or shi, has a positive
        // level.
        boolean allMaiNormal = true;
        for (Mai mai : mMais) {
            if (mai.level > 0) {
                allMaiNormal = false;
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        // Entries 6 and 7 are fetched before the branch, so the list must hold at least eight
        // entries even when nothing is raised.
        Mai huaXiHua = mMais.get(6);
        Mai huaXiXi = mMais.get(7);
        if (!allMaiNormal) {
            // Raised terms are appended in a fixed order, hua, xi, xian, ruan, fu, chen, shu, chi,
            // independent of their list order.
            if (huaXiHua.level > 0) {
                sb.append(strMai[1]).append(", ");
            }
            if (huaXiXi.level > 0) {
                sb.append(strMai[3]).append(", ");
            }
            Mai xianRuanXian = mMais.get(2);
            Mai xianRuanRuan = mMais.get(3);
            if (xianRuanXian.level > 0) {
                sb.append(strMai[4]).append(", ");
            }
            if (xianRuanRuan.level > 0) {
                sb.append(strMai[5]).append(", ");
            }

            Mai fuChenFu = mMais.get(4);
            Mai fuChenChen = mMais.get(5);
            if (fuChenFu.level > 0) {
                sb.append(strMai[6]).append(", ");
            }
            if (fuChenChen.level > 0) {
                sb.append(strMai[7]).append(", ");
            }

            Mai shuChiShu = mMais.get(0);
            Mai shuChiChi = mMais.get(1);
            if (shuChiShu.level > 0) {
                sb.append(strMai[8]).append(", ");
            }
            if (shuChiChi.level > 0) {
                sb.append(strMai[9]).append(", ");
            }
        } else {
            // With no raised level, a phrase is produced only when the hua and xi levels are both
            // exactly 0; a negative level in either leaves the text empty. Example: hua value 300
            // and xi value 500 give 平细, and equal values give 平滑.
            if (huaXiHua.level == 0 && huaXiXi.level == 0) {
                int daXiao = huaXiHua.value;
                int xiaoXiao = huaXiXi.value;
                if (daXiao >= xiaoXiao) {
                    sb.append(strMai[0]);
                } else {
                    sb.append(strMai[2]);
                }
                sb.append(", ");
            }
        }
        // Every term ends in ", ", and this removes only the last comma. "滑, 弦, " becomes "滑, 弦 "
        // with a trailing space. Raised kong or shi entries alone append no term: the text is then
        // empty.
        return sb.length() < 2 ? "" : sb.deleteCharAt(sb.length() - 2).toString();
    }

    /**
     * 根据脉图的值输出脉象的英文描述字符
     */

    public String toStringEn() {
        // Uses the same selection logic as toString, with phrases taken from strMaiEn; the two
        // methods must change together to keep the languages matching.
        boolean allMaiNormal = true;
        for (Mai mai : mMais) {
            if (mai.level > 0) {
                allMaiNormal = false;
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        Mai huaXiHua = mMais.get(6);
        Mai huaXiXi = mMais.get(7);
        if (!allMaiNormal) {
            if (huaXiHua.level > 0) {
                sb.append(strMaiEn[1]).append(", ");
            }
            if (huaXiXi.level > 0) {
                sb.append(strMaiEn[3]).append(", ");
            }
            Mai xianRuanXian = mMais.get(2);
            Mai xianRuanRuan = mMais.get(3);
            if (xianRuanXian.level > 0) {
                sb.append(strMaiEn[4]).append(", ");
            }
            if (xianRuanRuan.level > 0) {
                sb.append(strMaiEn[5]).append(", ");
            }

            Mai fuChenFu = mMais.get(4);
            Mai fuChenChen = mMais.get(5);
            if (fuChenFu.level > 0) {
                sb.append(strMaiEn[6]).append(", ");
            }
            if (fuChenChen.level > 0) {
                sb.append(strMaiEn[7]).append(", ");
            }

            Mai shuChiShu = mMais.get(0);
            Mai shuChiChi = mMais.get(1);
            if (shuChiShu.level > 0) {
                sb.append(strMaiEn[8]).append(", ");
            }
            if (shuChiChi.level > 0) {
                sb.append(strMaiEn[9]).append(", ");
            }
        } else {
            if (huaXiHua.level == 0 && huaXiXi.level == 0) {
                int daXiao = huaXiHua.value;
                int xiaoXiao = huaXiXi.value;
                if (daXiao >= xiaoXiao) {
                    sb.append(strMaiEn[0]);
                } else {
                    sb.append(strMaiEn[2]);
                }
                sb.append(", ");
            }
        }
        // deleteCharAt removes only the last comma, so "Rolling, Wiry, " becomes "Rolling, Wiry "
        // with a trailing space; fewer than two characters means nothing was appended, and the
        // result is "".
        return sb.length() < 2 ? "" : sb.deleteCharAt(sb.length() - 2).toString();
    }


    public boolean isHasKongShi() {
        return hasKongShi;
    }
}
