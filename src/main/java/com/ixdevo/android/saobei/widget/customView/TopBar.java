/*
 * A RelativeLayout top bar with a left area (an icon plus a red-dot image), a title, and a right
 * area holding text and an icon. Clicks on the left and right layouts go to onClick, which
 * forwards them to OnTopClickListener along with the clicked layout. Getters expose the child
 * views, and the setters and getTitleText each check their field for null before using it.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
public class TopBar extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private ImageView leftImage;
    private ImageView leftRedPoint;
    private CustomTextView rightText;
    private ImageView rightImage;
    private CustomTextView titleText;

    /**
     * Null until setOnTopClickListener is called; while it is null, clicks on either area are
     * dropped.
     */
    private OnTopClickListener listener;

    public TopBar(Context context) {
        super(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The children can be found only after inflating into this view; the casts require the
        // layout's ids to hold these types.
        inflater.inflate(R.layout.layout_top_action_bar, this);

        leftLayout = (RelativeLayout) findViewById(R.id.layoutLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.layoutRight);
        leftImage = (ImageView) findViewById(R.id.ivLeft);
        rightText = (CustomTextView) findViewById(R.id.tvRight);
        titleText = (CustomTextView) findViewById(R.id.tvTitle);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        leftRedPoint = (ImageView) findViewById(R.id.ivLeftRedPoint);

        // Only the two enclosing layouts are made clickable here, so the view handed to the
        // listener is a layout, not the image or text inside it.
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

    public CustomTextView getTextViewRight(){
        return rightText;
    }

    public CustomTextView getTextViewTitle(){
        return titleText;
    }

    public String getTitleText(){
        if (titleText != null){
            // The text is trimmed, so a title of "  Home " is returned as "Home".
            return titleText.getText().toString().trim();
        }

        // Returned when the title view is absent, so callers never receive null.
        return "no title";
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
     * 设置标题按钮
     * @param content
     */
    public void setTextViewTitle(String content) {
        if(titleText != null) titleText.setText(content);
    }

    /**
     * Both methods must be implemented, and each receives the layout that was clicked.
     */
    public interface OnTopClickListener {
        void onLeftClick(View v);
        void onRightClick(View v);
    }
}
