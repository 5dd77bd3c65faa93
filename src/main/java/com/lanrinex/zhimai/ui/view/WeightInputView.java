/*
 * Callbacks for saving a weight entry and receiving the list of recorded weights.
 */
package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.Weight;

import java.util.List;

public interface WeightInputView extends NoLoadingView {
    void onWeightInput();
    void onGetWeight(List<Weight> weight);
}
