/*
 * A LinearLayout that inflates a numeric keypad of ten digit keys and one delete key, and reports
 * each press as an integer code. initViews labels each key from the pwdKeyboardNum string array,
 * tags it with its code, and routes every click to onClick. onClick unboxes the tag and passes it
 * to the registered OnKeyClickListener. Consumers tell digits from delete by that code alone.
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

/**
 * <p/>
 * 自定义数字密码键盘
 */
public class CustomPasswordKeyboard extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setOnKeyClickListener is called; while it is null, key presses are dropped.
     */
    private OnKeyClickListener keyClickListener;

    TextView key1;
    TextView key2;
    TextView key3;
    TextView key4;
    TextView key5;
    TextView key6;
    TextView key7;
    TextView key8;
    TextView key9;
    TextView key0;
    ImageView keyDel;

    public CustomPasswordKeyboard(Context context) {
        super(context);
    }

    public CustomPasswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // If the inflater is null, the keypad stays empty and no key field is assigned.
        if(inflater != null){
            inflater.inflate(R.layout.layout_custom_password_keyboard, this);
            key1 = (TextView) findViewById(R.id.key1);
            key2 = (TextView) findViewById(R.id.key2);
            key3 = (TextView) findViewById(R.id.key3);
            key4 = (TextView) findViewById(R.id.key4);
            key5 = (TextView) findViewById(R.id.key5);
            key6 = (TextView) findViewById(R.id.key6);
            key7 = (TextView) findViewById(R.id.key7);
            key8 = (TextView) findViewById(R.id.key8);
            key9 = (TextView) findViewById(R.id.key9);
            key0 = (TextView) findViewById(R.id.key0);
            keyDel = (ImageView) findViewById(R.id.keyDel);

            // Key n takes entry n of the array and key0 takes entry 0, so the array must hold at
            // least ten entries or this throws ArrayIndexOutOfBoundsException. The array is
            // fetched again for each key.
            key1.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[1]);
            key2.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[2]);
            key3.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[3]);
            key4.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[4]);
            key5.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[5]);
            key6.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[6]);
            key7.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[7]);
            key8.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[8]);
            key9.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[9]);
            key0.setText(getResources().getStringArray(R.array.pwdKeyboardNum)[0]);

            // These tags are the codes reported to the listener: 49 to 57 for keys 1 to 9 and 48
            // for key 0, so digit codes rise with the digit. The delete key's -5 lies outside that
            // range. Every clickable key carries an Integer tag, which the cast in onClick relies
            // on.
            key1.setTag(49);
            key2.setTag(50);
            key3.setTag(51);
            key4.setTag(52);
            key5.setTag(53);
            key6.setTag(54);
            key7.setTag(55);
            key8.setTag(56);
            key9.setTag(57);
            key0.setTag(48);
            keyDel.setTag(-5);

            key1.setOnClickListener(this);
            key2.setOnClickListener(this);
            key3.setOnClickListener(this);
            key4.setOnClickListener(this);
            key5.setOnClickListener(this);
            key6.setOnClickListener(this);
            key7.setOnClickListener(this);
            key8.setOnClickListener(this);
            key9.setOnClickListener(this);
            key0.setOnClickListener(this);
            keyDel.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        if(keyClickListener != null){
            // The tag is cast to Integer and unboxed, so a listener only ever receives one of the
            // eleven codes set in initViews.
            keyClickListener.onKeyClick((Integer)view.getTag());
        }
    }

    public void setOnKeyClickListener(OnKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    /**
     * Implemented by the host to receive these codes. The keypad keeps no entered text of its own,
     * so building or trimming the entry is the listener's job.
     */
    public interface OnKeyClickListener {
        void onKeyClick(int primaryCode);
    }
}
