/*
 * An empty subtype of BaseView: it adds no methods, and several views below extend it instead of
 * LoadingView.
 */
package com.lanrinex.zhimai.ui.view;

public interface NoLoadingView extends BaseView {
}
