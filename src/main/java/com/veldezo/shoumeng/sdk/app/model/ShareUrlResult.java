/*
 * Holds a share link and its text from a reply, with plain getters and setters; both stay null
 * until a setter is called.
 */
package com.veldezo.shoumeng.sdk.app.model;

public class ShareUrlResult {
    private String shareUrl;
    private String shareContent;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
