/*
 * Carries the bank card front image, the hand-held ID photo, the merchant id, a photo name and
 * data and ext strings for a card authentication, on top of whatever BaseBean holds. Every getter
 * returns the stored value unchanged, so unset fields come back as null. This differs from the
 * matching getters in MerchantDataBean, which substitute "".
 */
package com.ixdevo.android.qpayappdo.bean;

public class MgcCardAuthBean extends BaseBean {
    private String data;
    private String ext;
    private String merchant_id;      //商户编号
    private String bankcard_front_photo;      //银行卡正面图片
    private String idcard_hand_photo;     //手持身份证照片
    private String photo_name;

    public String getBankcard_front_photo() {
        return bankcard_front_photo;
    }

    public String getData() {
        return data;
    }

    public String getExt() {
        return ext;
    }

    public String getIdcard_hand_photo() {
        return idcard_hand_photo;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getPhoto_name() {
        return photo_name;
    }

    public void setBankcard_front_photo(String bankcard_front_photo) {
        this.bankcard_front_photo = bankcard_front_photo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setIdcard_hand_photo(String idcard_hand_photo) {
        this.idcard_hand_photo = idcard_hand_photo;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }
}
