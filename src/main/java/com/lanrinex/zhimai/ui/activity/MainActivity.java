/*
 * Main screen that ties login state, a side drawer, a bottom device selector and the Bluetooth LE
 * connection together. init configures the BLE manager, the views, the throttled click streams and
 * the device-status listener. Choosing the middle ball of the bottom view either animates the
 * panel for an already connected device of the same type, or runs setDevice,
 * checkBluetoothPermission, scan, the selection dialog and connectDevice in that order. Drawer
 * clicks only record drawFlag and close the drawer, and navigation happens when the drawer
 * finishes closing. EventBus events for login, push, user info and firmware updates write back
 * into the shared fields mInfo, mAccessSession, updateStatus and mConnectDevice.
 */
package com.lanrinex.zhimai.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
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
import com.lanrinex.zhimai.bean.MeasureUUID;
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
import com.lanrinex.zhimai.common.util.NotificationUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.common.util.UShareUtil;
import com.lanrinex.zhimai.event.FirmwareUpdateEvent;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.event.UserInfoChangeEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.push.PushManager;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.activity.drawer.IntroductionActivity;
import com.lanrinex.zhimai.ui.activity.drawer.MessageListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;
import com.lanrinex.zhimai.ui.activity.drawer.ReportActivity;
import com.lanrinex.zhimai.ui.activity.drawer.SettingActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceStateActivity;
import com.lanrinex.zhimai.ui.activity.measure.Measure3Activity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureActivity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureFlowActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.lanrinex.zhimai.ui.widget.MainBottomBg;
import com.lanrinex.zhimai.ui.widget.MainBottomView;
import com.lanrinex.zhimai.ui.widget.MeasureStepView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen built on BaseActivity, which supplies mInfo, mAccessSession, mServerApi and mCenterApi;
 * these are used here without being declared, so they are inherited. No presenter is used, because
 * initPresenter returns null.
 */
public class MainActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult for the system enable-Bluetooth prompt and checked in
     * onActivityResult. The permission request also uses 100, but it comes back through
     * onRequestPermissionsResult, so the two never meet in the same callback.
     */
    public static final int REQUEST_ENABLE_BT = 100;
    @BindView(R.id.drawer)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.slider)
    RelativeLayout mSlider;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;

    @BindView(R.id.ll_intro)
    LinearLayout mLlIntro;


    @BindView(R.id.main_bottom_bg)
    MainBottomBg mMainBottomBg;
    @BindView(R.id.main_bottom_view)
    MainBottomView mMainBottomView;
    @BindView(R.id.msv)
    MeasureStepView mMsv;

    @BindView(R.id.cl_hand)
    LinearLayout mllHand;
    @BindView(R.id.tv_left)
    TextView mtvLeft;
    @BindView(R.id.tv_right)
    TextView mtvRight;
    /**
     * Unlike the fields above, these three badge layouts are not bound by annotation. They are
     * looked up with findViewById in init, so they stay null until init has run.
     */
    BGABadgeLinearLayout mLlReport;
    BGABadgeLinearLayout mLlFeedback;

    BGABadgeLinearLayout mLlLeft;
    /**
     * Runs 0 to 1 over 500 ms. start() moves the logo up and the bottom panel down, and reverse()
     * undoes it. The end listener flips MainBottomView's bottom flag, so that flag records which
     * direction ran last.
     */
    private ValueAnimator startAnim;
    /**
     * Pixel distance the logo rises when startAnim runs forward. It is set in initBottomView from
     * the app height.
     */
    private int topDy;
    /**
     * Pixel distance the background and device icon move down, equal to the panel height plus its
     * bottom margin. initBottomView sets it.
     */
    private int bottomDy;
    //偏移量
    private int offSetDy;
    //当前蓝牙设备类型 1、3、5
    private int currentDeviceType;

    /**
     * Shared image options for the portrait: a default picture while loading and on error, cropped
     * to a circle. init sets them up before any image is loaded.
     */
    private RequestOptions mOptions;
    /**
     * Reused by every startMeasure call; only its target class is replaced each time.
     */
    private Intent mIntent;
    /**
     * Pending drawer destination, read when the drawer closes. -1 means none, 0 personal info, 1
     * report, 2 introduction, 3 message list, 4 settings, and 5 a share attempt made while logged
     * out.
     */
    private int drawFlag = -1;
    private Dialog mFirmWareDialog;//固件升级弹框
    private Dialog mDialog;//设备选择弹框
    private Dialog firstOpenDialog;//欢迎弹框
    /**
     * One list adapter per device type (1, 3 and 5). getAdapterByType picks one, and scan and
     * clearDeviceAdapter choose by currentDeviceType.
     */
    private DeviceAdapter mDeviceAdapter1;
    private DeviceAdapter mDeviceAdapter3;
    private DeviceAdapter mDeviceAdapter5;
    private RecyclerView mRecyclerView;
    private TextView mTvConnect;
    /**
     * Kept after a disconnect so that a firmware event of type 1 can reconnect to the same device
     * without a new scan.
     */
    private BleDevice mConnectDevice;//连接的设备（此字段会记录上一次连接的设备）
    /**
     * Copied from each FirmwareUpdateEvent.type. The value 1 makes onVersion show an update
     * result, makes onConnectFail post event 3 instead of rescanning, and suppresses the
     * disconnect dialog. Confirming a result dialog puts it back to -1.
     */
    private int updateStatus = -1;//固件升级的状态

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // The user counts as logged in only when cached user info exists and the stored flag is
        // true. A missing preference reads as false.
        App.isLogin = mInfo != null && (boolean) SPUtil.getParam(App.instance, "IS_LOGIN_2.0", false);
        //占位图
        mOptions = new RequestOptions();
        // The same drawable is used as placeholder and error image, so a failed load still shows
        // the default portrait.
        mOptions.placeholder(R.drawable.default_image_portrait);
        mOptions.error(R.drawable.default_image_portrait);
        mOptions.transform(new GlideCircleTransform());
        //判断App是否是第一次打开
        if (ACache.get(this).getAsObject("FIRST_OPEN") == null) showFirstOpenDialog();
        // Guarded because EventBus refuses a second registration of the same subscriber. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        //初始化蓝牙框架
        BleManager.getInstance().init(getApplication());
        // The BLE library retries a dropped connection 3 times, 5000 ms apart, and gives up on a
        // single operation after 5000 ms.
        BleManager.getInstance().enableLog(true).setReConnectCount(3, 5000).setOperateTimeout(5000);
        // Type 3 is the starting device type, matching the deviceClick(3) call in initBottomView.
        currentDeviceType = 3;
        // Looked up here because these badge layouts have no binding annotation. The layout is
        // already inflated when init runs.
        mLlReport = findViewById(R.id.ll_report);
        mLlFeedback = findViewById(R.id.ll_feedback);
        mLlLeft = findViewById(R.id.ll_left);
        // initBottomView's click lambdas use startAnim, which initStartAnim creates on the next
        // line. The lambdas only run on a later user click, so the order still works.
        initBottomView();
        initStartAnim();
        initClick();
        initDrawer();
        //获取用户信息如果有数据的话就更新UI
        initUser();
        //初始化设备列表
        initDeviceAdapter();
        //初始化设备选择弹框
        initDeviceDialog();
        // Makes this activity the receiver of the controller's status, version, low-power and
        // sensor callbacks. onDestroy clears it again.
        setDeviceStatusListener();
        // The time zone upload and the push token upload need a session, so they only run when
        // logged in. A later login does the time zone step from onLoginEvent.
        if (App.isLogin) {
            setTimeZone();
            PushManager.getInstance().upLoadDeviceToken();
        }
        //检查新版本
        checkNewVersion();
        AppSizeCalUtil.getWidth();
        NotificationUtil.checkNotification(this);
    }

    /**
     * Shows the welcome dialog. The right button opens the help screen and the left one only
     * closes it.
     */
    private void showFirstOpenDialog() {
        firstOpenDialog = DialogTipUtil.showSelectDialogWithTitle(this, true, getString(R.string.app_first_open_title), getString(R.string.app_first_open_content), R.color.text_black_light, R.string.app_first_open_cancel, R.string.app_first_open_confirm, R.color.violet, new DialogTipUtil.OptionClickCallback_I() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
            }

            @Override
            public void leftClick() {
            }
        });
        // The marker is written as soon as the dialog is shown, whatever the user picks. init only
        // checks for null, so any stored value, false included, stops the dialog from appearing
        // again.
        ACache.get(this).put("FIRST_OPEN", false);
    }

    /**
     * The adapters start empty. scan fills the one for the current type, and clearDeviceAdapter
     * empties it.
     */
    private void initDeviceAdapter() {
        mDeviceAdapter1 = new DeviceAdapter();
        mDeviceAdapter3 = new DeviceAdapter();
        mDeviceAdapter5 = new DeviceAdapter();
    }

    /**
     * The drawer listener is where drawer navigation actually happens. Item clicks only close the
     * drawer and set drawFlag, and onDrawerClosed acts on it.
     */
    private void initDrawer() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //不需要执行什么操作
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open the logo is made unclickable, so the help screen cannot
                // open from behind it. accept declares a checked exception, hence the try.
                try {
                    RxView.clickable(mIvLogo).accept(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each time the drawer opens, the user info is refreshed so the header shows
                // current server data.
                if (App.isLogin) getUser_2();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.w("MainActivity", "drawFlag:" + drawFlag);
                try {
                    RxView.clickable(mIvLogo).accept(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logged in: action() opens the recorded screen. Logged out with any pending flag:
                // the login screen opens instead, and toLogin resets the flag.
                if (App.isLogin) {
                    action();
                } else if (!App.isLogin && drawFlag != -1) toLogin();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    //更新个人信息头像、名字
    private void initUser() {
        // The header is filled only when a portrait URL is cached. If the URL is empty, the
        // nickname keeps its layout text until getUser_2 returns.
        if (App.isLogin) {
            if (mInfo != null && !TextUtils.isEmpty(mInfo.portrait_url)) {
                Glide.with(this).load(mInfo.portrait_url).apply(mOptions).into(mIvPortrait);
                if (!TextUtils.isEmpty(mInfo.nick_name)) mTvNickname.setText(mInfo.nick_name);
                else mTvNickname.setText(R.string.user_not_set);
            }
        } else mTvNickname.setText(R.string.error_not_login);
        // A fresh server copy is always requested when logged in, because the cached mInfo may be
        // out of date.
        if (App.isLogin) getUser_2();
    }

    /**
     * Sizes the bottom panel from the screen width. Example with width 1080 and height 1920: topDy
     * = 115, offSetDy = 216, panel height 648, bottomMargin 162, so bottomDy = 648 + 162 = 810.
     */
    private void initBottomView() {
        //移动距离：Logo往上移，背景和控件往下移
        topDy = (int) (AppSizeCalUtil.getAppHeight() * 0.06D);
        offSetDy = (int) (AppSizeCalUtil.getWidth() * 0.2f);
        //计算尺寸，重新设置Layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSizeCalUtil.getWidth(), (int) (AppSizeCalUtil.getWidth() * 0.6f));
        // The panel sits at the bottom of its parent, above a margin of 0.15 times the width.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //底部留出屏幕宽定比0.15
        layoutParams.bottomMargin = (int) (AppSizeCalUtil.getWidth() * 0.15f);
        // Height plus margin is the distance from the panel's top edge down to the parent's bottom
        // edge, so the forward animation moves the background entirely below its parent.
        bottomDy = (int) (AppSizeCalUtil.getWidth() * 0.6f) + layoutParams.bottomMargin;
        // The background and the ball view get the same size and position, so the two always
        // overlap.
        mMainBottomView.setLayoutParams(layoutParams);
        mMainBottomBg.setLayoutParams(layoutParams);
        // Turning the ball selector to another ball switches the current device type, the device
        // icon and the icon's click target.
        mMainBottomView.setOnMiddleChangeListener(ball -> changeDevice(ball.getType()));
        // Click on the middle ball. Logged out, it goes to login. If the panel was moved down, it
        // is reversed and the ball shrinks. If a device is connected, only a ball of the connected
        // type starts the animation and any other ball is ignored. With nothing connected, a scan
        // starts for the ball's type.
        mMainBottomView.setOnMiddleClickListener(ball -> {
            if (App.isLogin) {
                if (mMainBottomView.isBottom()) {
                    startAnim.reverse();
                    mMainBottomView.setMiddleToSmall();
                } else {
                    //只有和当前连接的设备类型一致才向上滑动
                    if (BleController.getInstance().isConnected()) {
                        if (BleController.getInstance().getConnectedDeviceType() != ball.getType())
                            return;
                        startAnim.start();
                    } else setDevice(ball.getType());
                }
            } else toLogin();
        });
        //默认选中设备类型3
        deviceClick(3);
    }

    /**
     * Fetches the user profile without a progress dialog and copies each field into the existing
     * mInfo object. mInfo must be non-null; callers ensure this through the isLogin check, which
     * requires mInfo, or through onLoginEvent, which creates it.
     */
    private void getUser_2() {
        mServerApi.getUserInfo(mAccessSession)
                .compose(RxHttpResponseCompose.compose())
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

                        // Builds a space-separated location from the non-empty parts. Country "A",
                        // empty province and city "C" give "A C". If all three are empty it stays
                        // null. Each empty part leaves the stored field at its previous value.
                        String cpcLocation = null;
                        if (!TextUtils.isEmpty(bean.country)) {
                            cpcLocation = bean.country;
                            mInfo.country = bean.country;
                        }
                        if (!TextUtils.isEmpty(bean.province)) {
                            cpcLocation = cpcLocation == null ? bean.province : cpcLocation + " " + bean.province;
                            mInfo.province = bean.province;
                        }
                        if (!TextUtils.isEmpty(bean.city)) {
                            cpcLocation = cpcLocation == null ? bean.city : cpcLocation + " " + bean.city;
                            mInfo.city = bean.city;
                        }
                        mInfo.location = cpcLocation;
                        mInfo.region = bean.region;

                        mInfo.height = bean.height;
                        mInfo.weight = bean.weight;
                        mInfo.allergic_history = bean.allergic_history;
                        mInfo.infection = bean.infection;
                        mInfo.address = bean.address;
                        mInfo.wx = bean.wx;
                        mInfo.disease = bean.disease;
                        mInfo.vip = bean.vip;

                        // With an empty portrait URL the old image is kept, not cleared.
                        if (!TextUtils.isEmpty(mInfo.portrait_url)) {
                            Glide.with(MainActivity.this).load(mInfo.portrait_url).apply(mOptions).into(mIvPortrait);
                        }
                        // Guarded because the response may arrive after the view binding is gone.
                        if (mTvNickname != null) {
                            if (!TextUtils.isEmpty(mInfo.nick_name)) {
                                mTvNickname.setText(mInfo.nick_name);
                            } else {
                                mTvNickname.setText(R.string.user_not_set);
                            }
                        }

                        // The union id is copied only from a linked account of type 1. For any
                        // other type, the stored weChatUnionId keeps its earlier value.
                        UserInfoBean.ThirdItemBean wx = mInfo.wx;
                        if (wx != null && wx.type == 1) {
                            mInfo.weChatUnionId = wx.union_id;
                        }

                        // The updated object is stored in the disk cache under the user info key,
                        // replacing the previous copy.
                        ACache.get(MainActivity.this).put("userInfoEntity", mInfo);
                    }
                });
    }

    /**
     * Each click stream passes only the first click in any one-second window, so a double tap does
     * not open a screen twice.
     */
    private void initClick() {
        RxView.clicks(mIvLogo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                                startActivity(intent);
                            }
                        });

        // The left button only opens the drawer. Its badge is kept in step with the feedback badge
        // by checkBga.
        RxView.clicks(mIvLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> mDrawerLayout.openDrawer(mSlider));

        // Drawer items share one pattern: close the drawer and record a destination. A click while
        // the drawer is already closed does nothing, so drawFlag only changes from inside the open
        // drawer.
        RxView.clicks(mIvPortrait)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 0;
                    }
                });

        RxView.clicks(mTvNickname)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 0;
                    }
                });

        // Flag 1 makes onDrawerClosed open the report list once the drawer has fully closed.
        RxView.clicks(mLlReport)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 1;
                    }
                });

        // Flag 2 leads to the introduction screen.
        RxView.clicks(mLlIntro)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 2;
                    }
                });

        // The feedback item stores flag 3, which action() maps to the message list screen.
        RxView.clicks(mLlFeedback)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 3;
                    }
                });

        // The header area, like the portrait and the nickname, leads to personal info through flag
        // 0.
        RxView.clicks(mLlCenter)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 0;
                    }
                });

        // Flag 4 leads to the settings screen.
        RxView.clicks(mIvSetting)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (mDrawerLayout.isDrawerOpen(mSlider)) {
                        mDrawerLayout.closeDrawer(mSlider);
                        drawFlag = 4;
                    }
                });

        // Logged in, sharing starts at once and the drawer stays open. Logged out, flag 5 is set
        // and the drawer closes, so onDrawerClosed sends the user to login because the flag is not
        // -1.
        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (App.isLogin) {
                        share();
                    } else {
                        if (mDrawerLayout.isDrawerOpen(mSlider)) {
                            mDrawerLayout.closeDrawer(mSlider);
                        }
                        drawFlag = 5;
                    }
                });

        // Left-hand measurement. A new measurement UUID is requested with a progress dialog. On
        // success it is stored in the controller with hand 0, then startMeasure picks the screen.
        // A failed request never reaches startMeasure.
        RxView.clicks(mtvLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> mCenterApi.getUUID(mAccessSession)
                        .compose(RxHttpResponseCompose.compose())
                        .subscribe(new ProgressDialogSubscriber<MeasureUUID>(this) {
                            @Override
                            public boolean isShowDialog() {
                                return true;
                            }

                            @Override
                            public void onNext(MeasureUUID uuid) {
                                super.onNext(uuid);
                                BleController.getInstance().setUuid(uuid.uuid);
                                //设置左右手类型
                                BleController.getInstance().setHand(0);
                                startMeasure();
                            }
                        })
                );
        // Same flow as the left button, except that the hand is set to 1.
        RxView.clicks(mtvRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    mCenterApi.getUUID(mAccessSession)
                            .compose(RxHttpResponseCompose.compose())
                            .subscribe(new ProgressDialogSubscriber<MeasureUUID>(this) {
                                @Override
                                public boolean isShowDialog() {
                                    return true;
                                }

                                @Override
                                public void onNext(MeasureUUID uuid) {
                                    super.onNext(uuid);
                                    BleController.getInstance().setUuid(uuid.uuid);
                                    //设置左右手类型
                                    BleController.getInstance().setHand(1);
                                    startMeasure();
                                }
                            });
                });
    }

    /**
     * Chooses and opens the measurement screen for the connected device.
     */
    public void startMeasure() {
        // A version of 0 is the value for which onStatus asks the device for its version again. A
        // dialog is shown and nothing opens until a version has arrived.
        if (BleController.getInstance().getYjversion() == 0) {
            mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(this, getString(R.string.device_mai), getString(R.string.device_info_error), null);
            return;
        }
        if (BleController.getInstance().isHasDevice()) {
            if (mIntent == null) mIntent = new Intent();
            // Type 3 depends on the firmware version through getJumpClass, and type 5 always uses
            // MeasureActivity.
            switch (BleController.getInstance().getConnectedDeviceType()) {
                case 3:
                    mIntent.setClass(this, getJumpClass());
                    break;
                case 5:
                    mIntent.setClass(this, MeasureActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(mIntent);
        } else {
            // Reached when the controller reports no device, even after a UUID was fetched.
            Toast.makeText(this,"没找到脉诊仪", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after the drawer closes while logged in. It turns drawFlag into a target screen and
     * starts it.
     */
    private void action() {
        Intent intent = new Intent();
        switch (drawFlag) {
            case 0:
                intent.setClass(this, PersonalInfoActivity.class);
                break;
            case 1:
                intent.setClass(this, ReportActivity.class);
                break;
            case 2:
                intent.setClass(this, IntroductionActivity.class);
                break;
            case 3:
                intent.setClass(this, MessageListActivity.class);
                break;
            case 4:
                intent.setClass(this, SettingActivity.class);
                break;
        }
        // For -1 and 5 the switch leaves the intent without a target, so nothing is started.
        if (drawFlag == -1 || drawFlag == 5) {
        } else {
            startActivity(intent);
        }
        // Every flag except 5 is used up here. 5 stays set until toLogin clears it.
        if (drawFlag != 5) drawFlag = -1;
    }

    /**
     * Builds the single animator that moves the panel. It is created once and reused with start()
     * and reverse().
     */
    private void initStartAnim() {
        startAnim = ValueAnimator.ofFloat(0, 1);
        startAnim.setDuration(500);
        startAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example with the sizes from initBottomView at value 0.5: the logo moves up 57
                // px, the background and icon move down 405 px, and the ball view moves down (810
                // − 216) × 0.5 = 297 px, so it stays offSetDy higher than the background.
                float value = (float) animation.getAnimatedValue();
                mIvLogo.setTranslationY(-topDy * value);
                mMainBottomBg.setTranslationY(bottomDy * value);
                mMainBottomView.setTranslationY((bottomDy - offSetDy) * value);
                mIvDevice.setTranslationY(bottomDy * value);
                // The extra control fades in with the movement: the step view for type 5, the hand
                // buttons for type 3. Type 1 has none.
                if (currentDeviceType == 5) {
                    mMsv.setAlpha(value);
                } else if (currentDeviceType == 3) {
                    mllHand.setAlpha(value);
                }
            }
        });
        startAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The bottom flag is not flipped yet at start. Not bottom therefore means a
                // forward run, and the control is made visible before its alpha rises. A reverse
                // run shows nothing here.
                if (!mMainBottomView.isBottom()) {
                    if (currentDeviceType == 5) {
                        mMsv.setVisibility(View.VISIBLE);
                    } else if (currentDeviceType == 3) {
                        mllHand.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This reads the flag from before the run. A finished reverse run hides the
                // control. A finished forward run keeps it shown and enlarges the middle ball.
                if (mMainBottomView.isBottom()) {
                    if (currentDeviceType == 5) {
                        mMsv.setVisibility(View.GONE);
                    } else if (currentDeviceType == 3) {
                        mllHand.setVisibility(View.GONE);
                    }
                } else {
                    if (currentDeviceType == 5) {
                        mMsv.setVisibility(View.VISIBLE);
                    } else if (currentDeviceType == 3) {
                        mllHand.setVisibility(View.VISIBLE);
                    }
                    mMainBottomView.setMiddleToBig();
                }
                // The flag changes only here, at the end. A start or reverse issued during a run
                // still sees the old value.
                mMainBottomView.setBottom(!mMainBottomView.isBottom());
            }
        });
        RxView.clicks(mIvRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    //设置蓝牙断开监听等
    private void setDeviceStatusListener() {
        BleController.getInstance().setIBLEInterface(new IDeviceInterface() {
            @Override
            public void onStatus(int deviceType, int battery) {
                // While the version is still 0, every status report asks for it again, so
                // onVersion fires after a connection.
                if (BleController.getInstance().getYjversion() == 0) {
                    BleController.getInstance().getVersion();
                }
                // The battery level is sent out over EventBus so that other screens can show it.
                EventBus.getDefault().post(new BatteryEvent(battery));
            }

            @Override
            public void onVersion(int hardwareVersion, int firmwareVersion, int dataVersion, int updateCount) {
                LogUtil.w("MainActivity", "硬件版本:" + hardwareVersion + ",固件版本:" + firmwareVersion + ",数据版本:" + dataVersion);
                Log.w("MainActivity", "getStatus() before");
                // A status query follows each version report.
                BleController.getInstance().getStatus();
                Log.w("MainActivity", "getStatus() after");
                if (firmwareVersion < BleController.getInstance().getTargetVersion()) {
                    if (updateStatus == 1) {
                        mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivity.this, getString(R.string.firmware_update_failed), getString(R.string.firmware_update_failed_tip), null, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String s) {
                                updateStatus = -1;
                            }
                        });
                        EventBus.getDefault().post(new FirmwareUpdateEvent(4));
                    }

                } else {
                    if (updateStatus == 1) {
                        mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivity.this, getString(R.string.firmware_update_success),
                                getString(R.string.firmware_update_success_tip), getString(R.string.app_start_experiencing), new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String s) {
                                        updateStatus = -1;
                                    }
                                });
                        EventBus.getDefault().post(new FirmwareUpdateEvent(4));
                    }
                }
                // The target is reset to -1, so later version reports never count as a failed
                // update.
                BleController.getInstance().setTargetVersion(-1);
            }

            @Override
            public void onLowPowerNotify(int power) {
                String tipStr = getString(R.string.device_low_power_1);
                LogUtil.w("MainActivity", "Measure3Activity need not tip");
                if (AppManager.getAppManager().currentActivity() instanceof Measure3Activity) {
                    LogUtil.w("MainActivity", "Measure3Activity need not tip");
                } else {
                    DialogTipUtil.showIKnow(AppManager.getAppManager().currentActivity(), tipStr);
                    LogUtil.w("MainActivity", "tip power:" + tipStr);
                }
            }

            @Override
            public void onInitSensorFailed() {
                if (AppManager.getAppManager().currentActivity() instanceof MainActivity)
                    DialogTipUtil.showIKnow(MainActivity.this, getString(R.string.device_fault));
                else EventBus.getDefault().post(new BleEvent(2));
            }
        });
    }

    //设置蓝牙扫描规则、根据设备类型不同扫描规则有所区别
    private void setDevice(int type) {
        // Builds the scan filter for a device type. Types 5 and 3 filter on the same service UUID
        // with a name filter, "TY-" or "TY", and a timeout of Integer.MAX_VALUE ms, so the scan
        // effectively runs until it is cancelled. Any other type scans without filters for 10000
        // ms.
        BleScanRuleConfig scanRuleConfig;
        if (type == 5) {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")})// 只扫描指定的服务的设备
                    .setDeviceName(true, "TY-")   // 只扫描指定广播名的设备
                    .setScanTimeOut(Integer.MAX_VALUE)  // 扫描超时时间
                    .build();
        } else if (type == 3) {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")})// 只扫描指定的服务的设备
                    .setDeviceName(true, "TY")   // 只扫描指定广播名的设备
                    .setScanTimeOut(Integer.MAX_VALUE)  // 扫描超时时间
                    .build();
        } else {
            scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setScanTimeOut(10000)
                    .build();
        }
        // 配置扫描策略
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // The rule must be in place before scanning starts, so the permission check and the scan
        // come after it.
        checkBluetoothPermission();
    }

    private void checkBluetoothPermission() {
        // From Android 6 on, a BLE scan needs location permission at runtime. On older versions
        // the scan starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            Log.w("MainActivity", "checkSelfPermission(ACCESS_COARSE_LOCATION):" + ret);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                // Code 100 brings the answer to onRequestPermissionsResult, which starts the scan
                // only if the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            } else scan();
        } else scan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.w("MainActivity", "onRequestPermissionsResult");
        // An empty result array, as when the request is interrupted, is ignored. For code 100, a
        // grant scans and a denial is only logged. For code 1, a refusal closes this activity.
        if (grantResults.length != 0 && requestCode == 100) {
            LogUtil.w("MainActivity", "grantResults[0]:" + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.w("MainActivity", "允许授权");
                scan();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                LogUtil.w("MainActivity", "拒绝授权");
            } else {
                Toast.makeText(this, "蓝牙权限未开启,请设置", Toast.LENGTH_SHORT).show();
            }
        } else if (grantResults.length != 0 && requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * With Bluetooth off, the system prompt opens, and onActivityResult runs setDevice again on
     * success. With Bluetooth on, the scan starts and the selection dialog opens at once; results
     * stream into the list while it is open.
     */
    private void scan() {
        if (BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // Each new scan starts from an empty list with nothing selected.
                    clearDeviceAdapter();
                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    BleDeviceS mBleDevice = new BleDeviceS();
                    mBleDevice.mDevice = bleDevice;
                    // Each result goes to the adapter for the current type. For type 3 a device
                    // must also have a non-null name containing "TY", in addition to the scan
                    // rule.
                    if (currentDeviceType == 5) {
                        mDeviceAdapter5.addData(mBleDevice);
                    } else if (currentDeviceType == 3) {
                        if (bleDevice.getName() != null && bleDevice.getName().contains("TY")) {
                            mDeviceAdapter3.addData(mBleDevice);
                        }
                    } else mDeviceAdapter1.addData(mBleDevice);
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                }
            });
            // The dialog opens with position -1, so nothing is selected. Picking a device stops
            // the scan before connecting, so results stop arriving during the connection.
            setDialogData(getAdapterByType(currentDeviceType), -1, new DialogTipUtil.DeviceSelectCallback() {
                @Override
                public void onSuccess(BleDevice bleDevice) {
                    BleManager.getInstance().cancelScan();
                    connectDevice(bleDevice);
                }
            });
        } else enableBLE();
    }

    /**
     * Empties the adapter for currentDeviceType and clears its selection. It must match the
     * adapter the dialog shows, which scan also takes from currentDeviceType.
     */
    private void clearDeviceAdapter() {
        if (currentDeviceType == 5) {
            mDeviceAdapter5.getData().clear();
            mDeviceAdapter5.setPosition(-1);
            mDeviceAdapter5.notifyDataSetChanged();
        } else if (currentDeviceType == 3) {
            mDeviceAdapter3.getData().clear();
            mDeviceAdapter3.setPosition(-1);
            mDeviceAdapter3.notifyDataSetChanged();
        } else {
            mDeviceAdapter1.getData().clear();
            mDeviceAdapter1.setPosition(-1);
            mDeviceAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * Connects through the BLE library and keeps the controller, the panel and the firmware flow
     * in step with the connection result.
     */
    private void connectDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                ProgressDialogUtil.show(MainActivity.this, getString(R.string.ble_connecting));
                // Stops the controller's scan before the connection proceeds.
                BleController.getInstance().cancelScan();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // After a failure the list is cleared. During a firmware update (updateStatus 1),
                // event 3 is posted and the panel is lowered. Otherwise scan() starts again and
                // reopens the selection dialog, so the user can pick once more.
                ProgressDialogUtil.close();
                ToastUtil.show(R.string.ble_connect_failed);
                BleController.getInstance().setConnected(false);
                clearDeviceAdapter();
                if (updateStatus == 1) {
                    EventBus.getDefault().post(new FirmwareUpdateEvent(3));
                    if (mMainBottomView != null && mMainBottomView.isBottom()) {
                        if (startAnim != null) startAnim.reverse();
                        mMainBottomView.setMiddleToSmall();
                    }
                } else scan();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ProgressDialogUtil.close();
                // Connecting from the ball click leaves the panel down, so it is raised here. It
                // is left alone if already raised.
                if (!mMainBottomView.isBottom()) startAnim.start();
                BleController.getInstance().setBleDevice(bleDevice);
                mConnectDevice = bleDevice;
                BleController.getInstance().setConnected(true);
                // The connected type is taken from currentDeviceType at the time of success. The
                // middle-click check and deviceClick compare against it.
                BleController.getInstance().setConnectedDeviceType(currentDeviceType);
                // The status request is sent 400 ms after connecting.
                getDeviceState();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Resets the controller, connected type -1 and disconnected, whatever the cause.
                BleController.getInstance().recycle();
                ProgressDialogUtil.close();
                BleController.getInstance().setConnectedDeviceType(-1);
                BleController.getInstance().setConnected(false);
                //如果在主界面，并且不是在更新过程中就弹框提示，并更新UI
                if ((AppManager.getAppManager().currentActivity() instanceof MainActivity) && (updateStatus == -1) && !isFinishing()) {
                    DialogTipUtil.showIKnow(MainActivity.this, getString(R.string.device_disconnect), new DialogTipUtil.CommonCallback_I() {
                        @Override
                        public void onSuccess(String s) {
                            if (mMainBottomView != null && mMainBottomView.isBottom()) {
                                if (startAnim != null) startAnim.reverse();
                                mMainBottomView.setMiddleToSmall();
                            }
                        }
                    });
                } else {
                    //更新UI
                    EventBus.getDefault().post(new BleEvent(1));
                    if (mMainBottomView != null && mMainBottomView.isBottom()) {
                        if (startAnim != null) startAnim.reverse();
                        mMainBottomView.setMiddleToSmall();
                    }
                }
            }
        });
    }

    private void getDeviceState() {
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread with one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BleController.getInstance().getStatus();
            }
        }, 400);
    }

    /**
     * Types other than 1, 3 and 5 give null. setDialogData then returns without showing the
     * dialog.
     */
    private DeviceAdapter getAdapterByType(int type) {
        switch (type) {
            case 1:
                return mDeviceAdapter1;
            case 3:
                return mDeviceAdapter3;
            case 5:
                return mDeviceAdapter5;
        }
        return null;
    }

    //开启蓝牙
    private void enableBLE() {
        // Opens the system prompt to turn Bluetooth on. The answer comes back in onActivityResult
        // under REQUEST_ENABLE_BT.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // After Bluetooth is turned on, the whole path runs again from setDevice: scan rule,
            // permission check, scan.
            if (resultCode == RESULT_OK) setDevice(currentDeviceType);
            else Toast.makeText(MainActivity.this, R.string.ble_unable, Toast.LENGTH_SHORT).show();
        }
    }

    //切换Center图标，备注：中间控件不在此设置，它自身会有控制
    private void changeDevice(int type) {
        // Stores the type first, because scan, clearDeviceAdapter and the animator all read
        // currentDeviceType. Unknown types keep the previous icon.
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
            default:
                break;
        }
    }

    //单击 图标调用并传递类型
    private void deviceClick(final int type) {
        // The two intents are built once with the type as an extra. A tap opens the state screen
        // when the connected device has this type, and the info screen otherwise.
        final Intent intent = new Intent(this, DeviceStateActivity.class);
        final Intent intent1 = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra("type", type);
        intent1.putExtra("type", type);
        RxView.clicks(mIvDevice).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (BleController.getInstance().getConnectedDeviceType() == type) {
                    startActivity(intent);
                } else {
                    startActivity(intent1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away. Animator listeners are removed so
        // that a running animation no longer touches this activity's views, and the device
        // listener so that the controller no longer holds this activity.
        if (null != mDialog) mDialog.dismiss();
        if (null != mFirmWareDialog) mFirmWareDialog.dismiss();
        if (null != firstOpenDialog) firstOpenDialog.dismiss();
        super.onDestroy();
        if (null != startAnim) {
            startAnim.removeAllUpdateListeners();
            startAnim.removeAllListeners();
        }
        // Undoes the registration made in init, so events stop reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        BleController.getInstance().setIBLEInterface(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangeEvent event) {
        if (null != event.nickName) mTvNickname.setText(event.nickName);
        if (null != event.portrait) {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(this).load(event.portrait).apply(options).into(mIvPortrait);
        }
    }

    private void toLogin() {
        // Clears the pending destination, so the next drawer close after login does not open an
        // old target.
        drawFlag = -1;
        startActivity(new Intent(this, LoginActivity.class));
    }

    //    分享
    private void share() {
        // Configures the shared share helper and then calls share on the same instance, so the
        // settings must be applied before share().
        UShareUtil.getInstance()
                .with(this)
                .setShareBoardTitle(getString(R.string.app_share_to))
                .setUrl("https://www.share-site.example/app")
                .setTitle(getString(R.string.app_download_title))
                .setThumb(getString(R.string.app_download_title))
                .setDescription(getString(R.string.app_download_content))
                .setThumb("http://www.share-site.example/static/images/logo_320.png")
                .setUpShareAction();
        UShareUtil.getInstance().share();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feedback badge is checked again each time this screen comes to the front, so replies
        // read elsewhere clear it.
        checkBga();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //检查意见反馈回复的气泡提醒
    private void checkBga() {
        // Logged out, no request is sent and the badges stay as they are. A count above 0 shows a
        // dot on the feedback item and on the drawer button; 0 or less hides both.
        if (App.isLogin) {
            mCenterApi.getReturnCount(mAccessSession, 1)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<BgaCountBean>(this) {
                        @Override
                        public boolean isShowDialog() {
                            return false;
                        }

                        @Override
                        public void onNext(BgaCountBean bean) {
                            super.onNext(bean);
                            if (bean.count > 0) {
                                mLlFeedback.showCirclePointBadge();
                                mLlLeft.showCirclePointBadge();
                            } else {
                                mLlFeedback.hiddenBadge();
                                mLlLeft.hiddenBadge();
                            }
                        }
                    });
        }
    }

    //收到意见反馈的回复
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEvent(PushEvent event) {
        // Only this push type triggers the badge check, which repeats checkBga's request. pushType
        // must be non-null, since equals is called on it.
        if (event.pushType.equals("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI")) {
            if (App.isLogin) {
                mCenterApi.getReturnCount(mAccessSession, 1)
                        .compose(RxHttpResponseCompose.compose())
                        .subscribe(new ProgressDialogSubscriber<BgaCountBean>(this) {
                            @Override
                            public boolean isShowDialog() {
                                return false;
                            }

                            @Override
                            public void onNext(BgaCountBean bean) {
                                super.onNext(bean);
                                if (bean.count > 0) {
                                    mLlFeedback.showCirclePointBadge();
                                    mLlLeft.showCirclePointBadge();
                                } else {
                                    mLlFeedback.hiddenBadge();
                                    mLlLeft.hiddenBadge();
                                }
                            }
                        });
            }
        }
    }

    //固件升级状态更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareUpdateEvent(FirmwareUpdateEvent event) {
        // Every type is recorded, including 4 posted from onVersion, which has no case here. Type
        // 1 reconnects to the last device after 15000 ms, or scans if there is none. Types 2 and 3
        // show failure dialogs whose confirm button resets the status to -1.
        updateStatus = event.type;
        switch (event.type) {
            case 1:
                if (null != mConnectDevice) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice(mConnectDevice);
                        }
                    }, 15000);
                } else scan();
                break;
            case 2:
                mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivity.this, getString(R.string.firmware_update_failed),
                        getString(R.string.firmware_update_failed_tip), null, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String s) {
                                updateStatus = -1;
                            }
                        });
                break;
            case 3:
                mFirmWareDialog = DialogTipUtil.showFirmwareUpdatedDialog(MainActivity.this, getString(R.string.firmware_update_reconnect_fail),
                        getString(R.string.firmware_update_reconnect_fail_tip), null, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String s) {
                                updateStatus = -1;
                            }
                        });
                break;
        }
    }

    //登录事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The user object is created if missing, so getUser_2 has something to fill. The new
        // session replaces the old one for all later server calls.
        if (null == mInfo) mInfo = new UserInfoBean();
        mInfo.access_session = event.accessSession;
        mAccessSession = event.accessSession;
        getUser_2();
        setTimeZone();
    }

    private void setTimeZone() {
        // The zone string is read once and captured, so the stored value is the one that was
        // uploaded. It is stored only after the server accepts it.
        final String timeZone = AppUtil.getZoneStr();
        mCenterApi.setTimeZone(mAccessSession, timeZone)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(MainActivity.this) {
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        super.onNext(bean);
                        SPUtil.setParam(MainActivity.this, "LAST_UPLOAD_TIMEZONE", timeZone);
                    }
                });
    }

    private void initDeviceDialog() {
        // The dialog is built once and reused by every scan. It cannot be cancelled, so only the
        // close icon or a successful connect closes it.
        mDialog = new Dialog(this, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_device_choose, null);
        ImageView iv = v.findViewById(R.id.iv_cancel);
        iv.setColorFilter(ContextCompat.getColor(this, R.color.gray));

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog stops the scan and empties the list, so the next scan starts
                // fresh.
                BleController.getInstance().cancelScan();
                clearDeviceAdapter();
                mDialog.dismiss();
            }
        });
        mRecyclerView = v.findViewById(R.id.recycler);
        mTvConnect = v.findViewById(R.id.tv_connect);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDialog.setContentView(v);
        mDialog.setCancelable(false);
    }


    /**
     * Binds an adapter to the shared dialog and shows it. The connect button's listener is set
     * again on each call, so it always acts on the adapter and callback passed last.
     */
    private void setDialogData(final DeviceAdapter adapter, int position, final DialogTipUtil.DeviceSelectCallback callback) {
        if (null == adapter) return;
        adapter.setRecycler(mRecyclerView);
        adapter.setPosition(position);
        mTvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing selected. A selection with an empty list shows the empty-scan
                // notice instead of reading an item.
                int select = adapter.getPosition();
                if (select == -1) {
                    Toast.makeText(MainActivity.this, getString(R.string.device_select_one), Toast.LENGTH_SHORT).show();
                } else {
                    if (adapter.getData().isEmpty()) {
                        Toast.makeText(MainActivity.this, getString(R.string.device_scan_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onSuccess(adapter.getData().get(select).mDevice);
                        mDialog.dismiss();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mDialog.show();
    }

    private Class getJumpClass() {
        // The screen choice depends on yj. Values 3001–3002 or 7001–7022 give Measure3Activity;
        // for example 7022 does, while 7023 or 3000 give MeasureFlowActivity.
        int yj = BleController.getInstance().getYjversion();
        LogUtil.w("MeasureMainActivity", "yj:" + yj);
        if ((yj > 3000 && yj < 3003) || (yj > 7000 && yj < 7023)) {
            LogUtil.w("MeasureMainActivity", "old");
            return Measure3Activity.class;
        } else {
            LogUtil.w("MeasureMainActivity", "new");
            return MeasureFlowActivity.class;
        }
    }

}
