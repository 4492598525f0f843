/* Stand-in for the iQiyi video cloud SDK (com.iqiyi.sdk.android.vcop), which is not served: written from
   the app's calls. The video cloud is not rebuilt: files "uploaded" stay where they are on the device. */
package com.iqiyi.sdk.android.vcop.authorize;

import java.io.Serializable;

public class Authorize2AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String accessToken;
    public final long issuedAt;

    public Authorize2AccessToken(String accessToken, long issuedAt) {
        this.accessToken = accessToken;
        this.issuedAt = issuedAt;
    }
}
