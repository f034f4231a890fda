package com.ixdevo.android.qpayappdo.bean;

/**
 * Data of the loan image-upload reply.
 */
public class UploadImgUrlBean {
}
