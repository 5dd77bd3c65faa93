/*
 * Read-only description of an available update: download URL, version code as a string, and a
 * change log.
 */
package com.lanrinex.zhimai.bean;

/**
 * 新版本信息（version/check 的 data）。version 是 versionCode 的字符串，log 中的 "br" 表示换行。
 */
public class VersionBean {
    private String url;
    private String version;
    private String log;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getLog() {
        return log;
    }
}
