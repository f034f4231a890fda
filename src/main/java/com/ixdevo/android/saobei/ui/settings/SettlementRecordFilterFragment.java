/*
 * Lets the user choose a settlement record date range, either from three presets (yesterday, last
 * seven days, last month) or by picking start and end in a time picker. The range starts from the
 * two strings passed to newInstance and is kept in startTime and endTime. Done posts a
 * SettlementRecordFilderEvent with the current pair and closes the page; cancel closes it without
 * posting.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SettlementRecordFilderEvent;
import com.ixdevo.android.saobei.widget.pickerview.TimePickerView;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettlementRecordFilterFragment extends BaseFragment implements View.OnClickListener {

    // 参数
    private String startTime;
    private String endTime;

    /**
     * Each value maps to one preset button, and selectTimeRange keeps exactly one of those buttons
     * selected.
     */
    private enum DateRangeType {
        YESTERDAY,
        LATELY_WEEK,
        LATELY_MONTH
    }

    // 控件
    private CustomTextView yesterdayButton;

    private CustomTextView lastWeekButton;

    private CustomTextView lastMonthButton;

    private CustomTextView startTimeText;

    private CustomTextView endTimeText;

    // 时间选择器
    private TimePickerView timePicker;

    /**
     * Either time may be null; onCreate copies both back and onViewCreated shows them as they are.
     */
    public static SettlementRecordFilterFragment newInstance(String startTime, String endTime) {
        Bundle args = new Bundle();
        args.putString("START_TIME", startTime);
        args.putString("END_TIME", endTime);
        SettlementRecordFilterFragment fragment = new SettlementRecordFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Presets are formatted as yyyy-MM-dd. Yesterday sets start and end to the same day. The week
     * and month presets move the calendar back and take the end from DateUtil.getNowDateStr.
     */
    private void selectTimeRange(DateRangeType dateRangeType) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        switch (dateRangeType) {
            case YESTERDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                this.startTime = format.format(calendar.getTime());
                this.endTime = format.format(calendar.getTime());
                break;
            case LATELY_WEEK:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                this.startTime = format.format(calendar.getTime());
                this.endTime = DateUtil.getNowDateStr();
                break;
            case LATELY_MONTH:
                // Calendar.add on MONTH clamps the day, so from the 31st the start lands on the
                // last day of a shorter previous month.
                calendar.add(Calendar.MONTH, -1);
                this.startTime = format.format(calendar.getTime());
                this.endTime = DateUtil.getNowDateStr();
                break;
            default:
                break;
        }

        // Setting all three each time clears the highlight left by the previous preset.
        yesterdayButton.setSelected(dateRangeType == DateRangeType.YESTERDAY);
        lastWeekButton.setSelected(dateRangeType == DateRangeType.LATELY_WEEK);
        lastMonthButton.setSelected(dateRangeType == DateRangeType.LATELY_MONTH);

        startTimeText.setText(startTime);
        endTimeText.setText(this.endTime);
    }

    /**
     * Builds a new picker on each call and keeps it in timePicker so onSupportInvisible can
     * dismiss it. The choice overwrites only the side that was tapped, in DateUtil.dateToStr
     * format, and leaves the preset highlight unchanged.
     */
    private void showTimePicker(final boolean isStart) {
        timePicker = new TimePickerView(getActivity(), TimePickerView.Type.ALL, R.layout.pickerview_time_common);

        Calendar calendar = Calendar.getInstance();

        // Years run from one before the current year to fifty after it.
        timePicker.setRange(calendar.get(Calendar.YEAR) - 1, calendar.get(Calendar.YEAR) + 50);
        // The picker always opens on the current time, not on the date already shown.
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (isStart) {
                    startTimeText.setText(DateUtil.dateToStr(date));
                    startTime = DateUtil.dateToStr(date);
                } else {
                    endTimeText.setText(DateUtil.dateToStr(date));
                    endTime = DateUtil.dateToStr(date);
                }
            }
        });

        timePicker.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            startTime = getArguments().getString("START_TIME");
            endTime = getArguments().getString("END_TIME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_settlement_recoder_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView cancel = (ImageView) view.findViewById(R.id.ivCancel);
        yesterdayButton = (CustomTextView) view.findViewById(R.id.tvTimeFilter1);
        lastWeekButton = (CustomTextView) view.findViewById(R.id.tvTimeFilter2);
        lastMonthButton = (CustomTextView) view.findViewById(R.id.tvTimeFilter3);
        startTimeText = (CustomTextView) view.findViewById(R.id.tvStartTime);
        endTimeText = (CustomTextView) view.findViewById(R.id.tvEndTime);

        CustomTextView done = (CustomTextView) view.findViewById(R.id.tvDone);
        done.setText(R.string.bt_ok);
        done.setEnabled(true);

        cancel.setOnClickListener(this);
        yesterdayButton.setOnClickListener(this);
        lastWeekButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        done.setOnClickListener(this);

        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }

    @Override
    public void onClick(View view) {
        // Preset and time-field clicks return and keep the page open; only cancel and done fall
        // through to pop.
        switch (view.getId()) {
            case R.id.ivCancel:
                break;
            case R.id.tvTimeFilter1:
                selectTimeRange(DateRangeType.YESTERDAY);
                return;
            case R.id.tvTimeFilter2:
                selectTimeRange(DateRangeType.LATELY_WEEK);
                return;
            case R.id.tvTimeFilter3:
                selectTimeRange(DateRangeType.LATELY_MONTH);
                return;
            case R.id.tvDone:
                // Posts whatever startTime and endTime hold now, which may still be the values
                // from the arguments.
                EventBusUtil.post(new SettlementRecordFilderEvent(startTime, endTime));
                break;
            case R.id.tvStartTime:
                showTimePicker(true);
                return;
            case R.id.tvEndTime:
                showTimePicker(false);
                return;
            default:
                return;
        }
        pop();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        // Dismisses an open picker when the page leaves view, so it is not left showing over
        // another page.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
    }
}
