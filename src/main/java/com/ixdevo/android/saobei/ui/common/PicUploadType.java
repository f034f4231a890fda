/*
 * Chooses whether a picked image is only returned or also uploaded.
 */
package com.ixdevo.android.saobei.ui.common;

/**
 * 图片上传/获取类型
 */

public enum PicUploadType {
	ONLY_GET_PIC,    //只获取图片，不上传到服务器
	UPLOAD_TO_COMMON_SERVICE    //上传图片到上传图片类型的服务
}
