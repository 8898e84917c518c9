/*
 * A menu entry with an id, a label and an optional icon, which can be passed as a Parcelable;
 * MenuAdapter treats ID -1 as a divider. Only ID and name go into a parcel, so bitmap is null
 * after unparcelling and MenuAdapter shows its default icon. toString returns the name.
 */
package com.rennemex.talkeng_conversation.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuObj implements Parcelable {

    public int ID;
    public String name;
    public Bitmap bitmap;

    public MenuObj() {

    }

    public MenuObj(int ID, String name, Bitmap bitmap) {
        this.ID = ID;
        this.name = name;
        this.bitmap = bitmap;
    }

    public MenuObj(Parcel in) {
        this.ID = in.readInt();
        this.name = in.readString();
    }


    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeString(name);
    }

    public static final Parcelable.Creator<MenuObj> CREATOR = new Parcelable.Creator<MenuObj>() {
        public MenuObj createFromParcel(Parcel in) {
            return new MenuObj(in);
        }

        public MenuObj[] newArray(int size) {
            return new MenuObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return name;
    }
}
