/*
 * The root callback contract: every view below can be handed an error message.
 */
package com.lanrinex.zhimai.ui.view;

public interface BaseView {
    void showError(String error);
}
