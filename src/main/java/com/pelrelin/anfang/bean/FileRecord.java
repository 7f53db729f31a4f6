/*
 * Public-field record of a file's length, md5, path, title and url, with no logic.
 */
package com.pelrelin.anfang.bean;

public final class FileRecord {
    public int length;
    public String md5;
    public String path;
    public String title;
    public String url;

    public FileRecord() {

    }
}
