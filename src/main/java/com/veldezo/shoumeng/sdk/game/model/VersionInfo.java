/*
 * Holds the download_url that VersionUpdateRequest requires in a reply whose result is 1.
 */
package com.veldezo.shoumeng.sdk.game.model;

public class VersionInfo {
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
