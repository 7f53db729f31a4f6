/*
 * Rebuilds ImageWallThumbsBean objects from a Parcel for the bean's CREATOR field, reading values
 * in the order writeToParcel wrote them. Parcel reads are positional, so a mismatched order would
 * put values into the wrong fields. newArray returns a typed array of the requested size with null
 * slots.
 */
package com.pelrelin.anfang.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageWallThumbsCreator implements Parcelable.Creator {
    ImageWallThumbsCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // Starts from the default constructor, so the fields that are not in the Parcel keep
        // checked false and the rest at 0 or null.
        ImageWallThumbsBean bean = new ImageWallThumbsBean();
        bean.url = source.readString();
        bean.path = source.readString();
        bean.timestamp = source.readLong();
        bean.cover = source.readString();
        bean.description = source.readString();
        bean.size = source.readLong();
        bean.extra = source.readString();
        bean.author = source.readString();
        bean.name = source.readString();
        bean.subtitle = source.readString();
        bean.imageUrl = source.readString();
        return bean;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ImageWallThumbsBean[size];
    }
}
