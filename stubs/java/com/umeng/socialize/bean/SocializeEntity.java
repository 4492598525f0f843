/* Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: written from the app's calls. */
package com.umeng.socialize.bean;

/** What a finished share carried: the service's descriptor and the platform shared to. */
public class SocializeEntity {
    public final String descriptor;
    public final SHARE_MEDIA platform;

    public SocializeEntity(String descriptor, SHARE_MEDIA platform) {
        this.descriptor = descriptor;
        this.platform = platform;
    }
}
