// Stand-in for the Weibo 4.x SDK's TextObject (com.sina.weibo.sdk:core 4.x, not served by Maven
// Central): the text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
