/*
 * A view that reports errors and can also show and hide a loading indicator.
 */
package com.lanrinex.zhimai.ui.view;

public interface LoadingView extends BaseView {
    void showLoading();
    void dismissLoading();
}
