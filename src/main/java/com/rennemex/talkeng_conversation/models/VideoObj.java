/*
 * Stores one video as a row of the ActiveAndroid "Video" table and also carries runtime display
 * state: a thumbnail bitmap, an attached native ad and whether the video file is stored locally.
 * Text fields are kept encrypted; decodeContent decrypts them with a fixed key, and getLocalFile
 * then finds any downloaded copy and turns relative media paths into full URLs, while
 * encodeContent encrypts them again. Parcel support passes the twelve core fields between
 * components; the liked, completed and permission flags and the runtime state are not carried.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.AES256Cipher;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.io.File;
import java.util.List;

@Table(name = "Video")
public class VideoObj extends Model implements Parcelable {

    public static final Parcelable.Creator<VideoObj> CREATOR = new Parcelable.Creator<VideoObj>() {
        public VideoObj createFromParcel(Parcel in) {
            return new VideoObj(in);
        }

        public VideoObj[] newArray(int size) {
            return new VideoObj[size];
        }
    };

    /**
     * Key shared by every encode and decode call here; values encrypted under one key need the
     * same key to decode.
     */
    private static final String KEY = "AES256_KEY_PLACEHOLDER";
    private static final String URL = "http://media.example/";

    @Column(name = "Id")
    public Integer Id;
    @Column(name = "channel_id")
    public Integer channel_id;
    @Column(name = "topic_id")
    public Integer topic_id;
    @Column(name = "title")
    public String title;
    @Column(name = "sub_title")
    public String sub_title;
    @Column(name = "image")
    public String image;
    @Column(name = "mp3")
    public String mp3;
    @Column(name = "mp4")
    public String mp4;
    @Column(name = "vkey")
    public String vkey;
    @Column(name = "time")
    public Integer time;
    @Column(name = "num_view")
    public Integer num_view;
    @Column(name = "num_like")
    public Integer num_like;
    @Column(name = "isCompleted")
    public Integer isCompleted;
    @Column(name = "isLiked")
    public Integer isLiked;
    @Column(name = "permission")
    public Integer permission;

    public Bitmap videoThumb;

    public boolean isDownloaded = false;
    public File filePath = null;
    public String fileName;

    public NativeAdDetails startAds;

    /**
     * This constructor leaves isCompleted, isLiked and permission null, unlike the field-by-field
     * constructor.
     */
    public VideoObj(Parcel in) {
        Id = in.readInt();
        channel_id = in.readInt();
        topic_id = in.readInt();
        title = in.readString();
        sub_title = in.readString();
        image = in.readString();
        mp3 = in.readString();
        mp4 = in.readString();
        vkey = in.readString();
        time = in.readInt();
        num_view = in.readInt();
        num_like = in.readInt();
    }

    public VideoObj(Integer ID, Integer channel_id, Integer topic_id,
                    String title, String sub_title, String image, String mp3,
                    String mp4, String vkey, Integer time, Integer num_view,
                    Integer num_like) {
        this.Id = ID;
        this.channel_id = channel_id;
        this.topic_id = topic_id;
        this.title = title;
        this.sub_title = sub_title;
        this.image = image;
        this.mp3 = mp3;
        this.mp4 = mp4;
        this.vkey = vkey;
        this.time = time;
        this.num_view = num_view;
        this.num_like = num_like;
        // Completed and liked state come from BaseActivity lookups by Id and are stored as 1 or 0,
        // the form the adapter compares against 1.
        this.isCompleted = BaseActivity.checkVideoCompleted(this.Id) ? 1 : 0;
        this.isLiked = BaseActivity.checkVideoLiked(this.Id) ? 1 : 0;
    }

    // decrypt the fields, then resolve the local file and full URLs
    public void decodeContent(Context activity) {
        title = AES256Cipher.AES_Decode(title, KEY);
        sub_title = AES256Cipher.AES_Decode(sub_title, KEY);
        image = AES256Cipher.AES_Decode(image, KEY);
        mp3 = AES256Cipher.AES_Decode(mp3, KEY);
        mp4 = AES256Cipher.AES_Decode(mp4, KEY);
        vkey = AES256Cipher.AES_Decode(vkey, KEY);

        getLocalFile(activity);
    }

    public void encodeContent() {
        title = AES256Cipher.AES_Encode(title, KEY);
        sub_title = AES256Cipher.AES_Encode(sub_title, KEY);
        image = AES256Cipher.AES_Encode(image, KEY);
        mp3 = AES256Cipher.AES_Encode(mp3, KEY);
        mp4 = AES256Cipher.AES_Encode(mp4, KEY);
        vkey = AES256Cipher.AES_Encode(vkey, KEY);
    }

    public void removeFile() {
        // Deletes only the file getLocalFile found; isDownloaded is left as it was.
        if(filePath != null && filePath.exists()) {
            filePath.delete();
        }
    }

    public void getLocalFile(Context activity) {
        File f = Environment.getExternalStorageDirectory();
        // The local name depends only on Id: Id 42 gives "esl_42.mp4".
        fileName = "esl_" + Id + ".mp4";

        // When the external storage root exists, the file is looked for only there, under
        // TALK_CONVER1; otherwise the app's private files directory is tried.
        if (f.exists()) {
            f = null;
            // With a null or empty mp4 no file is built, so this method never marks such a video
            // downloaded.
            if (mp4 != null && mp4.length() > 0)
                f = new File(
                        Environment.getExternalStorageDirectory()
                                + "/TALK_CONVER1/" + fileName);
            if (f != null && f.exists()) {
                filePath = f;
                isDownloaded = true;
            }
        } else {
            if (activity.getFilesDir().getAbsoluteFile().exists()) {
                f = null;
                if (mp4 != null && mp4.length() > 0)
                    f = new File(activity.getFilesDir().getAbsolutePath()
                            + "/TALK_CONVER1/" + fileName);
                if (f != null && f.exists()) {
                    filePath = f;
                    isDownloaded = true;
                }
            }
        }

        if (mp4.length() > 0 && !mp4.startsWith("http://"))
            mp4 = URL + mp4;

        if (!image.startsWith("http://"))
            image = URL + image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Write order must match the Parcel constructor exactly; each Integer is unboxed, so these
        // fields need values.
        parcel.writeInt(this.Id);
        parcel.writeInt(this.channel_id);
        parcel.writeInt(this.topic_id);
        parcel.writeString(this.title);
        parcel.writeString(this.sub_title);
        parcel.writeString(this.image);
        parcel.writeString(this.mp3);
        parcel.writeString(this.mp4);
        parcel.writeString(this.vkey);
        parcel.writeInt(this.time);
        parcel.writeInt(this.num_view);
        parcel.writeInt(this.num_like);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * get all stored SubCatObj rows ordered by Id
     */
    public static List<SubCatObj> getVideo() {
        return new Select().from(SubCatObj.class).orderBy("Id ASC").execute();
    }


    /**
     * add or update video
     *
     */
    public void addVideo() {
        // The save runs inside a transaction; endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an exception from save rolls the change back.
        ActiveAndroid.beginTransaction();
        try {
            this.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * delete video
     *
     */
    public void delVideo() {
        // Same transaction pattern as addVideo, around the row delete.
        ActiveAndroid.beginTransaction();
        try {
            this.delete();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
