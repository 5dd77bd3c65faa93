/*
 * Shows and edits the signed-in user's profile: portrait, nickname, gender, birthday, height,
 * weight, allergy and contagion history, and home location. On start it asks the presenter for the
 * location lists and the user's info. onUserInfoGet fills the rows, caches the info and only then
 * wires the row click handlers, which read that info. Most editors send a label string and a value
 * to the presenter's modify, and onModify matches those same label strings to choose the row to
 * update. Portrait and weight go through other activities and come back through onActivityResult.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.prironor.photopicker.PhotoPickerActivity;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.NumberPickerUtil;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.WeightUtil;
import com.lanrinex.zhimai.model.MineModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.PersonalInfoPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.view.PersonalInfoView;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PersonalInfoActivity extends BaseActivity<PersonalInfoPresenter> implements PersonalInfoView {
    /**
     * Request codes for startActivityForResult. PICK_PHOTO is also passed to popupPermissionTip as
     * the permission request code, which is how onPermissionGet recognises the storage grant.
     */
    public static final int PICK_PHOTO = 1;
    public static final int INPUT_WEIGHT = 2;
    @BindView(R.id.rl_portrait)
    RelativeLayout mRlPortrait;
    @BindView(R.id.rl_nickname)
    RelativeLayout mRlNickname;
    @BindView(R.id.rl_gender)
    RelativeLayout mRlGender;
    @BindView(R.id.rl_birthday)
    RelativeLayout mRlBirthday;
    @BindView(R.id.rl_height)
    RelativeLayout mRlHeight;
    @BindView(R.id.rl_weight)
    RelativeLayout mRlWeight;
    @BindView(R.id.rl_allergic_history)
    RelativeLayout mRlAllergicHistory;
    @BindView(R.id.rl_infection)
    RelativeLayout mRlInfection;
    @BindView(R.id.rl_habitual_residence)
    RelativeLayout mRlHabitualResidence;

    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_height)
    TextView mTvHeight;
    @BindView(R.id.tv_weight)
    TextView mTvWeight;
    @BindView(R.id.tv_allergic_history)
    TextView mTvAllergicHistory;
    @BindView(R.id.tv_infection)
    TextView mTvInfection;
    @BindView(R.id.tv_habitual_residence)
    TextView mTvHabitualResidence;

    /**
     * The three location lists are parallel: mStationData.get(i) holds the provinces of country i,
     * and mCitysData.get(i).get(j) holds the cities of province j in country i. They start empty
     * and initHabitualResidence replaces them whole.
     */
    private ArrayList<String> mCountryData = new ArrayList<>();
    private ArrayList<ArrayList<String>> mStationData = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mCitysData = new ArrayList<>();
    private OptionsPickerView mOptionDialog;
    /**
     * Current location choice. It is seeded from mInfo when the residence handler is wired and
     * overwritten by each picker selection, so the next time the picker opens it preselects the
     * last choice.
     */
    private String country, province, city;

    @Override
    protected BasePresenter initPresenter() {
        // Assigns mPresenter as well as returning it, so the calls on mPresenter in this class
        // reach the same instance.
        return mPresenter = new PersonalInfoPresenter(new MineModel(), this);
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * Click handlers are not wired here. They wait for onUserInfoGet, because
     * habitualResidenceClick reads mInfo. The location lists requested by initCity arrive through
     * initHabitualResidence.
     */
    private void initView() {
        mPresenter.initCity();
        mPresenter.getUserInfo(mAccessSession);
    }

    /**
     * Each handler uses throttleFirst, so only the first tap in any two-second window reaches it
     * and a double tap opens a single dialog.
     */
    private void initClick() {
        portraitClick();
        nickNameClick();
        genderClick();
        birthdayClick();
        heightClick();
        weightClick();
        allergicHistoryClick();
        infectionClick();
        habitualResidenceClick();
    }

    private void portraitClick() {
        // Storage permission gates the photo picker. Without it, the tip is raised with
        // PICK_PHOTO, so the grant callback can open the picker without another tap.
        RxView.clicks(mRlPortrait).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (ActivityCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    choosePortrait();
                } else {
                    popupPermissionTip(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage, PICK_PHOTO);
                }
            }
        });
    }

    private void nickNameClick() {
        RxView.clicks(mRlNickname).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The nickname allows at most 20 characters. The current text is the default,
                // except the not-set placeholder, which showInputDialog replaces with an empty
                // field.
                showInputDialog(getString(R.string.user_nickname),
                        getString(R.string.user_nickname_hint),
                        mTvNickname.getText().toString(),
                        20);
            }
        });
    }

    private void genderClick() {
        RxView.clicks(mRlGender).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Preselects index 1 whenever the shown gender is not the male label, including
                // when it is empty, so an unset gender opens on the second item.
                new MaterialDialog.Builder(PersonalInfoActivity.this)
                        .title(R.string.user_gender)
                        .items(getString(R.string.user_male), getString(R.string.user_female))
                        .itemsCallbackSingleChoice(
                                !mTvGender.getText().toString().equals(getString(R.string.user_male)) ? 1 : 0,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // Returning true lets the radio choice stick. The value is
                                        // read and sent only when the confirm button is pressed.
                                        return true;
                                    }
                                })
                        .positiveText(R.string.dialog_tip_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Index 0 maps to the first literal and any other index to the
                                // second. onModify and onUserInfoGet compare against these same
                                // literals.
                                int select = dialog.getSelectedIndex();
                                mPresenter.modify(getString(R.string.user_gender), select == 0 ? "男" : "女");
                            }
                        })
                        .show();
            }
        });
    }

    private void birthdayClick() {
        RxView.clicks(mRlBirthday).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                int y, m, d;
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // An empty birthday opens the picker on 1 January 1970. Calendar months are
                    // zero-based, so m = 0 is January.
                    if (TextUtils.isEmpty(mTvBirthday.getText().toString().trim())) {
                        y = 1970;
                        m = 0;
                        d = 1;
                    } else {
                        // Text not in yyyy-MM-dd format throws ParseException, which is caught
                        // below, so no dialog appears on that tap.
                        Date parse = s.parse(mTvBirthday.getText().toString().trim());
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(parse);
                        y = ca.get(Calendar.YEAR);
                        m = ca.get(Calendar.MONTH);
                        d = ca.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog.OnDateSetListener datePickListen = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // onDateSet gives a zero-based month, so 1 is added. Picking 5 March
                            // 1990 arrives as month 2 and is sent as "1990-" + $(3) + "-" + $(5).
                            String date = year + "-" + StrFormatUtil.$(month + 1) + "-" + StrFormatUtil.$(dayOfMonth);
                            mPresenter.modify(getString(R.string.user_birthday), date);
                        }
                    };
                    DatePickerDialog dpd = new DatePickerDialog(PersonalInfoActivity.this,
                            AlertDialog.THEME_HOLO_LIGHT, datePickListen, y, m, d);
                    dpd.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void heightClick() {
        RxView.clicks(mRlHeight).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                List<String> strings = new ArrayList<>();
                // Builds 121 choices, "100" to "220" centimetres. Picker positions therefore run
                // from 0 to 120, which is why the max below is length minus 1.
                for (int i = 100; i < 221; i++) {
                    strings.add(i + "");
                }
                String vaules[] = strings.toArray(new String[0]);
                String v = mTvHeight.getText().toString();
                NumberPickerUtil picker = new NumberPickerUtil(PersonalInfoActivity.this, "cm");
                // The start position comes from the text before the space: "175 cm" gives "175",
                // whose index is 75. Empty text starts at index 0, which is "100".
                picker.setValues(vaules)
                        .setMax(vaules.length - 1)
                        .setMin(0)
                        .show(R.string.user_height, (!TextUtils.isEmpty(v) ? strings.indexOf(v.split(" ")[0]) : 0), new NumberPickerUtil.OnChangeListener() {
                            @Override
                            public void change(String value) {
                                mPresenter.modify(getString(R.string.user_height), value);
                            }
                        });
            }
        });
    }

    private void weightClick() {
        RxView.clicks(mRlWeight).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(PersonalInfoActivity.this, WeightInputActivity.class);
                // Weight is not edited here. On RESULT_OK, onActivityResult reloads the whole user
                // info rather than patching the weight row.
                startActivityForResult(intent, INPUT_WEIGHT);
            }
        });
    }

    private void allergicHistoryClick() {
        RxView.clicks(mRlAllergicHistory).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Allergy history allows up to 500 characters. The title doubles as the key that
                // onModify matches to update mTvAllergicHistory.
                showInputDialog(getString(R.string.user_allergy),
                        getString(R.string.user_allergy_hint),
                        mTvAllergicHistory.getText().toString(),
                        500);
            }
        });
    }

    private void infectionClick() {
        RxView.clicks(mRlInfection).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Same as the allergy editor, with its own label as the key, which onModify maps
                // to mTvInfection.
                showInputDialog(getString(R.string.user_contagion),
                        getString(R.string.user_contagion_hint),
                        mTvInfection.getText().toString(),
                        500);
            }
        });
    }

    private void habitualResidenceClick() {
        // Seeds the selection from mInfo at wiring time, which is why initClick must run after
        // onUserInfoGet has set mInfo.
        country = mInfo.country;
        province = mInfo.province;
        city = mInfo.city;
        RxView.clicks(mRlHabitualResidence).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The picker needs the lists that initCity is still loading.
                if (mCountryData.isEmpty()) return;
                OptionsPickerView.Builder builder = new OptionsPickerView.Builder(PersonalInfoActivity.this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // The three indices address the parallel lists. The chosen names
                                // are kept in the fields for the next preselection and also joined
                                // with single spaces to form the shown text.
                                country = mCountryData.get(options1);
                                province = mStationData.get(options1).get(options2);
                                city = mCitysData.get(options1).get(options2).get(options3);
                                String tx = mCountryData.get(options1) + " "
                                        + mStationData.get(options1).get(options2) + " "
                                        + mCitysData.get(options1).get(options2).get(options3);
                                // The presenter receives the three parts separately through
                                // setLocation before modify sends the joined display string under
                                // the residence label.
                                mPresenter.setLocation(country, province, city);
                                mPresenter.modify(getString(R.string.user_permanent_residence), tx);
                            }
                        });
                builder.setTitleText(getString(R.string.user_permanent_residence))
                        .setSubmitText(getString(R.string.dialog_tip_confirm))
                        .setCancelText(getString(R.string.app_cancel))
                        .setSubCalSize(16)
                        .setContentTextSize(14)
                        .setOutSideCancelable(false)
                        .setLineSpacingMultiplier(2f);
                // A stored place missing from the loaded lists preselects the first entry.
                int countryIndex = Math.max(0, mCountryData.indexOf(country));
                // The province is looked up only in the chosen country's list. A province not
                // found there falls back to index 0.
                int provinceIndex = Math.max(0, mStationData.get(countryIndex).indexOf(province));
                // How deep the preselection goes depends on how much of the location is set: a
                // city gives three indices, a province alone gives two, and a country alone gives
                // one.
                if (!TextUtils.isEmpty(city)) {
                    builder.setSelectOptions(countryIndex, provinceIndex, Math.max(0, mCitysData.get(countryIndex).get(provinceIndex).indexOf(city))).build();
                } else if (!TextUtils.isEmpty(province)) {
                    builder.setSelectOptions(countryIndex, provinceIndex).build();
                } else if (!TextUtils.isEmpty(country)) {
                    builder.setSelectOptions(countryIndex).build();
                } else {
                    // With no stored location, the builder is given 0, 1, 0: first country, second
                    // province, first city.
                    builder.setSelectOptions(0, 1, 0);
                }
                // The dialog is built after the selection options are set on the builder, and
                // setPicker then loads the lists into this instance.
                mOptionDialog = builder.build();
                // The lists come from initHabitualResidence, checked above to have arrived.
                mOptionDialog.setPicker(mCountryData, mStationData, mCitysData);
                mOptionDialog.show();
            }
        });
    }

    private void choosePortrait() {
        try {
            // The picked photo comes back to onActivityResult under PICK_PHOTO. An exception while
            // starting the picker is only printed.
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 0);
            startActivityForResult(intent, PICK_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPermissionGet(int permissionCode) {
        // Called once permission is granted, so the picker opens without a second tap; the update
        // permission goes on to the update dialog.
        if (permissionCode == PICK_PHOTO) choosePortrait();
        else super.onPermissionGet(permissionCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. For a photo pick, data is read only when the result is
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_PHOTO) {
                // The presenter receives the raw result Intent. The uploaded image's url comes
                // back through onPortraitUpload.
                mPresenter.setPortraitUrl(data);
            } else if (requestCode == INPUT_WEIGHT) {
                mPresenter.getUserInfo(mAccessSession);
            }
        }
    }

    @Override
    public void onPortraitUpload(String url) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_image_portrait).transform(new GlideCircleTransform());
        // Loads the uploaded url with the OSSUtil.resize suffix, cropped to a circle, with the
        // default portrait as placeholder.
        Glide.with(this).load(url + OSSUtil.resize(this, 60)).apply(options).into(mIvPortrait);
    }

    @Override
    public void onModify(String key, String value) {
        // Keys are the same localized label strings the editors pass to modify, so each branch
        // compares with getString. An unknown key changes nothing. Height and weight get their
        // unit suffixes here, so their values arrive without one.
        if (key.equals(getString(R.string.user_nickname))) {
            mTvNickname.setText(value);
        } else if (key.equals(getString(R.string.user_allergy))) {
            mTvAllergicHistory.setText(value);
        } else if (key.equals(getString(R.string.user_contagion))) {
            mTvInfection.setText(value);
        } else if (key.equals(getString(R.string.user_gender))) {
            // Accepts either the first stored literal or "Male" as male. Any other value,
            // including the second literal, shows female.
            if (value.equals("男") || value.equals("Male")) {
                mTvGender.setText(getString(R.string.user_male));
            } else {
                mTvGender.setText(getString(R.string.user_female));
            }
        } else if (key.equals(getString(R.string.user_birthday))) {
            mTvBirthday.setText(value);
        } else if (key.equals(getString(R.string.user_height))) {
            mTvHeight.setText(value + " cm");
        } else if (key.equals(getString(R.string.user_weight))) {
            mTvWeight.setText(value + " kg");
        } else if (key.equals(getString(R.string.user_permanent_residence))) {
            mTvHabitualResidence.setText(value);
        }
    }

    @Override
    public void initHabitualResidence(ArrayList<String> country, ArrayList<ArrayList<String>> station, ArrayList<ArrayList<ArrayList<String>>> cities) {
        // Until this runs the lists are empty, and a tap on the residence row returns at once.
        mCountryData = country;
        mStationData = station;
        mCitysData = cities;
    }

    @Override
    public void onUserInfoGet(UserInfoBean info) {
        // Copies the session into the info before caching it in ACache under "userInfoEntity".
        mInfo = info;
        mInfo.access_session = mAccessSession;
        ACache.get(this).put("userInfoEntity", mInfo);
        if (mInfo.portrait_url != null) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_image_portrait).transform(new GlideCircleTransform());
            // Appends a resize query with a width of 60dp converted to pixels, for example w_180
            // on a screen with density 3.
            Glide.with(this).load(mInfo.portrait_url + "?x-oss-process=image/resize,w_" + AppSizeCalUtil.dp2px(this, 60) + ",limit_0").apply(options).into(mIvPortrait);
        }
        mTvNickname.setText(TextUtils.isEmpty(mInfo.nick_name) ? getString(R.string.user_not_set) : mInfo.nick_name);
        // A gender other than the two literals leaves the text as it was.
        if (TextUtils.isEmpty(mInfo.gender)) {
            mTvGender.setText("");
        } else {
            if (mInfo.gender.equals("男")) {
                mTvGender.setText(R.string.user_male);
            } else if (mInfo.gender.equals("女")) {
                mTvGender.setText(R.string.user_female);
            }
        }
        mTvBirthday.setText(TextUtils.isEmpty(mInfo.birthday) ? "" : mInfo.birthday);
        mTvAllergicHistory.setText(TextUtils.isEmpty(mInfo.allergic_history) ? "" : mInfo.allergic_history);
        mTvInfection.setText(TextUtils.isEmpty(mInfo.infection) ? "" : mInfo.infection);
        mTvHeight.setText(mInfo.height == null ? "" : mInfo.height + " cm");
        // Weight goes through WeightUtil.toLocalKG before " kg" is added. A null weight shows
        // nothing.
        mTvWeight.setText(mInfo.weight == null ? "" : WeightUtil.toLocalKG(String.valueOf(mInfo.weight)) + " kg");

        // Location joins the non-empty parts with single spaces: a country and city with no
        // province give "country city". When all three are empty it stays null and shows as "".
        String loc = null;
        if (!TextUtils.isEmpty(mInfo.country)) {
            loc = mInfo.country;
        }
        if (!TextUtils.isEmpty(mInfo.province)) {
            loc = loc == null ? mInfo.province : loc + " " + mInfo.province;
        }
        if (!TextUtils.isEmpty(mInfo.city)) {
            loc = loc == null ? mInfo.city : loc + " " + mInfo.city;
        }
        mInfo.location = loc;
        mTvHabitualResidence.setText(TextUtils.isEmpty(mInfo.location) ? "" : mInfo.location);

        // Handlers are wired only after the rows are filled. This runs on every onUserInfoGet,
        // including the reload after weight input.
        initClick();
        LogUtil.w("PersonalInfoActivity", mInfo.toString());
    }

    /**
     * The title doubles as the key passed to modify, so it must be one of the label strings
     * onModify checks. inputRange(1, maxLength) keeps confirm disabled while the text length is
     * outside that range.
     */
    public void showInputDialog(final String title, String hint, String def, int maxLength) {
        new MaterialDialog.Builder(this)
                .title(title)
                .positiveColorRes(R.color.colorPrimary)
                .widgetColorRes(R.color.colorPrimary)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, maxLength)
                .positiveText(R.string.dialog_tip_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The text is read from the edit field on confirm. The input callback
                        // below is empty, and false there disallows empty input.
                        String input = dialog.getInputEditText().getText().toString();
                        mPresenter.modify(title, input);
                    }
                })
                .input(hint, (def.equals(getString(R.string.user_not_set)) ? "" : def), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK on leaving, whether or not anything was edited.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showError(String errorInfo) {

    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_personal_info;
    }

}
