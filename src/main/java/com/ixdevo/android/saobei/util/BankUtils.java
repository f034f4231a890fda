/*
 * Maps a bank code string to drawable resource IDs for that bank's icons and formats bank card
 * data (names, card numbers, expiry dates) for display. Every method is static, and none of them
 * shares state, so they can be called in any order and from any thread. Both icon lookups
 * lower-case the code and match it against a fixed list in a switch, returning -1 for an unknown
 * code. The card helpers return a placeholder ("****" or "") for empty or too-short input instead
 * of throwing.
 */
package com.ixdevo.android.saobei.util;

import android.text.TextUtils;

import com.ixdevo.android.saobei.R;

/**
 * Stateless holder of static helpers; it has no fields and is never instantiated here, so each
 * method depends only on its arguments and the generated R class.
 */
public class BankUtils {

    /**
     * 根据银行code获取该银行的图标
     *
     * @param bankCode
     * @return
     */
    public static int getBankListResId(String bankCode, boolean isWriteResId) {
        // The code is lower-cased before matching, so "ICBC", "Icbc" and "icbc" all pick the same
        // case. A null bankCode throws a NullPointerException here because toLowerCase is called
        // on it, so callers must pass a non-null code. With isWriteResId true the result is the
        // plain bank_ mipmap; with false it is the matching bank_cover_ mipmap. For example,
        // ("CCB", false) gives R.mipmap.bank_cover_ccb.
        switch (bankCode.toLowerCase()) {
            case "bankofdl":
                // 无独立的 cover 图标，沿用 ordosbank 的 cover 图标
                return isWriteResId ? R.mipmap.bank_bankofdl : R.mipmap.bank_cover_ordosbank;
            // Each case pairs the plain and cover icons for one code, so a new bank needs both
            // mipmaps and a case here, and usually a matching case in the single-argument overload
            // too.
            case "comm":
                return isWriteResId ? R.mipmap.bank_comm : R.mipmap.bank_cover_comm;
            case "icbc":
                return isWriteResId ? R.mipmap.bank_icbc : R.mipmap.bank_cover_icbc;
            case "abc":
                return isWriteResId ? R.mipmap.bank_abc : R.mipmap.bank_cover_abc;
            case "boc":
                return isWriteResId ? R.mipmap.bank_boc : R.mipmap.bank_cover_boc;
            case "ccb":
                return isWriteResId ? R.mipmap.bank_ccb : R.mipmap.bank_cover_ccb;
            case "bos":
                return isWriteResId ? R.mipmap.bank_bos : R.mipmap.bank_cover_bos;
            case "cmb":
                return isWriteResId ? R.mipmap.bank_cmb : R.mipmap.bank_cover_cmb;
            case "ceb":
                return isWriteResId ? R.mipmap.bank_ceb : R.mipmap.bank_cover_ceb;
            case "spdb":
                return isWriteResId ? R.mipmap.bank_spdb : R.mipmap.bank_cover_spdb;
            case "cgb":
                return isWriteResId ? R.mipmap.bank_cgb : R.mipmap.bank_cover_cgb;
            case "cib":
                return isWriteResId ? R.mipmap.bank_cib : R.mipmap.bank_cover_cib;
            case "citic":
                return isWriteResId ? R.mipmap.bank_citic : R.mipmap.bank_cover_citic;
            case "cmbc":
                return isWriteResId ? R.mipmap.bank_cmbc : R.mipmap.bank_cover_cmbc;
            case "beeb":
                return isWriteResId ? R.mipmap.bank_beeb : R.mipmap.bank_cover_beeb;
            case "bankqh":
                return isWriteResId ? R.mipmap.bank_bankqh : R.mipmap.bank_cover_bankqh;

            case "bea":
                return isWriteResId ? R.mipmap.bank_bea : R.mipmap.bank_cover_bea;
            case "bob":
                return isWriteResId ? R.mipmap.bank_bob : R.mipmap.bank_cover_bob;
            case "bsb":
                return isWriteResId ? R.mipmap.bank_bsb : R.mipmap.bank_cover_bsb;
            case "cdrcb":
                return isWriteResId ? R.mipmap.bank_cdrcb : R.mipmap.bank_cover_cdrcb;
            case "chengdebank":
                return isWriteResId ? R.mipmap.bank_chengdebank : R.mipmap.bank_cover_chengdebank;
            case "cqcbank":
                return isWriteResId ? R.mipmap.bank_cqcbank : R.mipmap.bank_cover_cqcbank;
            case "cqrcb":
                return isWriteResId ? R.mipmap.bank_cqrcb : R.mipmap.bank_cover_cqrcb;
            case "cscb":
                return isWriteResId ? R.mipmap.bank_cscb : R.mipmap.bank_cover_cscb;
            case "csrcbank":
                return isWriteResId ? R.mipmap.bank_csrcbank : R.mipmap.bank_cover_csrcbank;
            case "czcb":
                return isWriteResId ? R.mipmap.bank_czcb : R.mipmap.bank_cover_czcb;
            case "dyccb":
                return isWriteResId ? R.mipmap.bank_dyccb : R.mipmap.bank_cover_dyccb;
            case "fgnyx":
                return isWriteResId ? R.mipmap.bank_fgnyx : R.mipmap.bank_cover_fgnyx;
            case "grcbank":
                return isWriteResId ? R.mipmap.bank_grcbank : R.mipmap.bank_cover_grcbank;
            case "gyccb":
                return isWriteResId ? R.mipmap.bank_gyccb : R.mipmap.bank_cover_gyccb;
            case "gzcb":
                return isWriteResId ? R.mipmap.bank_gzcb : R.mipmap.bank_cover_gzcb;
            case "gzccb":
                return isWriteResId ? R.mipmap.bank_gzccb : R.mipmap.bank_cover_gzccb;
            case "hebbank":
                return isWriteResId ? R.mipmap.bank_hebbank : R.mipmap.bank_cover_hebbank;
            case "hnnxs":
                return isWriteResId ? R.mipmap.bank_hnnxs : R.mipmap.bank_cover_hnnxs;
            case "hrbcb":
                return isWriteResId ? R.mipmap.bank_hrbcb : R.mipmap.bank_cover_hrbcb;
            case "hsbank":
                return isWriteResId ? R.mipmap.bank_hsbank : R.mipmap.bank_cover_hsbank;
            case "hxb":
                return isWriteResId ? R.mipmap.bank_hxb : R.mipmap.bank_cover_hxb;
            case "hzb":
                return isWriteResId ? R.mipmap.bank_hzb : R.mipmap.bank_cover_hzb;
            case "jhccb":
                return isWriteResId ? R.mipmap.bank_jhccb : R.mipmap.bank_cover_jhccb;
            case "jjccb":
                return isWriteResId ? R.mipmap.bank_jjccb : R.mipmap.bank_cover_jjccb;
            case "jsbchina":
                return isWriteResId ? R.mipmap.bank_jsbchina : R.mipmap.bank_cover_jsbchina;
            case "jybank":
                return isWriteResId ? R.mipmap.bank_jybank : R.mipmap.bank_cover_jybank;
            case "ljbank":
                return isWriteResId ? R.mipmap.bank_ljbank : R.mipmap.bank_cover_ljbank;
            case "lzbank":
                return isWriteResId ? R.mipmap.bank_lzbank : R.mipmap.bank_cover_lzbank;
            case "mintaibank":
                return isWriteResId ? R.mipmap.bank_mintaibank : R.mipmap.bank_cover_mintaibank;
            case "nbcb":
                return isWriteResId ? R.mipmap.bank_nbcb : R.mipmap.bank_cover_nbcb;
            case "nccbank":
                return isWriteResId ? R.mipmap.bank_nccbank : R.mipmap.bank_cover_nccbank;
            case "ncxs":
                return isWriteResId ? R.mipmap.bank_ncxs : R.mipmap.bank_cover_ncxs;
            case "njcb":
                return isWriteResId ? R.mipmap.bank_njcb : R.mipmap.bank_cover_njcb;
            case "ordosbank":
                return isWriteResId ? R.mipmap.bank_ordosbank : R.mipmap.bank_cover_ordosbank;
            case "pingan":
                return isWriteResId ? R.mipmap.bank_pingan : R.mipmap.bank_cover_pingan;
            case "psbc":
                return isWriteResId ? R.mipmap.bank_psbc : R.mipmap.bank_cover_psbc;
            case "qlbchina":
                return isWriteResId ? R.mipmap.bank_qlbchina : R.mipmap.bank_cover_qlbchina;
            case "sdebank":
                return isWriteResId ? R.mipmap.bank_sdebank : R.mipmap.bank_cover_sdebank;
            case "srbank":
                return isWriteResId ? R.mipmap.bank_srbank : R.mipmap.bank_cover_srbank;
            case "srcb":
                return isWriteResId ? R.mipmap.bank_srcb : R.mipmap.bank_cover_srcb;
            case "tzbank":
                return isWriteResId ? R.mipmap.bank_tzbank : R.mipmap.bank_cover_tzbank;
            case "uccb":
                return isWriteResId ? R.mipmap.bank_uccb : R.mipmap.bank_cover_uccb;
            case "wffccb":
                return isWriteResId ? R.mipmap.bank_wffccb : R.mipmap.bank_cover_wffccb;
            case "whccb":
                return isWriteResId ? R.mipmap.bank_whccb : R.mipmap.bank_cover_whccb;
            case "wjrcb":
                return isWriteResId ? R.mipmap.bank_wjrcb : R.mipmap.bank_cover_wjrcb;
            case "wrcb":
                return isWriteResId ? R.mipmap.bank_wrcb : R.mipmap.bank_cover_wrcb;
            case "wzcb":
                return isWriteResId ? R.mipmap.bank_wzcb : R.mipmap.bank_cover_wzcb;
            case "yccb":
                return isWriteResId ? R.mipmap.bank_yccb : R.mipmap.bank_cover_yccb;
            case "ydnsh":
                return isWriteResId ? R.mipmap.bank_ydnsh : R.mipmap.bank_cover_ydnsh;
            case "zjtlcb":
                return isWriteResId ? R.mipmap.bank_zjtlcb : R.mipmap.bank_cover_zjtlcb;

            // An unknown code yields -1 instead of throwing, so callers must test for -1 before
            // handing the value to anything that expects a drawable resource. The same holds for
            // an empty string, which matches no case.
            default:
                return -1;
        }
    }

    /**
     * 根据bankcode获取银行图标资源ID
     *
     * @param bankCode
     * @return
     */
    public static int getBankListResId(String bankCode) {
        // This overload covers the same codes as the two-argument version, listed alphabetically,
        // but returns the bank_w_ variant, a third icon set. Matching is again case-insensitive
        // through toLowerCase, and a null code again throws a NullPointerException. For example,
        // "PSBC" gives R.mipmap.bank_w_psbc.
        switch (bankCode.toLowerCase()) {
            // Unlike the two-argument overload, where a false flag falls back to the ordosbank
            // cover icon, bankofdl has its own bank_w_ icon here.
            case "bankofdl":
                return R.mipmap.bank_w_bankofdl;
            case "abc":
                return R.mipmap.bank_w_abc;
            case "bankqh":
                return R.mipmap.bank_w_bankqh;
            case "bea":
                return R.mipmap.bank_w_bea;
            case "beeb":
                return R.mipmap.bank_w_beeb;
            case "bob":
                return R.mipmap.bank_w_bob;
            case "boc":
                return R.mipmap.bank_w_boc;
            case "bos":
                return R.mipmap.bank_w_bos;
            case "bsb":
                return R.mipmap.bank_w_bsb;
            case "ccb":
                return R.mipmap.bank_w_ccb;
            case "cdrcb":
                return R.mipmap.bank_w_cdrcb;
            case "ceb":
                return R.mipmap.bank_w_ceb;
            case "cgb":
                return R.mipmap.bank_w_cgb;
            case "chengdebank":
                return R.mipmap.bank_w_chengdebank;
            case "cib":
                return R.mipmap.bank_w_cib;
            case "citic":
                return R.mipmap.bank_w_citic;
            case "cmb":
                return R.mipmap.bank_w_cmb;
            case "cmbc":
                return R.mipmap.bank_w_cmbc;
            case "comm":
                return R.mipmap.bank_w_comm;
            case "cqcbank":
                return R.mipmap.bank_w_cqcbank;
            case "cqrcb":
                return R.mipmap.bank_w_cqrcb;
            case "cscb":
                return R.mipmap.bank_w_cscb;
            case "csrcbank":
                return R.mipmap.bank_w_csrcbank;
            case "czcb":
                return R.mipmap.bank_w_czcb;
            case "dyccb":
                return R.mipmap.bank_w_dyccb;
            case "fgnyx":
                return R.mipmap.bank_w_fgnyx;
            case "grcbank":
                return R.mipmap.bank_w_grcbank;
            case "gyccb":
                return R.mipmap.bank_w_gyccb;
            case "gzcb":
                return R.mipmap.bank_w_gzcb;
            case "gzccb":
                return R.mipmap.bank_w_gzccb;
            case "hebbank":
                return R.mipmap.bank_w_hebbank;
            case "hnnxs":
                return R.mipmap.bank_w_hnnxs;
            case "hrbcb":
                return R.mipmap.bank_w_hrbcb;
            case "hsbank":
                return R.mipmap.bank_w_hsbank;
            case "hxb":
                return R.mipmap.bank_w_hxb;
            case "hzb":
                return R.mipmap.bank_w_hzb;
            case "icbc":
                return R.mipmap.bank_w_icbc;
            case "jhccb":
                return R.mipmap.bank_w_jhccb;
            case "jjccb":
                return R.mipmap.bank_w_jjccb;
            case "jsbchina":
                return R.mipmap.bank_w_jsbchina;
            case "jybank":
                return R.mipmap.bank_w_jybank;
            case "ljbank":
                return R.mipmap.bank_w_ljbank;
            case "lzbank":
                return R.mipmap.bank_w_lzbank;
            case "mintaibank":
                return R.mipmap.bank_w_mintaibank;
            case "nbcb":
                return R.mipmap.bank_w_nbcb;
            case "nccbank":
                return R.mipmap.bank_w_nccbank;
            case "ncxs":
                return R.mipmap.bank_w_ncxs;
            case "njcb":
                return R.mipmap.bank_w_njcb;
            case "ordosbank":
                return R.mipmap.bank_w_ordosbank;
            case "pingan":
                return R.mipmap.bank_w_pingan;
            case "psbc":
                return R.mipmap.bank_w_psbc;
            case "qlbchina":
                return R.mipmap.bank_w_qlbchina;
            case "sdebank":
                return R.mipmap.bank_w_sdebank;
            case "spdb":
                return R.mipmap.bank_w_spdb;
            case "srbank":
                return R.mipmap.bank_w_srbank;
            case "srcb":
                return R.mipmap.bank_w_srcb;
            case "tzbank":
                return R.mipmap.bank_w_tzbank;
            case "uccb":
                return R.mipmap.bank_w_uccb;
            case "wffccb":
                return R.mipmap.bank_w_wffccb;
            case "whccb":
                return R.mipmap.bank_w_whccb;
            case "wjrcb":
                return R.mipmap.bank_w_wjrcb;
            case "wrcb":
                return R.mipmap.bank_w_wrcb;
            case "wzcb":
                return R.mipmap.bank_w_wzcb;
            case "yccb":
                return R.mipmap.bank_w_yccb;
            case "ydnsh":
                return R.mipmap.bank_w_ydnsh;
            case "zjtlcb":
                return R.mipmap.bank_w_zjtlcb;

            // Same -1 sentinel as the other overload, so callers of either lookup can share one
            // check for an unrecognised code.
            default:
                return -1;
        }
    }

    /******************************************** 银行卡信息相关 **********************************************/

    public static String getBankNameAndCardidLast4Char(String bankName, String cardId) {
        // Returns an empty string only when both parts are missing. If just one part is missing,
        // the output still has the parenthesised suffix, so a bank name without a card number
        // gives "ABC(****)", and a card number without a name gives something like "(2233)".
        if (TextUtils.isEmpty(bankName) && TextUtils.isEmpty(cardId)) return "";

        // A null or empty bankName becomes "" so that "null" is never concatenated into the text.
        // The card part always goes through getCardidLast4Char and so is either the last four
        // characters or "****". For example, ("ICBC", "6222020200112233") gives "ICBC(2233)".
        return (TextUtils.isEmpty(bankName) ? "" : bankName)
                + "(" + getCardidLast4Char(cardId) + ")";
    }


    /**
     * 获取银行卡号最后四位
     *
     * @param cardid
     * @return
     */
    public static String getCardidLast4Char(String cardid) {

        // Masks the number completely unless it has at least five characters. A four-character
        // cardid such as "1234" therefore comes out as "****", not "1234", and null is handled by
        // TextUtils.isEmpty without throwing.
        if (TextUtils.isEmpty(cardid) || cardid.length() < 5)
            return "****";

        // Once the length is known to be at least 5, this substring is always in range. It returns
        // exactly the last four characters, so "6222020200112233" gives "2233".
        return cardid.substring(cardid.length() - 4);
    }

    /**
     * 获取信用卡6位4位样式
     *
     * @param cardid
     * @return
     */
    public static String getCardid6xxxx4(String cardid) {

        // The length floor of 6 makes the leading substring(0, 6) safe, and because of it the
        // trailing four-character substring is also in range. Null, empty or shorter input
        // collapses to "****" with no digits shown.
        if (TextUtils.isEmpty(cardid) || cardid.length() < 6)
            return "****";

        // Builds the first six characters, four literal asterisks, then the last four characters.
        // For example, "6222020200112233" becomes "622202****2233". The asterisk block is always
        // four characters long, whatever the real number of hidden digits.
        return new StringBuilder(cardid.substring(0, 6)).append("****").append(cardid.substring(cardid.length() - 4)).toString();
    }

    /**
     * 转换信用卡有效期
     *
     * @param cardvaliddate
     * @return
     */
    public static String turnCardValidYYMM(String cardvaliddate) {
        // Only an input of exactly four characters is converted. Null, empty, or any other length
        // returns an empty string, so callers get no partial or malformed date text. Note that the
        // content is not checked, so four non-digit characters pass through.
        if (TextUtils.isEmpty(cardvaliddate) || cardvaliddate.length() != 4)
            return "";

        // Swaps the two halves: characters 2–3 come first, then characters 0–1, so "0927" becomes
        // "2709". The swap is its own inverse, so applying it twice gives back the input, and the
        // same call turns either order into the other.
        return cardvaliddate.substring(2, 4) + cardvaliddate.substring(0, 2);
    }
}
