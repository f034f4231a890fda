/*
 * Shows the merchant's bound quick-pay bank cards in a collapsing toolbar list, lets a card be
 * unbound from a bottom sheet, and opens AddBankCardFragment to add one. Each time the fragment
 * becomes visible it asks the presenter for the bound cards, unless a request is still
 * outstanding. The presenter answers through onBoundCardsLoaded, which sorts the list, sets the
 * app bar state and fills a lazily built adapter. The adapter lives in a field and outlives the
 * view, while the presenter is recreated with each view and released in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.util.BankUtils;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardPresenterImpl;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.ArrayList;

public class BankCardListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, BankCardContract.BankCardView {

    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    AppBarLayout appBar;
    RecyclerView listView;

    private BaseRecyclerAdapter<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> adapter;

    private BankCardContract.BankCardPresenter presenter;

    /**
     * True while a bound card load is in flight. It is set before the request and cleared when the
     * result arrives, which stops repeated visibility events from stacking requests.
     */
    private boolean pendingRefresh = false;

    public static BankCardListFragment newInstance() {
        return new BankCardListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu; loadData also inflates the same menu
        // into the toolbar itself.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_bank_card, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is created with each view because onDestroyView releases the presenter,
        // so a rebuilt view needs a fresh one.
        presenter = new BankCardPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_bank_card_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbarLayout);
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar_scrolling);
        listView = (RecyclerView) view.findViewById(R.id.listMyCard);

        initData();
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        listView.setLayoutManager(layoutManager);
        // On the first pass the adapter is still null and is built later by onBoundCardsLoaded.
        // After the view is recreated, the kept adapter is attached to the new RecyclerView.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Toolbar setup runs here, after onViewCreated has found the views it uses.
        loadData();
    }

    private void loadData() {
        toolbar.inflateMenu(R.menu.menu_my_bank_card);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Only the add card item starts a page, with the card list as its return target. Every
        // item click is reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.actionAddNewCard == item.getItemId()) {
                    start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.BANK_CARD_LIST));
                }
                return true;

            }
        });

        collapsingToolbar.setTitle(getString(R.string.title_my_bank_card));

        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.black));
        // Both title states use the same typeface and black text, and the collapsed bar gets a
        // white scrim.
        collapsingToolbar.setExpandedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        collapsingToolbar.setCollapsedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onNewBundle(Bundle args) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshCards(pendingRefresh);
    }

    private void refreshCards(boolean alreadyRefreshed) {
        // Example: on the first visibility the flag is false, so it becomes true and a load
        // starts. Visibility again before the answer does nothing. Once onBoundCardsLoaded clears
        // the flag, the next visibility reloads.
        if (!alreadyRefreshed) {
            pendingRefresh = true;
            presenter.loadBoundCards(_mActivity);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the model, bind id and auth mode of the tapped row from the adapter's data list
        // and passes them to the unbind sheet.
        showUnbindDialog(adapter.getDatas().get(position).getModel(), adapter.getDatas().get(position).getBind_id(), adapter.getDatas().get(position).getAuth_mode());
    }

    /**
     * The parameters are final because the click listeners below capture them.
     */
    private void showUnbindDialog(final String model, final String bind_id, final String auth_mode) {
        final BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
        View dialogView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_bank_card_unbind, null);

        dialogView.findViewById(R.id.tvUnbind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The presenter both unbinds and reloads; the sheet is dismissed at once without
                // waiting for the outcome.
                presenter.unbindCardAndReload(_mActivity, model, bind_id, auth_mode);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void onCardInfo(String auth_mode, String name, String cardId, String model, String bank_code, String card_type) {
        //do nothing
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.releaseResources();
    }

    @Override
    public void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> bindCards) {
        // Cleared first so that the next visibility triggers a fresh load.
        pendingRefresh = false;
        // A non-empty list is sorted in place and the app bar is expanded; a null or empty list
        // collapses the app bar.
        if (!ListUtil.isListNull(bindCards)) {
            BankUtils.sortBankCardListForQpay(bindCards);
            appBar.setExpanded(true);
        } else {
            appBar.setExpanded(false);
        }
        if (adapter == null) {
            // The adapter is built once, on the first result, with no header, the empty view
            // enabled and the bank card item layout. Later results only swap its data.
            adapter = new BaseRecyclerAdapter<ReqBoundQpayBankCardBean.BoundQpayBankCardItem>(bindCards, new BaseRecyclerAdapter.Builder()
                    .setItemLayoutId(R.layout.list_item_my_bank_card)
                    .setHeaderLayoutId(0)
                    .setEmptyEnabled(true)
                    .setEmptyLayoutId(R.layout.layout_bank_card_list_default)) {


                @Override
                public void convertHeaderItem(HeaderViewHolder holder, int position) {
                }

                @Override
                public void convertItem(TextViewHolder holder, int position, ReqBoundQpayBankCardBean.BoundQpayBankCardItem item) {

                    convertBankCard(holder, position, item);

                }

                @Override
                public void convertEmpty(EmptyViewHolder holder) {
                    // The empty layout's message text is a shortcut to adding a card, with this
                    // list as the return target.
                    holder.findView(R.id.textViewMessage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.BANK_CARD_LIST));
                        }
                    });

                }

                private void convertBankCard(TextViewHolder helper, int position, ReqBoundQpayBankCardBean.BoundQpayBankCardItem item) {

                    helper.setText2(R.id.tvBankName, item.getBank_name());
                    helper.setText2(R.id.tvCardType, BankUtils.getCard_type_Txt(item.getCard_type()));
                    helper.setText2(R.id.tvCardNo, item.getCardidLast4Char());

                    // This fully qualified BankUtils is the app's own icon helper, separate from
                    // the imported one used for sorting and type text. true asks for the logo and
                    // false for the background. A return of -1 means no resource, and the image is
                    // then left unchanged.
                    int bankIconID = com.ixdevo.android.saobei.util.BankUtils.getBankListResId(item.getBank_code(), true);
                    if (bankIconID != -1) {
                        ((ImageView) helper.findView(R.id.ivBankLogo)).setImageResource(bankIconID);
                    }
                    bankIconID = com.ixdevo.android.saobei.util.BankUtils.getBankListResId(item.getBank_code(), false);
                    if (bankIconID != -1) {
                        ((ImageView) helper.findView(R.id.ivBankBG)).setImageResource(bankIconID);
                    }
                }
            };
            adapter.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setDatas(bindCards);
            adapter.notifyDataSetChanged();
        }
    }
}
