/*
 * Version screen that shows the app name and installed version and asks the server for the latest
 * release. When the server's version code is higher, the button starts an RxDownload of the
 * release file, and the status stream drives a progress dialog. After success the file is handed
 * to the system package installer once automatically, and later clicks install it again instead of
 * downloading. When no newer version exists the button is disabled.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.VersionBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.extension.ApkInstallExtension;

/**
 * @fileName：VersionActivity.java
 * @description：版本信息
 */
public class VersionActivity extends BaseActivity {
    @BindView(R.id.tv)
    TextView mTv;
    @BindView(R.id.btn)
    Button mBtn;
    /**
     * Download address from the last version response; create and install both key RxDownload by
     * it, so both rely on checkNewVersion having succeeded first.
     */
    private String mUrl;
    /**
     * Lets the automatic install after a Succeed status happen only once; later installs come from
     * the button through downLoadFinish.
     */
    private boolean install = true;
    /**
     * Subscription to the download's status stream; it is disposed before a new download starts,
     * on Failed, and in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Set on Succeed, after which the button installs the stored file instead of downloading
     * again.
     */
    private boolean downLoadFinish = false;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_version;
    }

    @Override
    protected void init() {
        String version = getString(R.string.app_name) + "  " + AppUtil.getVersionName();
        mTv.setText(version);
        checkNewVersion();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void checkNewVersion() {
        // The device SDK level is sent as a string; onNext stores the URL before showUpdate so the
        // button handlers can use it.
        mServerApi.checkNewVersion(10, 0, String.valueOf(AppUtil.getSDK_INT()))
                .compose(RxHttpResponseCompose.<VersionBean>compose())
                .subscribe(new ProgressDialogSubscriber<VersionBean>(this) {
                    @Override
                    public void onNext(VersionBean bean) {
                        mUrl = bean.getUrl();
                        showUpdate(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void showUpdate(VersionBean bean) {
        // Compares integer version codes, and parseInt throws if the server's version is not
        // numeric. Example: server 12 against installed 11 turns the button into an upgrade
        // button, while 11 against 11 disables it.
        int serverVersion = Integer.parseInt(bean.getVersion());
        int currentVersion = AppUtil.getAppVersion();
        Log.w("VersionActivity", "currentVersion:" + currentVersion);
        String s = bean.getLog();
        if (!TextUtils.isEmpty(s)) {
            s.replace("br", "\n");
        }
        if (serverVersion > currentVersion) {
            mBtn.setText(R.string.version_upgrade);
            // The click handler is attached only in the upgrade case.
            RxView.clicks(mBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (downLoadFinish) {
                                install();
                            } else {
                                create();
                            }
                        }
                    });
        } else {
            mBtn.setEnabled(false);
            mBtn.setText(R.string.already_new_version);
        }
    }

    /**
     * Disposes any earlier status subscription so only one stream updates the dialog, then
     * subscribes on the main thread because setAction touches views and dialogs.
     */
    private void create() {
        /*
         * 开始下载任务并且在主线程中订阅状态
         */
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = RxDownload.INSTANCE.create(mUrl, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Status>() {
                    @Override
                    public void accept(final Status status) throws Exception {
                        setAction(status);
                    }
                });
    }


    /**
     * Normal opens the progress dialog, Downloading updates its text, Succeed closes it, and
     * Failed closes it with a toast and stops listening.
     */
    private void setAction(Status status) {
        if (status instanceof Normal) {//普通
            ProgressDialogUtil.showCanBackPress(this, getResources().getString(R.string.downloading), false);
        } else if (status instanceof Succeed) {//下载成功
            downLoadFinish = true;
            ProgressDialogUtil.update(getResources().getString(R.string.download_complete));
            ProgressDialogUtil.close();
            if (install) {
                install();
                install = false;
            }
        } else if (status instanceof ApkInstallExtension.Installed) {//安装成功
            open();
        } else if (status instanceof Downloading) {//下载中
            long downloadSize = status.getDownloadSize();
            long totalSize = status.getTotalSize();
            // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100, shown as "25%".
            int percent = (int) ((downloadSize * 1.0f / totalSize) * 100);
            ProgressDialogUtil.update(getResources().getString(R.string.downloading) + " " + percent + "%");
        } else if (status instanceof Failed) {//下载错误
            ToastUtil.show(getString(R.string.download_failure));
            ProgressDialogUtil.close();
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }

    private void open() {
    }

    /**
     * Asks RxDownload for the file it stored for mUrl and hands it to the package installer; if
     * the file does not exist nothing happens.
     */
    private void install() {
        RxDownload.INSTANCE.file(mUrl).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        Uri apkUri = FileProvider.getUriForFile(VersionActivity.this, "com.lanrinex.zhimai.provider", file);//在AndroidManifest中的android:authorities值
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(install);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops status updates reaching this screen after it is destroyed.
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
