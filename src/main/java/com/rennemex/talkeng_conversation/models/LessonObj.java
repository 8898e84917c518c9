/*
 * An ActiveAndroid model for rows of the Lesson table that can also be passed between components
 * as a Parcelable. Text and media fields are kept encrypted with AES256Cipher: decodeContent
 * decrypts them in place, then calls getLocalFile, which finds already downloaded mp3 and mp4
 * files in the TALK_CONVER1 folder and turns relative media paths into http URLs. update encrypts,
 * saves and decrypts again, so the object in memory stays readable. Fields without a column (file
 * names, thumbnail, download flags and paths) are worked out at runtime and are neither saved nor
 * parcelled. The static queries do not call decodeContent, so callers do that themselves.
 */
package com.rennemex.talkeng_conversation.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.utils.AES256Cipher;
import com.rennemex.talkeng_conversation.utils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Vector;

@Table(name = "Lesson")
public class LessonObj extends Model implements Parcelable {
    /**
     * The lesson's own number; the queries sort by it, and LessonAdapter and toString use it as
     * the row id.
     */
    @Column(name = "Id")
    public int Id;

    /**
     * getAll filters on topic_id, cat_id and sub_id together; loadThumb also uses cat_id to choose
     * the thumbnail asset folder.
     */
    @Column(name = "topic_id")
    public int topic_id;
    @Column(name = "cat_id")
    public int cat_id;
    @Column(name = "sub_id")
    public int sub_id;
    @Column(name = "title")
    public String title;
    @Column(name = "content")
    public String content;
    @Column(name = "mp3")
    public String mp3;
    @Column(name = "mp3_cache")
    public String mp3_cache;
    @Column(name = "mp4")
    public String mp4;
    @Column(name = "youtube")
    public String youtube;
    @Column(name = "image")
    public String image;
    @Column(name = "arr_audio")
    public String arr_audio;
    @Column(name = "question_title")
    public String question_title;
    @Column(name = "question_number")
    public int question_number;
    @Column(name = "question_content")
    public String question_content;
    /**
     * isCompleted and isLiked are 0/1 flags; getCompleted and getLiked match only the value 1.
     */
    @Column(name = "isCompleted")
    public int isCompleted;
    @Column(name = "isLiked")
    public int isLiked;

    /**
     * Set by getLocalFile from the media path; checkLocalFile and delLocalFile take names of this
     * form.
     */
    public String fileNameMp3;
    public String fileNameMp4;
    /**
     * Filled by loadThumb; while it is null LessonAdapter shows its placeholder image.
     */
    public Bitmap bmThumb = null;
    /**
     * Set to true only when getLocalFile finds the file; no method here sets it back to false.
     */
    public boolean isMp3Downloaded = false;
    public boolean isMp4Downloaded = false;
    public File filePathmp3 = null;
    public File filePathmp4 = null;

    /**
     * Used when ActiveAndroid builds objects from query results; every field keeps its default
     * until it is filled.
     */
    public LessonObj() {
    }

    public LessonObj(int Id, int topic_id, int cat_id, int sub_id, String title, String content, String mp3, String mp3_cache, String mp4
            , String youtube, String image, String arr_audio, String qTitle, int qNum, String qContent, int isCompleted, int isLiked) {
        this.Id = Id;
        this.topic_id = topic_id;
        this.cat_id = cat_id;
        this.sub_id = sub_id;
        this.title = title;
        this.content = content;
        this.mp3 = mp3;
        this.mp3_cache = mp3_cache;
        this.mp4 = mp4;
        this.youtube = youtube;
        this.image = image;
        this.arr_audio = arr_audio;
        this.question_title = qTitle;
        this.question_number = qNum;
        this.question_content = qContent;
        this.isCompleted = isCompleted;
        this.isLiked = isLiked;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added to
     * both in the same place. Runtime fields are not restored, so bmThumb and the download state
     * stay empty until loadThumb or getLocalFile runs again.
     */
    public LessonObj(Parcel in) {
        this.Id = in.readInt();
        this.topic_id = in.readInt();
        this.cat_id = in.readInt();
        this.sub_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.mp3 = in.readString();
        this.mp3_cache = in.readString();
        this.mp4 = in.readString();
        this.youtube = in.readString();
        this.image = in.readString();
        this.arr_audio = in.readString();
        this.question_title = in.readString();
        this.question_number = in.readInt();
        this.question_content = in.readString();
        this.isCompleted = in.readInt();
        this.isLiked = in.readInt();
    }

    /**
     * Copies only the column fields; the thumbnail, file names and download state are not carried
     * over.
     */
    public LessonObj(LessonObj obj) {
        this.Id = obj.Id;
        this.topic_id = obj.topic_id;
        this.cat_id = obj.cat_id;
        this.sub_id = obj.sub_id;
        this.title = obj.title;
        this.content = obj.content;
        this.mp3 = obj.mp3;
        this.mp3_cache = obj.mp3_cache;
        this.mp4 = obj.mp4;
        this.youtube = obj.youtube;
        this.image = obj.image;
        this.arr_audio = obj.arr_audio;
        this.question_title = obj.question_title;
        this.question_number = obj.question_number;
        this.question_content = obj.question_content;
        this.isCompleted = obj.isCompleted;
        this.isLiked = obj.isLiked;
    }

    public void decodeContent(Context c) {
        // The first seven fields are decoded whatever their value; the last three are decoded only
        // when non-empty, so those three must not be null. Each call transforms the current
        // values, so it belongs after a load or an encodeContent, not twice in a row.
        this.title = AES256Cipher.AES_Decode(this.title, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.content = AES256Cipher.AES_Decode(this.content, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp3 = AES256Cipher.AES_Decode(this.mp3, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp3_cache = AES256Cipher.AES_Decode(this.mp3_cache, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp4 = AES256Cipher.AES_Decode(this.mp4, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.youtube = AES256Cipher.AES_Decode(this.youtube, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.image = AES256Cipher.AES_Decode(this.image, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (arr_audio.length() > 0)
            this.arr_audio = AES256Cipher.AES_Decode(this.arr_audio, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (this.question_title.length() > 0)
            this.question_title = AES256Cipher.AES_Decode(this.question_title, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (question_content.length() > 0)
            this.question_content = AES256Cipher.AES_Decode(this.question_content, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        // Runs after decoding because it needs the plain mp3 and mp4 paths.
        getLocalFile(c);
    }

    public void encodeContent(Context c) {
        // Mirrors decodeContent field for field with the same emptiness checks. It does not undo
        // the http prefix added by getLocalFile, so the prefixed URL is what gets encrypted and
        // saved; on the next decode the startsWith check stops a second prefix.
        this.title = AES256Cipher.AES_Encode(this.title, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.content = AES256Cipher.AES_Encode(this.content, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp3 = AES256Cipher.AES_Encode(this.mp3, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp3_cache = AES256Cipher.AES_Encode(this.mp3_cache, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.mp4 = AES256Cipher.AES_Encode(this.mp4, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.youtube = AES256Cipher.AES_Encode(this.youtube, "AES_KEY_PLACEHOLDER_32_CHARACTER");
        this.image = AES256Cipher.AES_Encode(this.image, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (arr_audio.length() > 0)
            this.arr_audio = AES256Cipher.AES_Encode(this.arr_audio, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (this.question_title.length() > 0)
            this.question_title = AES256Cipher.AES_Encode(this.question_title, "AES_KEY_PLACEHOLDER_32_CHARACTER");

        if (question_content.length() > 0)
            this.question_content = AES256Cipher.AES_Encode(this.question_content, "AES_KEY_PLACEHOLDER_32_CHARACTER");
    }

    /**
     * Deletes only the file that getLocalFile found, does nothing when none was found, and leaves
     * isMp3Downloaded unchanged.
     */
    public void removeFileMp3() {
        if (filePathmp3 != null) {
            if (filePathmp3.exists()) {
                filePathmp3.delete();
            }
        }
    }

    public void removeFileMp4() {
        if (filePathmp4 != null) {
            if (filePathmp4.exists()) {
                filePathmp4.delete();
            }
        }
    }

    // Looks for already downloaded media on external storage, or in the app's files dir when that is missing
    public void getLocalFile(Context c) {
        File dir;
        // The external storage root is tried first; the app's files directory is searched only
        // when that root does not exist, never both.
        File exsit1 = Environment.getExternalStorageDirectory();
        if (this.mp3 != null) {
            if (this.mp3.length() > 0) {
                Vector<String> arr = StringUtil.split(this.mp3, "/");
                // The last element of mp3 split at "/" becomes the name looked up inside
                // TALK_CONVER1.
                fileNameMp3 = arr.lastElement();

                if (exsit1.exists()) {
                    dir = null;
                    if (this.mp3 != null) {
                        if (this.mp3.length() > 0)
                            dir = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileNameMp3);
                    }
                    if (dir != null) {
                        if (dir.exists()) {
                            // The path and flag are set only when the file exists; a miss leaves
                            // any earlier values in place.
                            filePathmp3 = dir;
                            isMp3Downloaded = true;
                        }
                    }
                } else {
                    File exsit2 = c.getFilesDir().getAbsoluteFile();
                    if (exsit2.exists()) {
                        dir = null;
                        if (this.mp3 != null) {
                            if (this.mp3.length() > 0)
                                dir = new File(c.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileNameMp3);
                        }
                        if (dir != null) {
                            if (dir.exists()) {
                                filePathmp3 = dir;
                                isMp3Downloaded = true;
                            }
                        }
                    }
                }

                if (!this.mp3.startsWith("http://"))
                    mp3 = "http://content.example/" + this.mp3;
            }
        }

        // mp4 goes through the same steps as mp3, filling fileNameMp4, filePathmp4 and
        // isMp4Downloaded.
        if (this.mp4 != null) {
            if (this.mp4.length() > 0) {
                Vector<String> arr = StringUtil.split(this.mp4, "/");
                fileNameMp4 = arr.lastElement();
                if (exsit1.exists()) {
                    dir = null;
                    if (this.mp4 != null) {
                        if (this.mp4.length() > 0)
                            dir = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileNameMp4);
                    }
                    if (dir != null) {
                        if (dir.exists()) {
                            filePathmp4 = dir;
                            isMp4Downloaded = true;
                        }
                    }
                } else {
                    File exsit2 = c.getFilesDir().getAbsoluteFile();
                    if (exsit2.exists()) {
                        dir = null;
                        if (this.mp4 != null) {
                            if (this.mp4.length() > 0)
                                dir = new File(c.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileNameMp4);
                        }
                        if (dir != null) {
                            if (dir.exists()) {
                                filePathmp4 = dir;
                                isMp4Downloaded = true;
                            }
                        }
                    }
                }

                if (!this.mp4.startsWith("http://"))
                    mp4 = "http://content.example/" + this.mp4;
            }
        }
    }

    public void loadThumb(Context c) {
        // An empty or null image gives the bundled bg_thumb resource; otherwise the thumbnail is
        // read from the assets.
        if (image == null || image.length() == 0)
            bmThumb = BitmapFactory.decodeResource(c.getResources(), R.mipmap.bg_thumb);
        else {
            AssetManager assetManager = c.getAssets();
            String nameImg = "";
            Vector<String> arr = StringUtil.split(image, "/");
            nameImg = arr.lastElement();

            // cat_id 7, 8 and 9 each map to their own folder under thumb/; any other cat_id leaves
            // bmThumb as it was, null by default.
            switch (this.cat_id) {
                case 7:
                    bmThumb = BaseActivity.getBitmapFromAssets(assetManager, "thumb/conversation_beginner/" + nameImg);
                    break;
                case 8:
                    bmThumb = BaseActivity.getBitmapFromAssets(assetManager, "thumb/conversation_business/" + nameImg);
                    break;
                case 9:
                    bmThumb = BaseActivity.getBitmapFromAssets(assetManager, "thumb/conversation_english/" + nameImg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor's read order; runtime fields are not
        // written.
        parcel.writeInt(this.Id);
        parcel.writeInt(this.topic_id);
        parcel.writeInt(this.cat_id);
        parcel.writeInt(this.sub_id);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.mp3);
        parcel.writeString(this.mp3_cache);
        parcel.writeString(this.mp4);
        parcel.writeString(this.youtube);
        parcel.writeString(this.image);
        parcel.writeString(this.arr_audio);
        parcel.writeString(this.question_title);
        parcel.writeInt(this.question_number);
        parcel.writeString(this.question_content);
        parcel.writeInt(this.isCompleted);
        parcel.writeInt(this.isLiked);
    }

    public static final Creator<LessonObj> CREATOR = new Creator<LessonObj>() {
        public LessonObj createFromParcel(Parcel in) {
            return new LessonObj(in);
        }

        public LessonObj[] newArray(int size) {
            return new LessonObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        // Returns the Id as text, so anything that prints the object shows its number rather than
        // its title.
        return String.valueOf(this.Id);
    }

    /**
     * Looks in the same place getLocalFile uses and returns the existing file or null. It also
     * returns null when fileName is null or empty, or when the chosen directory is missing, and
     * unlike getLocalFile it sets no fields.
     */
    public File checkLocalFile(Context c, String fileName) {
        File dir = null;
        File exsit1 = Environment.getExternalStorageDirectory();
        if (fileName != null) {
            if (fileName.length() > 0) {
                if (exsit1.exists()) {
                    dir = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileName);
                    if (dir != null) {
                        if (!dir.exists()) {
                            dir = null;
                        }
                    }
                } else {
                    File exsit2 = c.getFilesDir().getAbsoluteFile();
                    if (exsit2.exists()) {
                        dir = new File(c.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileName);
                        if (dir != null) {
                            if (!dir.exists()) {
                                dir = null;
                            }
                        }
                    }
                }
            }
        }
        return dir;
    }

    /**
     * Same lookup as checkLocalFile, deleting the file when it exists; nothing happens for a null
     * or empty name.
     */
    public void delLocalFile(Context c, String fileName) {
        File exsit1 = Environment.getExternalStorageDirectory();
        if (fileName != null) {
            if (fileName.length() > 0) {
                if (exsit1.exists()) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileName);
                    if (dir != null) {
                        if (dir.exists()) {
                            dir.delete();
                        }
                    }
                } else {
                    File exsit2 = c.getFilesDir().getAbsoluteFile();
                    if (exsit2.exists()) {
                        File dir = new File(c.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileName);
                        if (dir != null) {
                            if (dir.exists()) {
                                dir.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    public static List<LessonObj> getAll(int _topic_id, int _cat_id, int _sub_id) {
        // The ids go straight into the where clause, so (3, 7, 1) gives "topic_id=3 AND cat_id=7
        // AND sub_id=1"; rows come back in ascending Id order.
        return new Select().from(LessonObj.class).where("topic_id=" + _topic_id + " AND cat_id=" + _cat_id + " AND sub_id=" + _sub_id).orderBy("Id ASC").execute();
    }

    public static List<LessonObj> getLiked() {
        // Matches the stored value 1 exactly, in ascending Id order; getCompleted does the same
        // for isCompleted.
        return new Select().from(LessonObj.class).where("isLiked=1").orderBy("Id ASC").execute();
    }

    public static List<LessonObj> getCompleted() {
        return new Select().from(LessonObj.class).where("isCompleted=1").orderBy("Id ASC").execute();
    }

    public void update(Context c) {
        // Encodes, saves, then decodes; the decode also reruns getLocalFile, refreshing the
        // download state. If save throws, the object is left encoded.
        encodeContent(c);
        save();
        decodeContent(c);
    }
}
