/*
 * Holds what ImageParser reads from an image reply. image_url, type, dialog_style and title are
 * optional and default to empty or 0. download_url must be present, or parsing fails before an
 * ImageResult is returned.
 */
package com.veldezo.shoumeng.sdk.game.model;

public class ImageResult {
    private String imageUrl;
    private int type;
    private int dialogStyle;
    private String title;
    private String downloadUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
