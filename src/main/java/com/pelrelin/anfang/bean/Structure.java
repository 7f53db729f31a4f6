/*
 * Wraps CameraListItem, the camera entry that crosses activities inside an Intent as a Parcelable.
 */
package com.pelrelin.anfang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the Parcelable camera entry that the add-camera screen receives as "UnbindItemList".
 */
public class Structure {

    public static class CameraListItem implements Parcelable {
        /**
         * The Parcelable contract requires a static CREATOR, and CameraListItemCreator builds
         * items back from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new CameraListItemCreator();

        private String uid;
        private String name;
        private int online;
        private int bindState;
        private String localUrl;
        private String remoteUrl;

        /**
         * online and localUrl/remoteUrl have no getters and are only carried through the parcel.
         */
        public CameraListItem(String uid, String name, int online, int bindState, String localUrl,
                String remoteUrl) {
            this.uid = uid;
            this.name = name;
            this.online = online;
            this.bindState = bindState;
            this.localUrl = localUrl;
            this.remoteUrl = remoteUrl;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getBindState() {
            return bindState;
        }

        public void setBindState(int bindState) {
            this.bindState = bindState;
        }

        /**
         * Returning 0 means no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Fields are written in a fixed order: uid, name, online, bindState, localUrl,
            // remoteUrl. The creator must read them back in exactly this order and with the same
            // types.
            parcel.writeString(uid);
            parcel.writeString(name);
            parcel.writeInt(online);
            parcel.writeInt(bindState);
            parcel.writeString(localUrl);
            parcel.writeString(remoteUrl);
        }
    }
}
