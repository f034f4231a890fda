// Stand-in for the Weibo 4.x SDK's WebpageObject (com.sina.weibo.sdk:core 4.x, not served by Maven
// Central): a web page link in a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
