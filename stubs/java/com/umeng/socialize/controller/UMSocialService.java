/* Stand-in for the Umeng social SDK (com.umeng.socialize), which is not served: written from the app's calls. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the text and the per-platform contents the app sets. Nothing is sent anywhere: postShare
 * reports the share as done (status 200) to the app's listener, so the app's own follow-up runs.
 */
public class UMSocialService {
    public static final int ST_CODE_SUCCESSED = 200;

    private final String descriptor;
    private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    /** Replaces the content kept for that content's platform. */
    public boolean setShareMedia(BaseShareContent content) {
        media.put(content.getTargetPlatform(), content);
        return true;
    }

    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return media.get(platform);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onComplete(platform, ST_CODE_SUCCESSED, new SocializeEntity(descriptor, platform));
    }
}
