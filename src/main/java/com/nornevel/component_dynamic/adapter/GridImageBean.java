/*
 * Mutable holder of two URL strings per picture, set and read through plain accessors; both stay
 * null until their setter runs.
 */
package com.nornevel.component_dynamic.adapter;

/**
 * One picture of a NineGridImageView: the URL shown in the grid and the one opened full size.
 */
public class GridImageBean {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
