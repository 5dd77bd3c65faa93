/*
 * Uploads and deletes objects in a fixed OSS bucket, and builds object keys and image-resize query
 * strings for it. Both uploads go through the shared static sOss. The credentials overload
 * supplies STS credentials from the caller. The other overload creates sOss, if it is absent, with
 * a provider that asks the user-center API for a token through getOSSToken, which keeps it in
 * sToken. getFileKey reads the cached user info and account from ACache to build per-user paths.
 * The two resize methods build the same processing query, one bare and one appended to a URL.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.bean.OSSBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ErrorHandleSubscriber;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * OSS工具类
 */
public class OSSUtil {
    /**
     * Created once by whichever upload overload runs first and then reused by both; an upload
     * with credentials gives it those credentials.
     */
    private static OSSClient sOss;
    /**
     * Reassigned from HttpManager on every getOSSToken call rather than created once.
     */
    private static APIService centerAPI;  //用户中心网络请求代理类
    /**
     * Key types accepted by getFileKey; 9 has no constant, and any value without a case in
     * getFileKey yields an empty key.
     */
    public static final int KEY_TYPE_PORTRAIT = 0;
    public static final int KEY_TYPE_REPORT = 1;
    public static final int KEY_TYPE_USER_PHOTO = 2;
    public static final int KEY_TYPE_CONSULTATION_FACE = 3;
    public static final int KEY_TYPE_CONSULTATION_TONGUE = 4;
    public static final int KEY_TYPE_CONSULTATION_BODY = 5;
    public static final int KEY_TYPE_CONSULTATION_BLOOD = 6;
    public static final int KEY_TYPE_CONSULTATION_URINE = 7;
    public static final int KEY_TYPE_CONSULTATION_OTHER = 8;
    public static final int KEY_TYPE_REPORT_SHOT = 10;
    /**
     * Holds the token stored by the last successful getOSSToken response and survives across
     * calls, so a failed fetch returns whatever was stored before (null before any success).
     */
    private static OSSFederationToken sToken = null;

    /**
     * Creates a fresh client from a plain access key id and secret on every call and does not
     * touch sOss; success or failure reaches callback asynchronously.
     */
    public static void delete(Context context, String filekey, String id, String secret, OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(id, secret);
        String endPoint = "https://oss-cn-beijing.aliyuncs.com";
        OSSClient oss = new OSSClient(context, endPoint, credentialProvider);
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest("example-bucket", filekey);
        oss.asyncDeleteObject(deleteObjectRequest, callback);
    }


    /**
     * The given credentials build sOss if it does not exist yet; otherwise they replace the
     * existing client's credentials, so fresh ones take over from expired ones.
     */
    public static void upload(Context context, String filekey, String filePath, OSSBean.CredentialsBean credentials, OSSProgressCallback<PutObjectRequest> callback, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completeCallback) throws ClientException, ServiceException {
        if (sOss == null) {
            sOss = getOSSClient(context,credentials);
        } else {
            sOss.updateCredentialProvider(new OSSStsTokenCredentialProvider(credentials.accessKeyId, credentials.accessKeySecret, credentials.securityToken));
        }
        // A null progress callback is simply not attached; completeCallback is passed through as
        // given.
        PutObjectRequest put = new PutObjectRequest("example-bucket", filekey, filePath);
        if (callback != null) {
            put.setProgressCallback(callback);
        }
        sOss.asyncPutObject(put, completeCallback);
    }

    public static void upload(Context context, String filekey, String filePath, OSSProgressCallback<PutObjectRequest> callback, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completeCallback) throws ClientException, ServiceException {
        // A client created earlier by the credentials overload is reused unchanged here, so these
        // uploads then sign with those STS credentials rather than a server-fetched token.
        if (sOss == null) {
            sOss = getOSSClient(context);
        }
        PutObjectRequest put = new PutObjectRequest("example-bucket", filekey, filePath);
        if (callback != null) {
            put.setProgressCallback(callback);
        }
        sOss.asyncPutObject(put, completeCallback);
    }

    /**
     * 获取OSSClient
     */
    private static OSSClient getOSSClient(Context context, OSSBean.CredentialsBean mCredentials) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The credentials are fixed into this provider; later uploads swap them through
        // updateCredentialProvider instead of rebuilding the client.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mCredentials.accessKeyId, mCredentials.accessKeySecret, mCredentials.securityToken);
        String endPoint = "https://oss-cn-beijing.aliyuncs.com";
        return new OSSClient(context, endPoint, credentialProvider, conf);
    }


    /**
     * 获取OSSClient
     */
    private static OSSClient getOSSClient(Context context){
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // 通过服务端获取STS token
        LogUtil.w("UploadFileBiz", "getOSSClient");
        // The SDK calls getFederationToken when it needs credentials, so each such request
        // triggers a user-center call through getOSSToken with the captured context.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                LogUtil.w("UploadFileBiz", "getFederationToken");
                return getOSSToken(context);
            }
        };
        String endPoint = "https://oss-cn-beijing.aliyuncs.com";
        return new OSSClient(context, endPoint, credentialProvider, conf);
    }


    /**
     * 从自己的服务端获取OSSToken
     */
    private static OSSFederationToken getOSSToken(Context context) {
        // The access session of the user info cached under "userInfoEntity" authorizes the token
        // request.
        UserInfoBean userInfoBean = (UserInfoBean) ACache.get(App.instance).getAsObject("userInfoEntity");
        centerAPI = HttpManager.getInstance().provideCenterApi();
        // Both scheduler arguments are Schedulers.trampoline(), which runs work on the calling
        // thread rather than handing it to another one; the token that onNext puts into sToken is
        // what this method returns.
        centerAPI.getOSSToken(userInfoBean.access_session).compose(RxHttpResponseCompose.compose(Schedulers.trampoline(), Schedulers.trampoline()))
                .subscribe(new ErrorHandleSubscriber<OSSBean>(context) {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OSSBean data) {
                        // The OSS token is built from the response's credentials, including their
                        // expiration value.
                        sToken = new OSSFederationToken(data.credentials.accessKeyId, data.credentials.accessKeySecret,
                                data.credentials.securityToken, data.credentials.expiration);
                        LogUtil.w("UploadFileBiz", "getOSSToken onNext");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.w("UploadFileBiz", "getOSSToken onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error goes to ErrorHandleSubscriber's own handling first; sToken is
                        // left as it was.
                        super.onError(e);
                        LogUtil.w("UploadFileBiz", "getOSSToken onError" + e.getMessage());
                    }
                });
        return sToken;
    }


    /*******************************************************
     * 生成OSS文件Key                                    *
     * *****************************************************
     */
    public static String getFileKey(int keyType) {
        // Stays empty when keyType matches no case.
        String keyStr = "";
        UserInfoBean userInfoBean = (UserInfoBean) ACache.get(App.instance).getAsObject("userInfoEntity");
        String account = ACache.get(App.instance).getAsString("account");
        switch (keyType) {
            case KEY_TYPE_PORTRAIT: //头像
                // The three "reborn2" keys use the cached account. With account "a", a portrait
                // key is "reborn2/user/a/portrait/" followed by Time4App's toYYMMDDStr2 text, an
                // underscore and the current milliseconds.
                keyStr = "reborn2/user/"+account+"/portrait/" + new Time4App().toYYMMDDStr2() + "_" + System.currentTimeMillis();
                break;
            case KEY_TYPE_REPORT: //报告
                keyStr = "reborn2/user/" + account+"/report/"  +new Time4App().toYYMMDDStr2() +"_"+ System.currentTimeMillis();
                break;
            case KEY_TYPE_USER_PHOTO: //用户照片
                keyStr = "reborn2/user/" + account + "/photo/" + new Time4App().toYYMMDDStr2() + "_" + System.currentTimeMillis();
                break;
            case KEY_TYPE_CONSULTATION_FACE: //面诊照片
                // The consultation keys use the cached user's uid and end in a folder named by
                // QTimeUtil.toYMDHMSString, then the current milliseconds plus ".jpg". With uid 7,
                // a face key is "Diabetes_APP/user/7/consultation/face/<time text>/<millis>.jpg".
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid + "/consultation/"+ "face/" +QTimeUtil.toYMDHMSString()+ "/"+System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_CONSULTATION_TONGUE: //舌诊照片
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid +  "/consultation/"+"tongue/"  +QTimeUtil.toYMDHMSString()+"/"+System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_CONSULTATION_BODY: //体态照片
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid +  "/consultation/"+ "body/"+QTimeUtil.toYMDHMSString()+"/"+System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_CONSULTATION_BLOOD: //血压照片
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid +  "/consultation/"+ "blood/"+QTimeUtil.toYMDHMSString()+"/"+System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_CONSULTATION_URINE: //尿检照片
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid +  "/consultation/"+ "urine/" +QTimeUtil.toYMDHMSString()+"/"+ System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_CONSULTATION_OTHER: //其它照片
                keyStr = "Diabetes_APP/user/" + userInfoBean.uid +  "/consultation/"+"other/" +QTimeUtil.toYMDHMSString()+ "/"+System.currentTimeMillis()+".jpg";
                break;
            case KEY_TYPE_REPORT_SHOT:  //分享报告
                // Unlike the other types, this returns a folder prefix ending in "/", with no file
                // name.
                keyStr = "Diabetes_APP/report_share/" + QTimeUtil.toYMSplit()+"/";
                break;
        }
        return keyStr;
    }


    /**
     * 生成按宽度缩放图片的OSS处理参数
     */
    public static String resize(Context context, int width) {
        // The width is given in dp and converted to pixels. A width of 100 on a device where dp2px
        // gives 300 yields "?x-oss-process=image/resize,w_300,limit_0".
        return "?x-oss-process=image/resize,w_" + AppSizeCalUtil.dp2px(context, width) + ",limit_0";
    }


    /**
     * 给图片地址追加按宽度缩放的OSS处理参数
     */
    public static String resize(Context context, String url, int width) {
        // Same query as the bare overload, joined to url with "?", so url is expected to carry no
        // query of its own.
        return url + "?x-oss-process=image/resize,w_" + AppSizeCalUtil.dp2px(context, width) + ",limit_0";
    }

}
