/*
 * Mutable pair of strings read and written through plain accessors; urlList is one String, and
 * both fields start null.
 */
package com.nornevel.component_dynamic.bean;

/**
 * A picked picture or video of the moment editor: its local path and its uploaded URL.
 */
public class TreeSelectBean {
    private String url;
    private String urlList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlList() {
        return urlList;
    }

    public void setUrlList(String urlList) {
        this.urlList = urlList;
    }
}
