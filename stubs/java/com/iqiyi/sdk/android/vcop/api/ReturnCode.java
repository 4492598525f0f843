/* Stand-in for the iQiyi video cloud SDK (com.iqiyi.sdk.android.vcop), which is not served: written from
   the app's calls. The video cloud is not rebuilt: files "uploaded" stay where they are on the device. */
package com.iqiyi.sdk.android.vcop.api;

public class ReturnCode {
    public static final String SUCCESS = "0";
    public static final String NOT_FOUND = "404";

    private final String code;
    private final String codeMsg;

    public ReturnCode(String code, String codeMsg) {
        this.code = code;
        this.codeMsg = codeMsg;
    }

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }

    public boolean isSuccess() {
        return isSuccess(code);
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
