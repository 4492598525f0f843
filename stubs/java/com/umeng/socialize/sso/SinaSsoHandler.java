/* Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: written from the app's calls. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 0x5A01;
    }
}
