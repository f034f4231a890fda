/*
 * Shared constants for the merchant screens. They cover integer codes for payment modes and for
 * screen request and result exchanges, string level, audit and settlement codes that are compared
 * with server fields, and a table of twelve photo keys whose entries are picked by the PIC_KEY
 * constants 0 to 11 (PIC_KEY_BANK_FROT 3 selects "bankcard_front_photo"). Because this is an
 * interface, every field is implicitly public, static and final, including uploadPhotoWidth,
 * uploadPhotoHight and the fields with no modifiers at all. Several groups reuse the same strings,
 * so a value such as "1" has meaning only next to the field it is compared with.
 */
package com.ixdevo.android.qpayappdo.bean;

/**
 * 商家特权.
 */
public interface MerchConst {

	public final static String TAG = "LePOS_Privilege";
	/**
	 * Payment-mode codes run from 3000 to 3012. No constant here takes 3009, and QQPAY_QR_PAYMENT
	 * is declared after 3012 although its value is 3010, so read the values rather than the order
	 * when picking a new code.
	 */
	public final static int SCAN_CODE_PAY = 3000;
	public final static int SWIP_CARD_PAY = 3001;
	public final static int QUICK_PAYMENT = 3002;
	public final static int WECHAT_SCAN_PAYMENT = 3003;
	public final static int ALIPAY_SCAN_PAYMENT = 3004;
	public final static int WECHAT_QR_PAYMENT = 3005;
	public final static int ALIPAY_QR_PAYMENT = 3006;
	public final static int RNAME_PAYMENT = 3007;
	public final static int UNION_QR_PAYMENT = 3008;
	public final static int JHLZF_QR_PAYMENT = 3011;
	public final static int UNIONPAYQUICK = 3012;
	public final static int QQPAY_QR_PAYMENT = 3010;

	/**
	 * 资质认证接口.
	 */

	/* 店铺名称的值 */
	public final static int RESOULT_CODE_STOR_NAME = 2001;
	/* 身份证姓名的值 */
	public final static int RESOULT_CODE_IDCD_NAME = 2002;
	/* 身份证号码的值 */
	public final static int RESOULT_CODE_IDCD_NUMB = 2003;
	/* 营业执照商家名称的值 */
	public final static int RESOULT_CODE_BUSI_LICE_NAME = 2004;
	/* 营业执照号码的值 */
	public final static int RESOULT_CODE_BUSI_LICE_NUMB = 2005;
	/* 营业地址的值 */
	public final static int RESOULT_CODE_BUSI_LICE_ADDR = 2006;

	/**
	 * These integer request and result codes are all distinct from each other and from the payment
	 * codes: 2001–2006, 8001, 5000, 6000–6002, 6050 and 7000–7002. One switch over a returned code
	 * can therefore tell them apart, and a new code has to avoid all of these values to keep that
	 * true.
	 */
	public final static int RESOULT_CODE_SUBMIT_AUDIT = 8001;

	/** 商家类型 */
	public final static int RESOULT_CODE_MERCHANTTYPE = 5000;

	/* 身份证/护照的图片 */
	public final static int RESOULT_CODE_PHOTO_RAPH = 6000;
	/* 再次拍照的标记 */
	public final static int RESOULT_CODE_PHOTO_ZOOM = 6001;
	/* 拍照的结果 */
	public final static int RESOULT_CODE_PHOTO_RSLT = 6002;

	public final static int RESUEST_CODE_CHOOS_PVCT = 6050;

	public final static int RESUEST_CODE_MODIFY_BANK = 7000;
	public final static int RESUEST_CODE_MODIFY_BANK_ADDR = 7001;
	public final static int RESUEST_CODE_MODIFY_BANK_POINT = 7002;
	/**
	 * 待审核是否可以修改按钮
	 */
	public final static String KEY_MODIFY_STATU = "KEY_MODIFY_STATU";

	/**
	 * 合作商私有变量
	 */
	public static final String PRIV_REGISTERED_MERCH = "1";
	/**
	 * Level codes are the strings "1" to "4", so they have to be matched with equals on the text,
	 * not ordered numerically.
	 */
	public static final String PRIV_PRIMARY_MERCHANT = "2";
	public static final String PRIV_CERTIFIED_MERCHT = "3";
	public static final String PRIV_ENTERPRIS_MERCHT = "4";

	/** 无效金额0.00. */
	public final static String ZERO_AMOUT_0_00 = "0.00";

	/** 预览按钮是否可用. */
	public final static boolean ENBALE = true;
	/** 预览按钮是否可用. */
	public final static boolean DISENBALE= false;

	/** 控制标记开关 true为打开 false为关闭. */
	public final static boolean OPEN = true;
	/** 控制标记开关 true为打开 false为关闭. */
	public final static boolean CLOSE = false;

	/** 图片的规范类型. */
	public final static String PHOTO_FORM = "jpg";
	/** 图片的宽度. */
	public static double uploadPhotoWidth = 0;
	/** 图片的高度. */
	public static double uploadPhotoHight = 0;
	/** 图片大小的上限. */
	public final static int PHOTO_SIZE_LIMIT = 300;
	/* 存放图片的数组. */
	public final static String[] PHOTO_ARRAYKEY = {
			"idcard_front_photo",
			"idcard_back_photo",
			"idcard_hand_photo",
			"bankcard_front_photo",
			"business_license_front_photo",
			"store_door_photo",
			"store_inside_photo",
			"store_checkstand_photo",
			"store_certificate_photo",
			"face_recognize_facepic",
			"merchant_protocol_page1",
			"merchant_protocol_page2"
	};

	/** 图片在数组中的位置关系. */
	/* 身份证正面的 存取key. */
	public final static int PIC_KEY_IDTY_FROT = 0;
	/* 身份证反面的 存取key. */
	public final static int PIC_KEY_IDTY_BACK = 1;
	/* 手持身份证的 存取key. */
	public final static int PIC_KEY_IDTY_HAND = 2;
	/* 银行卡正面的 存取key. */
	public final static int PIC_KEY_BANK_FROT = 3;
	/* 营业执照的 存取key. */
	public final static int PIC_KEY_BUSI_LICE = 4;
	/* 门头外的 存取key. */
	public final static int PIC_KEY_DOOR_OTSD = 5;
	/* 门头内的 存取key. */
	public final static int PIC_KEY_DOOR_INSD = 6;
	/* 收银台的 存取key. */
	public final static int PIC_KEY_STOR_CASH = 7;
	/* 租赁合同的照片 存取key. */
	public final static int PIC_KEY_RLTY_CERT = 8;
	/* 实名认证的照片 存取key. */
	public final static int PIC_KEY_FACE_CERT  = 9;
	/* 合作商协议第一页的照片 存取key. */
	public final static int PIC_KEY_MECH_AGR1 = 10;
	/* 合作商协议第二页的照片 存取key. */
	public final static int PIC_KEY_MECH_AGR2 = 11;


	/**
	 * Each of these key strings equals its own constant name, so the literal and the constant read
	 * back the same entry.
	 */
	public static final String KEY_SHOW_CURRENT_LIMIT = "KEY_SHOW_CURRENT_LIMIT";
	public static final String KEY_MERCH_LEVEL = "KEY_MERCH_LEVEL";
	public static final String KEY_INPUT_ACTION = "KEY_INPUT_ACTION";

	/**
	 * Unlike the keys above, the stored text drops the SP_KEY_ prefix, so any lookup by literal
	 * must use "PAYMENT_TYPE".
	 */
	public static final String SP_KEY_PAYMENT_TYPE = "PAYMENT_TYPE";

	/**
	 * Kept as a String, so it matches a returned code only through equals on the exact text, never
	 * by numeric comparison.
	 */
	public static final String GET_MERCHDATA_FAIL = "-2016";

	/**
	 * The audit states are the string codes "-1" to "2". A record that was never submitted is
	 * "-1", which is kept distinct from "0", the waiting-for-review state.
	 */
	public static final String AUDIT_STATUS_DOING = "0";          //待审核
	public static final String AUDIT_STATUS_PASSED = "1";         //审核通过
	public static final String AUDIT_STATUS_RETURN = "2";         //审核反馈
	public static final String AUDIT_UN_COMMIT = "-1";            //未提交

	//对私/对公
	public static final String MERCHTYPE_SETTLEMENT_PRIVAT = "1";       //对私
	/**
	 * These settlement strings equal PRIV_REGISTERED_MERCH and PRIV_PRIMARY_MERCHANT, and "1" also
	 * equals AUDIT_STATUS_PASSED. The constant name records which meaning is intended, but equals
	 * alone cannot tell the groups apart.
	 */
	public static final String MERCHTYPE_SETTLEMENT_PUBLIC = "2";       //对公


	/**
	 * A MIME pattern that matches any image subtype.
	 */
	String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * The card types are plain ints 1 and 2, unlike the string codes above, so they compare with
	 * == rather than equals.
	 */
	int CREDIT_CARD = 1;
	int DEBIT_CARD = 2;
}
