/*
 * Full patient profile response: account, patient record, address, time zone and VIP data, each a
 * separate Serializable type nested under the inherited status fields. Gson builds each nested
 * object from its own JSON object and leaves it null when that key is missing, so every part can
 * be null on its own. Some nested fields accept more than one JSON key. The toString methods chain
 * into the nested ones, so printing the top object prints each part that defines a toString.
 */
package com.lanrinex.zhimai.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level fields arrive beside the inherited status fields. The address field is the nested
 * PatientDetail.AddressBean declared below, not com.lanrinex.zhimai.bean.AddressBean, which this name
 * shadows inside this file.
 */
public class PatientDetail extends BaseBean {

    /**
     * Account identity and profile; the check flags and takeType are ints that default to 0.
     */
    public AccountBean account;
    public PatientBean patient;
    public AddressBean address;
    /**
     * Kept as the plain string the server sends, with no parsing here.
     */
    public String timeZone;
    /**
     * Null when no VIP key arrives.
     */
    public Vip vip;

    /**
     * String concatenation calls each nested toString, and a null part prints as "null" instead of
     * failing.
     */
    @Override
    public String toString() {
        return "PatientDetail{" +
                "account=" + account +
                ", patient=" + patient +
                ", address=" + address +
                ", timeZone='" + timeZone + '\'' +
                ", vip=" + vip +
                '}';
    }

    /**
     * VIP record: vip_status is read from "vip_status" or "status", and when both keys appear Gson
     * keeps the last one read; dates and level are strings, while vip_status and is_remote are
     * ints that default to 0.
     */
    public static class Vip implements Serializable{

        public String endDate;
        public String vip;
        // 履约状态
        @SerializedName(value = "vip_status", alternate = {"status"})
        public int vip_status;
        /**
         * Read from "disease_name" or the plain "name" key; written back as "disease_name".
         */
        @SerializedName(value = "disease_name", alternate = {"name"})
        public String disease_name;

        public String vip_type;
        public String vip_expire;
        public String vip_level;
        public String vip_id;
        public int is_remote;
        public String vip_start_time;
    }

    /**
     * Address shape used inside this response; unlike the list Address bean it names the recipient
     * person and keeps status, recTime and updateTime.
     */
    public static class AddressBean implements Serializable {

        public int id;
        public String uid;
        public String country;
        public String province;
        public String city;
        public String region;
        public String detail;
        public String phone;
        /**
         * recTime and updateTime stay strings, not parsed dates.
         */
        public String recTime;
        public String person;
        /**
         * "default" is a Java keyword, so the JSON key is mapped onto defaultX; it reads 0 when
         * absent.
         */
        @SerializedName("default")
        public int defaultX;
        public int status;
        public int type; // 地址类型，1-收件地址，用于邮寄药品的收货地址；2-出具报告单打印结果的收件地址，用于邮寄药方
        public String updateTime;
        public String postcode;

        /**
         * Prints every field except postcode.
         */
        @Override
        public String toString() {
            return "AddressBean{" +
                    "id=" + id +
                    ", uid='" + uid + '\'' +
                    ", country='" + country + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", region='" + region + '\'' +
                    ", detail='" + detail + '\'' +
                    ", phone='" + phone + '\'' +
                    ", person='" + person + '\'' +
                    ", recTime='" + recTime + '\'' +
                    ", defaultX=" + defaultX +
                    ", status=" + status +
                    ", type=" + type +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }

    /**
     * Clinical patient record: location parts, history texts, a pulse description for each hand
     * and the reasons when a hand gives no pulse.
     */
    public static class PatientBean implements Serializable {

        public int pid;
        public String uid;
        /**
         * Stored as long while the org and clinic ids beside it are int, so values beyond the int
         * range fit only here.
         */
        public long createOpterUid;
        public int currentClinicId;
        public int createOrgId;
        public String nameRemark;
        public int groupId;
        public String createTime;
        public String createOrgName;
        public String updateTime;
        public String medicareCardId;
        public String profession;
        public int professionTypeId;
        public String state;
        public String city;
        public String county;
        public String township;
        public String street;
        public String houseNumber;
        public String medicalHistory;
        public String historyOfVaccination;
        public String allergyHistory;
        public String historyOfInfectiousDiseases;
        public String historyOfSurgery;
        public String historyOfBloodTransfusion;
        public String historyOfMarriage;
        public String historyOfMenstruation;
        public String personalHistory;
        public String familyHistory;
        public String historyOfDiseases;
        public String disabilitySituation;
        public String remarks;
        public int underTreatment;
        /**
         * maiLeft, maiRight and the two no-pulse reasons share their names with
         * PulseTypeReq.PatientInfo, so Gson reads and writes them under the same keys in both
         * beans.
         */
        public String maiLeft;
        public String maiRight;
        public int first;
        public String bloodTypeABO;
        public String createName;
        public String photoUrl;
        /**
         * Each entry holds a code and a status, both strings; the list is null when its key is
         * absent.
         */
        public List<DiseaseHistory> diseaseHistoryList;
	        public String leftNoMaiReason; // 左手无脉象描述
	        public String rightNoMaiReason; // 右手无脉象描述

        /**
         * Prints fields in declaration order up to diseaseHistoryList, leaving out photoUrl and
         * the two no-pulse reasons.
         */
        @Override
        public String toString() {
            return "PatientBean{" +
                    "pid=" + pid +
                    ", uid='" + uid + '\'' +
                    ", createOpterUid=" + createOpterUid +
                    ", currentClinicId=" + currentClinicId +
                    ", createOrgId=" + createOrgId +
                    ", nameRemark='" + nameRemark + '\'' +
                    ", groupId=" + groupId +
                    ", createTime='" + createTime + '\'' +
                    ", createOrgName='" + createOrgName + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", medicareCardId='" + medicareCardId + '\'' +
                    ", profession='" + profession + '\'' +
                    ", professionTypeId=" + professionTypeId +
                    ", state='" + state + '\'' +
                    ", city='" + city + '\'' +
                    ", county='" + county + '\'' +
                    ", township='" + township + '\'' +
                    ", street='" + street + '\'' +
                    ", houseNumber='" + houseNumber + '\'' +
                    ", medicalHistory='" + medicalHistory + '\'' +
                    ", historyOfVaccination='" + historyOfVaccination + '\'' +
                    ", allergyHistory='" + allergyHistory + '\'' +
                    ", historyOfInfectiousDiseases='" + historyOfInfectiousDiseases + '\'' +
                    ", historyOfSurgery='" + historyOfSurgery + '\'' +
                    ", historyOfBloodTransfusion='" + historyOfBloodTransfusion + '\'' +
                    ", historyOfMarriage='" + historyOfMarriage + '\'' +
                    ", historyOfMenstruation='" + historyOfMenstruation + '\'' +
                    ", personalHistory='" + personalHistory + '\'' +
                    ", familyHistory='" + familyHistory + '\'' +
                    ", historyOfDiseases='" + historyOfDiseases + '\'' +
                    ", disabilitySituation='" + disabilitySituation + '\'' +
                    ", remarks='" + remarks + '\'' +
                    ", underTreatment=" + underTreatment +
                    ", maiLeft='" + maiLeft + '\'' +
                    ", maiRight='" + maiRight + '\'' +
                    ", first=" + first +
                    ", bloodTypeABO='" + bloodTypeABO + '\'' +
                    ", createName='" + createName + '\'' +
                    ", diseaseHistoryList=" + diseaseHistoryList +
                    '}';
        }
    }

    /**
     * Account record with contact, identity and profile fields; flag-like values such as
     * mobilePhoneChecked, nameEdit and emailChecked are ints, 0 when missing.
     */
    public static class AccountBean implements Serializable {

        public String uid;
        public String areaCode;
        public String mobilePhone;
        public int mobilePhoneChecked;
        public String name;
        public int nameEdit;
        public int registerSource;
        public String birthday;
        public String gender;
        public int emailChecked;
        public String salt;
        public String idNumber;
        public String registerTime;
        public String nickName;
        public String portraitUrl;
        public String country;
        public String province;
        public String city;
        public String photoUrl;
        public String updateTime;
        public int ethnicityId;
        /**
         * The JSON key here is takeType, unlike take_type in CookPayReq and Order, so the two are
         * not filled from the same key.
         */
        public int takeType;

        /**
         * Prints all 22 fields in declaration order.
         */
        @Override
        public String toString() {
            return "AccountBean{" +
                    "uid='" + uid + '\'' +
                    ", areaCode='" + areaCode + '\'' +
                    ", mobilePhone='" + mobilePhone + '\'' +
                    ", mobilePhoneChecked=" + mobilePhoneChecked +
                    ", name='" + name + '\'' +
                    ", nameEdit=" + nameEdit +
                    ", registerSource=" + registerSource +
                    ", birthday='" + birthday + '\'' +
                    ", gender='" + gender + '\'' +
                    ", emailChecked=" + emailChecked +
                    ", salt='" + salt + '\'' +
                    ", idNumber='" + idNumber + '\'' +
                    ", registerTime='" + registerTime + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", portraitUrl='" + portraitUrl + '\'' +
                    ", country='" + country + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", ethnicityId=" + ethnicityId +
                    ", takeType=" + takeType +
                    '}';
        }
    }

    /**
     * Disease history item; status is a string, so a check against 1 must compare text, not a
     * number.
     */
    public static class DiseaseHistory implements Serializable {
        /**
         * code :
         * status : 1
         */

        public String code;
        public String status;
    }
}
