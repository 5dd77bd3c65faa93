/*
 * Holds one symptom category from the consultation question list, with the items read from the
 * server and a UI-only selection flag on each item.
 */
package com.lanrinex.zhimai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一组问诊症状（getCtmdQuestionList 的 data 元素）：分类名和可选的症状项。
 */
public class Symptom implements Serializable {
    public String type;
    public List<SymptomItem> question;

    public static class SymptomItem implements Serializable {
        public String id;
        public String name;
        /**
         * 界面上的选中状态，不来自服务器
         */
        public boolean selected;
    }
}
