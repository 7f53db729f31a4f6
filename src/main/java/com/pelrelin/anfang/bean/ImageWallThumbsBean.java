/*
 * Carries one thumbnail entry's text, size, time and paging values, plus a category request object
 * and checked and flagged markers, and can travel through a Parcel. writeToParcel writes eleven of
 * the fields in a fixed order, and ImageWallThumbsCreator reads them back in that same order into
 * a new bean, so both sides must change together. The category, checked, flagged, pageIndex and
 * pageCount fields are not written. A bean rebuilt from a Parcel therefore has them at null, false
 * or 0.
 */
package com.pelrelin.anfang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrelin.anfang.request.NetworkRequest;

public class ImageWallThumbsBean implements Parcelable {
    /**
     * Android looks this creator up by the CREATOR field name when unparceling. The fields without
     * modifiers are package-visible, so the creator in this package can assign them directly.
     */
    public static final Parcelable.Creator CREATOR = new com.pelrelin.anfang.bean.ImageWallThumbsCreator();
    String author;
    public NetworkRequest category;
    public boolean checked = false;
    String cover;
    String description;
    String extra;
    public boolean flagged;
    public String url;
    String imageUrl;
    public String name;
    public int pageIndex;
    public int pageCount;
    String path;
    long size;
    String subtitle;
    long timestamp;

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return;
    }

    public final void setCategory(NetworkRequest category) {
        this.category = category;
        return;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return;
    }

    public final void setSize(long size) {
        this.size = size;
        return;
    }

    public final void setAuthor(String author) {
        this.author = author;
        return;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
        return;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setUrl(String url) {
        this.url = url;
        return;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
        return;
    }

    public final long getSize() {
        return this.size;
    }

    public final void setName(String name) {
        this.name = name;
        return;
    }

    public final String getName() {
        return this.name;
    }

    public final NetworkRequest getCategory() {
        return this.category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeString(this.path);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.cover);
        parcel.writeString(this.description);
        parcel.writeLong(this.size);
        parcel.writeString(this.extra);
        parcel.writeString(this.author);
        parcel.writeString(this.name);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.imageUrl);
        return;
    }
}
