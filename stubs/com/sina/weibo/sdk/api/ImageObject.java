// Stand-in for the Weibo 4.x SDK's ImageObject (com.sina.weibo.sdk:core 4.x, not served by Maven
// Central): the picture of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    /** Keeps the picture as JPEG bytes. */
    public final void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }
}
