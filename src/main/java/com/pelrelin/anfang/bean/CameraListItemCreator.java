/*
 * Rebuilds Structure.CameraListItem objects from a Parcel by reading two strings, two ints and two
 * more strings. Java evaluates constructor arguments left to right, so that read order must match
 * the order the item was written in; newArray returns typed arrays.
 */
package com.pelrelin.anfang.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraListItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Structure.CameraListItem(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString()
                , parcel.readString());
    }

    @Override
    public final Object[] newArray(int size) {
        return new Structure.CameraListItem[size];
    }
}
