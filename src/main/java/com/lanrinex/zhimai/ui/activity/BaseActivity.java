/*
 * Base for the app's activities. onCreate sets the layout and status bar, locks most screens to
 * portrait, binds views, gets the API clients and the cached session, then calls the subclass
 * init(). Each onStart with a session and App.back2App set validates the session, uploads a
 * changed time zone and checks for a newer version. A newer version goes through a storage
 * permission prompt to a dialog, then an RxDownload download whose Status events drive a progress
 * dialog, then an install intent. The flags downLoadFinish, isDowloading and install carry that
 * state between callbacks, and onDestroy releases the subscription, bindings and dialog.
 */
package com.lanrinex.zhimai.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.VersionBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.login.ForgetPwdActivity;
import com.lanrinex.zhimai.ui.activity.login.PwdSettingActivity;
import com.lanrinex.zhimai.ui.activity.login.RegisterActivity;
import com.lanrinex.zhimai.ui.activity.login.WXBoundAccInputActivity;
import com.lanrinex.zhimai.ui.view.BaseView;
import com.lanrinex.zhimai.ui.widget.statusbar.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.extension.ApkInstallExtension;

/**
 * T is the presenter type; initPresenter's result is cast to it without a runtime check because of
 * erasure, so a mismatched presenter only fails where mPresenter is used as T.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    /**
     * True between onStop and the next onStart, so subclasses can tell whether the activity is
     * currently visible.
     */
    protected boolean isStopped;
    /**
     * Session token sent with center API calls; filled in onCreate from the cached user unless
     * already set, and null when no user is cached, which turns off all onStart checks.
     */
    protected String mAccessSession;
    protected App mApp;
    protected APIService mBaseApi;
    protected APIService mCenterApi;
    /**
     * Subscription to the current update download; disposed when the download fails and in
     * onDestroy.
     */
    private Disposable mDisposable;
    protected APIService mFangApi;
    protected UserInfoBean mInfo;
    protected T mPresenter;
    protected APIService mServerApi;
    protected APIService mTYMaiApi;

    private Unbinder mUnbinder;
    private String mUrl;
    private Dialog updateDialog;
    /**
     * Update notes kept in a field so onPermissionGet can show the same text once the storage
     * permission is granted.
     */
    protected String updateLog;
    /**
     * Allows one automatic install on the first Succeed status; toggled off afterwards so later
     * Succeed events don't launch the installer again.
     */
    private boolean install = true;
    /**
     * Set once a download succeeds, so a later tap on the update dialog installs the existing file
     * instead of downloading again.
     */
    private boolean downLoadFinish = false;
    /**
     * True while Downloading events arrive; a version answer received in that time shows no second
     * update dialog.
     */
    private boolean isDowloading = false;

    @Override
    public void showError(String msg) {
    }

    /**
     * Subclass setup, called last in onCreate so views, API clients, presenter and session are
     * already in place.
     */
    protected abstract void init();

    /**
     * May return null, as Launcher does; the result becomes mPresenter.
     */
    protected abstract BasePresenter initPresenter();

    protected boolean translucentStatus() {
        return false;
    }

    protected boolean changeStatus() {
        return true;
    }

    protected boolean fitSystemWindows() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layout id wins; otherwise initContentView supplies the view, which is null
        // unless a subclass overrides it.
        if (initLayoutResId() != 0) {
            setContentView(initLayoutResId());
        } else {
            setContentView(initContentView());
        }
        if (changeStatus()) {
            setStatus(fitSystemWindows(), translucentStatus(), setStatusBarColor());
        }
        // The four login-flow screens keep their own orientation; every other activity is forced
        // to portrait.
        if (!(this instanceof WXBoundAccInputActivity) && !(this instanceof RegisterActivity) && !(this instanceof ForgetPwdActivity) && !(this instanceof PwdSettingActivity)) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Binding must follow setContentView so ButterKnife can find the inflated views.
        this.mUnbinder = ButterKnife.bind(this);
        this.mServerApi = HttpManager.getInstance().provideServerApi();
        this.mCenterApi = HttpManager.getInstance().provideCenterApi();
        this.mFangApi = HttpManager.getInstance().provideFangApi();
        this.mBaseApi = HttpManager.getInstance().provideBaseApi();
        this.mTYMaiApi = HttpManager.getInstance().provideTYMaiApi();
        this.mApp = (App) getApplication();
        this.mPresenter = (T) initPresenter();
        // Loads the user cached under userInfoEntity; mInfo and mAccessSession stay null when
        // nothing is cached.
        if (this.mAccessSession == null) {
            this.mInfo = (UserInfoBean) ACache.get(this).getAsObject("userInfoEntity");
            if (this.mInfo != null) {
                this.mAccessSession = this.mInfo.access_session;
            }
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isStopped = false;
        // The updateDialog test keeps this activity from checking again once it has shown the
        // update dialog.
        if (this.mAccessSession != null && App.back2App) {
            if (needCheckSession()) {
                checkSession();
            }
            setTimeZone();
            if (needCheckVersion() && this.updateDialog == null) {
                checkNewVersion();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    protected void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    protected boolean needCheckVersion() {
        return true;
    }

    /**
     * Runs silently without a progress dialog; errors fall through to ProgressDialogSubscriber's
     * own handling.
     */
    protected void checkNewVersion() {
        this.mServerApi.checkNewVersion(10, 0, String.valueOf(AppUtil.getSDK_INT())).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<VersionBean>(this) {
            public void onNext(VersionBean bean) {
                // The URL is stored before any dialog so create and install use the one from this
                // answer.
                BaseActivity.this.mUrl = bean.getUrl();
                if (!BaseActivity.this.isDowloading) {
                    BaseActivity.this.showUpdate(bean);
                }
            }

            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public boolean isShowDialog() {
                return false;
            }
        });
    }

    /**
     * parseInt throws NumberFormatException for a non-numeric version; an update is offered only
     * when the server version is strictly greater, e.g. 12 over a local 11, never 11 over 11.
     */
    private void showUpdate(VersionBean bean) {
        int version = Integer.parseInt(bean.getVersion());
        int localVersion = AppUtil.getAppVersion();
        if (!TextUtils.isEmpty(bean.getLog())) {
            // Every occurrence of the letters br becomes a newline.
            this.updateLog = bean.getLog().replace("br", "\n");
        } else {
            this.updateLog = "";
        }
        if (version > localVersion) {
            // Without storage permission the tip dialog requests it with REQUEST_UPDATE, and
            // onPermissionGet shows the update dialog once it is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                this.updateDialog = DialogTipUtil.showIKnow(this, this.updateLog, new DialogTipUtil.CommonCallback_I() {
                    public void onSuccess(String value) {
                        // Installs a download that already finished, otherwise starts one.
                        if (BaseActivity.this.downLoadFinish) {
                            BaseActivity.this.install();
                        } else {
                            BaseActivity.this.create();
                        }
                    }
                });
            } else {
                popupPermissionTip(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage_1, BaseActivity.REQUEST_UPDATE);
            }
        }
    }

    /**
     * Request code that routes the storage permission result back to the update flow in
     * onPermissionGet.
     */
    public static final int REQUEST_UPDATE = 999;

    private void create() {
        // Status events are moved to the main thread because setAction updates dialogs and toasts.
        this.mDisposable = RxDownload.INSTANCE.create(this.mUrl, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Status>() {

            public void accept(Status status) throws Exception {
                BaseActivity.this.setAction(status);
            }
        });
    }

    private void setAction(Status status) {
        if (status instanceof Normal) {
            // Normal opens a progress dialog that the back key can dismiss.
            ProgressDialogUtil.showCanBackPress(this, getResources().getString(R.string.downloading), false);
        } else if (status instanceof Succeed) {
            isDowloading = false;
            downLoadFinish = true;
            ProgressDialogUtil.update(getResources().getString(R.string.download_complete));
            ProgressDialogUtil.close();
            // Only the first Succeed triggers an install.
            if (install) {
                install();
                install = !install;
            }
        } else if (status instanceof ApkInstallExtension.Installed) {
            open();
        } else if (status instanceof Downloading) {
            isDowloading = true;
            // Float division gives the percent: 3,000,000 of 12,000,000 bytes is 0.25 × 100 = 25.
            // A total of zero yields NaN or infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            ProgressDialogUtil.update(getResources().getString(R.string.downloading) + " " + (int) (status.getDownloadSize() * 1.0f / status.getTotalSize() * 100) + "%");
        } else if (status instanceof Failed) {
            // A failure clears isDowloading and ends the subscription, so the next dialog tap
            // starts a fresh download through create.
            isDowloading = false;
            ToastUtil.show(getString(R.string.download_failure));
            ProgressDialogUtil.close();
            if (this.mDisposable != null && !this.mDisposable.isDisposed()) {
                this.mDisposable.dispose();
            }
        }
    }

    private void open() {
    }

    /**
     * Looks up the local file RxDownload keeps for mUrl; nothing happens if that file doesn't
     * exist.
     */
    private void install() {
        RxDownload.INSTANCE.file(this.mUrl).subscribe(new Consumer<File>() {

            public void accept(File file) throws Exception {
                if (file.exists()) {
                    // From Android N a file URI in an intent raises FileUriExposedException, so
                    // the APK is passed through the FileProvider authority with read access
                    // granted to the installer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(BaseActivity.this, "com.lanrinex.zhimai.provider", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        BaseActivity.this.startActivity(intent);
                        // Returns so the pre-N intent below isn't started as well.
                        return;
                    }
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseActivity.this.startActivity(intent2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running download so its Status callbacks no longer reach this destroyed
        // activity.
        if (this.mDisposable != null && !this.mDisposable.isDisposed()) {
            this.mDisposable.dispose();
        }
        removeViewData();
        // ButterKnife.bind returns Unbinder.EMPTY when there is nothing to bind; any other
        // unbinder nulls the bound view fields.
        if (this.mUnbinder != Unbinder.EMPTY) {
            this.mUnbinder.unbind();
        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            this.updateDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below so analytics sees each period the activity is in
        // the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Return 0 to supply the content view through initContentView instead.
     */
    protected abstract int initLayoutResId();

    protected View initContentView() {
        return null;
    }

    protected void removeViewData() {
    }

    protected void otherSet() {
    }

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected void showToast(int msgId) {
        ToastUtil.show(msgId);
    }

    protected boolean needCheckSession() {
        return true;
    }

    /**
     * onNext and onError defer to ProgressDialogSubscriber, so any reaction to an invalid session
     * happens there.
     */
    protected void checkSession() {
        this.mCenterApi.checkSession(this.mAccessSession).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
            public void onNext(BaseBean bean) {
                super.onNext(bean);
            }

            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public boolean isShowDialog() {
                return false;
            }
        });
    }

    private void setTimeZone() {
        // Reads the cached user again instead of using mAccessSession, so it always uses whatever
        // user is cached now.
        UserInfoBean userInfoEntity = (UserInfoBean) ACache.get(this).getAsObject("userInfoEntity");
        if (userInfoEntity != null) {
            final String access_session = userInfoEntity.access_session;
            if (access_session != null) {
                APIService apiSevice = HttpManager.getInstance().provideCenterApi();
                final String time_zone_last = (String) SPUtil.getParam(this, "LAST_UPLOAD_TIMEZONE", "");
                final String time_zone_current = AppUtil.getZoneStr();
                // Uploads only when the current zone string differs from the last one uploaded; an
                // unchanged zone makes no request.
                if (!time_zone_current.equals(time_zone_last)) {
                    apiSevice.setTimeZone(access_session, time_zone_current).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                        public void onNext(BaseBean bean) {
                            super.onNext(bean);
                            // The zone is recorded only after a successful response, so a failed
                            // upload is retried on a later onStart.
                            SPUtil.setParam(BaseActivity.this, "LAST_UPLOAD_TIMEZONE", time_zone_current);
                        }

                        @Override
                        public boolean isShowDialog() {
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override 
    public Resources getResources() {
        // Pins fontScale to 1.0 so the system font size setting doesn't enlarge sp text: at a
        // system scale of 1.3, 14sp text still renders at 14 × density pixels.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (!(resources == null || configuration.fontScale == 1.0f)) {
            configuration.fontScale = 1.0f;
            // Before API 17 the configuration is updated in place; later versions build resources
            // from a configuration context and reset scaledDensity to density × 1.0 to match.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resources.updateConfiguration(configuration, metrics);
            } else {
                resources = createConfigurationContext(configuration).getResources();
                metrics.scaledDensity = metrics.density * configuration.fontScale;
            }
        }
        return resources;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.w("ConsultationPhotoListAc", "onPermissionGet()" + permissions.toString());
            onPermissionGet(requestCode);
        }
    }

    /**
     * Subclasses that override this must call super, or REQUEST_UPDATE no longer brings up the
     * update dialog.
     */
    protected void onPermissionGet(int requestCode) {
        if (requestCode == REQUEST_UPDATE) {
            this.updateDialog = DialogTipUtil.showIKnow(this, this.updateLog, new DialogTipUtil.CommonCallback_I() {
                public void onSuccess(String value) {
                    if (BaseActivity.this.downLoadFinish) {
                        BaseActivity.this.install();
                    } else {
                        BaseActivity.this.create();
                    }
                }
            });
        }
    }

    protected void popupPermissionTip(String permission, int tipStringResId, int requestCode) {
        // Nothing is shown when the permission is already granted; tapping the dialog starts the
        // system request with the given code.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            DialogTipUtil.show(this, false, false, getString(tipStringResId), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                }
            }, null);
        }
    }

    protected void popupPermissionTip(String permission, int tipStringResId) {
        // Uses request code 1.
        popupPermissionTip(permission, tipStringResId, 1);
    }

    /**
     * Returns a resolved color int, which setStatus passes straight to
     * StatusBarUtil.setStatusBarColor.
     */
    protected int setStatusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    protected void setStatus(boolean fitsSystemWindows, boolean translucentStatus, int colorResId) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, fitsSystemWindows);
        if (translucentStatus) {
            StatusBarUtil.setTranslucentStatus(this);
        } else {
            StatusBarUtil.setStatusBarColor(this, colorResId);
        }
        // If dark status bar icons can't be set, a fixed fallback color replaces the chosen one.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 1426063360);
        }
    }
}
