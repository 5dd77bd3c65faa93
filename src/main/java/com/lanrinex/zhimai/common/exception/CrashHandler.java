/*
 * Replaces the process-wide uncaught exception handler after init and keeps the previous handler
 * as a fallback. On a crash it logs first. If the crash page is already in front, it hands the
 * crash to the previous handler. Otherwise it opens the crash page in a fresh task and kills the
 * current process.
 */
package com.lanrinex.zhimai.common.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.ui.activity.CrashActivity;

/**
 * 全局未捕获异常处理：记录日志，打开崩溃页面，然后结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton holds no Activity; init must run before
        // any crash, because uncaughtException starts the crash page with this context.
        mContext = context.getApplicationContext();
        // A second init must not make this handler its own fallback.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), e);
        Activity current = AppManager.getAppManager().currentActivity();
        // A crash of the crash page itself goes to the system handler, so it cannot loop.
        if (current instanceof CrashActivity) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
            }
            return;
        }
        Intent intent = new Intent(mContext, CrashActivity.class);
        // NEW_TASK is required to start an activity from a non-Activity context; CLEAR_TASK
        // removes the crashed app's activities from that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        // The broken process ends; the crash page starts in a new one.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
