/*
 * Presents the personal-info screen: it loads the profile, uploads a new portrait and then records
 * its URL on the server, applies single-field edits, and builds the three-level residence picker
 * data. A UserInfoBean read from ACache at construction supplies the session for each modify
 * request. After each successful change that bean is updated and cached again. Residence parts set
 * through setLocation are held until a permanent-residence edit sends them. Portrait and nickname
 * changes are also posted on the default EventBus as UserInfoChangeEvent. City data is parsed on a
 * worker thread and handed to the view as parallel lists.
 */
package com.lanrinex.zhimai.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.CityInfo;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.GsonUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.event.UserInfoChangeEvent;
import com.lanrinex.zhimai.model.MineModel;
import com.lanrinex.zhimai.ui.view.PersonalInfoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoPresenter extends BasePresenter<MineModel, PersonalInfoView> {

    /**
     * Cached profile snapshot; its access_session authorises modify calls, and accepted edits are
     * copied into it and written back under the same "userInfoEntity" key.
     */
    private UserInfoBean mInfoEntity;
    /**
     * Residence parts from setLocation; they are read only when a permanent-residence edit is sent
     * or accepted.
     */
    private String country;
    private String province;
    private String city;

    public PersonalInfoPresenter(MineModel model, PersonalInfoView view) {
        super(model, view);
        // Read only once here, so a cache entry changed elsewhere after construction is not seen;
        // later writes put this object back over it.
        mInfoEntity = (UserInfoBean) ACache.get(mContext).getAsObject("userInfoEntity");

    }

    /**
     * The dialog opened here is closed by the upload-failure path, the thrown-exception paths, and
     * the modify request's completion or error.
     */
    public void setPortraitUrl(Intent data) {
        ProgressDialogUtil.show(mContext);

        uploadPortrait(data);
    }

    private void uploadPortrait(Intent data) {
        // Expects the picker's path list under "picker_result" and uploads only its first entry.
        ArrayList<String> imgList = data.getStringArrayListExtra("picker_result");

        File file = new File(imgList.get(0));

        // Object key for the portrait; the public URL is this key appended to the fixed host
        // prefix, and that same URL is sent to the server, shown, cached and broadcast.
        String fileKey = OSSUtil.getFileKey(OSSUtil.KEY_TYPE_PORTRAIT);

        LogUtil.w("PersonalInfoPresenter", "uploadPortrait:" + fileKey);

        try {
            // The catches below handle ClientException or ServiceException thrown while starting
            // the upload, while transfer errors arrive in onFailure.
            OSSUtil.upload(mContext, fileKey, file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtil.w("PersonalInfoPresenter", "onSuccess runOnUiThread:");

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.w("PersonalInfoPresenter", "runOnUiThread:userModify");

                            // Only the session and portrait_url are filled in, so the request
                            // carries just the portrait change.
                            UserModify userModify = new UserModify();
                            userModify.access_session = mInfoEntity.access_session;
                            userModify.portrait_url = "https://lanrinex.oss-accelerate.aliyuncs.com/" + fileKey;

                            mModel.modifyUser(userModify)
                                    .compose(RxHttpResponseCompose.compose())
                                    .subscribe(new ProgressDialogSubscriber<BaseBean>(mContext) {
                                        @Override
                                        public void onNext(BaseBean bean) {
                                            //修改成功
                                            mView.onPortraitUpload("https://lanrinex.oss-accelerate.aliyuncs.com/" + fileKey);

                                            // The local copy changes only after the server accepts
                                            // the new URL, then is cached so later reads see it.
                                            mInfoEntity.portrait_url = "https://lanrinex.oss-accelerate.aliyuncs.com/" + fileKey;

                                            ACache.get(mContext).put("userInfoEntity", mInfoEntity);

                                            //发送eventBus
                                            EventBus.getDefault().post(
                                                    new UserInfoChangeEvent(
                                                            "https://lanrinex.oss-accelerate.aliyuncs.com/" + fileKey,
                                                            null));
                                        }

                                        @Override
                                        public void onComplete() {
                                            ProgressDialogUtil.close();
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            // Runs the base error handling before closing the
                                            // shared dialog.
                                            super.onError(t);
                                            ProgressDialogUtil.close();
                                        }

                                        @Override
                                        public boolean isShowDialog() {
                                            // The subscriber shows no dialog of its own because
                                            // setPortraitUrl already opened one through
                                            // ProgressDialogUtil.
                                            return false;
                                        }
                                    });
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    LogUtil.w("PersonalInfoPresenter", "onSuccess runOnUiThread:" + clientException);
                    LogUtil.w("PersonalInfoPresenter", "onSuccess runOnUiThread:" + serviceException);

                    // On upload failure it only logs and closes the dialog; the view is not
                    // notified.
                    ProgressDialogUtil.close();
                }
            });
        } catch (ClientException e) {
            e.printStackTrace();
            ProgressDialogUtil.close();
            mView.showError(e.getMessage());
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressDialogUtil.close();
            mView.showError(e.getMessage());
        }
    }

    /**
     * Must be called before modify with the permanent-residence title, otherwise the earlier
     * values, or null, are used.
     */
    public void setLocation(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    /**
     * Passes the fetched profile straight to the view; unlike modify it does not update
     * mInfoEntity or the cache.
     */
    public void getUserInfo(String access_session) {
        mModel.getPersonalInfo(access_session)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<UserInfoBean>(mContext) {
                    @Override
                    public void onNext(UserInfoBean bean) {
                        super.onNext(bean);
                        mView.onUserInfoGet(bean);
                    }
                });
    }

    /**
     * Picks one request field by comparing title with localized string resources, so title must
     * match one of them exactly; an unmatched title sends a request with only the session. For
     * height and weight the content must parse as an int, e.g. "172" gives height 172, and "abc"
     * throws NumberFormatException before any request is made.
     */
    public void modify(String title, String content) {
        UserModify userModify = new UserModify();
        userModify.access_session = mInfoEntity.access_session;

        if (title.equals(mContext.getString(R.string.user_nickname))) {
            userModify.nick_name = content;
        } else if (title.equals(mContext.getString(R.string.user_allergy))) {
            userModify.allergic_history = content;
        } else if (title.equals(mContext.getString(R.string.user_contagion))) {
            userModify.infection = content;
        } else if (title.equals(mContext.getString(R.string.user_gender))) {
            userModify.gender = content;
        } else if (title.equals(mContext.getString(R.string.user_birthday))) {
            userModify.birthday = content;
        } else if (title.equals(mContext.getString(R.string.user_height))) {
            userModify.height = Integer.parseInt(content);
        } else if (title.equals(mContext.getString(R.string.user_weight))) {
            userModify.weight = Integer.parseInt(content);
        } else if (title.equals(mContext.getString(R.string.user_permanent_residence))) {
            userModify.address = content;
            // Null or empty location parts are sent as empty strings.
            userModify.country = TextUtils.isEmpty(country) ? "" : country;
            userModify.province = TextUtils.isEmpty(province) ? "" : province;
            userModify.city = TextUtils.isEmpty(city) ? "" : city;
        }

        mModel.modifyUser(userModify)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(mContext) {
                    @Override
                    public void onNext(BaseBean bean) {
                        //修改成功
                        mView.onModify(title, content);

                        // Repeats the same title dispatch to copy the accepted value into the
                        // cached profile; only a nickname change is broadcast, with a null
                        // portrait URL.
                        if (title.equals(mContext.getString(R.string.user_nickname))) {
                            mInfoEntity.nick_name = content;

                            //发送eventBus
                            EventBus.getDefault().post(new UserInfoChangeEvent(null, content));

                        } else if (title.equals(mContext.getString(R.string.user_allergy))) {
                            mInfoEntity.allergic_history = content;
                        } else if (title.equals(mContext.getString(R.string.user_contagion))) {
                            mInfoEntity.infection = content;
                        } else if (title.equals(mContext.getString(R.string.user_gender))) {
                            mInfoEntity.gender = content;
                        } else if (title.equals(mContext.getString(R.string.user_birthday))) {
                            mInfoEntity.birthday = content;
                        } else if (title.equals(mContext.getString(R.string.user_height))) {
                            mInfoEntity.height = Integer.parseInt(content);
                        } else if (title.equals(mContext.getString(R.string.user_weight))) {
                            mInfoEntity.weight = Integer.parseInt(content);
                        } else if (title.equals(mContext.getString(R.string.user_permanent_residence))) {
                            // Locally the address is stored in location, and the held country,
                            // province and city are copied as they are.
                            mInfoEntity.location = content;
                            mInfoEntity.country = country;
                            mInfoEntity.province = province;
                            mInfoEntity.city = city;
                        }

                        // Cached after every successful response, including one for an unmatched
                        // title.
                        ACache.get(mContext).put("userInfoEntity", mInfoEntity);
                    }
                });
    }

    /**
     * Reads and parses the bundled city.json on a new thread so asset I/O and JSON parsing stay
     * off the UI thread; getCityList, and so the view call, then runs on that same thread.
     */
    public void initCity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader bufferedReader = null;
                try {
                    StringBuilder buf = new StringBuilder();
                    InputStream json = mContext.getAssets().open("city.json");
                    // InputStreamReader without a charset uses the platform default.
                    bufferedReader = new BufferedReader(new InputStreamReader(json));
                    String str;
                    // readLine strips line breaks, which the JSON parser does not need.
                    while ((str = bufferedReader.readLine()) != null) {
                        buf.append(str);
                    }
                    json.close();
                    CityInfo cityInfo = GsonUtil.json2Bean(buf.toString(),CityInfo.class);
                    getCityList(cityInfo);
                } catch (IOException e1) {
                    // If opening or reading fails the error is only printed and the view receives
                    // no picker data.
                    e1.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Builds the three aligned lists a linked picker reads: list1[i] is a country name, list2[i]
     * holds that country's station names, and list3[i][j] holds the cities of station j. Empty
     * entries keep the indexes aligned. A country with no stations gets one "" station holding one
     * "" city, and a station with no cities gets one "" city. Example: country A with station s1
     * (cities c1, c2) and country B with no stations give list1 [A, B], list2 [[s1], [""]], list3
     * [[[c1, c2]], [[""]]].
     */
    private void getCityList(CityInfo cityInfo) {
        ArrayList<String> list1 = new ArrayList<>();

        ArrayList<ArrayList<String>> list2 = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> list3 = new ArrayList<>();

        List<CityInfo.CountryBean> countries = cityInfo.getCountry();
        for (int i = 0; i < countries.size(); i++) {
            ArrayList<String> list2s = new ArrayList<>();
            ArrayList<ArrayList<String>> list3s = new ArrayList<>();

            CityInfo.CountryBean countryBean = countries.get(i);
            list1.add(countryBean.getCountryName());
            List<CityInfo.CountryBean.StationBean> stations = countryBean.getStation();
            if (null != stations && stations.size() != 0) {
                for (int j = 0; j < stations.size(); j++) {
                    CityInfo.CountryBean.StationBean stationBean = stations.get(j);
                    list2s.add(stationBean.getStationName());
                    List<String> cities = stationBean.getCity();
                    if (cities != null && cities.size() != 0) {
                        ArrayList<String> list3ss = new ArrayList<String>();
                        // Copied into an ArrayList because the view takes ArrayList levels.
                        list3ss.addAll(cities);
                        list3s.add(list3ss);
                    } else {
                        ArrayList<String> right = new ArrayList<>();
                        right.add("");
                        list3s.add(right);
                    }
                }
            } else {
                list2s.add("");
                ArrayList<String> right = new ArrayList<>();
                right.add("");
                list3s.add(right);
            }
            list2.add(list2s);
            list3.add(list3s);
        }
        mView.initHabitualResidence(list1, list2, list3);
    }
}
