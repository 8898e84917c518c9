/*
 * Stores a sub-category as an ActiveAndroid row of the SubCategory table, with topic and category
 * ids, a name, an image path and a lesson count, and passes those six fields through a Parcel.
 * decodeContent replaces name and image with their decoded forms, and loadSubCatThumb takes the
 * last "/"-separated part of image to load a bitmap from the assets' thumb folder. Two static
 * helpers read the rows of one topic and category in Id order and save a list in a single
 * transaction.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.AES256Cipher;
import com.rennemex.talkeng_conversation.utils.StringUtil;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.List;
import java.util.Vector;

@Table(name = "SubCategory")
public class SubCatObj extends Model implements Parcelable {

    /**
     * Runtime-only fields: they have no Column annotation and are not parcelled.
     */
    public Bitmap bmThumb = null;
    public NativeAdDetails nItem = null;

    @Column(name = "Id")
    public int Id;

    @Column(name = "topic_id")
    public int topic_id;

    @Column(name = "cat_id")
    public int cat_id;

    @Column(name = "name")
    public String name;

    @Column(name = "image")
    public String image;

    /**
     * The lesson count is stored as text.
     */
    @Column(name = "num_lesson")
    public String num_lesson;

    // Constructor
    public SubCatObj() {
        super();
    }

    // Constructor
    public SubCatObj(int Id, int topic_id, int cat_id, String name, String image, String num_lesson) {
        super();
        this.Id = Id;
        this.topic_id = topic_id;
        this.cat_id = cat_id;
        this.name = name;
        this.image = image;
        this.num_lesson = num_lesson;
    }

    /**
     * Reads the fields in the order that writeToParcel writes them; bmThumb and nItem stay null.
     */
    public SubCatObj(Parcel in){
        super();
        this.Id = in.readInt();
        this.topic_id = in.readInt();
        this.cat_id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.num_lesson = in.readString();
    }

    /**
     * Both fields are replaced in place with the AES256Cipher output for the same key string, so a
     * second call decodes text that is already decoded.
     */
    public void decodeContent(){
        name = AES256Cipher.AES_Decode(name, "YOUR_AES_KEY");
        image = AES256Cipher.AES_Decode(image, "YOUR_AES_KEY");
    }

    /**
     * The file name is the last element StringUtil.split returns for image split on "/", and it is
     * looked up under "thumb/" in the app's assets; image must be set before this call.
     */
    public void loadSubCatThumb(Context context){
        AssetManager asset = context.getAssets();
        Vector<String> vt = StringUtil.split(image, "/");
        String nameImg = vt.lastElement();
        bmThumb = BaseActivity.getBitmapFromAssets(asset,"thumb/" + nameImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id);
        parcel.writeInt(topic_id);
        parcel.writeInt(cat_id);
        parcel.writeString(name);
        parcel.writeString(image);
        parcel.writeString(num_lesson);
    }

    public static final Creator<SubCatObj> CREATOR = new Creator<SubCatObj>() {
        public SubCatObj createFromParcel(Parcel in) {
            return new SubCatObj(in);
        }

        public SubCatObj[] newArray(int size) {
            return new SubCatObj[size];
        }
    };

    /**
     * Returns the Id as text, not the name.
     */
    public String toString(){
        return String.valueOf(this.Id);
    }

    // Loads the sub-categories of a topic and category
    public static List<SubCatObj> getSubCat(int topic_id, int cat_id){
        // The where clause is built from the two int values, and rows come back in ascending Id
        // order.
        return new Select()
                .from(SubCatObj.class)
                .where("topic_id="+topic_id+" AND cat_id="+cat_id)
                .orderBy("Id ASC")
                .execute();
    }

    // Saves all sub-categories in one transaction
    public static void AddAllLesson(List<SubCatObj> arrObj){
        // One transaction covers the whole loop, so the saves are committed together. If a save
        // throws, setTransactionSuccessful is skipped and endTransaction in finally rolls all of
        // them back.
        ActiveAndroid.beginTransaction();
        try {
            for (SubCatObj obj : arrObj) {
                obj.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }
}
