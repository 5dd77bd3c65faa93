package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.WeightBean;

import io.reactivex.Observable;

/**
 * All weight calls go to the fang service. Edits identify the entry by weightId, which adding does
 * not take.
 */
public class WeightInputModel extends BaseModel{

    public Observable<WeightBean> getWeight(String id,String userId){
        return mFangApi.getWeight(id, userId);
    }

    public Observable<BaseBean> addWeight(String id,String weight,int type,String weightDate,String weightCycle,String remark){
        return mFangApi.addWeight(id,weight,type,weightDate,weightCycle,remark);
    }

    public Observable<BaseBean> editWeight(String id,long weightId,String weight,int type,String weightDate,String weightCycle){
        return mFangApi.editWeight(id,weightId,weight,type,weightDate,weightCycle);
    }
}
