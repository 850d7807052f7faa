// Stand-in for the Umeng social SDK's share service, which no registry serves: it keeps what the
// app hands it to share (platforms, text, picture); the share panel of the platforms' apps cannot
// open here, so openShare shows nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMSocialService {
    private String[] mPlatforms = new String[0];
    private String mShareContent;
    private String mShareImage;

    UMSocialService() {
    }

    public void setPlatforms(String... platforms) {
        mPlatforms = platforms.clone();
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareImage(String imageUrl) {
        mShareImage = imageUrl;
    }

    public void openShare(Activity activity, boolean forceStaticShare) {
    }
}
