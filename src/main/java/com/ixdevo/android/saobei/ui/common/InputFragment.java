/*
 * Shows a single text field under a top bar whose right button saves. newInstance stores the
 * title, initial text and hint as arguments, onCreate reads them back, and onViewCreated binds
 * them to the views. Saving trims the text and refuses an empty value with a toast. Otherwise it
 * returns the text under "inputContent" as a fragment result with code -1, then pops.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class InputFragment extends BaseFragment {

	TopBar topBar;

	EditText inputField;

	private String title;
	private String content;
	private String hint;

	/**
	 * The three keys here must match the ones read back in onCreate.
	 */
	public static InputFragment newInstance(String title, String content, String hint) {
		Bundle args = new Bundle();

		args.putString("TITLE", title);
		args.putString("CONTENT", content);
		args.putString("CONTENT_HINT", hint);

		InputFragment fragment = new InputFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getString with a default turns a missing or null value into an empty string, so these
		// fields stay null only when no arguments were set at all.
		if (getArguments() != null) {
			title = getArguments().getString("TITLE", "");
			content = getArguments().getString("CONTENT", "");
			hint = getArguments().getString("CONTENT_HINT", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_page_common_input, container, false);
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// Hides the soft keyboard whenever this page becomes invisible, so the keyboard does not
		// stay open over the next page.
		hideSoftInput();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		topBar = (TopBar) view.findViewById(R.id.topBar);
		topBar.setTextViewRight(getString(R.string.bt_save));
		topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
			@Override
			public void onLeftClick(View v) {
				pop();
			}

			@Override
			public void onRightClick(View v) {
				// inputField is assigned further down in onViewCreated, but this line runs only on
				// a click, after that method has finished. Trimming means input of only spaces
				// counts as empty.
				String input = inputField.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					showCustomToast("请输入内容后再保存");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("inputContent", input);
				setFragmentResult(-1, bundle);
				pop();
			}
		});
		topBar.setTextViewTitle(StringUtil.checkEmpty(title, "内容"));

		inputField = (EditText) view.findViewById(R.id.etContent);
		inputField.setText(StringUtil.checkEmpty(content, ""));
		inputField.setHint(StringUtil.checkEmpty(hint, "请输入内容"));
	}
}
