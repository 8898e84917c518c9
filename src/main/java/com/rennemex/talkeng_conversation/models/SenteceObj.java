/*
 * Holds one dialogue line: a speaker name, a sentence and an HTML string that puts the name in
 * bold before the sentence, plus a selection flag. The three strings travel through a Parcel.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class SenteceObj implements Parcelable {
    public boolean isSelected = false;
    public String name;
    public String sentence;
    public String fullContent;
    // Constructor
    public SenteceObj() {}

    // Constructor
    public SenteceObj(Context mContext, String Name, String Sent, boolean isSelect) {
        this.name = Name;
        this.sentence = Sent;
        // fullContent is built once here: name "A" and sentence "Hi" give "<b>A:</b> Hi". Changing
        // name or sentence later does not update it.
        this.fullContent = "<b>" + this.name + ":</b> " + this.sentence;
        this.isSelected = isSelect;
    }

    /**
     * isSelected is not parcelled, so a copy made from a Parcel starts unselected.
     */
    public SenteceObj(Parcel in){
        this.name = in.readString();
        this.sentence = in.readString();
        this.fullContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(sentence);
        parcel.writeString(fullContent);
    }

    public static final Creator<SenteceObj> CREATOR = new Creator<SenteceObj>() {
        public SenteceObj createFromParcel(Parcel in) {
            return new SenteceObj(in);
        }

        public SenteceObj[] newArray(int size) {
            return new SenteceObj[size];
        }
    };

    public String toString(){
        return this.name;
    }
}
