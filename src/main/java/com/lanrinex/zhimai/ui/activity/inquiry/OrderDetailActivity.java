/*
 * Shows one order fetched by id. init reads the intent extras and requests the order, and the
 * reply fills the status, number, times, clinic, the delivery or pickup block, and a one-line item
 * list with its total. While the order awaits payment, the pay button asks the server for WeChat
 * prepay data and hands it to the WeChat SDK. An order event from EventBus opens the prescription
 * screen if it is not already open, then reloads the order. The fetched order, the prepay reply
 * and the SDK handle sit in fields that these steps share.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.IdSessionReq;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.Order;
import com.lanrinex.zhimai.bean.OrderBean;
import com.lanrinex.zhimai.bean.WXPayResponse;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.OrderEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.adapter.OrderMedAdapter;
import com.lanrinex.zhimai.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    public static final int REQUEST_ADDRESS = 0x01;

    public static final int REQUEST_COUPON = 0x02;

    public static final int REQUEST_PAY = 0x03;



    @BindView(R.id.tv_order_status)
    TextView mtvOrderStatus;

    @BindView(R.id.tv_clinic)
    TextView mTvClinic;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;
    @BindView(R.id.tv_order_create_time)
    TextView mTvOrderCreateTime;
    @BindView(R.id.tv_order_pay_time)
    TextView mTvOrderPayTime;
    @BindView(R.id.tv_see_health_analyze)
    TextView mTvSeeHealthAnalyze;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.rl_address)
    RelativeLayout mRlAddress;
    @BindView(R.id.tv_receive)
    TextView mTvReceive;
    @BindView(R.id.rl_address_sub)
    RelativeLayout mRlAddressSub;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.rl_clinic_sub)
    RelativeLayout mRlClinicSub;
    @BindView(R.id.tv_address_clinic)
    TextView mTvAddressGet;
    @BindView(R.id.tv_clinic_get)
    TextView mtvClinicGet;

    /**
     * When true, a paid order shows no link to the report.
     */
    private boolean fromPrescription;

    /**
     * Holds the labels from R.array.order_status, indexed directly by the order's status, so every
     * status the server sends must be a valid index into this array.
     */
    private String[] orderStatus;

    /**
     * Read from the ENTRANCE_TYPE extra and passed on unchanged to the report and prescription
     * screens.
     */
    private boolean enterFromOrder;
    //订单id
    private int orderId;

    //返回的该订单信息
    private Order mOrder;

    //返回的微信预支付信息
    private WXPayResponse mWXPayResponse;

    /**
     * WeChat SDK handle, created anew on each payment attempt with the app id from the prepay
     * reply.
     */
    private IWXAPI api;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_order_detail;
    }

    /**
     * This screen calls the API directly and uses no presenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }


    @Override
    protected void init() {
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard keeps a second registration of the same subscriber from
            // throwing; onDestroy undoes this registration.
            EventBus.getDefault().register(this);
        }
        fromPrescription = getIntent().getBooleanExtra("fromPrescription", false);
        // A missing order_id extra gives 0, and that value is then sent to the server as the order
        // id.
        orderId = getIntent().getIntExtra("order_id", 0);
        enterFromOrder = getIntent().getBooleanExtra("ENTRANCE_TYPE", false);
        orderStatus = getResources().getStringArray(R.array.order_status);
        // The order is fetched only after orderStatus is loaded, because the reply handler indexes
        // into it.
        getOrderDetail();
    }

    private void getOrderDetail() {
        // Replies pass through RxHttpResponseCompose before onNext. An order is shown only when
        // the body carries one; otherwise a toast appears and the previous mOrder stays as it was.
        mFangApi.getOrder(mAccessSession, orderId)
                .compose(RxHttpResponseCompose.<OrderBean>compose())
                .subscribe(new ProgressDialogSubscriber<OrderBean>(this) {
                    @Override
                    public void onNext(OrderBean orderBean) {
                        super.onNext(orderBean);
                        if (orderBean.order != null) {
                            mOrder = orderBean.order;
                            onOrderDetailGet();
                        } else {
                            ToastUtil.show(getString(R.string.order_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to the base subscriber's handling.
                        super.onError(e);
                    }
                });
    }

    /**
     * 当orderDetail返回成功
     */
    private void onOrderDetailGet() {
        // setOrderData fills the views from mOrder, and setOrderSubData rebuilds the item list and
        // total from the same object.
        setOrderData();
        setOrderSubData();
    }

    private void setOrderData() {
        // In the branches below, status 0 means awaiting payment and status 1 means paid; the
        // header text comes from the same label array.
        mtvOrderStatus.setText(orderStatus[mOrder.status]);

        //订单编号 下单时间
        mTvOrderNumber.setText(getString(R.string.order_number_prefix) + " " + mOrder.id);
        mTvOrderCreateTime.setText(getString(R.string.order_make_time_prefix) + " " + QTimeUtil.toDatetimeStrYMD(mOrder.create_time));
        if (mOrder.status == 0) {
            //待支付
            mTvPay.setEnabled(true);
            mTvPay.setText(getString(R.string.order_pay));

            mTvSeeHealthAnalyze.setText("");
            mTvOrderPayTime.setVisibility(View.GONE);
            // Only an unpaid order gets the pay click handler.
            initClick();

        } else {
            //设为不可点击
            mTvPay.setEnabled(false);
            // For an order that cannot be paid, the disabled button shows the status label instead
            // of a pay prompt.
            mTvPay.setText(orderStatus[mOrder.status]);

            //先判断是否为已支付
            if (mOrder.status == 1) {
                //若是从处方中进入，则不能查看报告
                if (fromPrescription) {
                    mTvSeeHealthAnalyze.setText("");
                } else {
                    // The click opens the result screen with a report bean built from combined_id,
                    // a fixed hand value of 2 and measure set to false. Clicks are throttled to
                    // one per second.
                    mTvSeeHealthAnalyze.setText(R.string.order_to_report);
                    //点击事件---跳转至报告单
                    RxView.clicks(mTvSeeHealthAnalyze)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Intent intent = new Intent(OrderDetailActivity.this, SuccessActivity
                                            .class);
                                    intent.putExtra("ENTRANCE_TYPE", enterFromOrder);
                                    MaiListBean.MaiReportBean maiReportBean = new MaiListBean.MaiReportBean();
                                    maiReportBean.hand = 2;
                                    maiReportBean.measurement_id = mOrder.combined_id;
                                    intent.putExtra("result", maiReportBean);
                                    intent.putExtra("measure", false);
                                    startActivity(intent);
                                }
                            });

                }
                mTvOrderPayTime.setVisibility(View.VISIBLE);
                // The pay time line is shown only for status 1.
                mTvOrderPayTime.setText(getString(R.string.order_create_pay_prefix) + " " + QTimeUtil.toDatetimeStrYMD(mOrder.pay_time));
            } else {
                mTvOrderPayTime.setVisibility(View.GONE);
            }
        }
        // A null clinic leaves the view's existing text in place.
        if (mOrder.clinic != null) {
            mTvClinic.setText(mOrder.clinic);
        }
        // Type 1 hides the address block and type 2 shows it; any other type leaves the block's
        // visibility as it was.
        if (mOrder.type == 1) {
            mRlAddress.setVisibility(View.GONE);
        }
        else if (mOrder.type == 2) {
            mRlAddress.setVisibility(View.VISIBLE);

            // take_type 1 means delivery, which shows the name, the phone with a plus sign before
            // it, and the joined address. Any other take_type shows the pickup clinic name
            // instead.
            if (mOrder.take_type == 1) {
                mRlAddressSub.setVisibility(View.VISIBLE);
                mRlClinicSub.setVisibility(View.GONE);

                mTvReceive.setText(R.string.order_consignee_mode_1);
                // A delivery order must carry maiOrderAddress, because its fields are read here
                // without a check.
                mTvName.setText(getString(R.string.order_consignee_prefix) + " " + mOrder.maiOrderAddress.name);
                mTvTel.setText(getString(R.string.order_consignee_tel_prefix) + " +" + mOrder.maiOrderAddress.phone);

                StringBuffer sb = SplicingAddress();
                mTvAddress.setText(sb);
            } else {

                mRlAddressSub.setVisibility(View.GONE);
                mRlClinicSub.setVisibility(View.VISIBLE);

                mTvReceive.setText(R.string.order_consignee_mode_2);
                mtvClinicGet.setText(mOrder.take_clinic_name);

            }
        }
    }

    /**
     * Joins the address parts and skips empty ones; an empty country yields an empty buffer with
     * no prefix. When the country equals app_china, the order is province, city, region, detail,
     * with a space after each, so P, C and R with no detail give "P C R ". For other countries,
     * the parts run from detail down to postcode with comma separators, so detail D and city C
     * give "D, C" after the trim below.
     */
    private StringBuffer SplicingAddress() {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(mOrder.maiOrderAddress.country)) {
            return sb;
        }
        sb.append(getString(R.string.order_consignee_address_prefix) + " ");
        if (mOrder.maiOrderAddress.country.equals(getString(R.string.app_china))) {
           if (!TextUtils.isEmpty(mOrder.maiOrderAddress.province)){
               sb.append(mOrder.maiOrderAddress.province);
               sb.append(" ");
             }
             if (!TextUtils.isEmpty(mOrder.maiOrderAddress.city)){
                 sb.append(mOrder.maiOrderAddress.city);
                 sb.append(" ");
                }
              if (!TextUtils.isEmpty(mOrder.maiOrderAddress.region)){
                   sb.append(mOrder.maiOrderAddress.region);
                   sb.append(" ");
                    }
            if (!TextUtils.isEmpty(mOrder.maiOrderAddress.detail)){
                sb.append(mOrder.maiOrderAddress.detail);
              }
        } else {
            if (!TextUtils.isEmpty(mOrder.maiOrderAddress.detail)){
                sb.append(mOrder.maiOrderAddress.detail);
                sb.append(", ");
             }
             if (!TextUtils.isEmpty(mOrder.maiOrderAddress.region)){
                 sb.append(mOrder.maiOrderAddress.region);
                 sb.append(", ");
              }
              if (!TextUtils.isEmpty(mOrder.maiOrderAddress.city)){
                   sb.append(mOrder.maiOrderAddress.city);
                   sb.append(", ");
                }
            if (!TextUtils.isEmpty(mOrder.maiOrderAddress.province)){
                sb.append(mOrder.maiOrderAddress.province);
                // Province is followed by a space rather than a comma, so it sits beside the
                // postcode, as in "P Z".
                sb.append(" ");
              }
            if (!TextUtils.isEmpty(mOrder.maiOrderAddress.postcode)){
                sb.append(mOrder.maiOrderAddress.postcode);
                 }
            // A separator left by empty later parts goes, so detail D alone gives "D".
            if (sb.toString().endsWith(", ")) {
                sb.setLength(sb.length() - 2);
            }
        }
        return sb;
    }

    /**
     * Wraps the single order in a one-element list for OrderMedAdapter; if mOrder is null, the
     * list stays empty and the total is 0.
     */
    private void setOrderSubData() {
        List<Order.OrderSub> orderList = new ArrayList<>();
        if (mOrder != null) {
            Order.OrderSub orderSub = new Order.OrderSub();
            orderSub.type = mOrder.type;
            orderSub.price = mOrder.price;
            orderSub.name = mOrder.name;
            orderList.add(orderSub);
        }
        OrderMedAdapter orderMedAdapter = new OrderMedAdapter();
        orderMedAdapter.setNewData(orderList);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(orderMedAdapter);
        // With nested scrolling and touch-mode focus turned off, the list does not scroll on its
        // own or take focus.
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setFocusableInTouchMode(false);
        int total = 0;

        // Prices are summed as integers and divided by 100 for display, so a price of 1999 becomes
        // 19.99 before formatting.
        for (Order.OrderSub d : orderList) {
            total = total + d.price;
        }
        mTvTotal.setText("¥" + StrFormatUtil.getFloat2(total / 100f));

    }

    private void initClick() {
        // throttleFirst passes the first tap and drops any others within one second, so a double
        // tap does not request two prepays.
        RxView.clicks(mTvPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //发起支付请求
                        requestPrePay();
                    }
                });
    }

    /**
     * Sends the session and the order id to get WeChat prepay data; a non-null reply is stored in
     * mWXPayResponse before requestWXPay reads it.
     */
    private void requestPrePay() {
        IdSessionReq idSessionReq = new IdSessionReq();
        idSessionReq.access_session = mAccessSession;
        idSessionReq.id = orderId;

        mFangApi.requestWXOrder(idSessionReq)
                .compose(RxHttpResponseCompose.<WXPayResponse>compose())
                .subscribe(new ProgressDialogSubscriber<WXPayResponse>(this) {
                    @Override
                    public void onNext(WXPayResponse wxPayResponse) {
                        super.onNext(wxPayResponse);
                        if (wxPayResponse != null) {
                            mWXPayResponse = wxPayResponse;
                            requestWXPay();
                        }
                    }
                });
    }

    private void requestWXPay() {
        // The app id from the reply is written to WXPayEntryActivity's static field first, so the
        // API is created and registered with that id and the entry activity sees the same value.
        WXPayEntryActivity.WXPAY_AppID = mWXPayResponse.appid;
        api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.WXPAY_AppID);
        // If WeChat is not installed, a short toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mApp, "请安装微信以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        // 将该app注册到微信
        api.registerApp(WXPayEntryActivity.WXPAY_AppID);
        // Each PayReq field is copied one to one from the prepay reply, and sendReq then hands the
        // request to WeChat.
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
     * Runs on the main thread for each OrderEvent. It opens PrescriptionActivity with this order
     * id and the order flag unless AppManager already tracks one, then refetches the order either
     * way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent orderEvent) {
        /*
         * 收到订单事件后
         * 1.跳转到处方页（若未打开）  2.刷新数据
         */
        if (AppManager.getAppManager().getActivity(PrescriptionActivity.class) == null) {
            Intent intent = new Intent(OrderDetailActivity.this, PrescriptionActivity.class);
            intent.putExtra("id", orderId);
            intent.putExtra("order", true);
            intent.putExtra("ENTRANCE_TYPE", enterFromOrder);

            OrderDetailActivity.this.startActivity(intent);
        }
        getOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init, so the bus stops delivering events to this
        // destroyed activity and no longer holds a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
