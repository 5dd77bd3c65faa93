/*
 * Holds the path of the public pictures folder where report screenshots go, computed once when the
 * class loads.
 */
package com.lanrinex.zhimai.common;

import android.os.Environment;

import java.io.File;

public class Constant {

    /**
     * 报告截图保存目录（相册可见）
     */
    public static String REPORT_SHOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getPath() + File.separator + "zhimai";
}
