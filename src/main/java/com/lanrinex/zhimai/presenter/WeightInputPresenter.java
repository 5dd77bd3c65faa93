/*
 * Loads, adds and edits a weight record through WeightInputModel and reports to WeightInputView. A
 * read asks for the value at one time and hands the view only its weight. Add and edit both end in
 * the same onWeightInput callback, so the callback alone doesn't tell the view which one ran.
 */
package com.lanrinex.zhimai.presenter;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.WeightBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.Time4App;
import com.lanrinex.zhimai.model.WeightInputModel;
import com.lanrinex.zhimai.ui.view.WeightInputView;

public class WeightInputPresenter extends BasePresenter<WeightInputModel, WeightInputView> {
    public WeightInputPresenter(WeightInputModel model, WeightInputView view) {
        super(model, view);
    }

    /**
     * The Time4App is converted with toServerStr here, whereas add and edit take the time as a
     * string the caller has already formatted.
     */
    public void getWeight(String session, Time4App time) {
        mModel.getWeight(session, time.toServerStr())
                .compose(RxHttpResponseCompose.composeE())
                .subscribe(new ProgressDialogSubscriber<WeightBean>(mContext, mView) {
                    @Override
                    public void onNext(WeightBean weightBean) {
                        mView.onGetWeight(weightBean.weight);
                    }
                });
    }

    public void addWeight(String session, String time, int weight, String remarks, String type, String timeZone) {
        mModel.addWeight(session, time, weight, remarks, type, timeZone)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(mContext) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.onWeightInput();
                    }
                });
    }

    /**
     * Unlike addWeight, no type is sent.
     */
    public void editWeight(String session, long weightId, String time, int weight, String remarks, String timeZone) {
        mModel.editWeight(session, weightId, time, weight, remarks, timeZone)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(mContext) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        mView.onWeightInput();
                    }
                });
    }
}
