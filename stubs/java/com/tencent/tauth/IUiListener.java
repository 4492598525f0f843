/* Stand-in for the Tencent open SDK (com.tencent.tauth), which is not served: written from the app's calls.
   QQ sign-in is not rebuilt: login completes at once on the device, with no server. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
