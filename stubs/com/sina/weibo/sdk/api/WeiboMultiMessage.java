// Stand-in for the Weibo 4.x SDK's WeiboMultiMessage (com.sina.weibo.sdk:core 4.x, not served by
// Maven Central): one post made of text, a picture and a media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
