/*
 * Parcelable country record with an id, name, area and image path. appIcon is set by neither
 * constructor and is not parceled, so it is null after a Parcel round trip.
 */
package com.rennemex.talkeng_conversation.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CountryObj implements Parcelable {
    public Integer ID;
    public String name;
    public String image;
    public Integer area_id;
    public String area_name;
    public Bitmap appIcon;

    public CountryObj(Integer id, String name, Integer area_id, String area_name, String image){
        this.ID = id;
        this.name = name;
        this.area_id = area_id;
        this.area_name = area_name;
        this.image = image;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing only one side
     * corrupts every field after the change.
     */
    public CountryObj(Parcel in){
        ID = in.readInt();
        name = in.readString();
        area_id = in.readInt();
        area_name = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt unboxes ID and area_id, so both must be non-null when the object is parceled.
        parcel.writeInt(ID);
        parcel.writeString(name);
        parcel.writeInt(area_id);
        parcel.writeString(area_name);
        parcel.writeString(image);
    }

    public static final Creator<CountryObj> CREATOR = new Creator<CountryObj>() {
        @Override
        public CountryObj createFromParcel(Parcel parcel) {
            return new CountryObj(parcel);
        }

        @Override
        public CountryObj[] newArray(int size) {
            return new CountryObj[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
