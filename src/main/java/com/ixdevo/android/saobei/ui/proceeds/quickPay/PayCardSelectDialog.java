/*
 * Full-window dialog that lists the bound quick-pay cards passed in its arguments, followed by a
 * footer row for adding a card. onCreate applies the style and reads the amount, and onViewCreated
 * calls initViews, which wires listeners and builds the list. Tapping an enabled row toggles it as
 * the single selection in selectedCard and shows a confirmation line with the amount converted
 * from fen to yuan. Done reports the selection to the listener set with setCardSelectListener and
 * then dismisses. The footer row calls onAddCardClicked instead.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.FooterViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.decoration.DividerItemDecoration2;
import com.ixdevo.android.saobei.widget.dialog.BaseDialogFragment;

import java.util.ArrayList;

/**
 * The listener lives in a plain field set from outside, while the card list and amount travel in
 * the arguments bundle.
 */
public class PayCardSelectDialog extends BaseDialogFragment {

    TopBar topBar;
    TextView doneText,        confirmText;
    RecyclerView recyclerView;

    /**
     * Null means nothing is selected. Done reads it, and each row compares against it through
     * equals when it is bound.
     */
    private ReqBoundQpayBankCardBean.BoundQpayBankCardItem selectedCard;
    /**
     * Treated as fen and passed to StringUtil.formatAmountFen2Yuan; it becomes "0" when the
     * argument is missing.
     */
    private String amount;
    private OnPayCardSelectListener listener;

    public PayCardSelectDialog() {
    }

    public static PayCardSelectDialog newInstance(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> cardList, String amount) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("CARD_LIST", cardList);
        args.putString("AMOUNT", amount);
        PayCardSelectDialog fragment = new PayCardSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views are looked up before setupListeners and setupCardList, because both use these fields.
     */
    private void initViews (View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_select_pay_card));
        topBar.getImageViewRight().setImageResource(R.mipmap.icon_common_input_help);
        doneText = (TextView) view.findViewById(R.id.tvDone);
        confirmText = (TextView) view.findViewById(R.id.tvConfirm);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setupListeners();
        setupCardList();
    }

    private void setupCardList () {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration2 dividerItemDecoration = new DividerItemDecoration2(getActivity());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Without arguments no adapter is set and the list stays empty.
        if (getArguments() != null) {
            ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> cardList = getArguments().getParcelableArrayList("CARD_LIST");
            // The footer reuses the card row layout, and convertFooterItem rewrites its icon, text
            // and click action.
            BaseRecyclerAdapter.Builder builder = new BaseRecyclerAdapter.Builder()
                    .setItemLayout(R.layout.list_item_quickpay_pay_card)
                    .setFooterLayout(R.layout.list_item_quickpay_pay_card);
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<ReqBoundQpayBankCardBean.BoundQpayBankCardItem>(cardList, builder) {

                @Override
                public void convertHeaderItem(HeaderViewHolder holder, int position) {}

                // The footer becomes the add-card row: it hides the type line and forwards taps to
                // onAddCardClicked.
                @Override
                public void convertFooterItem(FooterViewHolder holder, int position) {
                    ImageView logo = (ImageView) holder.findView(R.id.ivBankLogo);
                    logo.setImageResource(R.drawable.icon_add_pay_card);
                    ImageView motion = (ImageView) holder.findView(R.id.ivMotion);
                    motion.setImageResource(R.mipmap.icon_goto_dark);
                    // 修改item文字信息
                    TextView cardName = (TextView) holder.findView(R.id.tvBankCardName);
                    cardName.setText("添加更多支付卡");
                    holder.findView(R.id.tvBankCardType).setVisibility(View.GONE);

                    // 修改item点击事件
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddCardClicked();
                            }
                        }
                    });
                }

                @Override
                public void convertEmpty(EmptyViewHolder holder) {}

                @Override
                public void convertItem(final TextViewHolder holder, int position, final ReqBoundQpayBankCardBean.BoundQpayBankCardItem value) {
                    ImageView bankLogo = (ImageView) holder.findView(R.id.ivBankLogo);
                    TextView cardName = (TextView) holder.findView(R.id.tvBankCardName);
                    TextView cardType = (TextView) holder.findView(R.id.tvBankCardType);
                    // -1 means no logo is mapped to the bank code, so the image is left unchanged.
                    int logoRes = BankUtils.getBankListResId(value.getBank_code());
                    if (logoRes != -1){
                        bankLogo.setImageResource(logoRes);
                    }
                    cardName.setText(value.getBankNameAndCardidLast4Char());
                    // The transaction message line is hidden when the text is empty and shown with
                    // it otherwise.
                    if (TextUtils.isEmpty(value.getTrans_msg())) {
                        cardType.setVisibility(View.GONE);
                    } else {
                        cardType.setVisibility(View.VISIBLE);
                        cardType.setText(value.getTrans_msg());
                    }
                    // Keeps the layout's own text colours so a reused row can be restored.
                    if (cardName.getTag(R.id.tvBankCardName) == null) {
                        cardName.setTag(R.id.tvBankCardName, cardName.getTextColors());
                        cardType.setTag(R.id.tvBankCardType, cardType.getTextColors());
                    }

                    // Only trans_flag "2" rows are enabled. Others are greyed and
                    // half-transparent, and as disabled views they do not deliver clicks. Enabled
                    // rows get back the colours saved in the tags above.
                    if (!value.getTrans_flag().equals("2")) {
                        holder.itemView.setEnabled(false);
                        cardName.setTextColor(0xFFA3A4A6);
                        cardType.setTextColor(0xFFD1D1D2);
                        bankLogo.setAlpha(0.5f);
                    } else {
                        holder.itemView.setEnabled(true);
                        cardName.setTextColor((ColorStateList) cardName.getTag(R.id.tvBankCardName));
                        cardType.setTextColor((ColorStateList) cardType.getTag(R.id.tvBankCardType));
                        bankLogo.setAlpha(1f);
                    }

                    // The marker shows only on the row whose item equals selectedCard, so it
                    // depends on BoundQpayBankCardItem.equals.
                    if (selectedCard != null) {
                        holder.findView(R.id.ivMotion).setVisibility(selectedCard.equals(value) ? View.VISIBLE : View.GONE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView motion = (ImageView) holder.findView(R.id.ivMotion);
                            // The marker is toggled first, and its new visibility then decides
                            // whether this card becomes selectedCard or the selection is cleared.
                            motion.setVisibility(motion.isShown() ? View.GONE : View.VISIBLE);
                            if (motion.isShown()) {
                                selectedCard = value;
                                if (!confirmText.isShown()) {
                                    confirmText.setVisibility(View.VISIBLE);
                                }
                                String cAmount = StringUtil.formatAmountFen2Yuan(amount);
                                String richText = getString(R.string.tips_select_pay_card_confirm, value.getBankNameAndCardidLast4Char(), cAmount);
                                // Colours the span from L - len - 1 to L - 1, where L is the text
                                // length and len the amount length. For example, "12.50" (len 5)
                                // in a 20-character text gives 14 to 19, one character before the
                                // end.
                                confirmText.setText(SpannableUtil.formatStrColor(richText, 0xFFF35F56, richText.length() - cAmount.length() - 1, richText.length() - 1));
                            } else {
                                selectedCard = null;
                                confirmText.setVisibility(View.INVISIBLE);
                            }
                            // Rebinding every row clears the marker on the previously selected
                            // card through the equals check.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupListeners () {
        // The left button closes the dialog and the right button opens the help message.
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                PayCardSelectDialog.this.dismiss();
            }

            @Override
            public void onRightClick(View v) {
                DialogUtil.showOneBtnMsgDialog(getActivity(),
                        null,
                        "前往银联操作\n选择此卡片，交易将跳转至银联的页面进行交易步骤。请放心安全使用\n\n可获银联积分\n选择此卡片，交易将有机会获得银行积分。是否发放积分和最终的数量，请以银行的最终通知为准",
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done requires a selection. The listener is told before dismiss() is called.
                if (selectedCard == null) {
                    DialogUtil.showCenterToast(getActivity(), "请选择支付卡");
                } else {
                    if (listener != null) {
                        listener.onCardSelected(selectedCard);
                    }
                    PayCardSelectDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Needs to be set before the user taps; while it is null, Done and the footer still work but
     * report to no one.
     */
    public void setCardSelectListener (OnPayCardSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The window animation is set once the dialog exists; any exception is logged rather than
     * rethrown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setWindowAnimations(R.style.AlphaDialogAnimation);
            }
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the full-window theme.
        this.setStyle(0, R.style.commonFullWindowsDialog);
        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT", "0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_quickpay_pay_card, container, false);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
// ------------------------------------------------------ interface
    public interface OnPayCardSelectListener {
        /**
         * Fired from the footer row.
         */
        void onAddCardClicked ();

        /**
         * Fired by Done with a non-null card, before the dialog is dismissed.
         */
        void onCardSelected(ReqBoundQpayBankCardBean.BoundQpayBankCardItem card);
    }
}
