package com.cynorio.adarsh.imagedownloader;

/**
 * One search result: the full-size image URL and its thumbnail URL.
 */
public class ImageData {
    /**
     * Both URLs stay null until their setters run; nothing here checks or normalises them.
     */
    private String imageUrl;
    private String thumbUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
