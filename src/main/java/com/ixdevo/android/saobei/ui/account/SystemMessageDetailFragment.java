/*
 * Shows one system message, chosen by its index in BaseApplication's system message list. It fills
 * the title, a formatted start time and the content. A QR-code block appears only when the message
 * has a QR-code URL. The left button of the top bar pops the page.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.widget.customView.TopBar;

/**
 * Only the position is passed in; the message itself is read from the shared list when the view is
 * created.
 */
public class SystemMessageDetailFragment extends BaseFragment {

    TopBar topBar;
    TextView messageTitleText;
    TextView startTimeText;
    TextView contentText;
    TextView qrCodeTitleText;
    RelativeLayout qrCodeLayout;
    SimpleDraweeView qrCodeImage;

    /**
     * The position must still be a valid index into the system message list when the view is
     * created. If it is not, the get call throws IndexOutOfBoundsException.
     */
    public static SystemMessageDetailFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_POSITION", position);
        SystemMessageDetailFragment fragment = new SystemMessageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_system_message_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_system_message));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        messageTitleText = (TextView) view.findViewById(R.id.tvMessageTitle);
        startTimeText = (TextView) view.findViewById(R.id.tvStartTime);
        contentText = (TextView) view.findViewById(R.id.tvContent);
        qrCodeTitleText = (TextView) view.findViewById(R.id.tvQrCodeTitle);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.layoutQrCode);
        qrCodeImage = (SimpleDraweeView) view.findViewById(R.id.ivSystemMsgQrcode);

        // Falls back to the first message when the fragment has no arguments.
        int position = 0;
        if (getArguments() != null) position = getArguments().getInt("MSG_POSITION");
        NoticeAndSysNewsBean.SystemNewsBean systemNewsBean = BaseApplication.getInstance().getNoticeAndSysNews().getSystemMsgList().get(position);
        messageTitleText.setText(systemNewsBean.getFTitle());
        // The start time is inserted into the tips_system_msg_startTime format string rather than
        // shown raw.
        startTimeText.setText(getString(R.string.tips_system_msg_startTime, systemNewsBean.getFStartTime()));
        contentText.setText(systemNewsBean.getFContent());
        // A null or empty QR-code URL hides both the QR-code block and its title. Otherwise both
        // are shown, and the image and its description are filled in.
        if (TextUtils.isEmpty(systemNewsBean.getFQrcodeUrl())) {
            qrCodeLayout.setVisibility(View.GONE);
            qrCodeTitleText.setVisibility(View.GONE);
        } else {
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeTitleText.setVisibility(View.VISIBLE);
            qrCodeImage.setImageURI(systemNewsBean.getFQrcodeUrl());
            qrCodeTitleText.setText(systemNewsBean.getFQrcodeDesc());
        }
    }

}
