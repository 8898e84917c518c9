/*
 * A quiz game record stored in the ActiveAndroid table "QuizGame". Title, type and content each
 * exist twice: a plain field for display and an encoded q_ column for storage. The full
 * constructor takes plain values and encodes them. Rows read back through getAll carry only the
 * columns, so decodeContent must run before title, type or content are used. A Parcel carries both
 * forms along with the other fields.
 */
package com.rennemex.talkeng_conversation.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.rennemex.talkeng_conversation.utils.AES256Cipher;

import java.util.List;

@Table(name = "QuizGame")
public class QuizGameObj extends Model implements Parcelable {
    @Column(name = "Id")
    public int Id;
    @Column(name = "q_title")
    public String q_title;
    public String title;
    @Column(name = "q_type")
    public String q_type;
    public String type;
    @Column(name = "q_content")
    public String q_content;
    public String content;
    @Column(name = "q_num")
    public int q_num;
    @Column(name = "level")
    public String level;
    @Column(name = "desc")
    public String desc;
    @Column(name = "isCompleted")
    public int isCompleted;
    @Column(name = "num_result")
    public int num_result;

    public QuizGameObj() {
    }

    /**
     * Encrypt data content
     *
     * @param Id id of the quiz game
     */
    public QuizGameObj(int Id, String q_title, String q_type, String q_content, int q_num, String level, String desc, int isCompleted, int num_result) {
        // The q_title, q_type and q_content arguments are plain text and go into the plain fields;
        // encodeContent then fills the stored columns.
        this.Id = Id;
        this.title = q_title;
        this.content = q_content;
        this.type = q_type;
        this.q_num = q_num;
        this.level = level;
        this.desc = desc;
        this.isCompleted = isCompleted;
        this.num_result = num_result;
        // This must run after the assignments above, since it reads title, content and type.
        encodeContent();
    }

    /**
     * Reverses encodeContent by filling the plain fields from the stored columns.
     */
    public void decodeContent() {
        title = AES256Cipher.AES_Decode(q_title, "YOUR_AES256_KEY");
        content = AES256Cipher.AES_Decode(q_content, "YOUR_AES256_KEY");
        type = AES256Cipher.AES_Decode(q_type, "YOUR_AES256_KEY");
    }

    public void encodeContent() {
        q_title = AES256Cipher.AES_Encode(title, "YOUR_AES256_KEY");
        q_content = AES256Cipher.AES_Encode(content, "YOUR_AES256_KEY");
        q_type = AES256Cipher.AES_Encode(type, "YOUR_AES256_KEY");
    }

    /**
     * Reads all twelve values in exactly the order writeToParcel writes them. Both encoded and
     * plain text are carried, so no decoding is needed on arrival.
     */
    public QuizGameObj(Parcel in) {
        Id = in.readInt();
        q_title = in.readString();
        title = in.readString();
        q_type = in.readString();
        type = in.readString();
        q_content = in.readString();
        content = in.readString();
        q_num = in.readInt();
        level = in.readString();
        desc = in.readString();
        isCompleted = in.readInt();
        num_result = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id);
        parcel.writeString(q_title);
        parcel.writeString(title);
        parcel.writeString(q_type);
        parcel.writeString(type);
        parcel.writeString(q_content);
        parcel.writeString(content);
        parcel.writeInt(q_num);
        parcel.writeString(level);
        parcel.writeString(desc);
        parcel.writeInt(isCompleted);
        parcel.writeInt(num_result);
    }

    public static final Parcelable.Creator<QuizGameObj> CREATOR = new Creator<QuizGameObj>() {

        @Override
        public QuizGameObj[] newArray(int size) {
            return new QuizGameObj[size];
        }

        @Override
        public QuizGameObj createFromParcel(Parcel in) {
            return new QuizGameObj(in);
        }
    };

    @Override
    public String toString() {
        // The text form is the numeric Id, for example "12".
        return String.valueOf(Id);
    }

    // Get all local db data
    public static List<QuizGameObj> getAll() {
        // Rows come back sorted by the quiz Id column with their plain fields unset.
        return new Select().from(QuizGameObj.class).orderBy("Id ASC").execute();
    }

    // Store full data
    public static void AddAllLesson(List<QuizGameObj> arrObj) {
        // Every save happens inside one transaction. If a save throws, setTransactionSuccessful is
        // skipped, and endTransaction in the finally block then discards the whole batch instead
        // of committing only part of it.
        ActiveAndroid.beginTransaction();
        try {
            for (QuizGameObj obj : arrObj) {
                obj.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
