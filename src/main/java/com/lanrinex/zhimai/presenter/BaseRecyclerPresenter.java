/*
 * Loads list data for recycler screens. Callers pick a list with a type constant and pass either a
 * page number (getDataPage) or the id of the last loaded item (getDataIndexId). Each request runs
 * through RxHttpResponseCompose.compose() and a ProgressDialogSubscriber, hands the items to the
 * view through onGetData and calls onLoadMoreCompleted when the stream completes. The loading
 * dialog appears only for the first load of a list. setMaiType and setMonth store filters that
 * only the report request reads, so they must be called before getDataIndexId for them to take
 * effect.
 */
package com.lanrinex.zhimai.presenter;

import android.text.TextUtils;

import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.MaiPage;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.bean.OrderListBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.ui.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerPresenter extends BasePresenter<BaseRecyclerModel,BaseRecyclerView> {
    private MaiPage maiPage;
    private String doctorId;
        private String name;
    private Long diseaseId;
    private int isHistory;
    /**
     * Device version filter sent with the report request; stays 0 until setMaiType changes it.
     */
    private int device_version = 0;
    /**
     * Month filter for the report request; empty until setMonth is called.
     */
    private String month = "";
    public BaseRecyclerPresenter(BaseRecyclerModel mModel, BaseRecyclerView mView) {
        super(mModel, mView);
    }

    /**
     * Only LIST_DISEASE is handled; any other type returns without sending a request.
     */
    public void getDataPage(int type,String session,int page,int pageSize){
        switch (type){
            case BaseRecyclerModel.LIST_DISEASE:
                mModel.getDiseaseList(session).compose(RxHttpResponseCompose.compose()).subscribe( new ProgressDialogSubscriber<DiseaseKindBean>(mContext, mView) {
                    @Override
                    public void onNext(DiseaseKindBean bean) {
                        super.onNext(bean);
                        // only keep disease kinds that have children
                        List<DiseaseKindBean.DiseaseKind> list=new ArrayList<>();
                        // A count of 0 still calls onGetData, with an empty list, so the view
                        // always gets a result. For example, kinds with 2, 0 and null children
                        // give a list of one.
                        if(bean.count!=0) {
                            for(DiseaseKindBean.DiseaseKind kind:bean.data){
                                if(kind.childList != null&&kind.childList.size() > 0){
                                    list.add(kind);
                                }
                            }
                        }
                            mView.onGetData(list);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.onLoadMoreCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base subscriber handles the error, showError gets an empty
                        // message.
                        mView.showError("");
                    }

                    @Override
                    public boolean isShowDialog() {
                        // The dialog shows only on page 0, so later load-more pages run without
                        // it.
                        return page==0;
                    }
                });
                break;
        }
    }

    /**
     * Pages by the id of the last item rather than by a page number. The message and report
     * requests also pass "slide" to the model.
     */
    public void getDataIndexId(int type,String session,String indexId,int pageSize){
        switch (type){
            case BaseRecyclerModel.RECYCLER_MESSAGE:
                mModel.getMessageList(session, pageSize, "slide", indexId).compose(RxHttpResponseCompose.compose())
                        .subscribe(new ProgressDialogSubscriber<List<Message>>(mContext, mView) {
                            @Override
                            public void onNext(List<Message> list) {
                                super.onNext(list);
                                mView.onGetData(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                mView.onLoadMoreCompleted();
                            }

                            @Override
                            public boolean isShowDialog() {
                                // "0" marks the first page of messages. indexId must not be null
                                // here, or equals throws.
                                return indexId.equals("0");
                            }
                        });
                break;
            case BaseRecyclerModel.RECYCLER_MAI_REPORT:
                // Reads the stored device_version and month filters and uses a fixed size of 10
                // instead of pageSize.
                mModel.getListMaiReport(session,device_version, indexId, month, 10, "slide").compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<MaiListBean>(mContext,mView) {
                    @Override
                    public void onNext(MaiListBean bean) {
                        super.onNext(bean);
                        mView.onGetData(bean.infos);
                    }

                    @Override
                    public boolean isShowDialog() {
                        return indexId.equals("0");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.onLoadMoreCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
                break;
            case BaseRecyclerModel.ORDER:
                // Orders also use a fixed size of 10 instead of pageSize.
                mModel.getOrderList(session,indexId,10).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<OrderListBean>(mContext,mView) {
                    @Override
                    public void onNext(OrderListBean bean) {
                        super.onNext(bean);
                        mView.onGetData(bean.list);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.onLoadMoreCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showError("");
                    }

                    @Override
                    public boolean isShowDialog() {
                        // Unlike the other two lists, orders treat an empty or null indexId as the
                        // first page, not "0", so this type must be started differently.
                        return TextUtils.isEmpty(indexId);
                    }
                });


                break;
        }
    }

    public void setMaiType(int device_version){
        this.device_version = device_version;
    }
    public void setMonth(String month){
        this.month = month;
    }
}
