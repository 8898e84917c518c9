/*
 * Holds one radio channel: an ID, a name, a link and an image string, plus runtime-only fields for
 * an ad item, an icon bitmap and the play status that RadioAdapter reads. Only the four
 * constructor fields travel through a Parcel.
 */
package com.rennemex.talkeng_conversation.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.startapp.android.publish.nativead.NativeAdDetails;

public class RadioObj implements Parcelable{
    public NativeAdDetails item = null;
    public Integer ID = null;
    public String name = null;
    public String link = null;
    public String image = null;
    public Bitmap appIcon = null;
    /**
     * RadioAdapter maps the values 0 to 3 to states of the play button, the progress bar and the
     * wave animation.
     */
    public int statusPlay = 0;
    public RadioObj(Integer ID, String name, String link, String image) {
        this.ID = ID;
        this.name = name;
        this.link = link;
        this.image = image;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; item, appIcon and
     * statusPlay are not parcelled, so a copy starts with null, null and 0.
     */
    public RadioObj(Parcel in){
        this.ID = in.readInt();
        this.name = in.readString();
        this.link = in.readString();
        this.image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeString(name);
        parcel.writeString(link);
        parcel.writeString(image);
    }

    public static final Creator<RadioObj> CREATOR = new Creator<RadioObj>() {
        public RadioObj createFromParcel(Parcel in) {
            return new RadioObj(in);
        }

        public RadioObj[] newArray(int size) {
            return new RadioObj[size];
        }
    };

    public String toString(){
        return this.name;
    }
}
