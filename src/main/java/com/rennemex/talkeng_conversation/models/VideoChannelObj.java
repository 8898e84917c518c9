/*
 * Parcelable value holding a channel's id, topic id, name and description, so it can be passed
 * between Android components.
 */
package com.rennemex.talkeng_conversation.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoChannelObj implements Parcelable {

    public static final Parcelable.Creator<VideoChannelObj> CREATOR = new Parcelable.Creator<VideoChannelObj>() {
        public VideoChannelObj createFromParcel(Parcel in) {
            return new VideoChannelObj(in);
        }

        public VideoChannelObj[] newArray(int size) {
            return new VideoChannelObj[size];
        }
    };

    public Integer Id;
    public Integer topic_id;
    public String name;
    public String desc;

    public VideoChannelObj(Integer _ID, Integer _topic_id,String _name, String _desc) {
        this.Id = _ID;
        this.topic_id = _topic_id;
        this.name = _name;
        this.desc = _desc;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public VideoChannelObj(Parcel in)
    {
        Id = in.readInt();
        topic_id = in.readInt();
        name = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Both Integer ids are unboxed here, so they need values before parceling.
        parcel.writeInt(this.Id);
        parcel.writeInt(this.topic_id);
        parcel.writeString(this.name);
        parcel.writeString(this.desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        return name;
    }
}
