/*
 * Clinic record whose toString returns full_name alone, so it gives null when that key is missing.
 */
package com.lanrinex.zhimai.bean;

public class Clinic {
    public int cid;
    public String full_name;
    public String name;
    public String full_name_en;
    public String name_en;
    public String org_code;

    @Override
    public String toString() {
        return full_name;
    }
}
