/*
 * Shows a measurement report in an X5 WebView and lets the user share it or continue to a
 * prescription, order or disease-selection screen. init reads the intent extras, picks a host from
 * the environment and release flag, loads report.html with the measure id, access session and
 * language, and builds a share.html link. A share tap checks storage permission, then share()
 * either shares at once when uploaded is true or, after 500 ms, UmShare captures the whole page,
 * saves it as a JPEG, uploads it and then shares. A commit tap either asks for missing profile
 * data or fetches the ctmd status and routes on the reply.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jakewharton.rxbinding2.view.RxView;
import com.prironor.photopicker.utils.BitmapUtil;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.CtmdResult;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.Constant;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LanguageUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.common.util.UShareUtil;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.DiseaseSelectActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.OrderDetailActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.PrescriptionActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Through showDisconnectedDialog and dialogClickAction, the disconnect dialog of BleStateActivity
 * shows only on the measure path and closes this screen when clicked.
 */
public class SuccessActivity extends BleStateActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;
    @BindView(R.id.web)
    WebView mWeb;
    /**
     * True when opened right after a measurement, which is also the default when the extra is
     * missing; it decides the title, the commit button, where measureId comes from and whether the
     * disconnect dialog shows.
     */
    private boolean isFromMeasure = true;
    private String measureId = "";
    /**
     * Holds only the bare host until the end of init, where the share page path and image name are
     * appended.
     */
    private String shareUrl;
    /**
     * Cached whole-page screenshot, reused by later UmShare calls so the page is captured once;
     * cleared when saving fails and in onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * Defaults to 3 when the extra is missing and is only passed on to DiseaseSelectActivity.
     */
    private int device;
    /**
     * Set by the upload success callback; once true, share() skips the capture, save and upload
     * steps.
     */
    private boolean uploaded = false;
    /**
     * Local file of the saved screenshot, used as the upload source; null when saving failed.
     */
    private String path;
    /**
     * Forwarded unchanged as the ENTRANCE_TYPE extra to the prescription and order screens.
     */
    private boolean enterFromOrder;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_success;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        super.init();
        // The web view is set up before loadUrl below so the clients and the JS bridge are in
        // place for the first page load.
        setupWebView();
        isFromMeasure = getIntent().getBooleanExtra("measure", true);
        enterFromOrder = getIntent().getBooleanExtra("ENTRANCE_TYPE", false);
        device = getIntent().getIntExtra("device", 3);
        String host = "";
        if (isFromMeasure) {
            // On the measure path the title is today's date, in Chinese or English form to match
            // the app language.
            if (App.LANGUAGE.equals("CN")) {
                //change the language
                LanguageUtil.changeAppLanguage(this, Locale.CHINESE);
                mTvTitle.setText(QTimeUtil.toYMD());
            } else {
                LanguageUtil.changeAppLanguage(this, Locale.ENGLISH);
                mTvTitle.setText(QTimeUtil.toYMDEN());
            }
            measureId = getIntent().getStringExtra("measureId");
            mTvCommit.setVisibility(View.VISIBLE);
        } else {
            // The history path needs the result extra; without it the next line would throw a
            // NullPointerException.
            MaiListBean.MaiReportBean result = (MaiListBean.MaiReportBean) getIntent().getSerializableExtra("result");
            // The title changes only for EN when time is neither empty nor the literal text
            // "null"; for CN the page title set in onReceivedTitle replaces it later.
            if (!TextUtils.isEmpty(result.time) && !result.time.equals("null")) {
                if (App.LANGUAGE.equals("EN")) {
                    mTvTitle.setText(QTimeUtil.toYMDEN(result.time));
                }
            }
            // Commit shows for a two-hand record or when a single-hand record allows ctmd; for
            // example hand 1 with single_hand_can_ctmd "0" hides it.
            if (result.hand == 2 || (!TextUtils.isEmpty(result.single_hand_can_ctmd) && result.single_hand_can_ctmd.equals("1"))) {
                mTvCommit.setVisibility(View.VISIBLE);
            } else {
                mTvCommit.setVisibility(View.GONE);
            }
            measureId = result.measurement_id;
            // Each of the three environments picks a host. Any other value leaves host empty
            // unless the block below sets it. In the measure path host comes only from that block.
            int evn = HttpManager.getInstance().getEnvironment();
            if (evn == HttpManager.ENVIRONMENT_DEVELOP) {
                host = "https://hybrid.dev.lanrinex-tech.com/";
            } else if (evn == HttpManager.ENVIRONMENT_TEST) {
                host = "https://hybrid.test.lanrinex-tech.com/";
            } else if (evn == HttpManager.ENVIRONMENT_ONLINE) {
                host = "https://hybrid.lanrinex-tech.com/";
            }
        }
        // release, dev, online and test builds override the report host
        if (App.isRelease) {
            shareUrl = "https://hybrid.lanrinex-tech.com/";
            host = shareUrl;
        } else {
            if (HttpManager.getInstance().getEnvironment() == HttpManager.ENVIRONMENT_DEVELOP) {
                shareUrl = "https://hybrid.dev.lanrinex-tech.com/";
                host = shareUrl;
            } else if (HttpManager.getInstance().getEnvironment() == HttpManager.ENVIRONMENT_ONLINE) {
                shareUrl = "https://hybrid.lanrinex-tech.com/";
                host = shareUrl;
            }
        }
        // This check sits outside the release branch, so the test environment sets both URLs even
        // when App.isRelease is true.
        if (HttpManager.getInstance().getEnvironment() == HttpManager.ENVIRONMENT_TEST) {
            shareUrl = "https://hybrid.test.lanrinex-tech.com/";
            host = shareUrl;
        }
        // For example, with the dev host, measureId 42 and language EN this gives host +
        // "report.html#/?mid=42&access_session=<session>&lang=EN".
        String urlEnd = host + "report.html#/?mid=" + measureId + "&access_session=" + mAccessSession;
        urlEnd += "&lang=" + App.LANGUAGE;
        mWeb.loadUrl(urlEnd);
        LogUtil.w("SuccessActivity", "url:" + urlEnd);
        // The image name is a date path from QTimeUtil.toYMSplit plus measureId.jpg, with the same
        // measureId.jpg ending as the upload key built in UmShare.
        shareUrl = shareUrl + "share.html#/?name=" + QTimeUtil.toYMSplit() + "/" + measureId + ".jpg&type=10";
        // throttleFirst keeps only the first tap in each one-second window, so quick double taps
        // do not start two shares.
        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Without storage access the tip asks for it, and onPermissionGet calls
                        // share() once it is granted.
                        if (ActivityCompat.checkSelfPermission(SuccessActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            share();
                        } else {
                            popupPermissionTip(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage);
                        }
                    }
                });
        RxView.clicks(mTvCommit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Missing profile data opens PersonalInfoActivity; onActivityResult then
                        // reloads mInfo, and the user must tap commit again to fetch the status.
                        if (supplyUserInfo()) {
                            Intent intent = new Intent(SuccessActivity.this, PersonalInfoActivity.class);
                            startActivityForResult(intent, 1);
                        } else {
                            getResultStatus();
                        }
                    }
                });
    }

    /**
     * Returns true when birthday is empty or height or weight is null, meaning the profile must be
     * completed first.
     */
    private boolean supplyUserInfo() {
        if (TextUtils.isEmpty(mInfo.birthday)) return true;
        if (mInfo.height == null) return true;
        if (mInfo.weight == null) return true;
        return false;
    }

    private void getResultStatus() {
        // The status request shows no progress dialog, since isShowDialog returns false; the reply
        // goes to onStatusGet.
        mFangApi.canProvideCtmdResult(mAccessSession, measureId)
                .compose(RxHttpResponseCompose.composeE())
                .subscribe(new ProgressDialogSubscriber<BaseBean<CtmdResult>>(this) {

                    @Override
                    public void onNext(BaseBean<CtmdResult> ctmdResultBaseBean) {
                        super.onNext(ctmdResultBaseBean);
                        onStatusGet(ctmdResultBaseBean);
                    }

                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // Status code "-8" shows the message and finishes this screen on
                            // confirm; other API errors only show the message, and non-API errors
                            // show a toast.
                            if (apiException.status_code.equals("-8")) {
                                DialogTipUtil.showIKnow(SuccessActivity.this, apiException.msg, new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String data) {
                                        SuccessActivity.this.finish();
                                    }
                                });
                            } else {
                                DialogTipUtil.showIKnow(SuccessActivity.this, apiException.msg);
                                Log.w("SuccessActivity", "1111");
                            }
                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Routes on the reply: an existing ctmd result opens PrescriptionActivity, otherwise an
     * existing order opens OrderDetailActivity, and if data is present but both ids are null
     * nothing happens.
     */
    private void onStatusGet(BaseBean<CtmdResult> ctmdResultBaseBean) {
        if (ctmdResultBaseBean.data != null) {
            if (ctmdResultBaseBean.data.ctmd_result_id != null) {
                Intent intent = new Intent(this, PrescriptionActivity.class);
                intent.putExtra("ENTRANCE_TYPE", enterFromOrder);
                intent.putExtra("id", ctmdResultBaseBean.data.ctmd_result_id);
                intent.putExtra("order", false);
                startActivity(intent);
            } else if (ctmdResultBaseBean.data.order_id != null) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("ENTRANCE_TYPE", enterFromOrder);
                intent.putExtra("order_id", ctmdResultBaseBean.data.order_id);
                startActivity(intent);
            }
        } else {
            // With no data the disclaimer appears; only its right button moves on to
            // DiseaseSelectActivity with measureId and device.
            DialogTipUtil.showDisclaimerDialog(this, new DialogTipUtil.OptionClickCallback_I() {
                @Override
                public void rightClick() {
                    Intent intent = new Intent(SuccessActivity.this, DiseaseSelectActivity.class);
                    intent.putExtra("measureId", measureId);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

                @Override
                public void leftClick() {

                }
            });
        }
    }

    @Override
    protected void onPermissionGet(int requestType) {
        share();
    }

    /**
     * Without the X5 core a toast asks the user to reopen the app; otherwise an earlier successful
     * upload allows an immediate share.
     */
    private void share() {
        if (App.isX5Init) {
            if (uploaded) {
                UShareUtil.getInstance()
                        .with(this)
                        .setUrl(shareUrl)
                        .setTitle(getString(R.string.measure_report_share_title))
                        .setDescription(getString(R.string.measure_report_share_description))
                        .setThumb("http://lanrinex.oss-accelerate.aliyuncs.com/website/hybrid-app/share.jpg" + OSSUtil.resize(this, 30))
                        .setUpShareAction();
                UShareUtil.getInstance().share();
            } else {
                ProgressDialogUtil.show(this, getString(R.string.loading));
                // The loading dialog shows first, and UmShare runs 500 ms later on the web view's
                // handler.
                mWeb.postDelayed(() -> UmShare(), 500);
            }
        } else {
            Toast.makeText(mApp, "TBS内核加载失败,请重新打开应用再分享", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Captures and saves the page only when no bitmap is cached, then uploads the file at path and
     * shares once the upload succeeds.
     */
    private void UmShare() {
        if (mBitmap == null) {
            mBitmap = X5WebViewShot();
            if (mBitmap == null) {
                Toast.makeText(mApp, "TBS内核加载失败,请重新打开应用再分享", Toast.LENGTH_SHORT).show();
                ProgressDialogUtil.close();
                return;
            }
            path = saveImageToGallery(this, mBitmap);
            // a screenshot that could not be saved is taken again on the next tap
            if (path == null) {
                mBitmap = null;
            }
        }
        if (mBitmap == null) {
            ProgressDialogUtil.close();
            return;
        }
        // The key is the report-shot prefix from OSSUtil followed by measureId.jpg, so a second
        // upload for the same measurement reuses the same key.
        String key = OSSUtil.getFileKey(OSSUtil.KEY_TYPE_REPORT_SHOT) + measureId + ".jpg";
        // The upload runs on a new thread, and the sharing calls are posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OSSUtil.upload(SuccessActivity.this,
                            key,
                            path,
                            null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                    // Setting uploaded before sharing means later taps go straight
                                    // to the share panel.
                                    uploaded = true;
                                    ProgressDialogUtil.close();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UShareUtil.getInstance()
                                                    .with(SuccessActivity.this)
                                                    .setUrl(shareUrl)
                                                    .setTitle(getString(R.string.measure_report_share_title))
                                                    .setDescription(getString(R.string.measure_report_share_description))
                                                    .setThumb("http://lanrinex.oss-accelerate.aliyuncs.com/website/hybrid-app/share.jpg" + OSSUtil.resize(SuccessActivity.this, 30))
                                                    .setUpShareAction();
                                            UShareUtil.getInstance().share();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                                    ProgressDialogUtil.close();
                                }
                            });
                } catch (ClientException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.close();
                } catch (ServiceException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.close();
                }
            }
        }).start();
    }

    @Override
    protected boolean showDisconnectedDialog() {
        //如果是我刚测完点跳到此处的
        return isFromMeasure;
    }

    @Override
    protected void dialogClickAction() {
        finish();
    }

    //webView
    private void setupWebView() {
        // Settings, clients and the JS bridge are all applied before any URL is loaded.
        setWebViewSettings();
        setWebClient();
        addJsInterface();
    }

    //修改UA,去除android
    private void setWebViewSettings() {
        WebSettings webSetting = mWeb.getSettings();
        // JavaScript must be on for the report page and for the android bridge; the user agent
        // string is replaced by a fixed value.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUserAgent("LanrinexMai");
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.setHorizontalScrollBarEnabled(false);
    }

    //    webChromeClient
    private void setWebClient() {
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                Log.w("SuccessActivity", "title:" + s);
                if (App.LANGUAGE.equals("CN")) {
                    mTvTitle.setText(s);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // mProgress is checked because onDestroy sets it to null while web callbacks may
                // still arrive.
                if (mProgress != null) {
                    mProgress.setProgress(i);
                }
            }
        });
        //      webViewClient
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                ProgressDialogUtil.show(SuccessActivity.this, getString(R.string.loading));
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                ProgressDialogUtil.close();
            }
        });
    }

    private void addJsInterface() {
        // The page reaches WebAppInterface as the JavaScript object "android"; only methods marked
        // @JavascriptInterface can be called.
        mWeb.addJavascriptInterface(new WebAppInterface(), "android");
    }


    /**
     * The bitmap is sized to the full scroll range, and the canvas is scaled by scroll range
     * divided by content size so the whole page fits; for example, a scroll width of 1080 and
     * content width of 360 gives a scale of 3.
     */
    public Bitmap X5WebViewShot() {
        int widthMax = mWeb.computeHorizontalScrollRange();
        int heightMax = mWeb.computeVerticalScrollRange();
        Bitmap bitmap = Bitmap.createBitmap(widthMax,
                heightMax,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float widthRate = (float) widthMax / mWeb.getContentWidth();
        float heightRate = (float) heightMax / mWeb.getContentHeight();
        canvas.scale(widthRate, heightRate);
        // no X5 extension, the whole page can't be captured
        if (mWeb.getX5WebViewExtension() == null) {
            return null;
        }
        mWeb.getX5WebViewExtension().snapshotWholePage(canvas, false, false);
        return bitmap;
    }


    /**
     * 保存图片到图库
     *
     * @param context
     * @param bmp
     */
    private String saveImageToGallery(Context context, Bitmap bmp) {
        //生成路径
        File dirFile = new File(Constant.REPORT_SHOT_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        //文件名为时间
        long timeStamp = System.currentTimeMillis();
        String fileName = timeStamp + ".jpg";
        //新建文件
        File file = new File(dirFile, fileName);
        //打开文件输出流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //生成图片文件
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }

            //相当于Flush操作 立即执行
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            //关闭输出流
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String filePath = Constant.REPORT_SHOT_PATH + File.separator + fileName;
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        return filePath;
    }

    /**
     * Decodes in two passes: the first reads only the size into options, then inSampleSize from
     * BitmapUtil for the 108 by 1048 target is applied before the real decode.
     */
    private Bitmap thumbImg(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只解析规格，不解析图片
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //是否解析图片了
        options.inJustDecodeBounds = false;
        //压缩比；inSampleSize
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 108, 1048);

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeb != null) {
            mWeb.destroy();
        }
        if (mProgress != null) {
            mProgress = null;
        }
        mBitmap = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mInfo = (UserInfoBean) ACache.get(this).getAsObject("userInfoEntity");
        }
    }

    /**
     * The report page calls loadFinished once it has rendered, which closes the loading dialog
     * opened in onPageStarted.
     */
    class WebAppInterface {
        @JavascriptInterface
        public void loadFinished() {
            LogUtil.w("SuccessActivity", "loadFinished");
            ProgressDialogUtil.close();
        }
    }

}
