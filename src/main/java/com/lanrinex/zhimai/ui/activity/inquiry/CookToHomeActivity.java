/*
 * Prices and pays for the order given by the ctmd_id extra, using either an address (takeType 1)
 * or a clinic (takeType 2), chosen with the radio group. Each change of mode, address or clinic
 * calls getCookPrice, and its result fills the name, count and price views. Pressing pay checks
 * that the current mode has its address or clinic, then posts a CookPayReq and passes the returned
 * prepay fields to the WeChat SDK in requestWXPay. EventBus carries two events: an OrderEvent
 * closes the screen with RESULT_OK, and a deleted address that matches mAddressReq clears it.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.AddressBean;
import com.lanrinex.zhimai.bean.Clinic;
import com.lanrinex.zhimai.bean.CookPayReq;
import com.lanrinex.zhimai.bean.CookPrice;
import com.lanrinex.zhimai.bean.WXPayResponse;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.SoftKeyBoardUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.OrderEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.address.AddressListActivity;
import com.lanrinex.zhimai.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookToHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_see_health_analyze)
    TextView mTvSeeHealthAnalyze;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.rl_address)
    RelativeLayout mRlAddress;
    @BindView(R.id.rl_address_sub)
    RelativeLayout mRlAddressSub;
    @BindView(R.id.rl_clinic_sub)
    RelativeLayout mRlClinicSub;
    @BindView(R.id.tv_clinic)
    TextView mTvClinic;
    @BindView(R.id.rb_post)
    RadioButton mRbPost;
    @BindView(R.id.rb_invite)
    RadioButton mRbInvite;
    @BindView(R.id.rg_order)
    RadioGroup mRgOrder;
    @BindView(R.id.tv_med_name)
    TextView mTvMedName;
    @BindView(R.id.tv_med_sum)
    TextView mTvMedSum;
    @BindView(R.id.tv_med_price)
    TextView mTvMedPrice;

    /**
     * Request code for AddressListActivity; it is matched in onActivityResult.
     */
    public static final int REQUEST_ADDRESS = 1;
    public static final int REQUEST_COUPON = 2;
    public static final int REQUEST_PAY = 3;

    /**
     * Order id read from the "ctmd_id" extra, or 0 when the extra is missing; it goes into every
     * price request and into the payment request.
     */
    private int ctmd_id;

    /**
     * Mode flag: 1 means an address is needed (rb_post), 2 means a clinic is needed (rb_invite);
     * it starts at 1 to match the price request made in init.
     */
    private int takeType = 1;

    /**
     * Built once, on the first clinic load, and reused afterwards, so its option list is the
     * mClinics list it was given at that time.
     */
    private OptionsPickerView mClinicsOPV;
    private List<Clinic> mClinics;
    private Clinic mCurrentClinic;

    private WXPayResponse mWXPayResponse;
    private IWXAPI api;

    /**
     * Stays null until an address is returned from AddressListActivity, and becomes null again
     * when that address is deleted; the pay button checks it in mode 1.
     */
    private CookPayReq.AddressReq mAddressReq;


    @Override
    protected int initLayoutResId() {
        return R.layout.activity_cook_to_home;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // The guard stops a second registration, which EventBus would reject, if init runs again
        // on the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        ctmd_id = getIntent().getIntExtra("ctmd_id", 0);

        initClick();
        // The screen opens in mode 1, so the first price is fetched with cid 1, the same value
        // mode 1 sends as clinic_id when paying.
        getCookPrice(1);
        mRgOrder.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching to mode 2 before any clinic is picked leaves the price from mode 1 on screen
        // until a clinic is chosen in the picker.
        switch (checkedId) {
            case R.id.rb_post:
                takeType = 1;
                mRlAddressSub.setVisibility(View.VISIBLE);
                mRlClinicSub.setVisibility(View.GONE);
                getCookPrice(1);
                break;
            case R.id.rb_invite:
                // Hides the soft keyboard before the clinic row is shown.
                SoftKeyBoardUtil.hide(this);
                takeType = 2;
                mRlAddressSub.setVisibility(View.GONE);
                mRlClinicSub.setVisibility(View.VISIBLE);
                if (mCurrentClinic != null) {
                    getCookPrice(mCurrentClinic.cid);
                }

                break;
            default:
                break;
        }
    }

    private void getClinics() {
        // A null list is ignored, so the picker is not built and the next tap on the clinic row
        // calls the server again.
        mBaseApi.getClinicCanCook(mAccessSession).compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<List<Clinic>>(this) {
                    @Override
                    public void onNext(List<Clinic> clincs) {
                        super.onNext(clincs);
                        if (clincs != null) {
                            mClinics = clincs;
                            onClinicsGet();
                        }
                    }
                });
    }

    private void onClinicsGet() {

        // The picker starts on the first entry unless the clinic text view already holds a name.
        int select = 0;
        if (!TextUtils.isEmpty(mTvClinic.getText().toString())) {
            select = mClinics.indexOf(mTvClinic.getText().toString());
        }

        if (mClinicsOPV == null) {
            mClinicsOPV = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    mTvClinic.setText(mClinics.get(options1).full_name);
                    // The chosen Clinic is kept so that switching back to mode 2 later, and
                    // paying, reuse its cid.
                    mCurrentClinic = mClinics.get(options1);
                    getCookPrice(mCurrentClinic.cid);
                }
            }).setTitleText(getString(R.string.order_pay_clinic_tips_1))
                    .setSubmitText(getString(R.string.dialog_tip_confirm))
                    .setCancelText(getString(R.string.app_cancel))
                    .setSubCalSize(16)
                    .setContentTextSize(14)
                    .setOutSideCancelable(false)
                    .setBackgroundId(ContextCompat.getColor(this, R.color.trans_pure))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.blue_light))
                    .setCancelColor(ContextCompat.getColor(this, R.color.blue_light))
                    .setLineSpacingMultiplier(2)
                    .setSelectOptions(select)
                    .build();
            // The options come from mClinics as it was when the picker was built; a later
            // picker.show() uses the same list.
            mClinicsOPV.setPicker(mClinics);
        }
        mClinicsOPV.show();
    }

    private void getCookPrice(int cid) {
        mTYMaiApi.getCookPrice(mAccessSession, cid, ctmd_id)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<CookPrice>(this) {
                    @Override
                    public void onNext(CookPrice cookPrice) {
                        super.onNext(cookPrice);
                        // Runs on every response, including after a mode, address or clinic
                        // change; a null body leaves the views as they were.
                        onCookPriceGet(cookPrice);
                    }
                });
    }

    private void onCookPriceGet(CookPrice cookPrice) {
        if (cookPrice != null) {
            mTvMedName.setText(cookPrice.name);
            mTvMedSum.setText(cookPrice.count + getString(R.string.app_unit_ji));
            // The price is divided by 100 as a float before formatting, so a price of 1250 becomes
            // 12.5; the same value is shown as the line price and as the total.
            mTvMedPrice.setText("¥" + StrFormatUtil.getFloat2(cookPrice.price / 100f));
            mTvTotal.setText("¥" + StrFormatUtil.getFloat2(cookPrice.price / 100f));
        }
    }

    private void initClick() {
        // throttleFirst lets the first tap through and drops any further taps in the next second,
        // so a quick double tap sends one payment request.
        RxView.clicks(mTvPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each mode needs its own choice before paying: an address in mode 1, a
                        // clinic in mode 2. With no choice a toast is shown and nothing is sent.
                        if (takeType == 1) {
                            if (mAddressReq == null) {
                                ToastUtil.show(R.string.order_pay_address_tips);
                            } else {
                                requestPrePay();
                            }
                        } else if (takeType == 2) {
                            if (mCurrentClinic == null) {
                                ToastUtil.show(R.string.order_pay_clinic_tips);
                            } else {
                                requestPrePay();
                            }
                        }

                    }
                });

        RxView.clicks(mRlAddressSub)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(CookToHomeActivity.this, AddressListActivity.class);
                        startActivityForResult(intent, REQUEST_ADDRESS);
                    }
                });

        RxView.clicks(mRlClinicSub)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the cached picker when both the list and the picker exist;
                        // otherwise it loads the clinics, and the picker opens once the list
                        // arrives.
                        if (mClinics != null && mClinicsOPV != null) {
                            mClinicsOPV.show();
                        } else {
                            getClinics();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADDRESS:
                // Only a RESULT_OK return is read, and it is expected to carry a Serializable
                // "address" extra.
                if (resultCode == RESULT_OK) {
                    AddressBean.Address address = (AddressBean.Address) data.getSerializableExtra("address");
                    // The same AddressReq object is reused and overwritten field by field, so it
                    // always holds the latest chosen address.
                    if (mAddressReq == null) mAddressReq = new CookPayReq.AddressReq();
                    mAddressReq.country = address.country;
                    mAddressReq.province = address.province;
                    mAddressReq.city = address.city;
                    mAddressReq.region = address.region;
                    mAddressReq.postcode = address.postcode;
                    mAddressReq.detail = address.detail;
                    mAddressReq.name = address.name;
                    mAddressReq.phone = address.phone;
                    mTvName.setText(getString(R.string.order_consignee_prefix) + " " + address.name);
                    mTvTel.setText(getString(R.string.order_consignee_tel_prefix) + " +" + address.phone);
                    StringBuffer addressStr = SplicingAddress();
                    mTvAddress.setText(addressStr);
                    // The price is fetched again with cid 1 after every address change, the same
                    // as in mode 1.
                    getCookPrice(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拼接地址
     */
    private StringBuffer SplicingAddress() {
        // Returns an empty buffer when the country is empty. For the app_china country the parts
        // run province, city, region, detail, separated by spaces. For any other country they run
        // detail, region, city, province, postcode. Example: detail "1 Main St", empty region,
        // city "Springfield", province "IL" and postcode "62701" give the prefix, then "1 Main St,
        // Springfield, IL 62701". Empty parts are skipped together with their separator.
        StringBuffer addressBuffer = new StringBuffer();

        if (!TextUtils.isEmpty(mAddressReq.country)) {
            addressBuffer.append(getString(R.string.order_consignee_address_prefix) + " ");

            if (mAddressReq.country.equals(getString(R.string.app_china))) {

                if (!TextUtils.isEmpty(mAddressReq.province)) {
                    addressBuffer.append(mAddressReq.province);
                    addressBuffer.append(" ");
                }

                if (!TextUtils.isEmpty(mAddressReq.city)) {
                    addressBuffer.append(mAddressReq.city);
                    addressBuffer.append(" ");
                }

                if (!TextUtils.isEmpty(mAddressReq.region)) {
                    addressBuffer.append(mAddressReq.region);
                    addressBuffer.append(" ");
                }

                if (!TextUtils.isEmpty(mAddressReq.detail)) {
                    addressBuffer.append(mAddressReq.detail);
                }
            } else {
                if (!TextUtils.isEmpty(mAddressReq.detail)) {
                    addressBuffer.append(mAddressReq.detail);
                    addressBuffer.append(", ");
                }

                if (!TextUtils.isEmpty(mAddressReq.region)) {
                    addressBuffer.append(mAddressReq.region);
                    addressBuffer.append(", ");
                }

                if (!TextUtils.isEmpty(mAddressReq.city)) {
                    addressBuffer.append(mAddressReq.city);
                    addressBuffer.append(", ");
                }

                if (!TextUtils.isEmpty(mAddressReq.province)) {
                    addressBuffer.append(mAddressReq.province);
                    addressBuffer.append(" ");
                }

                if (!TextUtils.isEmpty(mAddressReq.postcode)) {
                    addressBuffer.append(mAddressReq.postcode);
                }
            }
        }

        return addressBuffer;
    }

    /* ==========================预支付========================== */

    private void requestPrePay() {
        // The click handler has already checked mCurrentClinic when takeType is 2, so its cid is
        // read safely here.
        CookPayReq req = new CookPayReq();
        req.access_session = mAccessSession;
        req.ctmd_id = ctmd_id;
        req.app_id = 10;
        req.take_type = takeType;
        // Mode 1 always sends clinic_id 1 and attaches the address; mode 2 sends the clinic's cid
        // and no address.
        req.clinic_id = takeType == 1 ? 1 : mCurrentClinic.cid;
        req.order_address = takeType == 1 ? mAddressReq : null;

        mTYMaiApi.requestWXCook(req)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<WXPayResponse>(this) {
                    @Override
                    public void onNext(WXPayResponse wxPayResponse) {
                        super.onNext(wxPayResponse);
                        if (wxPayResponse != null) {
                            // The response is stored in a field because requestWXPay reads it
                            // there rather than from a parameter.
                            mWXPayResponse = wxPayResponse;
                            requestWXPay();
                        }
                    }
                });
    }

    private void requestWXPay() {
        // The app id from the server is written to a static field of WXPayEntryActivity before the
        // API object is created with it.
        WXPayEntryActivity.WXPAY_AppID = mWXPayResponse.appid;
        api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.WXPAY_AppID);
        // Without WeChat installed, a toast is shown and the method returns before registering or
        // sending anything.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mApp, "请安装微信以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(WXPayEntryActivity.WXPAY_AppID);

        // Every PayReq field is copied straight from the server response; nothing is computed or
        // signed on the client.
        PayReq req = new PayReq();
        req.appId = mWXPayResponse.appid;
        req.partnerId = mWXPayResponse.partnerid;
        req.prepayId = mWXPayResponse.prepay_id;
        req.packageValue = mWXPayResponse.pack;
        req.nonceStr = mWXPayResponse.noncestr;
        req.timeStamp = mWXPayResponse.timestamp;
        req.sign = mWXPayResponse.sign;

        api.sendReq(req);
    }

    /**
     * Any OrderEvent posted on EventBus closes this screen with RESULT_OK, whatever the event
     * holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent orderEvent) {
        LogUtil.w("CookToHomeActivity", "orderEvent:" + orderEvent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 删除地址返回的回调
     *
     * @param address 地址栏对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressDelete(AddressBean.Address address) {
        LogUtil.w("OrderDetailActivity", "address:" + address);
        LogUtil.w("OrderDetailActivity", "mAddressReq:" + address);
        // The screen is cleared only when the deleted address equals the one in use; deleting any
        // other address leaves the screen unchanged.
        if (equalDeleteAddress(address)) {
            // Setting mAddressReq to null makes the pay button in mode 1 ask for an address again.
            mAddressReq = null;
            mTvName.setText(getString(R.string.order_consignee_prefix));
            mTvTel.setText(getString(R.string.order_consignee_tel_prefix));
            mTvAddress.setText(getString(R.string.order_consignee_address_prefix));
        }
    }

    private boolean equalDeleteAddress(AddressBean.Address a) {
        // no address chosen yet, so nothing to clear
        if (mAddressReq == null) {
            return false;
        }
        // Returns true only when country, province, city, region, detail, name and phone are all
        // non-null in mAddressReq and each equals the same field of a; postcode is not compared. A
        // null field on either side gives false.
        return !(mAddressReq.country == null ||
                !mAddressReq.country.equals(a.country) ||
                mAddressReq.province == null ||
                !mAddressReq.province.equals(a.province) ||
                mAddressReq.city == null ||
                !mAddressReq.city.equals(a.city) ||
                mAddressReq.region == null ||
                !mAddressReq.region.equals(a.region) ||
                mAddressReq.detail == null ||
                !mAddressReq.detail.equals(a.detail) ||
                mAddressReq.name == null ||
                !mAddressReq.name.equals(a.name) ||
                mAddressReq.phone == null ||
                !mAddressReq.phone.equals(a.phone));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so a finished screen no longer gets OrderEvent or
        // address-delete events.
        EventBus.getDefault().unregister(this);
    }
}
