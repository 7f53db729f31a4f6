/*
 * Plain holder for a name, url, codec, format, width, height and rotation, filled through setters.
 * Only url and rotation have getters, so the other values can be set but not read back through
 * this class.
 */
package com.pelrelin.anfang.bean;

public final class DeviceConfig {
    private String codec;
    private String format;
    private int height;
    private String name;
    private int rotation;
    private String url;
    private int width;

    public DeviceConfig() {

    }

    public final String getUrl() {
        return url;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final void setCodec(String codec) {
        this.codec = codec;
    }
}
