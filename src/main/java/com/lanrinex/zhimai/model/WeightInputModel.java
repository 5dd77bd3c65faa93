/*
 * Reads, adds and edits weight records, all through the fang proxy.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.WeightBean;

import io.reactivex.Observable;

public class WeightInputModel extends BaseModel{

    public Observable<WeightBean> getWeight(String session,String time){
        return mFangApi.getWeight(session, time);
    }

    /**
     * weight is an int, and this call takes a type but no record id.
     */
    public Observable<BaseBean> addWeight(String session,String time,int weight,String remarks,String type,String timeZone){
        return mFangApi.addWeight(session,time,weight,remarks,type,timeZone);
    }

    /**
     * Identifies the record by a long weightId and, unlike addWeight, sends no type.
     */
    public Observable<BaseBean> editWeight(String session,long weightId,String time,int weight,String remarks,String timeZone){
        return mFangApi.editWeight(session,weightId,time,weight,remarks,timeZone);
    }
}
