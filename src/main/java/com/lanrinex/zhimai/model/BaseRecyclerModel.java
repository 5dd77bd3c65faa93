/*
 * Forwards list queries for messages, pulse reports, orders and disease kinds to the center or
 * fang proxy and returns the Observables unchanged. Subscribing is left to the caller.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.bean.OrderListBean;

import io.reactivex.Observable;

import java.util.List;

public class BaseRecyclerModel extends BaseModel {

    /**
     * Nineteen distinct int keys from 0 to 18. The methods of this class do not read them.
     */
    public static final int RECYCLER_MESSAGE = 0;
    public static final int RECYCLER_MAI_REPORT = 1;
    public static final int REPORT_CDOC = 2;
    public static final int ARTICLE_EVERYONE_WATCHED = 3;
    public static final int ARTICLE_STORY = 4;
    public static final int ARTICLE_CASE = 5;
    public static final int ARTICLE_INFORMATION = 6;
    public static final int ARTICLE_DIET = 7;
    public static final int ARTICLE_SEARCH = 8;
    public static final int ARTICLE_EAT_MORE = 9;
    public static final int SLOW_CARBON_LIFE = 10;
    public static final int HEALTH_SERVICE = 11;
    public static final int ORDER = 12;
    public static final int DATA_NOTIFICATION = 13;
    public static final int LIST_C_MED = 14;
    public static final int LIST_DISEASE = 15;
    public static final int LIST_DOCTOR_1 = 16;
    public static final int LIST_DOCTOR_2 = 17;
    public static final int LIST_CONSULTATION = 18;


    /**
     * The second argument is always the literal 10, so callers control only the page size, paging
     * and index.
     */
    public Observable<BaseBean<List<Message>>> getMessageList(String session, int pageSize, String paging,String index) {
        return mCenterApi.getMessageList(session, 10, pageSize,paging,index);
    }

    /**
     * Goes to the center service with all six arguments passed through in order and none fixed.
     */
    public Observable<BaseBean<MaiListBean>> getListMaiReport(String session, int deviceVersion, String index, String month, int pageSize, String pageType){
        return mCenterApi.getListMaiReport(session, deviceVersion, index, month, pageSize, pageType);
    }
    /**
     * Unlike the message and report lists, this and getDiseaseList go to the fang service. Orders
     * are queried by a lastTime string plus a page size, with no paging or index argument.
     */
    public Observable<BaseBean<OrderListBean>> getOrderList(String session, String lastTime, int pageSize) {
        return mFangApi.getOrderList(session, lastTime, pageSize);
    }

    /**
     * Needs only the session. It also returns a single DiseaseKindBean wrapped in BaseBean, not a
     * list.
     */
    public Observable<BaseBean<DiseaseKindBean>> getDiseaseList(String session) {
        return mFangApi.getDiseaseList(session);
    }
}
