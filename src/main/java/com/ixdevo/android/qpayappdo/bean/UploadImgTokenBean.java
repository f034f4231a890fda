package com.ixdevo.android.qpayappdo.bean;

/**
 * Data of the loan image-upload token reply.
 */
public class UploadImgTokenBean {
}
