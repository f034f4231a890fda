// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served by Maven Central): the
// answer to a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
