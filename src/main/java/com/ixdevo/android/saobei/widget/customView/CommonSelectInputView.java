/*
 * A RelativeLayout that inflates a selectable row with a title, an edit field, a content label,
 * optional left and right images, and a root layout that can serve as one large click target. XML
 * attributes fill in the title, the hint and the images. A hint also makes the edit field visible
 * and enabled, and it is copied as text into the content label. setLayoutClickListener and
 * setLayoutEnable control whether the root can be clicked, while the getters and setters give
 * callers the child views.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * <p/>
 * 标准可选择项目输入框
 */
public class CommonSelectInputView extends RelativeLayout {
    private CustomTextView titleView;
    private EditText editContent;
    private TextView contentText;
    private ImageView leftImage;
    private ImageView rightImage;
    private RelativeLayout layoutRoot;

    public CommonSelectInputView(Context context) {
        // Delegates with null attributes, so the layout is inflated but no attribute is applied.
        this(context, null);
    }

    public CommonSelectInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_common_select_input, this);
        titleView = (CustomTextView) findViewById(R.id.tvTitle);
        editContent = (EditText) findViewById(R.id.etContent);
        leftImage = (ImageView) findViewById(R.id.ivLeft);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        layoutRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
        contentText = (TextView) findViewById(R.id.tvContent);

        // setSingleLine keeps input on one line, and the gravity centres the text vertically in
        // the field.
        editContent.setSingleLine();
        editContent.setGravity(Gravity.CENTER_VERTICAL);
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CommonSelectInputView);

            // Attributes are read by position in the CommonSelectInputView styleable, not by name,
            // so a change to that styleable's attributes can shift which value lands where.
            String title = a.getString(4);
            if(!TextUtils.isEmpty(title)) setTitleText(title);

            String hint = a.getString(3);
            // Only a non-empty hint turns the edit field on; without one, its visibility and
            // enabled state stay as the layout declares them. The same hint is copied as actual
            // text into contentText.
            if(!TextUtils.isEmpty(hint)) {
                editContent.setHint(hint);
                editContent.setVisibility(VISIBLE);
                editContent.setEnabled(true);
                contentText.setText(hint);
            }

            int rightImageRes = a.getResourceId(2, 0);
            // A resource id of 0 means the attribute is absent, so the image keeps its layout
            // visibility.
            if(rightImageRes != 0){
                rightImage.setImageResource(rightImageRes);
                rightImage.setVisibility(VISIBLE);
            }

            int leftImageRes = a.getResourceId(1, 0);
            if(leftImageRes != 0){
                leftImage.setImageResource(leftImageRes);
                leftImage.setVisibility(VISIBLE);
            }

            // When the attribute is missing, font type 101 is used, and it is applied to the edit
            // field only.
            int type = a.getInteger(0, 101);
            editContent.setTypeface(FontHelper.getTypeFace(context, type));
            a.recycle();
        }

        initTextWatcher();
    }

    private void initTextWatcher(){
        if(editContent != null){
            editContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    public EditText getEditTextContent() {
        return editContent;
    }

    public ImageView getImageViewLeft(){
        return leftImage;
    }

    public ImageView getImageViewRight(){
        return rightImage;
    }

    public RelativeLayout getLayoutRoot(){
        return layoutRoot;
    }

    public TextView getTextViewContent(){
        return contentText;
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
     * Replaces only the field: the inflated view stays in the layout, and getEditTextContent
     * returns the new view from then on.
     */
    public void setEditTextContent(EditText editContent) {
        this.editContent = editContent;
    }

    /**
     * Replaces only the reference that getImageViewLeft returns; the inflated image stays where it
     * is.
     */
    public void setImageViewLeft(ImageView leftImage) {
        this.leftImage = leftImage;
    }

    /**
     * Replaces only the reference that getImageViewRight returns; the inflated image stays where
     * it is.
     */
    public void setImageViewRight(ImageView rightImage) {
        this.rightImage = rightImage;
    }

    /**
     * 为整个布局设置监听器
     * @param onClickListener
     */
    public void setLayoutClickListener(OnClickListener onClickListener){
        // The root is made visible on every call, even when the listener is null.
        layoutRoot.setVisibility(VISIBLE);

        // With null the root is only disabled. A listener set earlier stays attached, and since a
        // disabled view delivers no clicks, setLayoutEnable(true) would make that listener active
        // again.
        layoutRoot.setEnabled(onClickListener != null);
        if(onClickListener != null){
            layoutRoot.setOnClickListener(onClickListener);
        }
    }

    public void setLayoutEnable(boolean enable){
        // Toggles clickability without touching the listener; enabling with no listener ever set
        // has no click effect.
        layoutRoot.setEnabled(enable);
    }

    public void setTextViewTitle(CustomTextView textViewTitle) {
        this.titleView = textViewTitle;
    }

    /**
     * 设置标题按钮
     * @param content
     */
    public void setTitleText(String content) {
        // Empty content is ignored, so this cannot clear the title.
        if(titleView != null && !TextUtils.isEmpty(content)){
            titleView.setText(content);
        }
    }
}
