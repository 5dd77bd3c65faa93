/*
 * Parsed push payload. Gson fills the type and the relation ID. Detail and the notification ID are
 * set afterwards on the client through the only two setters. toString prints all four fields.
 */
package com.lanrinex.zhimai.bean;

/**
 * 推送附带的 "customText" JSON：推送类型和关联ID。detail 与 miNotifyId 由客户端填入。
 */
public class ZNotification {
    private String pushType;
    private String relationId;
    private String detail;
    /**
     * Zero until setMiNotifyId is called.
     */
    private int miNotifyId;

    public String getPushType() {
        return pushType;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getMiNotifyId() {
        return miNotifyId;
    }

    public void setMiNotifyId(int miNotifyId) {
        this.miNotifyId = miNotifyId;
    }

    @Override
    public String toString() {
        return "ZNotification{" +
                "pushType='" + pushType + '\'' +
                ", relationId='" + relationId + '\'' +
                ", detail='" + detail + '\'' +
                ", miNotifyId=" + miNotifyId +
                '}';
    }
}
