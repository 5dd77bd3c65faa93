/*
 * Holds the model, the view and a Context shared by all presenters. The constructor derives the
 * Context from the view.
 */
package com.lanrinex.zhimai.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanrinex.zhimai.model.BaseModel;
import com.lanrinex.zhimai.ui.view.BaseView;

/**
 * MVP的Presenter基类。mContext是界面所在的Activity：view本身，或Fragment所属的Activity。
 */
public class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected M mModel;
    protected V mView;
    protected Context mContext;

    public BasePresenter(M model, V view) {
        mModel = model;
        mView = view;
        if (view instanceof Fragment) {
            mContext = ((Fragment) view).getActivity();
        } else if (view instanceof Context) {
            mContext = (Context) view;
        }
    }
}
