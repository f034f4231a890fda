/*
 * A RelativeLayout top bar like TopBar, but with a TabLayout in place of the title. Clicks on the
 * left and right areas are reported to OnTopClickListener, and getTabLayout hands the TabLayout to
 * the host to fill and wire up. No tab is added here.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * <p/>
 * 顶部操作区域
 */
public class TopBarWithTab extends RelativeLayout implements View.OnClickListener {
    /**
     * Returned as-is by getTabLayout; tabs, selection listeners and any pager binding are left to
     * the caller.
     */
    private TabLayout tabLayout;

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private ImageView leftImage;
    private ImageView leftRedPoint;
    private CustomTextView rightText;
    private ImageView rightImage;

    /**
     * Null until setOnTopClickListener is called; while it is null, clicks on either area are
     * dropped.
     */
    private OnTopClickListener listener;

    public TopBarWithTab(Context context) {
        super(context);
    }

    public TopBarWithTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_top_action_bar_with_tab, this);

        leftLayout = (RelativeLayout) findViewById(R.id.layoutLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.layoutRight);
        leftImage = (ImageView) findViewById(R.id.ivLeft);
        rightText = (CustomTextView) findViewById(R.id.tvRight);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        leftRedPoint = (ImageView) findViewById(R.id.ivLeftRedPoint);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Only the two enclosing layouts are made clickable, so the listener receives the layout,
        // not the child image or text.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    public ImageView getImageViewLeft(){
        return leftImage;
    }

    public ImageView getImageViewLeftRedPoint(){
        return leftRedPoint;
    }

    public ImageView getImageViewRight(){
        return rightImage;
    }

    public TabLayout getTabLayout(){
        return tabLayout;
    }

    public CustomTextView getTextViewRight(){
        return rightText;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        switch (view.getId()){
            case R.id.layoutLeft:{
                if(listener != null) listener.onLeftClick(view);
            }break;
            case R.id.layoutRight:{
                if(listener != null) listener.onRightClick(view);
            }break;
        }
    }

    public void setImageViewLeft(Drawable leftImageDrawable) {
        if(leftImage != null)leftImage.setImageDrawable(leftImageDrawable);
    }

    /**
     * This overload takes a drawable resource id; the other one takes a ready Drawable.
     */
    public void setImageViewLeft(int leftImageResource) {
        if(leftImage != null)leftImage.setImageResource(leftImageResource);
    }

    public void setOnTopClickListener(OnTopClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置右侧文字
     * @param content
     */
    public void setTextViewRight(String content) {
        // There is no empty check, so an empty string clears the right text.
        if(rightText != null) rightText.setText(content);
    }

    /**
     * A separate interface from TopBar.OnTopClickListener, even though it has the same methods; a
     * listener class meant for both bars must implement both interfaces.
     */
    public interface OnTopClickListener {
        void onLeftClick(View v);
        void onRightClick(View v);
    }

}
