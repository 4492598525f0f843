/* Stand-in for the Tencent open SDK (com.tencent.tauth), which is not served: written from the app's calls.
   QQ sign-in is not rebuilt: login completes at once on the device, with no server. */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
