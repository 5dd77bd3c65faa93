/*
 * Payment request for a prescription order, carrying session, app, clinic and ctmd ids, the take
 * type and a mailing address.
 */
package com.lanrinex.zhimai.bean;

public class CookPayReq {
    public String access_session;
    public int app_id; // 应用id
    public int clinic_id;
    public int ctmd_id; // 辨证id
    public int take_type; // 取药方式
    public AddressReq order_address; // 邮寄地址

    /**
     * Address fields without ids or flags.
     */
    public static class AddressReq {
        public String province;
        public String city;
        public String region; // 区县
        public String detail;
        public String postcode;
        public String country;
        public String phone;
        public String name;
    }
}
