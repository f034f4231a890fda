/*
 * Edits a trade-record filter made of a start date, an end date, and T0 and T1 options kept as the
 * views' selected states. newInstance puts the initial values into the arguments, replacing null
 * lists with empty ones, and onCreate reads them back. onViewCreated fills the views: an empty
 * start shows DateUtil.getNextDay(-89), and an empty end shows today's short date. Done posts a
 * TradeRecordFilderEvent with the dates, the account types and the T0 modes rebuilt from the
 * options, then pops; cancel pops without posting.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.TradeRecordFilderEvent;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;
import com.ixdevo.android.saobei.widget.pickerview.TimePickerView;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Filter for trade record
 */
public class TradeRecordFilterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Account types and T0 modes from the arguments; submitFilter adds to the first list and
     * replaces the second.
     */
    private ArrayList<String> accountTypes;
    private ArrayList<String> t0Modes;
    /**
     * Changed only by the date picker, and posted as they are by submitFilter.
     */
    private String startTime;
    private String endTime;

    // UI
    ImageView cancelButton;
    CustomTextView startTimeText;
    CustomTextView endTimeText;
    CustomTextView t0Option;
    CustomTextView t1Option;
    CustomTextView doneButton;

    /**
     * Null lists become empty ones, so onCreate reads non-null lists from the bundle.
     */
    public static TradeRecordFilterFragment newInstance(String startTime, String endTime, ArrayList<String> accountTypes, ArrayList<String> t0Modes) {
        if (accountTypes == null) {
            accountTypes = new ArrayList<>();
        }

        if (t0Modes == null) {
            t0Modes = new ArrayList<>();
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ACCOUNT_TYPE", accountTypes);
        bundle.putStringArrayList("T0_MODES", t0Modes);
        bundle.putString("START_TIME", startTime);
        bundle.putString("END_TIME", endTime);

        TradeRecordFilterFragment fragment = new TradeRecordFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitFilter() {
        // account type "5" is always part of the filter
        if (!accountTypes.contains("5")) {
            // Adds to the list read from the arguments, and the check keeps "5" from being added
            // twice.
            accountTypes.add("5");
        }

        // rebuild the selected T0 modes from the current option states
        t0Modes = new ArrayList<>();
        if (t0Option.isSelected()) {
            // Each selected option adds its key as a string, with T0 before T1; with neither
            // selected, the list is empty.
            t0Modes.add(String.valueOf(T0Mode.T0.getKey()));
        }

        if (t1Option.isSelected()) {
            t0Modes.add(String.valueOf(T0Mode.T1.getKey()));
        }

        // The event is posted before pop, so subscribers receive the new filter while this screen
        // closes.
        EventBusUtil.post(new TradeRecordFilderEvent(startTime, endTime, accountTypes, t0Modes));
        pop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: cancel pops, done submits, the date texts open the picker, and T0
        // and T1 flip their selected state.
        switch (v.getId()) {
            case R.id.ivCancel:
                pop();
                break;
            case R.id.tvDone:
                submitFilter();
                break;
            case R.id.tvStartTime:
                showTimePicker(true);
                break;
            case R.id.tvEndTime:
                showTimePicker(false);
                break;
            case R.id.tvT0:
                t0Option.setSelected(!t0Option.isSelected());
                break;
            case R.id.tvT1:
                t1Option.setSelected(!t1Option.isSelected());
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the lists stay null until submitFilter replaces t0Modes, and
        // accountTypes is used as it stands.
        if (getArguments() != null) {
            accountTypes = getArguments().getStringArrayList("ACCOUNT_TYPE");
            t0Modes = getArguments().getStringArrayList("T0_MODES");
            startTime = getArguments().getString("START_TIME");
            endTime = getArguments().getString("END_TIME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_trade_recoder_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);

        startTimeText = view.findViewById(R.id.tvStartTime);
        startTimeText.setOnClickListener(this);

        endTimeText = view.findViewById(R.id.tvEndTime);
        endTimeText.setOnClickListener(this);

        t0Option = view.findViewById(R.id.tvT0);
        t0Option.setOnClickListener(this);

        t1Option = view.findViewById(R.id.tvT1);
        t1Option.setOnClickListener(this);

        doneButton = view.findViewById(R.id.tvDone);
        doneButton.setEnabled(true);
        doneButton.setText(getString(R.string.bt_ok));
        doneButton.setOnClickListener(this);

        // The start and end defaults appear only in the text. The fields stay empty until a date
        // is picked, and the posted event carries the fields.
        startTimeText.setText(TextUtils.isEmpty(startTime) ? DateUtil.getNextDay(-89) : startTime);
        endTimeText.setText(TextUtils.isEmpty(endTime) ? DateUtil.getStringDateShort() : endTime);

        // Each stored mode equal to the T0 or T1 key selects that option; any other string is
        // ignored.
        if (!ListUtil.isListNull(t0Modes)) {
            for (String s : t0Modes) {
                if (s.equals(String.valueOf(T0Mode.T0.getKey()))) {
                    t0Option.setSelected(true);
                }

                if (s.equals(String.valueOf(T0Mode.T1.getKey()))) {
                    t1Option.setSelected(true);
                }
            }
        }
    }

    /**
     * Show date picker dialog
     *
     * @param isStartTime if true, start time, else end time
     */
    private void showTimePicker(final boolean isStartTime) {
        // The picker allows one year before the current year up to fifty years after it, and
        // always opens at the current time rather than at the stored value.
        TimePickerView timePicker = new TimePickerView(getActivity(), TimePickerView.Type.ALL, R.layout.pickerview_time_common);

        // Time limit around current time
        Calendar nowTime = Calendar.getInstance();
        timePicker.setRange(nowTime.get(Calendar.YEAR) - 1, nowTime.get(Calendar.YEAR) + 50);
        timePicker.setTime(new Date()); // for date initialize
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The same dateToStr result is written to the text and to the field that
                // submitFilter posts.
                if (isStartTime) {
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
}
