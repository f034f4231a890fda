/*
 * A RelativeLayout that inflates a row with a title, two optional right-hand labels, an optional
 * right image and a single-line CommonDelEditText, then fills them from XML attributes. Callers
 * reach the children through the getters or the guarded setters. The setters for the right labels
 * both fill and reveal the label, and every text setter ignores empty strings. The delete icon of
 * the edit field is switched on through setEditTextDelEnable, and Enter presses are swallowed by
 * onKeyDown.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * <p/>
 * 标准项目输入框
 */
public class CommonInputView extends RelativeLayout {
    private CustomTextView titleView;
    private CustomTextView rightView;
    private CustomTextView rightView2;
    private ImageView rightImage2;
    private CommonDelEditText editContent;

    public CommonInputView(Context context) {
        super(context, null);
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view makes the layout's views its children, so the findViewById
        // calls below can find them; the casts require the layout's ids to hold these view types.
        inflater.inflate(R.layout.layout_common_input, this);
        titleView = (CustomTextView) findViewById(R.id.tvTitle);
        rightView = (CustomTextView) findViewById(R.id.tvRight);
        rightView2 = (CustomTextView) findViewById(R.id.tvRight2);
        editContent = (CommonDelEditText) findViewById(R.id.etContent);
        rightImage2 = (ImageView) findViewById(R.id.ivRight2);

        editContent.setMaxLines(1);
        editContent.setSingleLine();

        // Each attribute is applied only when present: an empty string or a resource id of 0
        // leaves the layout's own default.
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CommonInputView);

            // Attributes are read by position in the CommonInputView styleable, not by name, so a
            // change to that styleable's attributes can shift which value lands where.
            String title = a.getString(5);
            if(!TextUtils.isEmpty(title)) setTitleText(title);
            String right = a.getString(3);
            if(!TextUtils.isEmpty(right)) setRightText(right);
            String right2 = a.getString(4);
            if(!TextUtils.isEmpty(right2)) setRight2Text(right2);
            String hint = a.getString(2);
            if(!TextUtils.isEmpty(hint)) editContent.setHint(hint);
            int rightImageRes = a.getResourceId(1, 0);
            if(rightImageRes != 0){
                rightImage2.setImageResource(rightImageRes);
                rightImage2.setVisibility(VISIBLE);
            }

            // When the attribute is missing, font type 101 is passed to FontHelper.
            int type = a.getInteger(0, 101);
            editContent.setTypeface(FontHelper.getTypeFace(context, type));
            // recycle comes last because the TypedArray must not be read after it.
            a.recycle();
        }
    }

    public CommonDelEditText getEditTextContent() {
        return editContent;
    }

    public ImageView getImageViewRight2(){
        return rightImage2;
    }

    public CustomTextView getTextViewRight(){
        return rightView;
    }

    public CustomTextView getTextViewRight2(){
        return rightView2;
    }

    public CustomTextView getTextViewTitle(){
        return titleView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter returns true without calling super, so it is reported as handled; every other key
        // gets default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 是否设置删除功能
     * @param needDel
     */
    public void setEditTextDelEnable(boolean needDel){
        // Only stores the flag in the edit field; the icon appears at its next text or focus
        // change.
        if(editContent != null) editContent.setNeedDel(needDel);
    }

    /**
     * 设置右侧内容2
     * @param content
     */
    public void setRight2Text(String content) {
        // Empty content is ignored, so this cannot clear or hide the label; a non-empty value both
        // sets the text and reveals the label.
        if(rightView2 != null && !TextUtils.isEmpty(content)){
            rightView2.setText(content);
            rightView2.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右侧内容
     * @param content
     */
    public void setRightText(String content) {
        if(rightView != null && !TextUtils.isEmpty(content)){
            rightView.setText(content);
            rightView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题按钮
     * @param content
     */
    public void setTitleText(String content) {
        // Unlike the right labels, visibility is left unchanged here, and empty content keeps the
        // old title.
        if(titleView != null && !TextUtils.isEmpty(content)){
            titleView.setText(content);
        }
    }
}
