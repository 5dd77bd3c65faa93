/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to a relative path,
 * and Retrofit builds the request from its annotations, putting @Query values in the URL, @Field
 * and @FieldMap values in a form body, and @Body objects through the installed converter. Every
 * call returns an RxJava Observable that emits the decoded response. The string constants group
 * base URLs by environment (test, develop, online) and by backend, and the base a Retrofit
 * instance is built with decides where each relative path lands. Most calls that need a login pass
 * the session token as an access_session field or query.
 */
package com.lanrinex.zhimai.http;

import com.weldelio.bean.PulseParam;
import com.lanrinex.zhimai.bean.AddressBean;
import com.lanrinex.zhimai.bean.AddressKey;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.BgaCountBean;
import com.lanrinex.zhimai.bean.CityInfoEntity;
import com.lanrinex.zhimai.bean.Clinic;
import com.lanrinex.zhimai.bean.CookPayReq;
import com.lanrinex.zhimai.bean.CookPrice;
import com.lanrinex.zhimai.bean.CtmdResult;
import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.bean.FirmwareBean;
import com.lanrinex.zhimai.bean.IdSessionReq;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.MaiOrderReq;
import com.lanrinex.zhimai.bean.MeasureFailBean;
import com.lanrinex.zhimai.bean.MeasureFailResBean;
import com.lanrinex.zhimai.bean.MeasureID;
import com.lanrinex.zhimai.bean.MeasureUUID;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.bean.OSSBean;
import com.lanrinex.zhimai.bean.OrderBean;
import com.lanrinex.zhimai.bean.OrderListBean;
import com.lanrinex.zhimai.bean.PatientDetail;
import com.lanrinex.zhimai.bean.PrescriptionBean;
import com.lanrinex.zhimai.bean.PulseTypeReq;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.Symptom;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.bean.VerificationBean;
import com.lanrinex.zhimai.bean.VersionBean;
import com.lanrinex.zhimai.bean.WXLoginFirstBean;
import com.lanrinex.zhimai.bean.WXPayResponse;
import com.lanrinex.zhimai.bean.WeightBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService
{
/**
 * Interface fields are implicitly public static final, and these compile-time string constants are
 * copied into every class that reads them, so after editing one every user must be recompiled or
 * it keeps the old value. The test group has no MAI or plain base, unlike the develop and online
 * groups.
 */
String BASE_FANG_URL_TEST		    = "https://api.test.service.example/fang/";
/**
 * Retrofit rejects a base that does not end in "/"; with it, a relative path is appended after the
 * last segment, so "userLogin" resolves to /taiyimai/userLogin, while a path beginning with "/"
 * would drop "taiyimai" and resolve from the host root.
 */
String BASE_TYMAI_URL_TEST          = "https://api.test.service.example/taiyimai/";
    String BASE_CENTER_URL_TEST		    = "https://api.test.service.example/tycenter/";
    String BASE_SERVER_URL_TEST        = "https://api.test.service.example/server/";
/**
 * This base has an empty path, so relative paths resolve directly under the host root, e.g.
 * "checkSession" becomes /checkSession.
 */
String BASE_WEB_INTERNAL_TEST       = "https://hybrid.test.service.example/";
/**
 * Text after "#" is a URL fragment: it is not sent in HTTP requests, and relative resolution drops
 * it, so "version/check" against this base resolves to /appweb/version/check with no "#/".
 */
String BASE_PHP_URL_TEST       = "https://doctor.test.service.example/appweb/#/";

    /**
     * This is the only base that names a port, 9090; resolved URLs keep it, so "device/version"
     * becomes host:9090/device/version.
     */
    String BASE_MAI_URL_DEVELOP     = "https://mai1.service.example:9090/";
    /**
     * This base uses https while the develop FANG, TYMAI, CENTER and SERVER bases use http on the
     * same host, so "fang/sms" resolved here and "sms" resolved against BASE_FANG_URL_DEVELOP
     * reach the same path over different schemes.
     */
    String BASE_URL_DEVELOP         = "https://api.dev.service.example/";
/**
 * Paths that carry their own "fang/" prefix, such as "fang/sms" and "fang/mai?method=save", would
 * double it against this base to /fang/fang/sms and /fang/fang/mai?method=save.
 */
String BASE_FANG_URL_DEVELOP    = "http://api.dev.service.example/fang/";
    String BASE_TYMAI_URL_DEVELOP       = "http://api.dev.service.example/taiyimai/";
String BASE_CENTER_URL_DEVELOP       = "http://api.dev.service.example/tycenter/";
String BASE_SERVER_URL_DEVELOP      = "http://api.dev.service.example/server/";
String BASE_WEB_INTERNAL_DEVELOP      = "https://hybrid.dev.service.example/";
String BASE_PHP_URL_DEVELOP       = "https://doctor.dev.service.example/appweb/#/";

    /**
     * This base uses the default https port, unlike BASE_MAI_URL_DEVELOP, so moving between them
     * changes host and port while the empty root path stays the same.
     */
    String BASE_MAI_URL_ONLINE      = "https://mai.service.example/";
/**
 * A root-path base reaches the same URL as a segment base when the relative path repeats the
 * segment: "fang/sms" here resolves to /fang/sms, exactly what "sms" gives against
 * BASE_FANG_URL_ONLINE, whereas "fang/sms" against that FANG base would become /fang/fang/sms.
 */
String BASE_URL_ONLINE          = "https://api.service.example/";
String BASE_FANG_URL_ONLINE  = "https://api.service.example/fang/";
    String BASE_TYMAI_URL_ONLINE    = "https://api.service.example/taiyimai/";
String BASE_CENTER_URL_ONLINE    = "https://api.service.example/tycenter/";
String BASE_SERVER_URL_ONLINE    = "https://api.service.example/server/";
String BASE_WEB_INTERNAL_ONLINE    = "https://hybrid.service.example/";
/**
 * This PHP base sits on a different domain from every other constant here, while its test and
 * develop counterparts share the service domain, so switching environments changes the whole host,
 * not just a subdomain.
 */
String BASE_PHP_URL_ONLINE       = "https://www.partner.example/appweb/#/";

/***************************************************云中心**************************************************/

    /**
     * 云中心 - 验证码校验
     */
    @GET("smsCheck")
    Observable<BaseBean> smsCheck(@Query("usrIdentify") String phone, @Query("verificationId") String verificationId, @Query("verificationCode") String verificationCode );

    /**
     * 云中心 - 用户注册
     */
    @POST("userReg")
    @FormUrlEncoded
    Observable<LoginBean> register( @Field("loginType") String loginType, @Field("usrIdentify") String phone, @Field("password") String password, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode, @Field("systemId") int systemId);

    /**
     * 云中心 - 用户登录
     */
    @POST("userLogin")
    @FormUrlEncoded
    Observable<LoginBean> login(@Field("loginType") String loginType, @Field("usrIdentify") String userName, @Field("password") String password, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode, @Field("systemId") int systemId,
                                @Field("systemVersion") String systemVersion, @Field("os") String os, @Field("deviceName") String deviceName, @Field("deviceToken") String deviceToken, @Field("type") String type);

    /**
     * 云中心 - 短信验证码登录
     */
    @POST("smartLogin")
    @FormUrlEncoded
    Observable<LoginBean> smartLogin(@Field("loginType") String loginType, @Field("usrIdentify") String userName, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode, @Field("systemId") int systemId,
                                     @Field("deviceName") String deviceName, @Field("deviceToken") String deviceToken);

    /**
     * 云中心 - 用户登出
     */
    @POST("usrLogout")
    @FormUrlEncoded
    Observable<BaseBean> usrLogout(@Field("access_session") String accessSession, @Field("systemId") int systemId);

    /**
     * 云中心 - 微信一次登录
     */
    @POST("wechatLogin")
    @FormUrlEncoded
    Observable<WXLoginFirstBean> wxLoginFirstStep(@Field("code") String code, @Field("appId") String appId, @Field("systemId") int systemId);

    /**
     * 云中心 - 第三方登录
     */
    @POST("userThirdLogin")
    @FormUrlEncoded
    Observable<LoginBean> wxBind(@Field("access_session") String access_session, @Field("loginType") String loginType, @Field("usrIdentify") String phone, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode, @Field("systemId") int systemId);

    /**
     * 云中心 - 邮箱验证码
     */
    @GET("captchaEmail")
    Observable<SMSCodeBean> getEmailCode(@Query("usrIdentify") String phone, @Query("type") String type, @Query("systemId") int systemId);

    /**
     * 指迈成品 - 密码重置
     */
    @POST("resetPwd")
    @FormUrlEncoded
    Observable<BaseBean> pwdReset( @Field("loginType") String loginType, @Field("usrIdentify") String phone, @Field("password") String password, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode , @Field("systemId") int systemId);

    /**
     * 指迈成品 - 添加设备的Token
     */
    @POST("addToken")
    @FormUrlEncoded
    Observable<BaseBean> uploadDeviceToken(@Field("access_session") String accessSession, @Field("systemId") int systemId, @Field("deviceToken") String deviceToken, @Field("osDesc") String osDesc, @Field("osType") int osType, @Field("phoneType") int phoneType, @Field("phoneId") String phoneId);

    /**
     * 获取城市列表地址
     */
    @GET("region")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<BaseBean<List<CityInfoEntity>>> getCityList();

    /********************************************************************************************************/
    /*********************************************指迈相关********************************************/


    /**
     * 获取疾病种类
     */
    @GET("mai?method=getCtmdSymptomTypeList")
    Observable<BaseBean<DiseaseKindBean>> getDiseaseList(@Query("access_session") String session);

    /**
     * 获取问诊问题
     */
    @GET("mai?method=getCtmdQuestionList")
    Observable<BaseBean<List<Symptom>>> getPatientQuestion(@Query("access_session") String session, @Query("symptom_id") String symptom_id);

    /**
     * 生成指迈订单
     */
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    @POST("mai?method=addMaiOrder")
    Observable<BaseBean<CtmdResult>> addMaiOrder(@Body MaiOrderReq orderReq);

    /**
     * 请求微信支付
     */
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    @POST("mai?method=payMaiOrder")
    Observable<BaseBean<WXPayResponse>> requestWXOrder(@Body IdSessionReq idSession);

    /**
     * 检查诊断是否可以拿到常体调理
     */
    @GET("mai?method=canProvideCtmdResult")
    Observable<BaseBean<CtmdResult>> canProvideCtmdResult(@Query("access_session") String session, @Query("combined_id") String combined_id);

    /**
     * 根据诊断id获取诊断详情
     */
    @GET("mai?method=getCtmdResultById")
    Observable<BaseBean<PrescriptionBean>> getPrescriptionCId(@Query("access_session") String session, @Query("id") int id);

    /**
     * 根据订单id获取诊断详情
     */
    @GET("mai?method=getCtmdResultByOrderId")
    Observable<BaseBean<PrescriptionBean>> getPrescriptionOId(@Query("access_session") String session, @Query("order_id") int order_id);

    /**
     * 根据订单id获取订单详情
     */
    @GET("mai?method=getOrderById")
    Observable<BaseBean<OrderBean>> getOrder(@Query("access_session") String session, @Query("order_id") int order_id);

    /**
     * 获取该id以下的订单
     */
    @GET("mai?method=getMaiOrderList")
    Observable<BaseBean<OrderListBean>> getOrderList(@Query("access_session") String session, @Query("last_time") String last_time, @Query("page_size") int page_size);

    /**
     * 获取云中心脉象列表
     */
    @GET("getPatientMeasuresList")
    Observable<BaseBean<MaiListBean>> getListMaiReport(@Query("access_session") String session, @Query("device_version") int device_version, @Query("index") String index, @Query("month") String month, @Query("page_size") int page_size, @Query("page_type") String page_type);

    /**
     * 删除云中心脉象
     */
    @POST("delMaiReport")
    @FormUrlEncoded
    Observable<BaseBean> delMaiReport(@Field("access_session") String session, @Field("id") String id);

    /**
     * 云中心保存脉象报告
     */
    @POST("saveMaiReport")
    @FormUrlEncoded
    Observable<MaiListBean> saveMaiReport(@Field("access_session") String access_session, @Field("maiId") String maiId, @Field("hand") String hand, @Field("totalPulse") String totalPulse,
                                          @Field("cun") String cun, @Field("guan") String guan, @Field("chi") String chi, @Field("maiName") String maiName, @Field("maiType") String maiType,
                                          @Field("yjversion") int yjversion, @Field("sjversion") int sjversion, @Field("gjversion") int gjversion);

    /**
     * 获取脉象推送测量用ID
     */
    @POST("getUUID")
    @FormUrlEncoded
    Observable<MeasureUUID> getUUID(@Field("access_session") String session);

    /**
     * 左右手测量成功 - 保存成品信息
     */
    @GET("mai")
    Observable<BaseBean<MeasureID>> saveCombined(@Query("method") String method, @Query("measure_id_left") String measure_id_left, @Query("measure_id_right") String measure_id_right, @Query("access_session") String session);

    /**
     * 获取可代煎药的诊所列表
     */
    @GET("security/clinics/canDecoctHerbsList")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<BaseBean<List<Clinic>>> getClinicCanCook(@Query("access_session") String session);

    /**
     * 获取代煎价格
     */
    @GET("getDecoctHerbsPrice")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<BaseBean<CookPrice>> getCookPrice(@Query("access_session") String session, @Query("clinic_id") int clinic_id, @Query("ctmd_id") int ctmd_id);

    /**
     * 获取平台固件信息
     */
    @GET("device/version")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<FirmwareBean> getPulseVersion(@Query("orgCode") int orgCode, @Query("hardwareVersion") int hardwareVersion);

    /**
     * 支付汤剂费
     */
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    @POST("payDecoctHerbsOrder")
    Observable<BaseBean<WXPayResponse>> requestWXCook(@Body CookPayReq cookPayReq);

    /**
     * 云中心获取用户详细信息
     */
    @GET("patient?method=patient_userDetail")
    Observable<BaseBean<PatientDetail>> getPatientDetail(@Query("access_session") String session);

    /**
     * 修改用户脉型偏好
     */
    @POST("patient?method=patient_userDetail_edit")
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    Observable<BaseBean<Boolean>> editPulseType(@Body PulseTypeReq pulseTypeReq);

    /**
     * 增加用户体重
     */
    @POST("VMFilter/weight/add")
    @FormUrlEncoded
    Observable<BaseBean> addWeight(@Field("access_session") String session, @Field("time") String time, @Field("weight") int weight, @Field("remarks") String remarks, @Field("type") String type, @Field("timeZone") String timeZone);

    /**
     * 修改当前体重
     */
    @POST("VMFilter/weight/edit")
    @FormUrlEncoded
    Observable<BaseBean> editWeight(@Field("access_session") String session, @Field("weight_id") long weight_id, @Field("time") String time, @Field("weight") int weight, @Field("remarks") String remarks, @Field("timeZone") String timeZone);

    /**
     * 获取用户体重
     */
    @GET("VMFilter/weight/find")
    Observable<WeightBean> getWeight(@Query("access_session") String session, @Query("time") String time);

    /**
     * 删除用户地址
     */
    @POST("patient?method=patient_address_delete")
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    Observable<BaseBean> deleteAddress(@Body AddressKey addressKey);

    /**
     * 修改手机号或者绑定邮箱并且绑定
     */
    @POST("bindNumber")
    @FormUrlEncoded
    Observable<BaseBean> bind(@Field("access_session") String access_session, @Field("usrIdentify") String usrIdentify, @Field("loginType") String loginType, @Field("systemId") int systemId, @Field("verificationId") String verificationId, @Field("verificationCode") String verificationCode );

    /**
     * 移除绑定
     */
    @POST("bindRemove")
    @FormUrlEncoded
    Observable<BaseBean> unbind(@Field("access_session") String access_session, @Field("loginType") String loginType, @Field("systemId") int systemId );

    /**
     * 云中心 - 获取用户详情
     */
    @GET("user/me")
    Observable<BaseBean<UserInfoBean>> getUserInfo(@Query("access_session") String access_session);

    /**
     * 云中心 - 获取图片验证码
     */
    @GET("captchaImg")
    Observable<VerificationBean> requestVerifyPic();

    /**
     * 云中心 - 获取阿里云上传的token
     */
    @POST("aliyunToken")
    @FormUrlEncoded
    Observable<BaseBean<OSSBean>> getOSSToken(@Field("access_session") String access_session);

    /**
     * 云中心 - 获取短信验证码
     */
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    @POST("fang/sms")
    Observable<SMSCodeBean> getSMSCode( @Body SMS sms);

    /**
     * 云中心 - 修改用户详情
     */
    @POST("user/edit")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<BaseBean> modify(@Body UserModify user);

    /**
     * 云中心 - 设置密码
     */
    @POST("setPwd")
    @FormUrlEncoded
    Observable<BaseBean> setPwd( @Field("access_session") String access_session, @Field("pwdSession") String pwdSession, @Field("password") String password);

    /**
     * 云中心 - 设置时区时间
     */
    @POST("setTimeZone")
    @FormUrlEncoded
    Observable<BaseBean> setTimeZone(@Field("access_session") String access_session, @Field("timeZone") String timeZone);

    /*********************************************购物中心********************************************/
    /**
     * 检查是否有返回值
     */
    @GET("getReturnCount")
    Observable<BgaCountBean> getReturnCount(@Query("access_session") String sessionId, @Query("type") int type);

    /**
     * 删除购物中心消息
     */
    @POST("delMessage")
    @FormUrlEncoded
    Observable<BaseBean> deleteMessage(@Field("access_session") String sessionId, @Field("messageId") String messageId );

    /**
     * 获取购物中心消息
     */
    @GET("getMessage")
    Observable<BaseBean<List<Message>>> getMessageList(@Query("access_session") String sessionId, @Query("systemId") int systemId, @Query("pageSize") int pageSize, @Query("paging") String index, @Query("index") String timeStamp  );

    /**
     * 添加购物中心消息
     */
    @POST("addMessage")
    @FormUrlEncoded
    Observable<BaseBean> addMessage(@Field("access_session") String sessionId, @Field("systemId") int systemId, @Field("isImportant") int isImportant, @Field("content") String content);

    /**
     * 获取购物中心消息详情
     */
    @GET("getMessageDetail")
    Observable<BaseBean<List<Message>>> getMessageDetail(@Query("access_session") String sessionId, @Query("messageId") String messageId);

    /**
     * 设置购物中心消息已读
     */
    @POST("setMessageRead")
    @FormUrlEncoded
    Observable<BaseBean<Message>> setMessageRead(@Field("access_session") String sessionId, @Field("messageId") String messageId);

    /**
     * 提交用户关注的脉型
     */
    @POST("myInterest")
    @FormUrlEncoded
    Observable<BaseBean> interest(@Field("access_session") String sessionId,@Field("systemId") int systemId,@Field("maiType") String maiType,@Field("systemSource") String systemSource);

    /**
     * 获取购物中心收货地址
     */
    @POST("usrMeAddress")
    @FormUrlEncoded
    Observable<AddressBean> getAddressList(@Field("access_session") String sessionId);

    /**
     * 添加购物中心收货地址
     */
    @POST("usrMeAddressAdd")
    @FormUrlEncoded
    Observable<BaseBean> addAddress(@FieldMap Map<String, Object> map);

    /**
     * 编辑购物中心收货地址
     */
    @POST("usrMeAddressEdit")
    @FormUrlEncoded
    Observable<BaseBean> editAddress(@FieldMap Map<String, Object> map);

    /************************************************************************************************/
    /**
     * 检查登录凭证是否过期
     */
    @POST("checkSession")
    @FormUrlEncoded
    Observable<BaseBean> checkSession( @Field("access_session") String access_session);

    /**
     * 请求获取新版本信息
     */
    @GET("version/check")
    Observable<BaseBean<VersionBean>> checkNewVersion( @Query("system_id") int system_id , @Query("client_type") int client_type , @Query("version") String version );

    /**
     * 脉诊监测-云中心上传脉象
     */
    @POST("fang/mai?method=save")
    Observable<BaseBean> saveMaiReport(@Body PulseParam param);

    /**
     * 一键识别失败-上传失败结果
     */
    @Headers({"Content-Type: application/json;charset=UTF-8","Accept: application/json"})
    @POST("patient-node/log/crash")
    Observable<MeasureFailResBean> uploadMeasureFailInfo( @Body MeasureFailBean measureFailBean );
}
