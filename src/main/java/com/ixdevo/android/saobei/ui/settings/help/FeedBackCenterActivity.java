/*
 * Hosts two feedback pages in one container and switches between them with a pair of tabs: tab 0
 * is the opinion page (MyOpinionFragment) and tab 1 is the record page (FeedBackRecordFragment).
 * Tab clicks and the opinion page's submit callback all go through updateTabStyles, which restyles
 * both tabs and then calls showFragment. Each page is created the first time its tab is chosen and
 * is afterwards only hidden or shown. A red dot on the right tab follows the application-wide
 * current state string. It is refreshed at creation and whenever the record page reports a new
 * reply count.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.base.BaseApplication;

public class FeedBackCenterActivity extends BaseActivity implements FeedBackRecordFragment.OnReplyListener, MyOpinionFragment.OnSubmitListener
{


	@BindView(R.id.rl_tab_left)
	RelativeLayout rl_tab_left;
	@BindView(R.id.rl_tab_riht)
	RelativeLayout rl_tab_riht;
	@BindView(R.id.tv_tab_left)
	TextView tv_tab_left;
	@BindView(R.id.tv_tab_riht)
	TextView tv_tab_riht;
	@BindView(R.id.vw_rigt_red)
	View vw_rigt_red;
	/**
	 * Stays null until tab 0 is first shown; showFragment creates it and keeps it for later
	 * hide/show calls.
	 */
	private MyOpinionFragment myOpinionFragment;
	/**
	 * Stays null until tab 1 is first shown; showFragment then creates it and registers this
	 * activity as its reply listener.
	 */
	private FeedBackRecordFragment feedBackRecordFragment;


	@OnClick(R.id.rl_tab_left)
	public void switchToLeft() {
		updateTabStyles(0);
	}

	@OnClick(R.id.rl_tab_riht)
	public void switchToRiht() {
		updateTabStyles(1);
	}


	/**
	 * 0 highlights the left tab and 1 the right one; any other value changes no styling, yet still
	 * reaches showFragment, which treats every nonzero value as the record page.
	 */
	private void updateTabStyles(int tab) {
		switch (tab) {
			case 0:
				rl_tab_left.setBackgroundResource(R.drawable.new_shap_white_left_corner_bg);
				tv_tab_left.setTextColor(ContextCompat.getColor(this, R.color.white));
				rl_tab_riht.setBackground(null);
				tv_tab_riht.setTextColor(ContextCompat.getColor(this, R.color.blue1));
				break;
			case 1:
				rl_tab_left.setBackground(null);
				tv_tab_left.setTextColor(ContextCompat.getColor(this, R.color.blue1));
				rl_tab_riht.setBackgroundResource(R.drawable.new_shap_white_right_corner_bg);
				tv_tab_riht.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
		}
		// Runs even when the chosen tab is already showing, so choosing the right tab again
		// refetches the record list through initView.
		showFragment(tab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_feedback_center);
		ButterKnife.bind(this);
		// Choosing tab 0 here adds the opinion page at start, so the container is never empty and
		// myOpinionFragment exists before any activity result arrives.
		updateTabStyles(0);
		updateUnreadBadge();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The dot shows when the state is non-null and not exactly "0": "3" shows it, while "0" or
	 * null hide it. INVISIBLE keeps the dot's layout space.
	 */
	private void updateUnreadBadge() {
		vw_rigt_red.setVisibility(
				(BaseApplication.getInstance().getCurrentState() != null && !BaseApplication.getInstance().getCurrentState().equals("0"))
				? View.VISIBLE
				: View.INVISIBLE);
	}

	@OnClick(R.id.rl_navigate)
	public void goBack() {
		finish();
	}

	/**
	 * Hiding rather than replacing keeps each page's view and state alive between switches. An
	 * existing record page gets initView first so its list is reloaded. Any exception while
	 * building the transaction is printed and swallowed, leaving the current page on screen.
	 */
	public void showFragment(int tab) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// hide both pages, then show the selected one or add it on first use
			if (myOpinionFragment != null) {
				transaction.hide(myOpinionFragment);
			}
			if (feedBackRecordFragment != null) {
				transaction.hide(feedBackRecordFragment);
			}
			if (tab == 0) {
				if (myOpinionFragment != null) {
					transaction.show(myOpinionFragment);
				}
				else {
					myOpinionFragment = new MyOpinionFragment();
					// The listener is set before the page is added, so a submit can already switch
					// tabs.
					myOpinionFragment.setOnSubmitListener(FeedBackCenterActivity.this);
					transaction.add(R.id.rl_fragment_root, myOpinionFragment);
				}
			}
			else {
				if (feedBackRecordFragment != null) {
					feedBackRecordFragment.initView();
					transaction.show(feedBackRecordFragment);
				}
				else {
					feedBackRecordFragment = new FeedBackRecordFragment();
					feedBackRecordFragment.setListener(FeedBackCenterActivity.this);
					transaction.add(R.id.rl_fragment_root, feedBackRecordFragment);
				}
			}
			transaction.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onReplyCountChanged() {
		updateUnreadBadge();
	}


	@Override
	public void onSubmitted(int tab) {
		updateTabStyles(tab);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go on to the opinion page, which onCreate always creates through
		// updateTabStyles(0).
		myOpinionFragment.onActivityResult(requestCode, resultCode, data);
	}
}
