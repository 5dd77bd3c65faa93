/*
 * Lists the signed-in user's saved addresses and lets the user add, edit, delete, mark as default
 * or pick one. The first onResume fetches the list with the session from the base activity, builds
 * the adapter and wires the add button. Each row's controls either open AddressEditActivity for a
 * result or call the server and then refetch the whole list. Tapping a row returns that address to
 * the caller and closes the screen. Any RESULT_OK coming back to this activity also triggers a
 * refetch, so the list always reflects the server after each change.
 */
package com.lanrinex.zhimai.ui.activity.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.AddressBean;
import com.lanrinex.zhimai.bean.AddressKey;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AddressListActivity extends BaseActivity {
    /**
     * These fields are package-private so that AddressListActivity_ViewBinding can assign them.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    /**
     * Guards the one-time setup in onResume. Later resumes, such as coming back from the editor,
     * must not rebuild the adapter or add another click subscription to the add button.
     */
    private boolean firstIn = true;
    private BaseQuickAdapter<AddressBean.Address, BaseViewHolder> mAddressAdapter;

    /**
     * Returns null: the APIs are called directly here rather than through a presenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_address_list;
    }

    /**
     * Left empty because all setup happens on the first onResume.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstIn) {
            firstIn = false;
            // The request starts before the adapter exists. onAddressListGet then uses
            // mAddressAdapter, which initAdapter assigns two lines below.
            getAddressList(mAccessSession);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            initAdapter();

            // throttleFirst passes the first tap and drops any others within the next second, so a
            // double tap opens the editor only once. Request code 1 is not checked when the result
            // comes back.
            RxView.clicks(mLlBottom)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
        }
    }

    private void initAdapter() {
        // Binds one AddressBean.Address to each item_address row. It also attaches the row's edit,
        // delete, set-default and select actions, each of which captures that row's item.
        mAddressAdapter = new BaseQuickAdapter<AddressBean.Address, BaseViewHolder>(R.layout.item_address) {
            @Override
            protected void convert(final BaseViewHolder helper, final AddressBean.Address item) {
                helper.setText(R.id.tv_name, item.name);
                // The stored phone has no plus sign, so one is prepended; a stored "861234" is
                // shown as "+861234".
                helper.setText(R.id.tv_tel, "+" + item.phone);
                // A country equal to the localized app_china string gets the Chinese layout. Every
                // other country falls to the US-style layout in the else branch.
                if (item.country.equals(getString(R.string.app_china))) {
                    helper.setVisible(R.id.ll_china, true);
                    helper.setVisible(R.id.rl_usa, false);
                    helper.setText(R.id.tv_address, item.detail);
                    // Joins province, city and region with spaces and skips empty parts. For
                    // example, province "A", empty city and region "C" give "A C", while province
                    // "A", city "B" and empty region give "A B " with a trailing space.
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(item.province)) {
                        stringBuilder.append(item.province).append(" ");
                    }
                    if (!TextUtils.isEmpty(item.city)) {
                        stringBuilder.append(item.city).append(" ");
                    }
                    if (!TextUtils.isEmpty(item.region)) {
                        stringBuilder.append(item.region);
                    }
                    helper.setText(R.id.tv_location, stringBuilder.toString());
                } else {
                    helper.setVisible(R.id.ll_china, false);
                    helper.setVisible(R.id.rl_usa, true);
                    helper.setText(R.id.tv_address_us_1, item.detail);
                    // An empty region hides the second address line instead of leaving a blank
                    // row.
                    if (TextUtils.isEmpty(item.region)) {
                        helper.setVisible(R.id.tv_address_us_2, false);
                    } else {
                        helper.setVisible(R.id.tv_address_us_2, true);
                        helper.setText(R.id.tv_address_us_2, item.region);
                    }
                    helper.setText(R.id.tv_city_us, item.city);
                    helper.setText(R.id.tv_state_us, item.province);
                    helper.setText(R.id.tv_postcode_us, item.postcode);
                }
                AppCompatCheckBox checkBox = helper.getView(R.id.acb_default);
                // Only isDefault == 1 counts as default, and the checkbox label switches to match.
                if (item.isDefault == 1) {
                    checkBox.setChecked(true);
                    checkBox.setText(R.string.user_address_default);
                } else {
                    checkBox.setChecked(false);
                    checkBox.setText(R.string.user_set_address_default_1);
                }
                RxView.clicks(helper.getView(R.id.ll_edit))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                                // The whole item goes to the editor under the "address" key, so
                                // the editor opens pre-filled. The request code is 1, the same as
                                // for adding an address.
                                intent.putExtra("address", item);
                                startActivityForResult(intent, 1);
                            }
                        });
                RxView.clicks(helper.getView(R.id.ll_delete))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Deletion happens only after the confirmation's positive button.
                                // The negative button just dismisses the dialog.
                                DialogTipUtil.show(AddressListActivity.this, true, false, getString(R.string.user_tips_delete_address), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AddressKey addressKey = new AddressKey();
                                        // The server expects the id as a string, so the numeric id
                                        // is converted.
                                        addressKey.id = String.valueOf(item.id);
                                        addressKey.access_session = mAccessSession;
                                        mFangApi.deleteAddress(addressKey)
                                                .compose(RxHttpResponseCompose.<BaseBean>compose())
                                                .subscribe(new ProgressDialogSubscriber<BaseBean>(AddressListActivity.this) {
                                                    @Override
                                                    public void onNext(BaseBean baseBean) {
                                                        super.onNext(baseBean);
                                                        // The deleted item is posted on EventBus so that
                                                        // other subscribers can react to its removal. The
                                                        // list is then refetched rather than the row being
                                                        // removed locally.
                                                        EventBus.getDefault().post(item);
                                                        getAddressList(mAccessSession);
                                                    }

                                                });
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                // This looks up the same checkbox as above, after its checked state was set from
                // isDefault. If the row is already the default, the box is made unclickable, so
                // the default can only move by choosing another row.
                final AppCompatCheckBox box = helper.getView(R.id.acb_default);
                if (box.isChecked()) {
                    box.setClickable(false);
                } else {
                    // A CheckBox toggles itself before its click listener runs. So when an
                    // unchecked box is tapped, box.isChecked() below is already true and the
                    // request carries isDefault 1.
                    RxView.clicks(box)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // The map resends every field of the address, with the new
                                    // default flag, under the server's field names; note that
                                    // item.name goes out as "person".
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("access_session", mAccessSession);
                                    map.put("id", item.id);
                                    map.put("country", item.country);
                                    map.put("province", item.province);
                                    map.put("city", item.city);
                                    map.put("region", item.region);
                                    map.put("detail", item.detail);
                                    map.put("phone", item.phone);
                                    map.put("person", item.name);
                                    map.put("postcode", item.postcode);
                                    map.put("isDefault", box.isChecked() ? 1 : 0);
                                    // Type 3 falls to the refetch branch of editAddress, so any
                                    // other row's default mark updates as well.
                                    editAddress(map, 3, helper.getAdapterPosition());
                                }
                            });
                }
                RxView.clicks(helper.itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Intent intent = new Intent();
                                intent.putExtra("address", item);
                                // The chosen address goes back to whichever
                                // activity started this one.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        };
        // The adapter shows this centred text view in place of rows whenever its data list is
        // empty.
        TextView textView = new TextView(this);
        textView.setPadding(10, 20, 10, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.no_address));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        mAddressAdapter.setEmptyView(textView);
    }

    /**
     * The progress dialog is forced on for every fetch. Fetches happen on first resume, after a
     * delete, after a default change and after any RESULT_OK.
     */
    private void getAddressList(String access_session) {
        mCenterApi.getAddressList(access_session)
                .compose(RxHttpResponseCompose.<AddressBean>compose())
                .subscribe(new ProgressDialogSubscriber<AddressBean>(this) {

                    @Override
                    public boolean isShowDialog() {
                        return true;
                    }

                    @Override
                    public void onNext(AddressBean addressBean) {
                        super.onNext(addressBean);
                        onAddressListGet(addressBean);
                    }
                });
    }

    /**
     * The list is replaced wholesale, and the adapter is set again each time, on every fetch.
     */
    private void onAddressListGet(AddressBean addressBean) {
        List<AddressBean.Address> addressList = addressBean.getAddress();
        mAddressAdapter.setNewData(addressList);
        mRecycler.setAdapter(mAddressAdapter);
    }

    /**
     * The type code picks the refresh: 1 removes the row at position, 2 redraws it, and any other
     * value refetches the list. Only 3 is passed here.
     */
    private void editAddress(HashMap<String, Object> map, final int type, final int position) {
        mCenterApi.editAddress(map)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        if (type == 1) {
                            mAddressAdapter.notifyItemRemoved(position);
                        } else if (type == 2) {
                            mAddressAdapter.notifyItemChanged(position);
                        } else {
                            getAddressList(mAccessSession);
                        }
                    }
                });
    }

    /**
     * The request code is not checked, so a RESULT_OK from any activity started by this one causes
     * a refetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the editor means an address was saved, so the list is refetched.
        if (resultCode == RESULT_OK) {
            getAddressList(mAccessSession);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
