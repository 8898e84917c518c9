/*
 * Holds one app entry: an id, name, link, icon link and an optional loaded bitmap. Only the four
 * text and number fields travel through a Parcel, so appIcon is always null on the receiving side.
 */
package com.rennemex.talkeng_conversation.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MoreAppObj implements Parcelable {
    public Integer appID = -1;
    public String appName;
    public String appLinkIcon;
    public Bitmap appIcon;
    public String appLink;

    /**
     * Reads the values in the same order writeToParcel writes them: id, name, link, then icon
     * link.
     */
    public MoreAppObj(Parcel in) {
        appID = in.readInt();
        appName = in.readString();
        appLink = in.readString();
        appLinkIcon = in.readString();
    }

    public MoreAppObj(Integer appID, String name, String link, String linkicon) {
        this.appID = appID;
        appName = name;
        appLink = link;
        appLinkIcon = linkicon;
    }

    /**
     * Copies the four parcelled fields and keeps this object's current appIcon.
     */
    public void update(MoreAppObj obj) {
        appID = obj.appID;
        appName = obj.appName;
        appLink = obj.appLink;
        appLinkIcon = obj.appLinkIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(appID);
        parcel.writeString(appName);
        parcel.writeString(appLink);
        parcel.writeString(appLinkIcon);
    }

    public static final Parcelable.Creator<MoreAppObj> CREATOR = new Creator<MoreAppObj>() {

        @Override
        public MoreAppObj[] newArray(int size) {
            return new MoreAppObj[size];
        }

        @Override
        public MoreAppObj createFromParcel(Parcel in) {
            return new MoreAppObj(in);
        }
    };

    @Override
    public String toString() {
        return appName;
    }

}
