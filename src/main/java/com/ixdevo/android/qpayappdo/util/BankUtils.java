package com.ixdevo.android.qpayappdo.util;

import com.ixdevo.android.qpayappdo.bean.PayConst;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean.BoundQpayBankCardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Card-list helpers of quick pay; the general card helpers are in saobei.util.BankUtils.
 */
public class BankUtils {

    /**
     * The cards of the list that are bound or being bound: all but failed binds. Null gives an
     * empty list.
     */
    public static ArrayList<BoundQpayBankCardItem> getBoundBankListForQpay(ArrayList<BoundQpayBankCardItem> cards) {
        ArrayList<BoundQpayBankCardItem> result = new ArrayList<>();
        if (cards != null) {
            for (BoundQpayBankCardItem card : cards) {
                if (card != null && !PayConst.BIND_STATE_FAILURE.equals(card.getBind_status())) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    /**
     * The cards whose bind succeeded. Null gives an empty list.
     */
    public static ArrayList<BoundQpayBankCardItem> getBoundSucceedBankListForQpay(ArrayList<BoundQpayBankCardItem> cards) {
        ArrayList<BoundQpayBankCardItem> result = new ArrayList<>();
        if (cards != null) {
            for (BoundQpayBankCardItem card : cards) {
                if (card != null && PayConst.BIND_STATE_SUCCEED.equals(card.getBind_status())) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    /**
     * In place: bound cards first, then the others; the order within each group is kept.
     */
    public static void sortBankCardListForQpay(ArrayList<BoundQpayBankCardItem> cards) {
        Collections.sort(cards, new Comparator<BoundQpayBankCardItem>() {
            @Override
            public int compare(BoundQpayBankCardItem a, BoundQpayBankCardItem b) {
                return rank(a) - rank(b);
            }

            private int rank(BoundQpayBankCardItem card) {
                return PayConst.BIND_STATE_SUCCEED.equals(card.getBind_status()) ? 0 : 1;
            }
        });
    }

    /**
     * "0" 未知 ... "4" 存折 (PayConst.CARD_TYPE_NAME); any other code gives "".
     */
    public static String getCard_type_Txt(String cardType) {
        for (int i = 0; i < PayConst.CARD_TYPE_NAME.length; i++) {
            if (String.valueOf(i).equals(cardType)) {
                return PayConst.CARD_TYPE_NAME[i];
            }
        }
        return "";
    }

    /**
     * The card number masked but for its last four characters.
     */
    public static String getCardidxxxx4(String cardNo) {
        return "**** **** **** " + com.ixdevo.android.saobei.util.BankUtils.getCardidLast4Char(cardNo);
    }
}
