/*
 * Holds one conversation audio item: its name, icon path and audio path, plus thumbnails and a
 * local file derived from them. The full constructor first resolves the audio file name against a
 * TALK_CONVER1 folder, on external storage or in the app's files directory when the external root
 * is missing, and rewrites audio into a full URL. It then decodes a thumbnail from the asset
 * folder chosen by the category id and builds plain and focused bordered copies. checkLocalFile
 * and delLocalFile repeat the same two-place lookup for any file name. Only the three strings
 * cross a Parcel.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.ProcessBitmap;
import com.rennemex.talkeng_conversation.utils.StringUtil;

import java.io.File;
import java.util.Vector;

public class AudioObj implements Parcelable {
    public String name;
    public String icon;
    public String audio;

    /**
     * Set by loadThumb and null until it runs, which includes objects rebuilt from a Parcel.
     */
    public Bitmap imgThumb = null;
    public Bitmap imgThumbFocus = null;
    /**
     * Last path segment of audio, set by getLocalFile; it stays empty when audio is null or empty.
     */
    public String nameAudio = "";
    /**
     * Set only when the named file already exists locally; otherwise it stays null and callers
     * must use the audio URL.
     */
    public File fileAudio = null;

    public AudioObj() {
    }

    public AudioObj(Context context, String name, String icon, String audio, int cat_id) {
        this.name = name;
        this.icon = icon;
        this.audio = audio;

        getLocalFile(context);
        loadThumb(context, cat_id);
    }

    /**
     * Reads name, icon and audio in the order writeToParcel writes them; bitmaps, nameAudio and
     * fileAudio are not restored.
     */
    public AudioObj(Parcel in) {
        name = in.readString();
        icon = in.readString();
        audio = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(audio);
    }

    public static final Creator<AudioObj> CREATOR = new Creator<AudioObj>() {
        @Override
        public AudioObj createFromParcel(Parcel parcel) {
            return new AudioObj(parcel);
        }

        @Override
        public AudioObj[] newArray(int size) {
            return new AudioObj[size];
        }
    };

    public void loadThumb(Context context, int cat_id) {
        AssetManager asset = context.getAssets();

        // Only the last segment of icon is used: for example, "img/lesson/a.png" gives "a.png",
        // which is then looked up in the folder chosen by cat_id.
        Vector<String> vt = StringUtil.split(this.icon, "/");
        String nameImg = vt.lastElement();

        // Ids 7, 8 and 9 each pick their own asset folder; any other id skips the asset lookup and
        // falls through to the placeholder below.
        switch (cat_id) {
            case 7:
                imgThumb = BaseActivity.getBitmapFromAssets(asset, "thumb/conversation_beginner/" + nameImg);
                break;
            case 8:
                imgThumb = BaseActivity.getBitmapFromAssets(asset, "thumb/conversation_business/" + nameImg);
                break;
            case 9:
                imgThumb = BaseActivity.getBitmapFromAssets(asset, "thumb/conversation_english/" + nameImg);
                break;
        }

        // The placeholder covers both a missing asset and an unhandled category.
        if (imgThumb == null) imgThumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_thumb);

        if (imgThumb != null) {
            // imgThumb is replaced by its bordered copy first, so the focused copy is built from
            // the bitmap that already has a border.
            imgThumb = ProcessBitmap.addBorder(context, imgThumb, false);
            imgThumbFocus = ProcessBitmap.addBorder(context, imgThumb, true);
        }
    }

    public void getLocalFile(Context context) {
        File f = Environment.getExternalStorageDirectory();
        // A null or empty audio leaves nameAudio, fileAudio and audio untouched.
        if (this.audio != null && this.audio.length() > 0) {
            Vector<String> vt = StringUtil.split(this.audio, "/");
            this.nameAudio = vt.lastElement();
            // Internal storage is searched only when the external storage root does not exist, not
            // when the file is merely absent there.
            if (f.exists()) {
                File f1 = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + this.nameAudio);
                if (f1 != null && f1.exists()) {
                    this.fileAudio = f1;
                }
            } else {
                f = context.getFilesDir().getAbsoluteFile();
                if (f.exists()) {
                    File f1 = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + this.nameAudio);
                    if (f1 != null && f1.exists()) {
                        this.fileAudio = f1;
                    }
                }
            }
            if(!this.audio.startsWith("http://")){
                this.audio = "http://audio-host.example/" + this.audio;
            }
        }
    }


    @Override
    public String toString() {
        return name;
    }

    /**
     * Does the same lookup as getLocalFile for any name. Returns null for a null or empty name or
     * an absent file, and changes no fields.
     */
    public File checkLocalFile(Context context, String nameAudio) {
        File localFile = null;
        File f = Environment.getExternalStorageDirectory();
        if (nameAudio != null && nameAudio.length() > 0) {
            if (f.exists()) {
                File f1 = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + nameAudio);
                if (f1 != null && f1.exists()) {
                    localFile = f1;
                }
            } else {
                f = context.getFilesDir().getAbsoluteFile();
                if (f.exists()) {
                    File f1 = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + nameAudio);
                    if (f1 != null && f1.exists()) {
                        localFile = f1;
                    }
                }
            }
        }
        return localFile;
    }

    /**
     * Deletes the file that checkLocalFile would return for the same name. A missing file is
     * ignored, and the result of delete is not checked.
     */
    public void delLocalFile(Context context, String nameAudio){
        File f = Environment.getExternalStorageDirectory();
        if (nameAudio != null && nameAudio.length() > 0) {
            if (f.exists()) {
                File f1 = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + nameAudio);
                if (f1 != null && f1.exists()) {
                    f1.delete();
                }
            } else {
                f = context.getFilesDir().getAbsoluteFile();
                if (f.exists()) {
                    File f1 = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + nameAudio);
                    if (f1 != null && f1.exists()) {
                        f1.delete();
                    }
                }
            }
        }
    }
}
