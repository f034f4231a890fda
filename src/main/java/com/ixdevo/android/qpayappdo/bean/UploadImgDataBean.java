package com.ixdevo.android.qpayappdo.bean;

/**
 * Body of an image upload: data = Base64 of the image, ext = its file type.
 */
public class UploadImgDataBean {
    private String data;
    private String ext;

    public void setData(String data) {
        this.data = data;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
