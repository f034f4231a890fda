package com.ixdevo.android.saobei.widget.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.saobei.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * An options picker of one to three wheels. With linkage, the second wheel shows the list that
 * belongs to the first wheel's item, and the third the list of the first two. Items are shown by
 * their toString(). Confirm reports the three indexes (0 for wheels not in use).
 */
public class CommParams<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;

    private ArrayList<ArrayList<?>> list2;
    private ArrayList<ArrayList<ArrayList<?>>> list3;
    private boolean linkage;

    private final TextView titleView;

    private OnOptionsSelectListener listener;

    public CommParams(Context context) {
        super(context);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(wheels);
        wheel2 = addWheel(wheels);
        wheel3 = addWheel(wheels);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = addTopBar(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOptionsSelect(wheel1.getCurrentItem(),
                            wheel2.getVisibility() == View.VISIBLE ? wheel2.getCurrentItem() : 0,
                            wheel3.getVisibility() == View.VISIBLE ? wheel3.getCurrentItem() : 0);
                }
            }
        });
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage && list2 != null) {
                    wheel2.setItems(at(list2, index));
                    refreshThird();
                }
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    refreshThird();
                }
            }
        });
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, null, false);
    }

    public <T2> void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T2>> options2, boolean linkage) {
        setPicker(options1, options2, null, linkage);
    }

    @SuppressWarnings("unchecked")
    public <T2, T3> void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T2>> options2,
                                   ArrayList<ArrayList<ArrayList<T3>>> options3, boolean linkage) {
        this.linkage = linkage;
        this.list2 = (ArrayList<ArrayList<?>>) (ArrayList<?>) options2;
        this.list3 = (ArrayList<ArrayList<ArrayList<?>>>) (ArrayList<?>) options3;
        wheel1.setItems(options1);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        if (options2 != null) {
            // Linked or not, the second wheel starts with the first list of options2.
            wheel2.setItems(at(list2, 0));
        }
        refreshThird();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setCyclic(cyclic1);
        wheel2.setCyclic(cyclic2);
        wheel3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        if (list2 != null) {
            wheel2.setItems(at(list2, linkage ? wheel1.getCurrentItem() : 0));
            wheel2.setCurrentItem(option2);
        }
        refreshThird();
        wheel3.setCurrentItem(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private void refreshThird() {
        if (list3 == null) {
            return;
        }
        int i1 = linkage ? wheel1.getCurrentItem() : 0;
        int i2 = linkage ? wheel2.getCurrentItem() : 0;
        List<?> second = at(list3, i1);
        wheel3.setItems(i2 < second.size() ? (List<?>) second.get(i2) : new ArrayList<>());
    }

    private static List<?> at(List<? extends List<?>> lists, int index) {
        return lists != null && index >= 0 && index < lists.size() && lists.get(index) != null
                ? lists.get(index) : new ArrayList<>();
    }

    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
