/*
 * Lets the user create or edit a delivery address in one of two forms. The Chinese form fills
 * province, city and region from a three-level picker; the US form takes free-text fields, a state
 * picker and a postcode. init reads an optional address from the intent, or the logged-in profile
 * when none is given, and picks the form and dial code from it. It then builds the dial-code
 * picker, starts the region-list download, builds the country popup and attaches the click
 * handlers. Pickers and popup write into shared fields (phonePrefix, isChina, mAddress,
 * cacheAddress), which saveAddress reads with the visible inputs to post an add or an edit
 * request.
 */
package com.lanrinex.zhimai.ui.activity.address;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.AddressBean;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.CityInfoEntity;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.SoftKeyBoardUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screen has no presenter. It calls mCenterApi and mServerApi and reads mInfo and
 * mAccessSession, which it uses without declaring them, so they come from BaseActivity.
 */
public class AddressEditActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_province)
    TextView mTvProvince;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.et_address_detail)
    EditText mEtAddressDetail;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_tel)
    EditText mEtTel;
    @BindView(R.id.cb_default)
    AppCompatCheckBox mCheckBox;
    /**
     * Despite its prefix, this is a TextView filled by the US state picker rather than typed into.
     */
    @BindView(R.id.et_state_us)
    TextView mEtStateUs;
    @BindView(R.id.et_city_us)
    EditText mEtCityUs;
    @BindView(R.id.et_address_us_1)
    EditText mEtAddressUs1;
    /**
     * Second US address line; it is loaded from and saved to the address's region field.
     */
    @BindView(R.id.et_address_us_2)
    EditText mEtAddressUs2;
    @BindView(R.id.et_postcode_us)
    EditText mEtPostcodeUs;
    @BindView(R.id.rl_usa)
    RelativeLayout mRlUsa;
    @BindView(R.id.rl_china)
    RelativeLayout mRlChina;
    /**
     * Row holding the default-address checkbox. Tapping anywhere on it toggles the box.
     */
    @BindView(R.id.rl_address_default)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.rl_country)
    RelativeLayout mRlCountry;
    @BindView(R.id.tv_country)
    TextView mtvCountry;
    /**
     * Shows the current dial code with a leading "+".
     */
    @BindView(R.id.tv_mobile_prefix)
    TextView mTvMobilePrefix;
    @BindView(R.id.ll_mobile_prefix)
    LinearLayout mLlMobilePrefix;
    @BindView(R.id.tv_region)
    TextView mTvRegion;

    /**
     * Province names from the server. The three lists are indexed in parallel: cities.get(i) holds
     * the cities of provinces.get(i), and regions.get(i).get(j) holds the regions of city j in
     * that province.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> regions = new ArrayList<>();
    /**
     * Three-level region picker. It is built on the first tap of the Chinese address row and
     * reused on later taps.
     */
    private OptionsPickerView mOptionDialog;
    /**
     * Dial-code picker built in initMobile. Its entries are "Name +code" labels in the order of
     * the country_can_reg arrays.
     */
    OptionsPickerView optionDialog;
    /**
     * US state picker. It is built on the first tap of the state field and reused afterwards.
     */
    private OptionsPickerView usaStateOption;
    /**
     * Address being edited, taken from the intent extra. For a new address it stays null until a
     * picker selection creates one.
     */
    private AddressBean.Address mAddress;
    /**
     * Decides which form is shown and which fields saveAddress validates and sends. It is set by
     * init and by the country popup.
     */
    private boolean isChina;
    /**
     * Country chooser popup, created once in initCountryPopup.
     */
    private PopupWindow mWindow;
    private boolean cacheAddress = false;  // mAddress 是在选择器中新建的，保存时走新增而不是编辑

    /**
     * US state names from resources. They serve both as picker entries and as the lookup list for
     * the preselected state.
     */
    private List<String> states;


    /**
     * Lets the country row's tap handler toggle the popup between shown and hidden.
     */
    private boolean isPopupShow = false;


    /**
     * Returns null because this screen uses no presenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_address_edit;
    }

 /**
  * Dial code without the plus sign, for example "86". init sets it, the dial-code picker changes
  * it, and saveAddress joins it to the number.
  */
 String phonePrefix;
    /**
     * The order of steps matters. phonePrefix must be set before initMobile, which preselects the
     * picker from it. initCountryPopup creates mWindow before initClick wires the row that shows
     * it.
     */
    @Override
    protected void init() {
        final String[] stateList = getResources().getStringArray(R.array.usa_state);
        states = Arrays.asList(stateList);

        // A non-null extra means editing: the form is filled from it and the default-address row
        // is hidden.
        mAddress = (AddressBean.Address) getIntent().getSerializableExtra("address");
        if (mAddress != null) {
            Log.w("AddressEditActivity", "mAddress:" + mAddress);
            // The default-address toggle is hidden when an existing address is edited; the checkbox
            // keeps the address's own flag, so an edit sends isDefault unchanged.
            mRelativeLayout.setVisibility(View.INVISIBLE);
            mCheckBox.setChecked(mAddress.isDefault != null && mAddress.isDefault == 1);
            mEtName.setText(mAddress.name);
            // A stored phone has the form "prefix-number" and is split at the hyphen. For example,
            // "1-2025550123" gives prefix "1" and number "2025550123". A phone without a hyphen is
            // shown whole under prefix 86.
            String phone = mAddress.phone;
            if (!TextUtils.isEmpty(phone)&&phone.contains("-")){
                String[] split = phone.split("-");
                phonePrefix = split[0];
                mEtTel.setText(split[1]);
            }else {
                phonePrefix = "86";
                mEtTel.setText(phone);
            }

            // The form is chosen by comparing the stored country with the localized China label.
            // Any other non-empty country shows the US form.
            if (!TextUtils.isEmpty(mAddress.country)) {
                if (mAddress.country.equals(getString(R.string.app_china))) {
                    isChina = true;
                    mTvProvince.setText(mAddress.province);
                    mTvCity.setText(mAddress.city);
                    String region = mAddress.region;
                    // An address without a region shows a dash, the same placeholder the region
                    // picker uses.
                    if (TextUtils.isEmpty(region)) {
                        region = getString(R.string.app_dash);
                    }
                    mTvRegion.setText(region);
                    mEtAddressDetail.setText(mAddress.detail);
                    mtvCountry.setText(getString(R.string.app_china));
                    mRlChina.setVisibility(View.VISIBLE);
                    mRlUsa.setVisibility(View.GONE);
                } else {
                    isChina = false;
                    mEtAddressUs1.setText(mAddress.detail);
                    mEtAddressUs2.setText(mAddress.region);
                    mEtCityUs.setText(mAddress.city);
                    mEtStateUs.setText(mAddress.province);
                    mEtPostcodeUs.setText(mAddress.postcode);

                    mtvCountry.setText(getString(R.string.app_usa));
                    mRlChina.setVisibility(View.GONE);
                    mRlUsa.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // For a new address, name and phone are prefilled from the profile. A separate
            // area_code takes precedence over a hyphenated mobile number.
            mEtName.setText(mInfo.nick_name);
            String mobile_phone = mInfo.mobile_phone;
            String area_code = mInfo.area_code;
            if (!TextUtils.isEmpty(area_code)){
                phonePrefix = area_code;
                mEtTel.setText(mobile_phone);
            }else if (!TextUtils.isEmpty(mobile_phone)&&mobile_phone.contains("-")){
                String[] split = mobile_phone.split("-");
                phonePrefix = split[0];
                mEtTel.setText(split[1]);
            }else {
                phonePrefix = "86";
                mEtTel.setText(mobile_phone);
            }
            // With no stored country, the form follows the dial code: 86 shows the Chinese form
            // and any other code shows the US form.
            isChina = phonePrefix.equals("86") ;
            mtvCountry.setText(isChina? getString(R.string.app_china):getString(R.string.app_usa));
            if (isChina) {
                mRlChina.setVisibility(View.VISIBLE);
                mRlUsa.setVisibility(View.GONE);
            } else {
                mRlChina.setVisibility(View.GONE);
                mRlUsa.setVisibility(View.VISIBLE);
            }
        }
        // The label is set after both branches because each of them leaves phonePrefix non-null.
        mTvMobilePrefix.setText("+"+phonePrefix);
        initMobile();
        initCity();
        initCountryPopup();
        initClick();
        // Places the cursor at the trimmed length of the prefilled name, which is its end when the
        // name has no surrounding spaces.
        if (mEtName.getEditableText().toString().trim().length() != 0) {
            mEtName.setSelection(mEtName.getEditableText().toString().trim().length());
        }
    }

    /**
     * Builds the popup only once, reusing the two-row login-type layout: its phone row becomes
     * China and its email row becomes USA. Each row swaps the visible form, records isChina and
     * closes the popup. Switching country leaves the values typed into the hidden form in place.
     */
    private void initCountryPopup() {
        if (mWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.popup_login_type, null);
            mWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);

            TextView tvPhone = (TextView) popView.findViewById(R.id.tv_type_phone);
            tvPhone.setText(R.string.app_china);
            TextView tvEmail = (TextView) popView.findViewById(R.id.tv_type_email);
            tvEmail.setText(R.string.app_usa);
            RxView.clicks(tvPhone)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mtvCountry.setText(R.string.app_china);
                            mWindow.dismiss();
                            isPopupShow = false;
                            mRlChina.setVisibility(View.VISIBLE);
                            mRlUsa.setVisibility(View.GONE);
                            isChina = true;
                        }
                    });

            RxView.clicks(tvEmail)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mtvCountry.setText(R.string.app_usa);
                            mWindow.dismiss();
                            isPopupShow = false;
                            mRlChina.setVisibility(View.GONE);
                            mRlUsa.setVisibility(View.VISIBLE);
                            isChina = false;
                        }
                    });
        }
    }
    /**
     * Builds the dial-code picker from two parallel resource arrays, with a country name and its
     * code at the same index. Each entry is labelled as the name, a space, "+" and the code. On
     * selection, the code at the chosen index is stored in phonePrefix and the prefix label is
     * updated.
     */
    private void initMobile() {
        List<String> countryStrings = Arrays.asList(getResources().getStringArray(R.array.country_can_reg));
        final List<String> countryPrefixes = Arrays.asList(getResources().getStringArray(R.array.country_can_reg_prefix));
        final List<String> phonePrefixes = new ArrayList<>();
        for (int i = 0; i < countryStrings.size(); i++) {
            phonePrefixes.add(countryStrings.get(i) + " +" + countryPrefixes.get(i));
        }

        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                phonePrefix = countryPrefixes.get(options1);
                Log.w("LoginActivity", phonePrefixes.get(options1));
                mTvMobilePrefix.setText("+" + phonePrefix);
            }
        });
        builder.setTitleBgColor(ContextCompat.getColor(AddressEditActivity.this, R.color.green))
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleText(getString(R.string.login_country))
                .setSubmitText(getString(R.string.dialog_tip_confirm))//确定按钮文字
                .setCancelText(getString(R.string.app_cancel))//取消按钮文字
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setContentTextSize(13)//滚轮文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLineSpacingMultiplier(2.0f);
        // Preselects the position of the current dial code in the code array.
        if (!TextUtils.isEmpty(phonePrefix)) {
            int index = countryPrefixes.indexOf(phonePrefix);
                builder.setSelectOptions(index).build();
        } else {
            builder.setSelectOptions(0);
        }
        // The picker has a single level: setPicker receives only the flat label list.
        optionDialog = builder.build();
        optionDialog.setPicker(phonePrefixes);
        RxView.clicks(mLlMobilePrefix)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The keyboard is hidden first so the bottom picker is not covered by it.
                        SoftKeyBoardUtil.hide(AddressEditActivity.this);
                        optionDialog.show();
                    }
                });
    }

    /**
     * Wires the country row, the save button, the Chinese region row, the US state field and the
     * default-address row. throttleFirst passes only the first tap in each window and drops the
     * rest.
     */
    private void initClick() {
        RxView.clicks(mRlCountry)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Nothing can be toggled until initCountryPopup has created the popup.
                        if (mWindow == null) {
                            return;
                        }
                        // The flag decides whether this tap closes the popup or opens it below the
                        // country label.
                        if (isPopupShow) {
                            mWindow.dismiss();
                            isPopupShow = false;
                        } else {
                            mWindow.showAsDropDown(mtvCountry, 0, 0);
                            isPopupShow = true;
                        }
                    }
                });

        // The one-second throttle keeps a double tap from sending two save requests.
        RxView.clicks(mTvRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        saveAddress();
                    }
                });
        RxView.clicks(mRlChina)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        SoftKeyBoardUtil.hide(AddressEditActivity.this);
                        // The picker needs the region list, which initCity is still loading.
                        if (provinces.isEmpty()) return;

                        // Index 0 in each level is used when nothing can be matched.
                        int proIndex = 0, cityIndex = 0, countIndex = 0;
                        // An existing address with an empty postcode is taken to be a Chinese one,
                        // because only the US form fills postcode. Only then are province, city
                        // and region looked up to preselect the picker; one not in the loaded
                        // lists preselects the first entry.
                        if (mAddress != null && TextUtils.isEmpty(mAddress.postcode)) {
                            proIndex = Math.max(0, provinces.indexOf(mAddress.province));
                            if (mAddress.city != null) {
                                cityIndex = Math.max(0, cities.get(proIndex).indexOf(mAddress.city));
                                if (mAddress.region != null && !mAddress.region.equals(getString(R.string.app_dash))) {
                                    countIndex = Math.max(0, regions.get(proIndex).get(cityIndex).indexOf(mAddress.region));
                                }
                            }
                        }

                        // The picker is built on the first tap with the indices computed then.
                        // Later taps show the same picker without rebuilding it.
                        if (mOptionDialog == null) {
                            mOptionDialog = new OptionsPickerView.Builder(AddressEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置

                                    if (mAddress == null) {
                                        // A pick made while adding a new address creates mAddress
                                        // to hold the choice. It also sets cacheAddress so that
                                        // saveAddress still sends an add rather than an edit.
                                        cacheAddress = true;
                                        mAddress = new AddressBean.Address();
                                    }
                                    // The chosen names go into mAddress as well as into the
                                    // labels, so the next preselection lookup finds them.
                                    mAddress.province = provinces.get(options1);
                                    mAddress.city = cities.get(options1).get(option2);
                                    mAddress.region = regions.get(options1).get(option2).get(options3);

                                    mTvProvince.setText(provinces.get(options1));
                                    mTvCity.setText(cities.get(options1).get(option2));
                                    // An empty region, which is the placeholder for a city without
                                    // counties, is shown as a dash. saveAddress turns the dash
                                    // back into an empty string.
                                    mTvRegion.setText(TextUtils.isEmpty(regions.get(options1).get(option2).get(options3)) ? getString(R.string.app_dash) : regions.get(options1).get(option2).get(options3));
                                    mTvProvince.setText(provinces.get(options1));
                                }
                            })
                                    .setTitleText(getString(R.string.user_consignee_address))
                                    .setSubmitText(getString(R.string.dialog_tip_confirm))//确定按钮文字
                                    .setCancelText(getString(R.string.app_cancel))//取消按钮文字
                                    .setSubCalSize(16)//确定和取消文字大小
                                    .setContentTextSize(14)//滚轮文字大小
                                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                                    .setLineSpacingMultiplier(2.0f)
                                    .setSelectOptions(proIndex, cityIndex, countIndex)
                                    .build();
                            mOptionDialog.setPicker(provinces, cities, regions);
                        }
                        mOptionDialog.show();
                    }
                });
        RxView.clicks(mEtStateUs)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        SoftKeyBoardUtil.hide(AddressEditActivity.this);

                        int proIndex = 0;
                        // Only an address with a postcode, which only the US form fills,
                        // preselects its saved state. Otherwise the first state is preselected.
                        if (mAddress != null && !TextUtils.isEmpty(mAddress.postcode)) {
                            proIndex = states.indexOf(mAddress.province);
                        }

                        // Built once, so the preselection above applies only to the first opening.
                        if (usaStateOption == null) {
                            usaStateOption = new OptionsPickerView.Builder(AddressEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置

                                    if (mAddress == null) {
                                        cacheAddress = true;
                                        mAddress = new AddressBean.Address();
                                    }
                                    // The chosen state is stored as the address's province, the
                                    // field saveAddress and init use for it.
                                    mAddress.province = states.get(options1);

                                    mEtStateUs.setText(states.get(options1));
                                }
                            })
                                    .setTitleText("STATE")
                                    .setSubmitText(getString(R.string.dialog_tip_confirm))//确定按钮文字
                                    .setCancelText(getString(R.string.app_cancel))//取消按钮文字
                                    .setSubCalSize(16)//确定和取消文字大小
                                    .setContentTextSize(14)//滚轮文字大小
                                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                                    .setLineSpacingMultiplier(2.0f)
                                    .setSelectOptions(proIndex)
                                    .build();
                            usaStateOption.setPicker(states);
                        }
                        usaStateOption.show();
                    }
                });
        // This row is invisible when an existing address is edited, so only a new address can
        // change its default flag here.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Validation runs in a fixed order and stops at the first failure with a toast. It checks
        // the name, then the phone, then the phone format for the current dial code, and then the
        // fields of whichever form isChina selects. The request is sent only after every check
        // passes.
        SoftKeyBoardUtil.hide(this);
        Log.w("AddressEditActivity","isChina:"+isChina);
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            ToastUtil.show(getString(R.string.user_input_name));
            return;
        }
        if (TextUtils.isEmpty(mEtTel.getText().toString().trim())) {
            ToastUtil.show(getString(R.string.reg_hint_input_phone));
            return;
        }

        // The number is checked against phonePrefix, so a number valid for one country can fail
        // after the dial code is changed.
        boolean rightPhone = StrFormatUtil.isRightPhone(phonePrefix, mEtTel.getText().toString().trim());
        if (!rightPhone) {
            ToastUtil.show(getString(R.string.login_reg_phone_format_error));
            return;
        }
        // Both forms fill the same keys: province, city, region and detail, plus postcode for the
        // US form only.
        HashMap<String, Object> params = new HashMap<>();
        if (isChina) {
            if (TextUtils.isEmpty(mTvProvince.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_location));
                return;
            }
            if (TextUtils.isEmpty(mEtAddressDetail.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_address));
                return;
            }
            String region = mTvRegion.getText().toString().trim();
            // The dash is only a display placeholder for an empty region and is never sent.
            if (region.equals(getString(R.string.app_dash))) {
                region = "";
            }
            params.put("province", mTvProvince.getText().toString().trim());
            // The city is sent as displayed; it can be an empty string when the province had no
            // city list.
            params.put("city", mTvCity.getText().toString().trim());
            params.put("region", region);
            params.put("detail", mEtAddressDetail.getText().toString().trim());
        } else {
            if (TextUtils.isEmpty(mEtCityUs.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_city));
                return;
            }
            if (TextUtils.isEmpty(mEtStateUs.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_state));
                return;
            }
            if (TextUtils.isEmpty(mEtAddressUs1.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_address));
                return;
            }
            if (TextUtils.isEmpty(mEtPostcodeUs.getText().toString().trim())) {
                ToastUtil.show(getString(R.string.user_input_postcode));
                return;
            }
            params.put("city", mEtCityUs.getText().toString().trim());
            params.put("postcode", mEtPostcodeUs.getText().toString().trim());
            params.put("province", mEtStateUs.getText().toString().trim());
            params.put("detail", mEtAddressUs1.getText().toString().trim());
            params.put("region", mEtAddressUs2.getText().toString().trim());
        }
        params.put("access_session", mAccessSession);
        // The localized country label is sent; init compares against the same label when the
        // address is loaded again.
        params.put("country", getString(isChina ? R.string.app_china : R.string.app_usa));
        // The phone is stored as prefix, hyphen and number. For example, prefix "1" and number
        // "2025550123" give "1-2025550123", the form init splits again.
        params.put("phone", phonePrefix+"-"+mEtTel.getText().toString().trim());
        params.put("person", mEtName.getText().toString().trim());
        // The default flag is sent as 1 or 0, matching how init reads isDefault.
        params.put("isDefault", mCheckBox.isChecked() ? 1 : 0);

        // An add is sent when no address came in, or when mAddress was created by a picker for
        // this new entry. Otherwise the request is an edit carrying the existing id.
        if (mAddress == null || cacheAddress) {
            // 直接添加
            mCenterApi.addAddress(params)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<BaseBean>(AddressEditActivity.this) {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            super.onNext(baseBean);
                            // On a successful response the caller receives RESULT_OK and the
                            // screen closes.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
        } else {
            // 编辑
            params.put("id", mAddress.id);
            mCenterApi.editAddress(params)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<BaseBean>(AddressEditActivity.this) {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            super.onNext(baseBean);
                            // The edit path ends the same way as the add path.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
        }
    }


    /**
     * Downloads the province, city and county tree once, behind a progress-dialog subscriber, and
     * fills the parallel lists on success. Until this arrives, taps on the Chinese region row do
     * nothing.
     */
    public void initCity() {
        mServerApi.getCityList()
                .compose(RxHttpResponseCompose.<List<CityInfoEntity>>compose())
                .subscribe(new ProgressDialogSubscriber<List<CityInfoEntity>>(AddressEditActivity.this) {
                    @Override
                    public void onNext(List<CityInfoEntity> cityInfoEntities) {
                        super.onNext(cityInfoEntities);
                        onCityListGet(cityInfoEntities);
                    }
                });
    }

    /**
     * Flattens the tree into the three parallel lists. For example, a province whose city A has
     * counties X and Y and whose city B has none yields cities [A, B] and regions [[X, Y], [""]].
     * A province with no cities yields cities [""] and regions [[""]]. Every level therefore has
     * at least one entry, so picker indices always point at an element.
     */
    private void onCityListGet(List<CityInfoEntity> infoEntities) {
        for (CityInfoEntity info : infoEntities) {
            provinces.add(info.name);

            ArrayList<String> cityList = new ArrayList<>();   //该州的城市列表
            ArrayList<ArrayList<String>> regionList = new ArrayList<>();  //该州各城市的区县列表

            List<CityInfoEntity.CityBean> cityBeans = info.city;

            if (cityBeans == null || cityBeans.size() == 0) {
                // The empty placeholder city gets a matching one-entry region list so the inner
                // levels stay aligned.
                cityList.add("");

                ArrayList<String> region = new ArrayList<>();
                region.add("");
                regionList.add(region);
            } else {
                for (CityInfoEntity.CityBean city : cityBeans) {
                    cityList.add(city.name);

                    ArrayList<String> region = new ArrayList<>();
                    List<CityInfoEntity.CityBean.CountyBean> regionBeans = city.county;
                    if (regionBeans == null || regionBeans.size() == 0) {
                        // A city without counties gets one empty region, which the picker handler
                        // shows as a dash.
                        region.add("");
                    } else {
                        for (CityInfoEntity.CityBean.CountyBean regionBean : regionBeans) {
                            region.add(regionBean.name);
                        }
                    }
                    regionList.add(region);
                }
            }
            // The region and city lists are added at the same index as the province added above,
            // which keeps the three lists aligned.
            regions.add(regionList);
            cities.add(cityList);
        }
    }
}
