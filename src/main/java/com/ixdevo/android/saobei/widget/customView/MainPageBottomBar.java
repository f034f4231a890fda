/*
 * A LinearLayout bottom navigation bar with three tabs, each a layout holding a label and an icon.
 * A click on a tab layout is reported to OnItemClickListener as an index. The host marks the
 * chosen tab by calling setCurrentItem, which selects the label and icon whose tag matches that
 * index. When debugFlag is off, the second tab is hidden and the third tab takes its index, so
 * indices stay contiguous over the visible tabs.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;

/**
 * <p/>
 * 主导航栏底部操作区
 */
public class MainPageBottomBar extends LinearLayout implements View.OnClickListener  {
    /**
     * Index used for the third tab: 2 when BaseApplication.debugFlag is set and 1 otherwise, which
     * matches the number of visible tabs before it.
     */
    private static final int lastTabIndex = BaseApplication.debugFlag ? 2 : 1;

    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private ImageView tab1Pic;
    private ImageView tab2Pic;
    private ImageView tab3Pic;
    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;

    private OnItemClickListener itemClickListener;

    public MainPageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_page_bottom_bar, this);

        tab1Text = (TextView) findViewById(R.id.bar1);
        tab2Text = (TextView) findViewById(R.id.bar2);
        tab3Text = (TextView) findViewById(R.id.bar3);
        // These tags are the indices updateSelection compares against; the label and icon of one
        // tab share the same tag.
        tab1Text.setTag(0);
        tab2Text.setTag(1);
        tab3Text.setTag(lastTabIndex);

        tab1Pic = (ImageView) findViewById(R.id.barPic1);
        tab2Pic = (ImageView) findViewById(R.id.barPic2);
        tab3Pic = (ImageView) findViewById(R.id.barPic3);
        tab1Pic.setTag(0);
        tab2Pic.setTag(1);
        tab3Pic.setTag(lastTabIndex);

        tab1Layout = (LinearLayout) findViewById(R.id.layout1);
        tab2Layout = (LinearLayout) findViewById(R.id.layout2);
        tab3Layout = (LinearLayout) findViewById(R.id.layout3);

        // The listeners sit on the enclosing layouts, so a press anywhere in a tab counts, not
        // only a press on its label or icon.
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);


        // For example, with debugFlag off the visible tabs are layout1 at index 0 and layout3 at
        // index 1.
        tab2Layout.setVisibility(BaseApplication.debugFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新选中项
     * @param currentItem
     */
    private void updateSelection(int currentItem){

        // Each view is selected exactly when its tag equals currentItem. With debugFlag off, tabs
        // 2 and 3 both carry tag 1, so setCurrentItem(1) selects both, though tab 2 is not on
        // screen. An index that matches no tag deselects every view.
        tab1Text.setSelected((Integer) tab1Text.getTag() == currentItem);
        tab2Text.setSelected((Integer) tab2Text.getTag() == currentItem);
        tab3Text.setSelected((Integer) tab3Text.getTag() == currentItem);
        tab1Pic.setSelected((Integer) tab1Pic.getTag() == currentItem);
        tab2Pic.setSelected((Integer) tab2Pic.getTag() == currentItem);
        tab3Pic.setSelected((Integer) tab3Pic.getTag() == currentItem);

    }

    @Override
    public void onClick(View view) {
        // Only reports the index; the highlight does not change until the host calls
        // setCurrentItem.
        switch (view.getId()){
            case R.id.layout1:{
                if(itemClickListener != null) itemClickListener.onItemClick(0);
            }break;
            case R.id.layout2:{
                if(itemClickListener != null) itemClickListener.onItemClick(1);
            }break;
            case R.id.layout3:{
                if(itemClickListener != null) itemClickListener.onItemClick(lastTabIndex);
            }break;

        }
    }

    /**
     * 设置选中项
     * @param currentItem
     */
    public void setCurrentItem(int currentItem){
        updateSelection(currentItem);
    }

    /**
     * 设置导航点击事件
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
