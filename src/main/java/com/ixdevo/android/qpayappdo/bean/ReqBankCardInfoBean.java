package com.ixdevo.android.qpayappdo.bean;

/**
 * qpay_cmd 9: bank and type of a card number.
 */
public class ReqBankCardInfoBean {
    private String qpay_cmd;
    private String model;
    private String card_id;

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public static class RespBankCardInfoBean extends BaseBean {
        /**
         * Error code of a card that can only be bound with the four-factor check; its bank and type
         * still come with the reply.
         */
        public static final String CODE_4F_BIND_CARD = "-2108";

        private String card_bank_code;
        private String card_bank_name;
        private String card_type;

        public String getCard_bank_code() {
            return card_bank_code;
        }

        public String getCard_bank_name() {
            return card_bank_name;
        }

        public String getCard_type() {
            return card_type;
        }

        public boolean is4FBindCard() {
            return CODE_4F_BIND_CARD.equals(error_code);
        }
    }
}
