/*
 * Carries the current user's profile as the server returns it and as it is cached on the device.
 * The nested type records one third-party account binding. Height and weight are boxed, so a
 * profile without them keeps null rather than 0. toString prints only a chosen subset of fields.
 */
package com.lanrinex.zhimai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（user/me 的 data），以 "userInfoEntity" 缓存在 ACache 中。
 * location 和 weChatUnionId 由客户端生成，不来自服务器。
 */
public class UserInfoBean extends BaseEntity {
    public String access_session;
    public String uid;
    public String name;
    public String nick_name;
    public String gender;       // "男" / "女"
    public String portrait_url;
    public String photo_url;
    public String mobile_phone;
    public String email;
    public String area_code;
    public String birthday;     // yyyy-MM-dd
    public String country;
    public String province;
    public String city;
    public String location;
    public String region;
    public Integer height;      // cm
    public Integer weight;      // 磅 x 10，见 WeightUtil
    public String allergic_history;
    public String infection;
    public String address;
    public List<Integer> auth_funcs;
    public ThirdItemBean wx;
    public String weChatUnionId;
    public String disease;
    public String vip;

    /**
     * 第三方账号绑定信息；type 1 为微信
     */
    public static class ThirdItemBean implements Serializable {
        public int type;
        public String union_id;
    }

    @Override
    public String toString() {
        // Prints identity, contact, body and location fields only; access_session, auth_funcs, the
        // address and region fields, and the binding are left out.
        return "UserInfoBean{" +
                "uid='" + uid + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", location='" + location + '\'' +
                '}';
    }
}
