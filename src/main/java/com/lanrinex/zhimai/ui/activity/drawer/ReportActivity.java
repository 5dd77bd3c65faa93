/*
 * Shows reports in a ReportFragment and lets the user filter them by year and month, or by device
 * type, in a panel that slides open below the title bar. Tapping the right title icon flips
 * isOpen: opening animates the panel height from 0 to 200dp, and closing reverses it. Only when a
 * close finishes are the pending selectedYear and selectedMonth copied into currentYear and
 * currentMonth and the fragment told to reload. The radio group switches the panel between the
 * year and month lists and the device list. The three lists are built in a posted runnable,
 * because the year cell width depends on the first list's measured width.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.DeviceNameBean;
import com.lanrinex.zhimai.bean.MonthBean;
import com.lanrinex.zhimai.bean.YearBean;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceNameAdapter;
import com.lanrinex.zhimai.ui.adapter.MonthAdapter;
import com.lanrinex.zhimai.ui.adapter.YearAdapter;
import com.lanrinex.zhimai.ui.fragment.ReportFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.rb_1)
    RadioButton mRb1;
    @BindView(R.id.rb_2)
    RadioButton mRb2;
    @BindView(R.id.rg)
    RadioGroup mRg;
    @BindView(R.id.recycler1)
    RecyclerView mRecycler1;
    @BindView(R.id.recycler2)
    RecyclerView mRecycler2;
    @BindView(R.id.recycler3)
    RecyclerView mRecycler3;
    @BindView(R.id.rl)
    RelativeLayout mRl;

    /**
     * Receives the device type and month filter from getReportList and reloads with them.
     */
    private ReportFragment mReportFragment;
    /**
     * Device filter handed to the fragment. 0 matches the "all" entry in the device list, and 3
     * and 5 match the other two entries.
     */
    private int deviceType = 0;
    private List<YearBean> mYears;
    /**
     * Pending picks from the panel. selectedMonth becomes -1 when the tapped month ends up
     * unselected.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * The filter actually applied to the fragment, copied from the selected values only when the
     * panel finishes closing.
     */
    private int currentYear;
    private int currentMonth;
    private YearAdapter yearAdapter;
    private MonthAdapter monthAdapter;
    /**
     * Width of one year cell, a third of the year list's width, so three years fit across. For
     * example, a 900px list gives 300px cells.
     */
    private int yearWidth;
    private DeviceNameAdapter deviceNameAdapter;
    private ValueAnimator mAnimator;
    /**
     * Open panel height in pixels. Each animation frame scales it by the animated value between 0
     * and 1.
     */
    private int height;
    /**
     * The state the panel is heading toward, flipped on each icon tap before the animation starts.
     */
    private boolean isOpen = false;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        height = AppSizeCalUtil.dp2px(this, 200);
        // The applied filter and the pending filter both start at the present year and month.
        currentYear = QTimeUtil.intYear();
        selectedYear = currentYear;
        currentMonth = QTimeUtil.intMonth();
        selectedMonth = currentMonth;
        // The funnel opens the filter panel; the check mark closes it and applies the filter.
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping before animating lets onAnimationEnd tell from isOpen whether the run
                // that ended was an open or a close.
                isOpen = !isOpen;
                if (isOpen) open();
                else close();
            }
        });
        // Must run before any tap, because open() and close() use mAnimator. It also collapses the
        // panel to zero height.
        initAnim();
        initRadio();
        // Added once here; later filter changes reuse this same instance through getReportList.
        mReportFragment = new ReportFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame, mReportFragment).commit();
        // Recycler widths are only known after layout
        mIvRight.post(new Runnable() {
            @Override
            public void run() {
                // getWidth() is only non-zero after layout, which is why this runs in a posted
                // runnable and not directly in init().
                yearWidth = mRecycler1.getWidth() / 3;
                initYearRecycler();
                initMonthRecycler();
                initDeviceRecycler();
            }
        });
    }

    private void initRadio() {
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button 1 shows the year and month lists, button 2 the device list. Any other ID
                // leaves visibility unchanged.
                switch (checkedId) {
                    case R.id.rb_1:
                        mRecycler1.setVisibility(View.VISIBLE);
                        mRecycler2.setVisibility(View.VISIBLE);
                        mRecycler3.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        mRecycler1.setVisibility(View.GONE);
                        mRecycler2.setVisibility(View.GONE);
                        mRecycler3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void initAnim() {
        // Height 0 hides the panel at start. The same params object is changed on every frame and
        // set again, so the panel is laid out anew at each height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.addRule(RelativeLayout.BELOW, R.id.rl_title);
        mRl.setLayoutParams(params);
        // Runs 0 to 1 over 200ms when started, and from the current value back toward 0 when
        // reversed.
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // For example, with height 600px, a value of 0.5 gives a 300px panel.
                params.height = (int) (height * currentValue);
                mRl.setLayoutParams(params);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // isOpen false means the run that ended was a close, so the filter is applied only
                // then. The end of an open changes nothing.
                if (!isOpen) {
                    currentMonth = selectedMonth;
                    currentYear = selectedYear;
                    getReportList();
                }
            }
        });
    }

    private void getReportList() {
        mReportFragment.setMaiType(deviceType);
        // Zero-pads single-digit months: month 4 gives the year followed by "-04", month 11 the
        // year followed by "-11".
        String month = currentMonth < 10 ? currentYear + "-0" + currentMonth : currentYear + "-" + currentMonth;
        // -1 means no month is chosen and is sent as an empty string. Formatted as a month, it
        // would give the year followed by "-0-1".
        mReportFragment.setMonth(currentMonth == -1 ? "" : month);
        mReportFragment.refreshData();
    }

    /**
     * Both device types plus an "all" entry of type 0, which matches deviceType's starting value.
     * It is the only entry created with the flag true.
     */
    private void initDeviceRecycler() {
        List<DeviceNameBean> list = new ArrayList<>();
        list.add(new DeviceNameBean(getString(R.string.device_name_3), 3, false));
        list.add(new DeviceNameBean(getString(R.string.device_name_5), 5, false));
        list.add(new DeviceNameBean(getString(R.string.app_all), 0, true));
        deviceNameAdapter = new DeviceNameAdapter();
        deviceNameAdapter.setNewData(list);
        mRecycler3.setLayoutManager(new LinearLayoutManager(this));
        mRecycler3.setAdapter(deviceNameAdapter);
        deviceNameAdapter.setOnDeviceNameSelectedListener(new DeviceNameAdapter.OnDeviceNameSelectedListener() {
            @Override
            public void onSelected(DeviceNameBean deviceNameBean) {
                // Only records the pick; it reaches the fragment when the panel next closes.
                deviceType = deviceNameBean.deviceType;
            }
        });
    }

    private void initYearRecycler() {
        mYears = new ArrayList<>();
        // One entry per year from 2015 up to and including currentYear, oldest first. For a
        // current year three past 2015, that is four entries with the current year last.
        for (int i = 0; i <= currentYear - 2015; i++) {
            YearBean yearBean = new YearBean();
            int year = i + 2015;
            // Only the current year's entry is marked select, and it is given the current month
            // through both setters.
            if (year == currentYear) {
                yearBean.select = true;
                yearBean.setCurrentMonth(currentMonth);
                yearBean.setUnable(currentMonth);
            }
            yearBean.year = year;
            mYears.add(yearBean);
        }
        yearAdapter = new YearAdapter(mYears, yearWidth);
        yearAdapter.setOnYearSelectedListener(new YearAdapter.OnYearSelectedListener() {
            @Override
            public void onSelected(YearBean yearBean) {
                // Changing year shows that year's months but leaves selectedMonth as it was.
                selectedYear = yearBean.year;
                monthAdapter.setNewData(yearBean.mMonthBeans);
            }
        });
        mRecycler1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecycler1.setAdapter(yearAdapter);
        // Scrolls to the second-to-last entry, bringing the most recent years into view.
        mRecycler1.scrollToPosition(mYears.size() - 2);
    }

    private void initMonthRecycler() {
        monthAdapter = new MonthAdapter();
        // Starts with the last year's months, which is the current year and the one marked select.
        // It reads mYears, so initYearRecycler must run first, as it does in init().
        monthAdapter.addData(mYears.get(mYears.size() - 1).mMonthBeans);
        monthAdapter.setOnMonthSelectedListener(new MonthAdapter.OnMonthSelectedListener() {
            @Override
            public void onSelected(MonthBean monthBean) {
                // A month whose select flag is set becomes the pending month. Otherwise the
                // pending month is cleared to -1, which getReportList sends as an empty month.
                if (monthBean.select) {
                    selectedMonth = monthBean.month;
                } else {
                    selectedMonth = -1;
                }
                resetSelect();
            }
        });
        mRecycler2.setLayoutManager(new GridLayoutManager(this, 4));
        mRecycler2.setAdapter(monthAdapter);
    }

    /**
     * Calls reset() on every year, then sets select on the month entries matching both pending
     * values. When selectedMonth is -1, nothing is marked again.
     */
    private void resetSelect() {
        for (YearBean yearBean : mYears) {
            yearBean.reset();
        }
        if (selectedYear != -1 && selectedMonth != -1) {
            for (YearBean yearBean : mYears) {
                if (yearBean.year == selectedYear) {
                    for (MonthBean bean : yearBean.mMonthBeans) {
                        if (bean.month == selectedMonth) {
                            bean.select = true;
                        }
                    }
                }
            }
        }
    }

    private void open() {
        // The check-mark icon shows that the next tap will close the panel and apply the filter.
        mIvRight.setImageResource(R.drawable.ic_check_mark);
        mAnimator.start();
    }

    private void close() {
        mIvRight.setImageResource(R.drawable.ic_funnel);
        // Plays the height back down to 0. Its end, with isOpen now false, triggers the reload.
        mAnimator.reverse();
    }
}
