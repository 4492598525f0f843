/* Stand-in for the iQiyi video cloud SDK (com.iqiyi.sdk.android.vcop), which is not served: written from
   the app's calls. The video cloud is not rebuilt: files "uploaded" stay where they are on the device. */
package com.iqiyi.sdk.android.vcop.api;

public class VCOPException extends Exception {

    public VCOPException(String message, Throwable cause) {
        super(message, cause);
    }
}
