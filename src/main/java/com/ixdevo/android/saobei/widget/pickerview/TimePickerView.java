package com.ixdevo.android.saobei.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date/time picker. The layout given to the constructor holds the buttons btnCancel and
 * btnSubmit and the wheels, by id year, month, day, hour and min; a wheel the layout lacks keeps
 * its lowest value (month January, day 1, time 00:00). Type YEAR_MONTH_DAY hides the hour and
 * minute wheels.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minWheel;

    private int startYear = 1900;
    private int endYear = 2100;

    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type, int layoutRes) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
        contentContainer.addView(view);
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });
        yearWheel = (WheelView) view.findViewById(R.id.year);
        monthWheel = (WheelView) view.findViewById(R.id.month);
        dayWheel = (WheelView) view.findViewById(R.id.day);
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        minWheel = (WheelView) view.findViewById(R.id.min);
        if (type == Type.YEAR_MONTH_DAY) {
            hide(hourWheel);
            hide(minWheel);
        }
        WheelView.OnItemSelectedListener refreshDays = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshDays(dayWheel == null ? 0 : dayWheel.getCurrentItem());
            }
        };
        if (yearWheel != null) {
            yearWheel.setOnItemSelectedListener(refreshDays);
        }
        if (monthWheel != null) {
            monthWheel.setOnItemSelectedListener(refreshDays);
            monthWheel.setItems(numbers(1, 12, "月"));
        }
        if (hourWheel != null) {
            hourWheel.setItems(numbers(0, 23, "时"));
        }
        if (minWheel != null) {
            minWheel.setItems(numbers(0, 59, "分"));
        }
        setTime(new Date());
    }

    /**
     * The years the year wheel offers, both included.
     */
    public void setRange(int startYear, int endYear) {
        Date current = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        setTime(current);
    }

    /**
     * The date the wheels show first, held within the year range.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
        if (yearWheel != null) {
            yearWheel.setItems(numbers(startYear, endYear, "年"));
            yearWheel.setCurrentItem(year - startYear);
        }
        if (monthWheel != null) {
            monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        }
        refreshDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        if (hourWheel != null) {
            hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (minWheel != null) {
            minWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, hourWheel, minWheel}) {
            if (wheel != null) {
                wheel.setCyclic(cyclic);
            }
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear(), monthWheel == null ? 0 : monthWheel.getCurrentItem(),
                dayWheel == null ? 1 : dayWheel.getCurrentItem() + 1,
                isShown(hourWheel) ? hourWheel.getCurrentItem() : 0,
                isShown(minWheel) ? minWheel.getCurrentItem() : 0, 0);
        return calendar.getTime();
    }

    private int selectedYear() {
        return yearWheel == null ? Calendar.getInstance().get(Calendar.YEAR) : startYear + yearWheel.getCurrentItem();
    }

    /**
     * Gives the day wheel the days of the selected month, keeping the day when it still exists.
     */
    private void refreshDays(int dayIndex) {
        if (dayWheel == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear(), monthWheel == null ? 0 : monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setItems(numbers(1, days, "日"));
        dayWheel.setCurrentItem(Math.min(dayIndex, days - 1));
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    private static void hide(WheelView wheel) {
        if (wheel != null) {
            wheel.setVisibility(View.GONE);
        }
    }

    private static boolean isShown(WheelView wheel) {
        return wheel != null && wheel.getVisibility() == View.VISIBLE;
    }
}
