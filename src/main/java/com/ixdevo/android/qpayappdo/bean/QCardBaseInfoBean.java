/*
 * Holds a group of Q card fields and carries them between Android components as a Parcelable. The
 * outer bean keeps plain String fields plus six nested beans, and each nested bean is its own
 * Parcelable with a Creator. writeToParcel on the outer object writes its strings, then hands the
 * same Parcel to each nested bean through writeParcelable. The protected Parcel constructors,
 * reached through each CREATOR, read the values back in the order they were written, and that
 * shared order is the only link between writer and reader. Apart from parceling, every class here
 * only has getters and setters, with no validation.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field stays null until a setter or the Parcel constructor fills it, and no method checks
 * for missing values, so any getter can return null.
 */
public class QCardBaseInfoBean implements Parcelable {
    /**
     * Stored as a free String: no method here compares it against a fixed set of values.
     */
    private String status;
    private String process;
    private String mobile;
    private String redirectUrl;
    private String opinion;
    /**
     * Each of the six nested bean fields may stay null. writeParcelable records a null marker and
     * readParcelable then returns null, so a bean with only status set comes back with all six
     * nested fields still null.
     */
    private UserAccBean userAcc;
    private LinkmanBean linkman;
    private IdCardBean idCard;
    private BankCardBean bankCard;
    private HuaxingBean huaxing;
    private RepaymentGeneral repaymentGeneral;
    private String tips;
    private String labMsg;

    /**
     * Leaves every field null; callers fill the bean through the setters.
     */
    public QCardBaseInfoBean() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches the content: every field
        // is a String or a nested bean made only of Strings.
        return 0;
    }

    public BankCardBean getBankCard() {
        return bankCard;
    }

    public HuaxingBean getHuaxing() {
        return huaxing;
    }

    public IdCardBean getIdCard() {
        return idCard;
    }

    public String getLabMsg() {
        return labMsg;
    }

    public LinkmanBean getLinkman() {
        return linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getProcess() {
        return process;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public RepaymentGeneral getRepaymentGeneral() {
        return repaymentGeneral;
    }

    public String getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public UserAccBean getUserAcc() {
        return userAcc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five strings, then six nested beans, then two strings, and the Parcel constructor
        // must read in exactly this order. Parcel values carry no field names, so swapping tips
        // and labMsg here but not in the constructor would load each value into the other field
        // without any error.
        dest.writeString(this.status);
        dest.writeString(this.process);
        dest.writeString(this.mobile);
        dest.writeString(this.redirectUrl);
        dest.writeString(this.opinion);
        // flags are passed on so each nested write gets the same context. Each nested
        // writeToParcel appends its own fields inline, so if a nested write and read disagree on
        // field count, every later read here shifts, starting with tips.
        dest.writeParcelable(this.userAcc, flags);
        dest.writeParcelable(this.linkman, flags);
        dest.writeParcelable(this.idCard, flags);
        dest.writeParcelable(this.bankCard, flags);
        dest.writeParcelable(this.huaxing, flags);
        dest.writeParcelable(this.repaymentGeneral, flags);
        dest.writeString(this.tips);
        dest.writeString(this.labMsg);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. It is protected and reached
     * only through CREATOR when Android rebuilds the object.
     */
    protected QCardBaseInfoBean(Parcel in) {
        this.status = in.readString();
        this.process = in.readString();
        this.mobile = in.readString();
        this.redirectUrl = in.readString();
        this.opinion = in.readString();
        // Each readParcelable gets the nested class's loader so the stored class name can be
        // resolved and its CREATOR found. A null marker gives null, not an empty bean.
        this.userAcc = in.readParcelable(UserAccBean.class.getClassLoader());
        this.linkman = in.readParcelable(LinkmanBean.class.getClassLoader());
        this.idCard = in.readParcelable(IdCardBean.class.getClassLoader());
        this.bankCard = in.readParcelable(BankCardBean.class.getClassLoader());
        this.huaxing = in.readParcelable(HuaxingBean.class.getClassLoader());
        this.repaymentGeneral = in.readParcelable(RepaymentGeneral.class.getClassLoader());
        this.tips = in.readString();
        this.labMsg = in.readString();
    }

    /**
     * Android looks for a public static field named CREATOR on any Parcelable it rebuilds.
     * Renaming or removing it makes unparceling fail at run time.
     */
    public static final Creator<QCardBaseInfoBean> CREATOR = new Creator<QCardBaseInfoBean>() {
        @Override
        public QCardBaseInfoBean createFromParcel(Parcel source) {
            return new QCardBaseInfoBean(source);
        }

        @Override
        public QCardBaseInfoBean[] newArray(int size) {
            // Java fills the new array with size null slots; a size of 0 gives an empty array.
            return new QCardBaseInfoBean[size];
        }
    };

    public void setBankCard(BankCardBean bankCard) {
        this.bankCard = bankCard;
    }

    public void setHuaxing(HuaxingBean huaxing) {
        this.huaxing = huaxing;
    }

    public void setIdCard(IdCardBean idCard) {
        this.idCard = idCard;
    }

    public void setLabMsg(String labMsg) {
        this.labMsg = labMsg;
    }

    public void setLinkman(LinkmanBean linkman) {
        this.linkman = linkman;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRepaymentGeneral(RepaymentGeneral repaymentGeneral) {
        this.repaymentGeneral = repaymentGeneral;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUserAcc(UserAccBean userAcc) {
        this.userAcc = userAcc;
    }

    /**
     * Holds eight Strings, parceled in declaration order from accountNo to accountName. The same
     * order is used in writeToParcel and in the Parcel constructor.
     */
    public static class BankCardBean implements Parcelable {
        private String accountNo;
        private String mobile;
        private String bankCode;//Q卡的银联行别编码
        private String bankName;//Q卡的银联行别名字
        private String branchCode;
        private String bankCity;
        private String bankArea;
        private String accountName;

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getBankArea() {
            return bankArea;
        }

        public String getBankCity() {
            return bankCity;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public String getMobile() {
            return mobile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountNo);
            dest.writeString(this.mobile);
            dest.writeString(this.bankCode);
            dest.writeString(this.bankName);
            dest.writeString(this.branchCode);
            dest.writeString(this.bankCity);
            dest.writeString(this.bankArea);
            dest.writeString(this.accountName);
        }

        public BankCardBean() {
        }

        /**
         * Mirrors writeToParcel above. Any new field has to be added at the same position in both
         * methods, or every later read in the outer bean shifts.
         */
        protected BankCardBean(Parcel in) {
            this.accountNo = in.readString();
            this.mobile = in.readString();
            this.bankCode = in.readString();
            this.bankName = in.readString();
            this.branchCode = in.readString();
            this.bankCity = in.readString();
            this.bankArea = in.readString();
            this.accountName = in.readString();
        }

        /**
         * The outer bean's readParcelable reaches BankCardBean through this field after loading
         * the class with the loader it was given.
         */
        public static final Creator<BankCardBean> CREATOR = new Creator<BankCardBean>() {
            @Override
            public BankCardBean createFromParcel(Parcel source) {
                return new BankCardBean(source);
            }

            @Override
            public BankCardBean[] newArray(int size) {
                return new BankCardBean[size];
            }
        };

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public void setBankArea(String bankArea) {
            this.bankArea = bankArea;
        }

        public void setBankCity(String bankCity) {
            this.bankCity = bankCity;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBranchCode(String branchCode) {
            this.branchCode = branchCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Holds four Strings. The same shape is declared again, without Parcelable, as
     * QCardSubmitMobileRespBean.HuaxingBean; the two are separate types and cannot be assigned to
     * each other.
     */
    public static class HuaxingBean implements Parcelable {
        private String url;
        private String transCode;
        private String channelCode;
        private String RequestData;

        public String getChannelCode() {
            return channelCode;
        }

        public String getRequestData() {
            return RequestData;
        }

        public String getTransCode() {
            return transCode;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel order is url, transCode, channelCode, RequestData, and the Parcel constructor
         * below reads them in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.transCode);
            dest.writeString(this.channelCode);
            dest.writeString(this.RequestData);
        }

        public HuaxingBean() {
        }

        protected HuaxingBean(Parcel in) {
            this.url = in.readString();
            this.transCode = in.readString();
            this.channelCode = in.readString();
            this.RequestData = in.readString();
        }

        public static final Creator<HuaxingBean> CREATOR = new Creator<HuaxingBean>() {
            @Override
            public HuaxingBean createFromParcel(Parcel source) {
                return new HuaxingBean(source);
            }

            @Override
            public HuaxingBean[] newArray(int size) {
                return new HuaxingBean[size];
            }
        };

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        /**
         * The parameter differs from the field RequestData only in case, so the plain assignment
         * reaches the field without this.
         */
        public void setRequestData(String requestData) {
            RequestData = requestData;
        }

        public void setTransCode(String transCode) {
            this.transCode = transCode;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds three path Strings, parceled in the order headPath, backPath, handPath; nothing here
     * reads or checks the files they name.
     */
    public static class IdCardBean implements Parcelable {
        private String headPath;
        private String backPath;
        private String handPath;

        public String getBackPath() {
            return backPath;
        }

        public String getHandPath() {
            return handPath;
        }

        public String getHeadPath() {
            return headPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.headPath);
            dest.writeString(this.backPath);
            dest.writeString(this.handPath);
        }

        public IdCardBean() {
        }

        protected IdCardBean(Parcel in) {
            this.headPath = in.readString();
            this.backPath = in.readString();
            this.handPath = in.readString();
        }

        public static final Creator<IdCardBean> CREATOR = new Creator<IdCardBean>() {
            @Override
            public IdCardBean createFromParcel(Parcel source) {
                return new IdCardBean(source);
            }

            @Override
            public IdCardBean[] newArray(int size) {
                return new IdCardBean[size];
            }
        };

        public void setBackPath(String backPath) {
            this.backPath = backPath;
        }

        public void setHandPath(String handPath) {
            this.handPath = handPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }
    }

    /**
     * Contact holder with linkName and linkPhone. QCardMerchantInfoBean declares a separate
     * LinkmanBean with name and mobile, so one cannot be passed in place of the other.
     */
    public static class LinkmanBean implements Parcelable {
        private String linkName;
        private String linkPhone;
        private String relationship;//联系人关系
        private String relType;//联系人类型

        public String getLinkName() {
            return linkName;
        }

        public String getLinkPhone() {
            return linkPhone;
        }

        public String getRelType() {
            return relType;
        }

        public String getRelationship() {
            return relationship;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkName);
            dest.writeString(this.linkPhone);
            dest.writeString(this.relationship);
            dest.writeString(this.relType);
        }

        /**
         * Reads relationship before relType, the same order used by the writes above.
         */
        protected LinkmanBean(Parcel in) {
            this.linkName = in.readString();
            this.linkPhone = in.readString();
            this.relationship = in.readString();
            this.relType = in.readString();
        }

        public LinkmanBean() {
        }

        public static final Creator<LinkmanBean> CREATOR = new Creator<LinkmanBean>() {
            @Override
            public LinkmanBean createFromParcel(Parcel source) {
                return new LinkmanBean(source);
            }

            @Override
            public LinkmanBean[] newArray(int size) {
                return new LinkmanBean[size];
            }
        };

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setLinkPhone(String linkPhone) {
            this.linkPhone = linkPhone;
        }

        public void setRelType(String relType) {
            this.relType = relType;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }
    }

    /**
     * The amounts are kept as Strings and never parsed here, so any numeric formatting or
     * arithmetic falls to callers; parceling copies the text unchanged.
     */
    public static class UserAccBean implements Parcelable {
        private String cardId;
        private String totalAmount;
        private String balance;
        private String useAmount;
        private String interest;

        public String getBalance() {
            return balance;
        }

        public String getCardId() {
            return cardId;
        }

        public String getInterest() {
            return interest;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getUseAmount() {
            return useAmount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cardId);
            dest.writeString(this.totalAmount);
            dest.writeString(this.balance);
            dest.writeString(this.useAmount);
            dest.writeString(this.interest);
        }

        public UserAccBean() {
        }

        protected UserAccBean(Parcel in) {
            this.cardId = in.readString();
            this.totalAmount = in.readString();
            this.balance = in.readString();
            this.useAmount = in.readString();
            this.interest = in.readString();
        }

        /**
         * Used by the outer bean's readParcelable for the userAcc field, which is the first nested
         * bean in the parcel.
         */
        public static final Creator<UserAccBean> CREATOR = new Creator<UserAccBean>() {
            @Override
            public UserAccBean createFromParcel(Parcel source) {
                return new UserAccBean(source);
            }

            @Override
            public UserAccBean[] newArray(int size) {
                return new UserAccBean[size];
            }
        };

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setUseAmount(String useAmount) {
            this.useAmount = useAmount;
        }
    }


    /**
     * Holds four Strings. Its accessors are mixed in with the Parcelable members, but parcel order
     * is set by writeToParcel: overduLoan, overduPlan, outState, needAmountAll.
     */
    public static class RepaymentGeneral implements Parcelable {
        private String overduLoan;
        private String overduPlan;
        private String outState;
        private String needAmountAll;

        public void setNeedAmountAll(String needAmountAll) {
            this.needAmountAll = needAmountAll;
        }

        public String getNeedAmountAll() {

            return needAmountAll;
        }

        public String getOverduLoan() {
            return overduLoan;
        }

        public String getOverduPlan() {
            return overduPlan;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.overduLoan);
            dest.writeString(this.overduPlan);
            dest.writeString(this.outState);
            dest.writeString(this.needAmountAll);
        }

        public RepaymentGeneral() {
        }

        protected RepaymentGeneral(Parcel in) {
            this.overduLoan = in.readString();
            this.overduPlan = in.readString();
            this.outState = in.readString();
            this.needAmountAll = in.readString();
        }

        /**
         * Resolves the last nested bean the outer constructor reads, just before tips and labMsg.
         */
        public static final Creator<RepaymentGeneral> CREATOR = new Creator<RepaymentGeneral>() {
            @Override
            public RepaymentGeneral createFromParcel(Parcel source) {
                return new RepaymentGeneral(source);
            }

            @Override
            public RepaymentGeneral[] newArray(int size) {
                return new RepaymentGeneral[size];
            }
        };

        /**
         * outState is the third value in this bean's parcel, between overduPlan and needAmountAll,
         * even though its accessors come after CREATOR.
         */
        public String getOutState() {
            return outState;
        }

        public void setOutState(String outState) {
            this.outState = outState;
        }

        public void setOverduLoan(String overduLoan) {
            this.overduLoan = overduLoan;
        }

        public void setOverduPlan(String overduPlan) {
            this.overduPlan = overduPlan;
        }
    }
}
