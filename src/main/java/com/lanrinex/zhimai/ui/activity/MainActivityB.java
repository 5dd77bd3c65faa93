/*
 * Runs the app's main screen: a side drawer for account pages, login state, scanning for and
 * connecting to a Bluetooth pulse device, then a left/right hand measuring flow that ends in one
 * combined submission. Control runs from the scan button through setScanRule, the permission check
 * and scan, into the device dialog and connectDevice. onConnectSuccess switches the layout to hand
 * mode, and setHandsType then updateMeasureStatus bind the hand buttons to measuring activities.
 * Their results come back through onActivityResult and are sent by submit. Shared fields carry
 * state between callbacks: drawFlag holds the drawer item chosen, updateStatus the firmware-update
 * phase, leftType/rightType the pulse types, and leftMaiId/rightMaiId the finished measurements.
 * EventBus is registered in init and unregistered in onDestroy.
 */
package com.lanrinex.zhimai.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.weldelio.bean.HandStatus;
import com.weldelio.ble.BatteryEvent;
import com.weldelio.ble.BleController;
import com.weldelio.ble.BleEvent;
import com.weldelio.ble.IDeviceInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.BgaCountBean;
import com.lanrinex.zhimai.bean.BleDeviceS;
import com.lanrinex.zhimai.bean.MeasureID;
import com.lanrinex.zhimai.bean.MeasureUUID;
import com.lanrinex.zhimai.bean.PatientDetail;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.common.util.UShareUtil;
import com.lanrinex.zhimai.event.FirmwareUpdateEvent;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.event.UserInfoChangeEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.activity.drawer.IntroductionActivity;
import com.lanrinex.zhimai.ui.activity.drawer.MessageListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.OrderListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;
import com.lanrinex.zhimai.ui.activity.drawer.ReportActivity;
import com.lanrinex.zhimai.ui.activity.drawer.SettingActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceStateActivity;
import com.lanrinex.zhimai.ui.activity.measure.Measure3Activity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureFlowActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.lanrinex.zhimai.ui.widget.PulseTypeView;
import com.lanrinex.zhimai.ui.widget.WarningView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields such as mInfo, mAccessSession, mServerApi, mFangApi and mCenterApi, and
 * popupPermissionTip, are used but not declared here, so they come from BaseActivity.
 */
public class MainActivityB extends BaseActivity {

    /**
     * Only used with startActivityForResult in enableBLE; onActivityResult answers it by
     * restarting the scan. The permission request in checkBluetoothPermission also uses the number
     * 100, but permission results arrive through onRequestPermissionsResult, so the two do not
     * collide.
     */
    public static final int REQUEST_ENABLE_BT = 100;
    /**
     * The left and right codes tell onActivityResult which hand's measurement id to store from
     * BleController.
     */
    public static final int REQUEST_MEASURE_LEFT = 101;
    public static final int REQUEST_MEASURE_RIGHT = 102;
    /**
     * Passed when opening SuccessActivity in submit; onActivityResult has no case for it, so that
     * result falls to the default branch.
     */
    public static final int REQUEST_TO_RESULT = 103;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    /**
     * Not bound by annotation; init assigns it with findViewById, and checkBga and onPushEvent
     * show or hide its dot badge together with mLlFeedback.
     */
    BGABadgeLinearLayout mLlLeft;

    BGABadgeLinearLayout mLlReport;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.view_dash)
    View mViewDash;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.drawer)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.slider)
    RelativeLayout mSlider;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.ll_intro)
    LinearLayout mLlIntro;
    BGABadgeLinearLayout mLlFeedback;
    BGABadgeLinearLayout mLlOrder;
    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.cl_hand)
    ConstraintLayout mClHand;
    @BindView(R.id.tv_disconnect)
    TextView mTvDisconnect;
    @BindView(R.id.tv_type_left)
    TextView mtvTypeLeft;
    @BindView(R.id.tv_type_right)
    TextView mtvTypeRight;
    @BindView(R.id.ptv)
    PulseTypeView mPtv;
    @BindView(R.id.iv_back_1)
    ImageView mIvBack_1;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.wv)
    WarningView mWv;


    /**
     * Pulse type strings for each hand, filled by getPatientDetail or by the PulseTypeView picker;
     * setHandsType compares them with mai_cg to decide which hands must be measured.
     */
    private String leftType;
    private String rightType;
    /**
     * Measurement ids read back from BleController after a measuring activity returns RESULT_OK;
     * resetToMeasure sets both to null again.
     */
    private String leftMaiId;
    private String rightMaiId;
    /**
     * Passed to the PulseTypeView picker together with the type when a type label is tapped.
     */
    private String leftTypeReason;
    private String rightTypeReason;

    /**
     * Drawer item chosen before closing the drawer: -1 none, 0 personal info, 1 report, 2
     * introduction, 3 messages, 4 settings, 5 share, 6 orders. onDrawerClosed reads it to open the
     * page or the login screen.
     */
    private int drawFlag = -1;
    /**
     * Last firmware-update event type stored by onFirmwareUpdateEvent, -1 when idle. The value 1
     * changes how onVersion, onConnectFail and onDisConnected behave, and dismissing any firmware
     * dialog puts it back to -1.
     */
    private int updateStatus = -1;
    private Dialog mFirmWareDialog;
    /**
     * Last device that connected successfully; onFirmwareUpdateEvent type 1 reconnects to it
     * instead of scanning again.
     */
    private BleDevice mConnectDevice;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_measure_main_b;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {

        // Starts as 3, which matches the name filter setScanRule uses; onVersion later switches it
        // between 3 and 7 from the hardware version.
        currentDeviceType = 3;
        mLlReport = findViewById(R.id.ll_report);
        mLlFeedback = findViewById(R.id.ll_feedback);
        mLlOrder = findViewById(R.id.ll_order);
        mLlLeft = findViewById(R.id.ll_left);

        Log.w("MainActivityB", "( mInfo != null):" + (mInfo != null));
        if (mInfo != null) {
            Log.w("MainActivityB", "mInfo:" + mInfo);
        }
        // Login needs both cached user info and the saved "IS_LOGIN_2.0" flag; if either is
        // missing the screen runs logged out and the scan button leads to LoginActivity.
        App.isLogin = mInfo != null && (boolean) SPUtil.getParam(App.instance, "IS_LOGIN_2.0", false);

        // show the warning when the agreement has not been accepted yet
        Object agreement = ACache.get(this).getAsObject("agreement");
        // A missing "agreement" entry counts the same as false, so a fresh install always sees the
        // warning view.
        if (agreement != null ? !(boolean) agreement : true) {
            mWv.setVisibility(View.VISIBLE);
            mWv.setOnAgreeListener(new WarningView.OnAgreeListener() {
                @Override
                public void onAgree() {
                    // FIRST_OPEN is written by showFirstOpenDialog itself, so the help prompt
                    // appears at most once, after the first agreement.
                    Object o = ACache.get(MainActivityB.this).getAsObject("FIRST_OPEN");
                    if (o == null) {
                        showFirstOpenDialog();
                    }
                }
            });
        }

        // Shared by initUser and getUser_2: the default portrait is both placeholder and error
        // image, and GlideCircleTransform crops the portrait round.
        mOptions = new RequestOptions();
        mOptions.placeholder(R.drawable.default_image_portrait);
        mOptions.error(R.drawable.default_image_portrait);
        mOptions.transform(new GlideCircleTransform());

        // EventBus throws if the same subscriber registers twice, so the check keeps a second init
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // BleManager must be initialised before any scan or connect; failed connections are
        // retried 3 times 5000 ms apart, and each operation times out after 5000 ms.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 5000)
                .setOperateTimeout(5000);

        initDrawer();
        initClick();
        initUser();
        // initDeviceDialog has to run before the first scan, because setDialogData uses the
        // mRecyclerView and mTvConnect it creates.
        initDeviceDialog();
        // The status listener is installed before any device connects, so the first onStatus and
        // onVersion callbacks reach this screen.
        setDeviceStatusListener();
        if (App.isLogin) {
            setTimeZone();
        }
        checkNewVersion();

        AppSizeCalUtil.getWidth();
        // setHandsType compares the pulse types with mai_cg, so these strings must be loaded
        // before a connection can finish; connecting only starts from a later tap.
        mai_cg = getString(R.string.pulse_cg);
        mai_xf = getString(R.string.pulse_xf);
        mai_ng = getString(R.string.pulse_ng);
        mai_fc = getString(R.string.pulse_fc);
        mai_qt = getString(R.string.pulse_qt);
    }

    private Dialog firstOpenDialog;

    /**
     * The left button only closes the dialog and the right one opens HelpActivity; FIRST_OPEN is
     * stored as soon as the dialog is shown, whichever button is pressed.
     */
    private void showFirstOpenDialog() {
        firstOpenDialog = DialogTipUtil.showSelectDialogWithTitle(this, true, getString(R.string.app_first_open_title), getString(R.string.app_first_open_content), R.color.text_black_light, R.string.app_first_open_cancel, R.string.app_first_open_confirm, R.color.violet, new DialogTipUtil.OptionClickCallback_I() {
            @Override
            public void leftClick() {
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(MainActivityB.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        ACache.get(this).put("FIRST_OPEN", false);
    }

    /**
     * While the drawer is open the logo ignores clicks and, if logged in, the user is reloaded.
     * Closing it performs the pending drawFlag action: logged in, action() opens the page; logged
     * out, any chosen item leads to login. Example: a logged-out user taps Report, drawFlag
     * becomes 1, and the close calls toLogin, which resets it to -1.
     */
    private void initDrawer() {

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    // The Consumer returned by RxView.clickable declares accept as throwing
                    // Exception, hence the try/catch here and in onDrawerClosed.
                    RxView.clickable(mIvLogo).accept(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (App.isLogin) {
                    getUser_2();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    RxView.clickable(mIvLogo).accept(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.w("MainActivityB", "App.isLogin:" + App.isLogin);
                LogUtil.w("MainActivityB", "App.drawFlag:" + drawFlag);
                if (App.isLogin) {
                    LogUtil.w("MainActivityB", "action");
                    action();
                } else {
                    if (drawFlag != -1) {
                        LogUtil.w("MainActivityB", "toLogin");
                        toLogin();
                    }
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * The nickname is only set here when a portrait URL exists. A logged-in user without a
     * portrait keeps the layout's text until getUser_2 answers and fills both.
     */
    private void initUser() {
        if (App.isLogin) {
            if (mInfo != null && !TextUtils.isEmpty(mInfo.portrait_url)) {
                Glide.with(this).load(mInfo.portrait_url).apply(mOptions).into(mIvPortrait);
                if (!TextUtils.isEmpty(mInfo.nick_name)) {
                    mTvNickname.setText(mInfo.nick_name);
                } else {
                    mTvNickname.setText(R.string.user_not_set);
                }
            }
        } else {
            mTvNickname.setText(R.string.error_not_login);
        }

        if (App.isLogin) {
            getUser_2();
        }
    }

    /**
     * Loads the profile without a progress dialog, copies every field onto mInfo, refreshes
     * portrait and nickname, and caches mInfo under "userInfoEntity". mInfo must not be null:
     * callers run it only when App.isLogin holds, which needs mInfo, or after onLoginEvent has
     * created it.
     */
    private void getUser_2() {

        mServerApi.getUserInfo(mAccessSession)
                .compose(RxHttpResponseCompose.<UserInfoBean>compose())
                .subscribe(new ProgressDialogSubscriber<UserInfoBean>(this) {
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onNext(UserInfoBean bean) {
                        super.onNext(bean);
                        mInfo.uid = bean.uid;
                        mInfo.mobile_phone = bean.mobile_phone;
                        mInfo.email = bean.email;
                        mInfo.area_code = bean.area_code;
                        mInfo.portrait_url = bean.portrait_url;
                        mInfo.photo_url = bean.photo_url;
                        mInfo.birthday = bean.birthday;
                        mInfo.gender = bean.gender;
                        mInfo.nick_name = bean.nick_name;
                        mInfo.name = bean.name;

                        // Joins the non-empty parts of country, province and city with single
                        // spaces. Example: country empty, province "A", city "B" gives "A B"; all
                        // three empty gives null. A part that comes back empty leaves the older
                        // value in mInfo.
                        String location = null;
                        if (!TextUtils.isEmpty(bean.country)) {
                            location = bean.country;
                            mInfo.country = bean.country;
                        }
                        if (!TextUtils.isEmpty(bean.province)) {
                            location = location == null ? bean.province : location + " " + bean.province;
                            mInfo.province = bean.province;
                        }
                        if (!TextUtils.isEmpty(bean.city)) {
                            location = location == null ? bean.city : location + " " + bean.city;
                            mInfo.city = bean.city;
                        }
                        mInfo.location = location;

                        mInfo.region = bean.region;
                        mInfo.height = bean.height;
                        mInfo.weight = bean.weight;
                        mInfo.allergic_history = bean.allergic_history;
                        mInfo.infection = bean.infection;
                        mInfo.address = bean.address;
                        mInfo.wx = bean.wx;
                        mInfo.disease = bean.disease;
                        mInfo.vip = bean.vip;

                        if (!TextUtils.isEmpty(mInfo.portrait_url)) {
                            // The reply can arrive after the activity is gone, and Glide.with on a
                            // destroyed activity throws, so the load is skipped then.
                            if (!AppManager.isDestroy(MainActivityB.this))
                                Glide.with(MainActivityB.this).load(mInfo.portrait_url).apply(mOptions).into(mIvPortrait);
                        }


                        if (mTvNickname != null) {
                            if (!TextUtils.isEmpty(mInfo.nick_name)) {
                                mTvNickname.setText(mInfo.nick_name);
                            } else {
                                mTvNickname.setText(R.string.user_not_set);
                            }
                        }

                        UserInfoBean.ThirdItemBean wx = mInfo.wx;
                        // weChatUnionId is only taken from a wx entry of type 1; otherwise the
                        // earlier value stays.
                        if (wx != null) {
                            if (wx.type == 1) {
                                mInfo.weChatUnionId = wx.union_id;
                            }
                        }
                        ACache.get(MainActivityB.this).put("userInfoEntity", mInfo);
                    }
                });
    }

    /**
     * Every click is limited to the first one per second so a double tap cannot open a screen
     * twice. Drawer items only record drawFlag and close the drawer; the navigation itself happens
     * in onDrawerClosed.
     */
    private void initClick() {
        RxView.clicks(mIvLogo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(MainActivityB.this, HelpActivity.class);
                        startActivity(intent);
                    }
                });

        RxView.clicks(mTvDisconnect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only asks for the disconnect; the layout goes back to scan mode in the
                        // onDisConnected callback of connectDevice.
                        BleController.getInstance().disconnect();
                    }
                });

        RxView.clicks(mIvBack_1)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BleController.getInstance().disconnect();
                    }
                });


        RxView.clicks(mIvLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        mDrawerLayout.openDrawer(mSlider);
                    }
                });


        RxView.clicks(mIvPortrait)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Portrait, nickname and the personal centre all use 0 and open
                        // PersonalInfoActivity; nothing happens if the drawer is already closed.
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 0;
                        }
                    }
                });
        RxView.clicks(mTvNickname)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 0;
                        }
                    }
                });
        // Unlike the other drawer items this one has a plain listener, so it is not throttled.
        mLlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mSlider)) {
                    mDrawerLayout.closeDrawer(mSlider);
                    drawFlag = 1;
                }
            }
        });

        RxView.clicks(mLlIntro)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 2;
                        }
                    }
                });
        RxView.clicks(mLlFeedback)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 3;
                        }
                    }
                });

        RxView.clicks(mLlCenter)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 0;
                        }
                    }
                });
        RxView.clicks(mLlOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 6;
                        }
                    }
                });
        RxView.clicks(mIvSetting)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                            drawFlag = 4;
                        }
                    }
                });

        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Logged in, the share board opens at once. Otherwise drawFlag 5 is set
                        // and closing the drawer sends the user to login, since onDrawerClosed
                        // checks login before drawFlag.
                        if (App.isLogin) {
                            share();
                        } else {
                            if (mDrawerLayout.isDrawerOpen(mSlider)) {
                                mDrawerLayout.closeDrawer(mSlider);
                            }
                            drawFlag = 5;
                        }

                    }
                });
        RxView.clicks(mTvScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Scanning needs a login; setScanRule also fetches the patient's pulse
                        // types, which need the session.
                        if (App.isLogin) {
                            setScanRule();
                        } else {
                            toLogin();
                        }
                    }
                });
        RxView.clicks(mIvDevice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The state screen opens only while connected and gets currentDeviceType,
                        // which onVersion has set to 3 or 7.
                        if (BleController.getInstance().isConnected()) {
                            Intent intent = new Intent(MainActivityB.this, DeviceStateActivity.class);
                            intent.putExtra("type", currentDeviceType);
                            startActivity(intent);
                        }
                    }
                });
        RxView.clicks(mtvTypeLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Taps are ignored while the picker is open. When no type is loaded yet
                        // the tap only fetches the patient types; the label changes on the next
                        // setHandsType, not here.
                        if (mPtv.getVisibility() == View.VISIBLE) return;
                        if (TextUtils.isEmpty(leftType)) {
                            getPatientDetail();
                        } else {
                            // true marks the left hand; choosing a type stores it, hides the
                            // picker and recomputes the hand status and buttons through
                            // setHandsType.
                            mPtv.setData(true, leftType, leftTypeReason, mAccessSession);
                            mPtv.setVisibility(View.VISIBLE);
                            mPtv.setOnPulseTypeSelectedListener(new PulseTypeView.OnPulseTypeSelectedListener() {
                                @Override
                                public void onSelected(String s) {
                                    leftType = s;
                                    mPtv.setVisibility(View.GONE);
                                    setHandsType();
                                }
                            });
                        }
                    }
                });
        RxView.clicks(mtvTypeRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mPtv.getVisibility() == View.VISIBLE) return;
                        if (TextUtils.isEmpty(rightType)) {
                            getPatientDetail();
                        } else {
                            // false marks the right hand; otherwise this matches the left label.
                            mPtv.setData(false, rightType, rightTypeReason, mAccessSession);
                            mPtv.setVisibility(View.VISIBLE);
                            mPtv.setOnPulseTypeSelectedListener(new PulseTypeView.OnPulseTypeSelectedListener() {
                                @Override
                                public void onSelected(String s) {
                                    rightType = s;
                                    mPtv.setVisibility(View.GONE);
                                    setHandsType();
                                }
                            });
                        }
                    }
                });

        RxView.clicks(mTvSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        submit();
                    }
                });
    }

    /**
     * Turns drawFlag into a destination. Values 0 to 4 and 6 start their page and reset the flag
     * to -1; -1 starts nothing; 5 (share) starts nothing and is left set until toLogin clears it.
     * Example: drawFlag 2 opens IntroductionActivity, then becomes -1.
     */
    private void action() {
        Intent intent = new Intent();
        switch (drawFlag) {
            case 6:
                intent.setClass(MainActivityB.this, OrderListActivity.class);
                break;
            case 3:
                intent.setClass(MainActivityB.this, MessageListActivity.class);
                break;
            case 4:
                intent.setClass(MainActivityB.this, SettingActivity.class);
                break;
            case 1:
                intent.setClass(MainActivityB.this, ReportActivity.class);
                break;
            case 0:
                intent.setClass(MainActivityB.this, PersonalInfoActivity.class);
                break;
            case 2:
                intent.setClass(MainActivityB.this, IntroductionActivity.class);
                break;
        }
        if (drawFlag != -1) {
            if (drawFlag != 5) {//如果来自分享，不跳转
                startActivity(intent);
            }
        }
        if (drawFlag != 5) {
            drawFlag = -1;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // mLlTitle is visible only while a device is connected, so Back then ends the connection
        // and returns to scan mode instead of leaving the screen.
        if (mLlTitle.getVisibility() == View.VISIBLE) {
            BleController.getInstance().disconnect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives device callbacks from BleController. After connecting, getDeviceState asks for the
     * status. onStatus requests the version if the hardware version is still 0, and onVersion sets
     * the device type and image and asks for the status again. onVersion also reports how a
     * firmware update ended.
     */
    private void setDeviceStatusListener() {
        BleController.getInstance().setIBLEInterface(new IDeviceInterface() {
            @Override
            public void onStatus(int deviceType, int power) {
                if (BleController.getInstance().getYjversion() == 0) {
                    BleController.getInstance().getVersion();
                }
                // The battery level goes out as a BatteryEvent so whichever screen is in front can
                // show it.
                EventBus.getDefault().post(new BatteryEvent(power));
            }

            @Override
            public void onVersion(int yjVersion, int appVersion, int configVersion, int updateCount) {
                LogUtil.w("MainActivity", "硬件版本:" + yjVersion + ",固件版本:" + appVersion + ",数据版本:" + configVersion);
                BleController.getInstance().getStatus();
                // Hardware versions above 7000 are treated as device type 7, all others as type 3.
                // Example: 7010 gives type 7 and device_7; 3001 gives type 3 and device_3. The
                // choice is also stored in BleController.
                if (yjVersion > 7000) {
                    mIvDevice.setImageResource(R.drawable.device_7);
                    currentDeviceType = 7;
                    BleController.getInstance().setConnectedDeviceType(7);
                } else {
                    currentDeviceType = 3;
                    BleController.getInstance().setConnectedDeviceType(3);
                    mIvDevice.setImageResource(R.drawable.device_3);
                }
                mIvDevice.setVisibility(View.VISIBLE);

                // Only when an update is running (updateStatus 1): a reported firmware version
                // below the target shows the failure dialog, otherwise the success dialog. Both
                // post FirmwareUpdateEvent(4), which this screen's handler only stores, and
                // closing the dialog resets updateStatus to -1.
                if (appVersion < BleController.getInstance().getTargetVersion() && (updateStatus == 1)) {
                    mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivityB.this, getString(R.string.firmware_update_failed), getString(R.string.firmware_update_failed_tip), null, new DialogTipUtil.CommonCallback_I() {
                        @Override
                        public void onSuccess(String o) {
                            updateStatus = -1;
                        }
                    });
                    EventBus.getDefault().post(new FirmwareUpdateEvent(4));
                } else {
                    if (updateStatus == 1) {
                        mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivityB.this, getString(R.string.firmware_update_success), getString(R.string.firmware_update_success_tip), getString(R.string.app_start_experiencing), new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String o) {

                                updateStatus = -1;
                            }
                        });
                        EventBus.getDefault().post(new FirmwareUpdateEvent(4));
                    }
                }

                // The target is cleared after every version report, so the comparison only counts
                // on the first report after an update.
                BleController.getInstance().setTargetVersion(-1);
            }

            @Override
            public void onLowPowerNotify(int power) {
                String strLowPowerTip = getString(R.string.device_low_power_1);
                // The low-power tip goes on whatever activity is in front, except
                // Measure3Activity, which shows none.
                if (AppManager.getAppManager().currentActivity() instanceof Measure3Activity) {
                    LogUtil.w("MainActivity", "Measure3Activity need not tip");
                } else {
                    DialogTipUtil.showIKnow(AppManager.getAppManager().currentActivity(), strLowPowerTip);
                    LogUtil.w("MainActivity", "tip power:" + strLowPowerTip);
                }
            }

            @Override
            public void onInitSensorFailed() {
                // The fault dialog shows here only while this screen is in front; otherwise
                // BleEvent(2) is posted for the screen that is.
                if (AppManager.getAppManager().currentActivity() instanceof MainActivityB) {
                    DialogTipUtil.showIKnow(MainActivityB.this, getString(R.string.device_fault));
                } else {
                    EventBus.getDefault().post(new BleEvent(2));
                }
            }
        });
    }

    /**
     * Device type used for scan rules, for the DeviceStateActivity extra and for SuccessActivity;
     * setDevice and changeDevice handle 1, 3, 5 and other values.
     */
    private int currentDeviceType;

    /**
     * Filters by one service UUID and a fuzzy "TY" name match. The timeout is Integer.MAX_VALUE
     * ms, so the scan runs until cancelled by a device choice or the dialog's cancel icon.
     * getPatientDetail starts at the same time so the hand types are usually ready by the time a
     * device connects.
     */
    private void setScanRule() {

        UUID[] uuids = {UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")};
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(uuids)
                .setDeviceName(true, "TY")
                .setScanTimeOut(Integer.MAX_VALUE)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        checkBluetoothPermission();
        getPatientDetail();
    }

    /**
     * Used after the user turns Bluetooth on. Type 5 matches "TY-", type 3 matches "TY", and any
     * other type, such as 7 from onVersion, scans with no filter for 10000 ms. The rule is then
     * installed and scan() starts.
     */
    private void setDevice(int currentDeviceType) {
        BleScanRuleConfig scanRuleConfig = null;
        if (currentDeviceType == 5) {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")})
                    .setDeviceName(true, "TY-")
                    .setScanTimeOut(Integer.MAX_VALUE)
                    .build();
        } else if (currentDeviceType == 3) {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")})
                    .setDeviceName(true, "TY")
                    .setScanTimeOut(Integer.MAX_VALUE)
                    .build();
        } else {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setScanTimeOut(10000)
                    .build();
        }
        BleManager.getInstance().initScanRule(scanRuleConfig);
        scan();
    }

    /**
     * Adds each found device to the adapter and shows the device dialog at once with no selection
     * (-1). Picking a device cancels the scan before connecting. With Bluetooth off it asks to
     * enable it instead, and onActivityResult starts the scan again.
     */
    private void scan() {
        if (mDeviceAdapter == null) {
            mDeviceAdapter = new DeviceAdapter();
        }
        if (BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {

                    // Each new scan starts from an empty list, so devices from an earlier scan
                    // cannot be picked.
                    clearDeviceAdapter();
                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    BleDeviceS bleDeviceS = new BleDeviceS();
                    bleDeviceS.mDevice = bleDevice;
                    mDeviceAdapter.addData(bleDeviceS);
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {

                }
            });
            setDialogData(mDeviceAdapter, -1, new DialogTipUtil.DeviceSelectCallback() {
                @Override
                public void onSuccess(BleDevice o) {
                    BleManager.getInstance().cancelScan();

                    connectDevice(o);
                }
            });
        } else {
            enableBLE();
        }

    }

    /**
     * Empties the list and resets the selection to -1 so the connect button asks for a choice.
     * Callers only reach it after scan() has created mDeviceAdapter.
     */
    private void clearDeviceAdapter() {
        mDeviceAdapter.getData().clear();
        mDeviceAdapter.setPosition(-1);
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * The callbacks move the layout between scan mode (logo, scan button, title bar) and hand mode
     * (hand layout, device title bar, submit button), and keep BleController's connected flag in
     * step.
     */
    private void connectDevice(final BleDevice device) {
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                ProgressDialogUtil.show(MainActivityB.this, getString(R.string.ble_connecting));
                BleController.getInstance().cancelScan();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                ProgressDialogUtil.close();
                ToastUtil.show(R.string.ble_connect_failed);
                BleController.getInstance().setConnected(false);
                clearDeviceAdapter();
                // During a firmware update a failed reconnect posts FirmwareUpdateEvent(3), which
                // this screen turns into the reconnect-failed dialog, and the layout returns to
                // scan mode. Otherwise the scan and device dialog start again at once.
                if (updateStatus == 1) {
                    EventBus.getDefault().post(new FirmwareUpdateEvent(3));
                    mIvLogo.setVisibility(View.VISIBLE);
                    mTvScan.setVisibility(View.VISIBLE);
                    mClHand.setVisibility(View.GONE);
                    mIvDevice.setVisibility(View.GONE);
                    mRlTitle.setVisibility(View.VISIBLE);
                    mLlTitle.setVisibility(View.GONE);
                    mTvSubmit.setVisibility(View.GONE);
                    mTvSubmit.setEnabled(false);
                } else {
                    scan();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ProgressDialogUtil.close();
                mIvLogo.setVisibility(View.GONE);
                mTvScan.setVisibility(View.GONE);
                mClHand.setVisibility(View.VISIBLE);
                mRlTitle.setVisibility(View.GONE);
                mLlTitle.setVisibility(View.VISIBLE);
                mTvSubmit.setVisibility(View.VISIBLE);
                // The device is stored both in BleController, which the measuring screens use, and
                // in mConnectDevice for the reconnect after a firmware update.
                BleController.getInstance().setBleDevice(bleDevice);
                mConnectDevice = bleDevice;
                BleController.getInstance().setConnected(true);
                getDeviceState();
                // If getPatientDetail has not answered yet both types are null, which gives
                // HandStatus.NONE and leaves every hand button disabled until a type is chosen.
                setHandsType();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                // The controller is recycled and the layout reset before any dialog. The views are
                // null-checked one by one because this callback can also arrive while the activity
                // is being destroyed, as onDestroy calls disconnect.
                BleController.getInstance().recycle();
                ProgressDialogUtil.close();
                BleController.getInstance().setConnectedDeviceType(-1);
                BleController.getInstance().setConnected(false);
                if (mIvLogo != null) {
                    mIvLogo.setVisibility(View.VISIBLE);
                }
                if (mTvScan != null) {
                    mTvScan.setVisibility(View.VISIBLE);
                }
                if (mClHand != null) {
                    mClHand.setVisibility(View.GONE);
                }
                // Clears both measurement ids, so a measurement taken before a disconnect cannot
                // be submitted after reconnecting.
                resetToMeasure();
                if (mIvDevice != null) {
                    mIvDevice.setVisibility(View.GONE);
                }
                if (mRlTitle != null) {
                    mRlTitle.setVisibility(View.VISIBLE);
                }
                if (mLlTitle != null) {
                    mLlTitle.setVisibility(View.GONE);
                }
                if (mTvSubmit != null) {
                    mTvSubmit.setVisibility(View.GONE);
                    mTvSubmit.setEnabled(false);
                }
                if (mPtv != null) {
                    mPtv.setVisibility(View.GONE);
                }
                // The disconnect dialog shows only when this screen is in front, no update is
                // running and the activity is not finishing; in all other cases BleEvent(1) is
                // posted instead. A disconnect during an update (updateStatus 1) is therefore
                // silent here.
                if (AppManager.getAppManager().currentActivity() instanceof MainActivityB && (updateStatus == -1) && !isFinishing()) {
                    DialogTipUtil.showIKnow(MainActivityB.this, getString(R.string.device_disconnect));
                } else {
                    EventBus.getDefault().post(new BleEvent(1));
                }
            }
        });
    }

    private void getDeviceState() {
        // Waits 400 ms after connecting before the first status request; the Handler is created on
        // the main thread that runs the connect callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BleController.getInstance().getStatus();
            }
        }, 400);
    }

    private void enableBLE() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    // Scans with the rule for the current device type, which differs from
                    // setScanRule's rule when the type is not 3.
                    setDevice(currentDeviceType);
                } else {
                    Toast.makeText(this, R.string.ble_unable, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_MEASURE_LEFT: {
                if (resultCode == RESULT_OK) {
                    // The measuring activity used the UUID set with BleController.setUuid before
                    // launch, so reading it back gives the id of that hand's measurement. A
                    // cancelled measurement leaves the old id in place.
                    leftMaiId = BleController.getInstance().getUuid();
                    updateMeasureStatus();
                }
            }
            break;
            case REQUEST_MEASURE_RIGHT: {
                if (resultCode == RESULT_OK) {
                    rightMaiId = BleController.getInstance().getUuid();
                    updateMeasureStatus();
                }
            }
            break;
            default:
                break;
        }
    }

    private RequestOptions mOptions;
    private TextView mTvConnect;
    private RecyclerView mRecyclerView;
    private Dialog mDialog;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Null until setHandsType first runs; updateMeasureStatus switches on it.
     */
    private HandStatus mHandStatus;

    /**
     * Sends only the hands required by mHandStatus: for LEFT the right id goes as null, for RIGHT
     * the left id. DOUBLE and NONE send both fields as stored. Example: LEFT with both ids set
     * still sends only the left one.
     */
    private void submit() {
        String maiId_left = leftMaiId;
        String maiId_right = rightMaiId;
        if (mHandStatus == HandStatus.LEFT) {
            maiId_right = null;
        } else if (mHandStatus == HandStatus.RIGHT) {
            maiId_left = null;
        }
        mFangApi.saveCombined("saveCombined", maiId_left, maiId_right, mAccessSession)
                .compose(RxHttpResponseCompose.<MeasureID>compose())
                .subscribe(new ProgressDialogSubscriber<MeasureID>(this) {
                    @Override
                    public void onNext(MeasureID bean) {
                        super.onNext(bean);
                        // SuccessActivity gets the new measure_id and the device type. The ids are
                        // then cleared so the next submit needs fresh measurements.
                        Intent intent = new Intent(MainActivityB.this, SuccessActivity.class);
                        intent.putExtra("measure", true);
                        intent.putExtra("ENTRANCE_TYPE", false);
                        intent.putExtra("measureId", bean.measure_id);
                        intent.putExtra("device", currentDeviceType);
                        startActivityForResult(intent, REQUEST_TO_RESULT);
                        resetToMeasure();
                    }
                });
    }

    private void resetToMeasure() {
        // The buttons may already be gone when this runs from onDisConnected during destruction;
        // both ids are cleared and updateMeasureStatus puts the hand buttons back to their start
        // state.
        if (mTvLeft != null && mTvRight != null) {
            leftMaiId = null;
            rightMaiId = null;
            updateMeasureStatus();
        }
    }

    /**
     * Stores the type, rebinds the device icon through deviceClick and sets the image for types 1,
     * 3 and 5; any other type keeps the current image.
     */
    private void changeDevice(int type) {
        currentDeviceType = type;
        deviceClick(type);
        switch (type) {
            case 1:
                mIvDevice.setImageResource(R.drawable.ic_device_1);
                break;
            case 3:
                mIvDevice.setImageResource(R.drawable.device_3);
                break;
            case 5:
                mIvDevice.setImageResource(R.drawable.ic_device_5);
                break;
        }

    }

    /**
     * RxView.clicks installs the view's click listener, so this replaces the handler set in
     * initClick. A click opens the state screen when the connected device has this type and the
     * info screen otherwise; both intents are built once and reused.
     */
    private void deviceClick(int type) {
        Intent intent_state = new Intent(MainActivityB.this, DeviceStateActivity.class);
        Intent intent_info = new Intent(MainActivityB.this, DeviceInfoActivity.class);
        intent_state.putExtra("type", type);
        intent_info.putExtra("type", type);
        RxView.clicks(mIvDevice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (BleController.getInstance().getConnectedDeviceType() == type) {
                            startActivity(intent_state);
                        } else {
                            startActivity(intent_info);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays attached to a window that is
        // closing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mFirmWareDialog != null) {
            mFirmWareDialog.dismiss();
        }
        if (firstOpenDialog != null) {
            firstOpenDialog.dismiss();
        }
        super.onDestroy();
        // Ending the connection here fires onDisConnected, whose view updates are null-checked for
        // this case.
        BleController.getInstance().disconnect();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangeEvent event) {
        if (event.nickName != null) {
            mTvNickname.setText(event.nickName);
        }
        if (event.portrait != null) {
            // These options have no placeholder, so the old portrait stays visible until the new
            // image loads.
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(MainActivityB.this).load(event.portrait).apply(options).into(mIvPortrait);
        }
    }

    private void toLogin() {
        // Clearing the flag first means the next drawer close does not open login again.
        drawFlag = -1;
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void share() {
        // Opens the share board with the download link, title, description and thumbnail; share()
        // shows it after setUpShareAction has built the action.
        UShareUtil.getInstance()
                .with(this)
                .setShareBoardTitle(getString(R.string.app_share_to))
                .setUrl("https://www.share.example/download")
                .setTitle(getString(R.string.app_download_title))
                .setThumb(getString(R.string.app_download_title))
                .setDescription(getString(R.string.app_download_content))
                .setThumb("http://www.share.example/static/images/logo_320.png")
                .setUpShareAction();
        UShareUtil.getInstance().share();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feedback badge is fetched again each time the screen comes back to the front.
        checkBga();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks silently for the number of replies; any count above 0 shows a dot on the feedback item
     * and on mLlLeft, 0 hides both. Logged out, nothing is fetched and the badges stay as they
     * were.
     */
    private void checkBga() {
        if (App.isLogin) {
            mCenterApi.getReturnCount(mAccessSession, 1)
                    .compose(RxHttpResponseCompose.<BgaCountBean>compose())
                    .subscribe(new ProgressDialogSubscriber<BgaCountBean>(MainActivityB.this) {
                        @Override
                        public void onNext(BgaCountBean s) {
                            super.onNext(s);
                            if (s.count > 0) {
                                mLlFeedback.showCirclePointBadge();
                                mLlLeft.showCirclePointBadge();
                            } else {
                                mLlFeedback.hiddenBadge();
                                mLlLeft.hiddenBadge();
                            }
                        }

                        @Override
                        public boolean isShowDialog() {
                            return false;
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEvent(PushEvent event) {
        // Runs the same badge request as checkBga, but only for the reply push type and only when
        // logged in.
        if (event.pushType.equals("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI") && App.isLogin) {
            mCenterApi.getReturnCount(mAccessSession, 1)
                    .compose(RxHttpResponseCompose.<BgaCountBean>compose())
                    .subscribe(new ProgressDialogSubscriber<BgaCountBean>(MainActivityB.this) {
                        @Override
                        public void onNext(BgaCountBean s) {
                            super.onNext(s);
                            if (s.count > 0) {
                                mLlFeedback.showCirclePointBadge();
                                mLlLeft.showCirclePointBadge();
                            } else {
                                mLlFeedback.hiddenBadge();
                                mLlLeft.hiddenBadge();
                            }
                        }

                        @Override
                        public boolean isShowDialog() {
                            return false;
                        }
                    });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareUpdateEvent(FirmwareUpdateEvent event) {
        // The type is stored before the switch so onVersion, onConnectFail and onDisConnected see
        // the current phase. Types outside 1 to 3, such as the 4 posted by onVersion, are only
        // stored.
        updateStatus = event.type;
        switch (event.type) {
            case 3:

                mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivityB.this, getString(R.string.firmware_update_reconnect_fail), getString(R.string.firmware_update_reconnect_fail_tip), null, new DialogTipUtil.CommonCallback_I() {
                    @Override
                    public void onSuccess(String o) {
                        updateStatus = -1;
                    }
                });

                break;
            case 2:
                // Posting through mIvLogo runs the failure dialog on the view's message queue
                // instead of inside the event call.
                mIvLogo.post(new Runnable() {
                    @Override
                    public void run() {
                        mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivityB.this, getString(R.string.firmware_update_failed), getString(R.string.firmware_update_failed_tip), null, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String o) {
                                updateStatus = -1;
                            }
                        });
                    }
                });
                break;
            case 1:
                // Waits 15000 ms and reconnects to the last device; with no earlier device a new
                // scan and device dialog start at once.
                if (mConnectDevice != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice(mConnectDevice);
                        }
                    }, 15000);
                } else {
                    scan();
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent datas) {
        // getUser_2 writes into mInfo, so it is created here when the app started logged out. The
        // new session is then used by the user and time zone requests.
        if (mInfo == null) {
            mInfo = new UserInfoBean();
        }
        mInfo.access_session = datas.accessSession;
        mAccessSession = datas.accessSession;
        getUser_2();
        setTimeZone();

    }

    /**
     * Sends the device's time zone string silently and, on success, saves it under
     * "LAST_UPLOAD_TIMEZONE".
     */
    private void setTimeZone() {
        final String timeZone = AppUtil.getZoneStr();
        mCenterApi.setTimeZone(mAccessSession, timeZone)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(MainActivityB.this) {
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onNext(BaseBean o) {
                        super.onNext(o);
                        SPUtil.setParam(MainActivityB.this, "LAST_UPLOAD_TIMEZONE", timeZone);
                    }

                });
    }

    /**
     * Built once and reused by every scan. It cannot be closed with Back, so it only closes
     * through the cancel icon, which also stops the scan and empties the list, or through a
     * successful connect tap.
     */
    private void initDeviceDialog() {
        mDialog = new Dialog(this, R.style.simpleDialogStyle);
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_device_choose, null);
        ImageView ivCancel = rootView.findViewById(R.id.iv_cancel);
        ivCancel.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleController.getInstance().cancelScan();
                clearDeviceAdapter();
                mDialog.dismiss();
            }
        });
        mRecyclerView = rootView.findViewById(R.id.recycler);
        mTvConnect = (TextView) rootView.findViewById(R.id.tv_connect);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDialog.setContentView(rootView);
        mDialog.setCancelable(false);
    }

    /**
     * Binds the adapter to the dialog list, sets the starting selection and shows the dialog. The
     * connect button checks the selection before the list: -1 asks the user to pick a device, an
     * empty list reports no devices, otherwise the chosen device goes to the callback and the
     * dialog closes. A null adapter shows nothing.
     */
    private void setDialogData(final DeviceAdapter adapter, int position, final DialogTipUtil.DeviceSelectCallback callback) {
        if (adapter == null) return;
        adapter.setRecycler(mRecyclerView);
        adapter.setPosition(position);
        mTvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = adapter.getPosition();
                if (position == -1) {
                    Toast.makeText(MainActivityB.this, getString(R.string.device_select_one), Toast.LENGTH_SHORT).show();
                } else {
                    if (adapter.getData().isEmpty()) {
                        Toast.makeText(MainActivityB.this, getString(R.string.device_scan_null), Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onSuccess(adapter.getData().get(position).mDevice);
                        mDialog.dismiss();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mDialog.show();
    }

    private Class getJumpClass() {
        int yj = BleController.getInstance().getYjversion();
        LogUtil.w("MeasureMainActivity", "yj:" + yj);
        // Hardware versions 3001 to 3002 and 7001 to 7022 use Measure3Activity; every other value,
        // including 0 before the version is read, uses MeasureFlowActivity. Example: 7022 gives
        // Measure3Activity, 7023 gives MeasureFlowActivity.
        if (((yj > 3000 && yj < 3003) || (yj > 7000 && yj < 7023))) {
            LogUtil.w("MeasureMainActivity", "old");
            return Measure3Activity.class;
        } else {
            LogUtil.w("MeasureMainActivity", "new");
            return MeasureFlowActivity.class;
        }
    }

    private void checkBluetoothPermission() {
        // Before Android 6 permissions are granted at install, so the scan starts directly; from
        // Android 6 on, BLE scan results need the fine location permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            scan();
        } else {
            //检查权限
            int locationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                scan();
            } else {
                popupPermissionTip(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_ble, 100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.length != 0) {
            if (requestCode == 100) {
                //检查权限是否通过
                boolean shouldClick = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scan();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (shouldClick) {
                        Toast.makeText(MainActivityB.this, getString(R.string.ble_permission_disabled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivityB.this, getString(R.string.ble_permission_disabled), Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (requestCode == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denied request with code 1 closes the activity; a granted one does nothing
                    // further.
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    private String mai_cg;
    private String mai_xf;
    private String mai_ng;
    private String mai_fc;
    private String mai_qt;

    /**
     * Loads the patient's left and right pulse types silently. It only stores them: the labels and
     * buttons change on the next setHandsType, from a connect or the picker.
     */
    private void getPatientDetail() {
        mFangApi.getPatientDetail(mAccessSession)
                .compose(RxHttpResponseCompose.<PatientDetail>compose())
                .subscribe(new ProgressDialogSubscriber<PatientDetail>(this) {

                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onNext(PatientDetail bean) {
                        super.onNext(bean);
                        leftType = bean.patient.maiLeft;
                        rightType = bean.patient.maiRight;
                    }

                });
    }

    /**
     * Derives mHandStatus from the two pulse types. A hand is to be measured only when its type
     * equals the pulse_cg string. For example, left = pulse_cg and right = anything else gives
     * LEFT. The types come from getPatientDetail or from the PulseTypeView picker; a type not
     * loaded yet (null) counts as not measured.
     */
    private void setHandsType() {
        // A green border marks a hand whose type equals mai_cg and so must be measured; every
        // other type, including null, gets the gray border.
        mtvTypeLeft.setText(leftType);
        if (mai_cg.equals(leftType)) {
            mtvTypeLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_green_border_half_circle));
        } else {
            mtvTypeLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_border_half_circle));
        }

        mtvTypeRight.setText(rightType);
        if (mai_cg.equals(rightType)) {
            mtvTypeRight.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_green_border_half_circle));
        } else {
            mtvTypeRight.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_border_half_circle));
        }

        if (mai_cg.equals(leftType) && mai_cg.equals(rightType)) {
            mHandStatus = HandStatus.DOUBLE;
        } else if (mai_cg.equals(leftType)) {
            mHandStatus = HandStatus.LEFT;
        } else if (mai_cg.equals(rightType)) {
            mHandStatus = HandStatus.RIGHT;
        } else {
            mHandStatus = HandStatus.NONE;
        }
        updateMeasureStatus();
    }

    /**
     * Sets enabled state, colours and click handlers of the hand buttons from mHandStatus and the
     * stored ids. Example for DOUBLE: no ids makes left the active button; a left id makes right
     * active; both ids disable both and enable submit. LEFT and RIGHT make only their own hand
     * measurable, and NONE disables everything. Re-subscribing replaces each button's click
     * listener, so the latest handler is the only one that fires.
     */
    private void updateMeasureStatus() {
        LogUtil.w("MainActivityB updateMeasureStatus before", "mHandStatus:" + mHandStatus + ",leftMaiId:" + leftMaiId + ",rightMaiId:" + rightMaiId);
        switch (mHandStatus) {
            case DOUBLE:
                if (!TextUtils.isEmpty(leftMaiId) && !TextUtils.isEmpty(rightMaiId)) {
                    //左右都已经测量过
                    LogUtil.w("MainActivityB updateMeasureStatus DOUBLE", "both not null");
                    // Disabled buttons deliver no clicks, so handlers bound in an earlier state
                    // cannot fire here.
                    mTvLeft.setEnabled(false);
                    mTvRight.setEnabled(false);
                    leftDark();
                    rightDark();
                    mTvSubmit.setEnabled(true);
                } else if (!TextUtils.isEmpty(leftMaiId)) {
                    LogUtil.w("MainActivityB updateMeasureStatus DOUBLE", "left not null");
                    //左侧测量过
                    mTvLeft.setEnabled(true);
                    mTvRight.setEnabled(true);
                    leftDark();
                    rightLight();
                    RxView.clicks(mTvLeft)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Left is already measured, so tapping it only says the right
                                    // hand is next.
                                    Toast.makeText(MainActivityB.this, getString(R.string.measure_right_tip_1), Toast.LENGTH_SHORT).show();
                                }
                            });

                    RxView.clicks(mTvRight)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Each tap fetches a new UUID from the server with a progress
                                    // dialog, hands it to BleController with hand 1 for right, and
                                    // opens the measuring screen picked by getJumpClass. Without a
                                    // connected device it shows a select-device toast.
                                    mCenterApi.getUUID(mAccessSession)
                                            .compose(RxHttpResponseCompose.<MeasureUUID>compose())
                                            .subscribe(new ProgressDialogSubscriber<MeasureUUID>(MainActivityB.this) {
                                                @Override
                                                public void onNext(MeasureUUID uuid) {
                                                    super.onNext(uuid);
                                                    BleController.getInstance().setUuid(uuid.uuid);
                                                    BleController.getInstance().setHand(1);
                                                    if (BleController.getInstance().isHasDevice()) {
                                                        Intent intent_right = new Intent(MainActivityB.this, getJumpClass());
                                                        startActivityForResult(intent_right, REQUEST_MEASURE_RIGHT);
                                                    } else {
                                                        Toast.makeText(MainActivityB.this, R.string.device_select_one, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public boolean isShowDialog() {
                                                    return true;
                                                }
                                            });

                                }
                            });

                    mTvSubmit.setEnabled(false);
                } else {
                    LogUtil.w("MainActivityB updateMeasureStatus DOUBLE", "left  null");

                   mTvLeft.setEnabled(true);
                   mTvRight.setEnabled(true);
                    leftLight();
                    rightDark();
                    RxView.clicks(mTvLeft)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Same start as for the right hand but with hand 0 and
                                    // REQUEST_MEASURE_LEFT, so onActivityResult stores the UUID as
                                    // leftMaiId.
                                    mCenterApi.getUUID(mAccessSession)
                                            .compose(RxHttpResponseCompose.<MeasureUUID>compose())
                                            .subscribe(new ProgressDialogSubscriber<MeasureUUID>(MainActivityB.this) {
                                                @Override
                                                public void onNext(MeasureUUID uuid) {
                                                    super.onNext(uuid);
                                                    BleController.getInstance().setUuid(uuid.uuid);
                                                    BleController.getInstance().setHand(0);
                                                    if (BleController.getInstance().isHasDevice()) {
                                                        Intent intent_left = new Intent(MainActivityB.this, getJumpClass());
                                                        startActivityForResult(intent_left, REQUEST_MEASURE_LEFT);
                                                    } else {
                                                        Toast.makeText(MainActivityB.this, R.string.device_select_one, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public boolean isShowDialog() {
                                                    return true;
                                                }
                                            });

                                }
                            });
                    RxView.clicks(mTvRight)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // In DOUBLE the left hand has to be measured first, so tapping
                                    // the right one only says so.
                                    Toast.makeText(MainActivityB.this, getString(R.string.measure_left_tip_1), Toast.LENGTH_SHORT).show();
                                }
                            });

                    mTvSubmit.setEnabled(false);
                }

                break;
            case LEFT:
                LogUtil.w("MainActivityB updateMeasureStatus LEFT", "left  ");
                // With a left id present, both buttons are disabled and only submit stays active.
                if (!TextUtils.isEmpty(leftMaiId)) {
                    LogUtil.w("MainActivityB updateMeasureStatus LEFT", "left not  null");
                    //左侧测量过
                    mTvLeft.setEnabled(false);
                    mTvRight.setEnabled(false);
                    leftDark();
                    rightDark();
                    mTvSubmit.setEnabled(true);
                } else {
                    LogUtil.w("MainActivityB updateMeasureStatus LEFT", "left   null");
                    mTvLeft.setEnabled(true);
                    // Right is disabled because in LEFT only the left hand is to be measured.
                    mTvRight.setEnabled(false);
                    leftLight();
                    rightDark();
                    RxView.clicks(mTvLeft)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    mCenterApi.getUUID(mAccessSession)
                                            .compose(RxHttpResponseCompose.<MeasureUUID>compose())
                                            .subscribe(new ProgressDialogSubscriber<MeasureUUID>(MainActivityB.this) {
                                                @Override
                                                public void onNext(MeasureUUID uuid) {
                                                    super.onNext(uuid);
                                                    BleController.getInstance().setUuid(uuid.uuid);
                                                    BleController.getInstance().setHand(0);
                                                    if (BleController.getInstance().isHasDevice()) {
                                                        Intent intent_left = new Intent(MainActivityB.this, getJumpClass());
                                                        startActivityForResult(intent_left, REQUEST_MEASURE_LEFT);
                                                    } else {
                                                        Toast.makeText(MainActivityB.this, R.string.device_select_one, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public boolean isShowDialog() {
                                                    return true;
                                                }
                                            });

                                }
                            });
                    mTvSubmit.setEnabled(false);
                }
                break;
            case RIGHT:
                LogUtil.w("MainActivityB updateMeasureStatus LEFT", "RIGHT  ");
                // Mirror of LEFT: a right id enables submit, otherwise only the right button
                // works.
                if (!TextUtils.isEmpty(rightMaiId)) {
                    LogUtil.w("MainActivityB updateMeasureStatus LEFT", "RIGHT not null");
                    //右侧测量过
                    mTvLeft.setEnabled(false);
                    mTvRight.setEnabled(false);
                    leftDark();
                    rightDark();
                    mTvSubmit.setEnabled(true);
                } else {
                    LogUtil.w("MainActivityB updateMeasureStatus LEFT", "RIGHT null");
                    mTvLeft.setEnabled(false);
                    mTvRight.setEnabled(true);
                    leftDark();
                    rightLight();
                    RxView.clicks(mTvRight)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    mCenterApi.getUUID(mAccessSession)
                                            .compose(RxHttpResponseCompose.<MeasureUUID>compose())
                                            .subscribe(new ProgressDialogSubscriber<MeasureUUID>(MainActivityB.this) {
                                                @Override
                                                public void onNext(MeasureUUID uuid) {
                                                    super.onNext(uuid);
                                                    BleController.getInstance().setUuid(uuid.uuid);
                                                    BleController.getInstance().setHand(1);
                                                    if (BleController.getInstance().isHasDevice()) {
                                                        Intent intent_right = new Intent(MainActivityB.this, getJumpClass());
                                                        startActivityForResult(intent_right, REQUEST_MEASURE_RIGHT);
                                                    } else {
                                                        Toast.makeText(MainActivityB.this, R.string.device_select_one, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public boolean isShowDialog() {
                                                    return true;
                                                }
                                            });

                                }
                            });
                    mTvSubmit.setEnabled(false);
                }
                break;
            case NONE:
                LogUtil.w("MainActivityB updateMeasureStatus LEFT", "NONE");

                // No hand has the mai_cg type, so nothing can be measured or submitted until the
                // picker sets one.
                mTvLeft.setEnabled(false);
                mTvRight.setEnabled(false);
                leftDark();
                rightDark();
                mTvSubmit.setEnabled(false);
                break;
            default:
                break;
        }
        LogUtil.w("MainActivityB updateMeasureStatus after", "mHandStatus:" + mHandStatus + ",leftMaiId:" + leftMaiId + ",rightMaiId:" + rightMaiId);

    }

    /**
     * Light is the active look, white text on an orange fill; dark is the idle or finished look,
     * violet text with a violet border.
     */
    private void leftLight() {
        mTvLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTvLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_fab_orange_normal));
    }

    private void leftDark() {
        mTvLeft.setTextColor(ContextCompat.getColor(this, R.color.violet));
        mTvLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_fab_violet_border));
    }

    private void rightLight() {
        // Both rightLight and rightDark set the dash line to the same violet.
        mViewDash.setBackgroundColor(ContextCompat.getColor(this, R.color.violet));
        mTvRight.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTvRight.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_fab_orange_normal));
    }

    private void rightDark() {
        mViewDash.setBackgroundColor(ContextCompat.getColor(this, R.color.violet));
        mTvRight.setTextColor(ContextCompat.getColor(this, R.color.violet));
        mTvRight.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_fab_violet_border));
    }
}
