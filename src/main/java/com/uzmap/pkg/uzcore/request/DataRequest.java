package com.uzmap.pkg.uzcore.request;

/** A request's url, and whether a file url in it is to be resolved to a path. */
public class DataRequest {

    public boolean needResolve;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
