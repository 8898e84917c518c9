/*
 * Turns server JSON responses into model lists for apps, quizzes, radio stations, countries, video
 * channels and videos. Each parser expects an envelope whose "type" is the string "1" and whose
 * "datas" array holds one object per item; any other type gives an empty list. Fields are read one
 * by one with defaults for missing keys, and numeric fields arrive as strings that are parsed with
 * Integer.parseInt. The parsers handle a JSONException in different ways: parserApp,
 * parserQuizGame, parserChannel and parserVideo return null, while parserRadio and parserCountry
 * return whatever they collected so far.
 */
package com.rennemex.talkeng_conversation.server;

import android.content.Context;
import android.net.Uri;

import com.rennemex.talkeng_conversation.models.CountryObj;
import com.rennemex.talkeng_conversation.models.MoreAppObj;
import com.rennemex.talkeng_conversation.models.QuizGameObj;
import com.rennemex.talkeng_conversation.models.RadioObj;
import com.rennemex.talkeng_conversation.models.VideoChannelObj;
import com.rennemex.talkeng_conversation.models.VideoObj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonData {
    /**
     * Extra characters Uri.encode keeps besides letters, digits and its own unreserved set; since
     * % and / are kept, an escaped link like a%20b/c.png passes through unchanged, while a raw
     * space becomes %20.
     */
    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    public ParserJsonData() {

    }

    /**
     * Returns null when the text is not valid JSON, when type or datas is missing, or when an item
     * is malformed; returns an empty list when type is not "1".
     */
    public List<MoreAppObj> parserApp(Context context, String result) throws UnsupportedEncodingException {
        List<MoreAppObj> list = null;
        try {
            list = new ArrayList<MoreAppObj>();

            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            // compareToIgnoreCase with "1" is zero only for the exact string "1", so a type of "0"
            // or "01" skips parsing.
            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                return getApp(context, jsArray);
            }

        } catch (JSONException e) {
            list = null;
        }
        return list;
    }

    /**
     * Unlike parserApp, it throws JSONException to its caller instead of returning null.
     */
    public ArrayList<MoreAppObj> getApp(Context context, JSONArray jsArray)
            throws UnsupportedEncodingException, JSONException {
        ArrayList<MoreAppObj> lstItems = new ArrayList<MoreAppObj>();
        for (int i = 0; i < jsArray.length(); i++) {
            JSONObject obj = jsArray.getJSONObject(i);

            // Missing keys keep their defaults, so an empty item object still becomes
            // MoreAppObj(-1, "", "", "").
            int ID = -1;
            String Name = "";
            String Link = "";
            String LinkPhoto = "";

            if (obj.has("id"))
                ID = Integer.parseInt(obj.getString("id"));
            if (obj.has("app_name"))
                Name = obj.getString("app_name");
            if (obj.has("app_link")) {
                String link = obj.getString("app_link");
                Link = Uri.encode(link, ALLOWED_URI_CHARS);
            }

            if (obj.has("app_icon")) {
                String link = obj.getString("app_icon");
                LinkPhoto = Uri.encode(link, ALLOWED_URI_CHARS);
            }
            MoreAppObj o = new MoreAppObj(ID, Name, Link, LinkPhoto);
            lstItems.add(o);
        }
        return lstItems;
    }

    public List<QuizGameObj> parserQuizGame(Context context, String result)
            throws UnsupportedEncodingException {
        List<QuizGameObj> list = null;
        try {
            list = new ArrayList<QuizGameObj>();

            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                return getQuiz(context, jsArray);
            }

        } catch (JSONException e) {
            list = null;
        }
        return list;
    }

    /**
     * Quiz ids come from the key "Id" with a capital I, unlike the "id" key the other parsers
     * read.
     */
    public ArrayList<QuizGameObj> getQuiz(Context context, JSONArray jsArray)
            throws UnsupportedEncodingException, JSONException {
        ArrayList<QuizGameObj> lstItems = new ArrayList<QuizGameObj>();
        for (int i = 0; i < jsArray.length(); i++) {
            JSONObject obj = jsArray.getJSONObject(i);

            int ID = -1;
            String q_title = "";
            String q_type = "";
            String q_content = "";
            int q_num = 0;
            String level = "";
            String desc = "";
            // isCompleted and num_result are never read from JSON, so every parsed quiz starts
            // with both at 0.
            int isCompleted = 0;
            int num_result = 0;

            if (obj.has("Id"))
                ID = Integer.parseInt(obj.getString("Id"));
            if (obj.has("q_title"))
                q_title = obj.getString("q_title");
            if (obj.has("q_type"))
                q_type = obj.getString("q_type");
            if (obj.has("q_content"))
                q_content = obj.getString("q_content");
            if (obj.has("q_num"))
                q_num = Integer.parseInt(obj.getString("q_num"));
            if (obj.has("level"))
                level = obj.getString("level");
            if (obj.has("desc"))
                desc = obj.getString("desc");

            QuizGameObj q = new QuizGameObj(ID, q_title,
                    q_type, q_content, q_num, level, desc, isCompleted, num_result);
            lstItems.add(q);
        }
        // Runs only after every item parsed, and hands the whole list to QuizGameObj.AddAllLesson
        // in one call.
        QuizGameObj.AddAllLesson(lstItems);
        return lstItems;
    }

    /**
     * Never returns null: on a JSONException it returns the stations parsed before the bad item,
     * e.g. a failure at the third entry gives two.
     */
    public ArrayList<RadioObj> parserRadio(Context context, String result)
            throws UnsupportedEncodingException {
        ArrayList<RadioObj> lstItems = new ArrayList<RadioObj>();

        try {

            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);

                    int ID = -1;
                    String Name = "";
                    String Link = "";
                    String LinkPhoto = "";

                    if (obj.has("id"))
                        ID = Integer.parseInt(obj.getString("id"));
                    if (obj.has("name"))
                        Name = obj.getString("name");
                    if (obj.has("url")) {
                        String link = obj.getString("url");
                        Link = Uri.encode(link, ALLOWED_URI_CHARS);
                    }
                    if (obj.has("image")) {
                        String link = obj.getString("image");
                        LinkPhoto = Uri.encode(link, ALLOWED_URI_CHARS);
                    }
                    RadioObj r = new RadioObj(ID, Name, Link, LinkPhoto);
                    lstItems.add(r);
                }
            }
        } catch (JSONException e) {

        }
        return lstItems;
    }

    /**
     * Produces a flat list with area headings: whenever area_id differs from the previous item's,
     * it inserts a heading CountryObj(-1, area_name, -1, "", ""), so each area's countries must
     * arrive together to get a single heading.
     */
    public ArrayList<CountryObj> parserCountry(Context context, String result)
            throws UnsupportedEncodingException {
        ArrayList<CountryObj> lstItems = new ArrayList<CountryObj>();

        try {
            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                // Starts at 0, so a first item whose area_id is 0 gets no heading; a missing
                // area_id is -1 and does get one.
                Integer areaID = 0;
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);

                    int ID = -1;
                    String Name = "";
                    int area_id = -1;
                    String area_name = "";
                    String LinkPhoto = "";

                    if (obj.has("id"))
                        ID = Integer.parseInt(obj.getString("id"));
                    if (obj.has("country_name"))
                        Name = obj.getString("country_name");
                    if (obj.has("area_id"))
                        area_id = Integer.parseInt(obj.getString("area_id"));
                    if (obj.has("area_name"))
                        area_name = obj.getString("area_name");
                    if (obj.has("country_image")) {
                        String link = obj.getString("country_image");
                        LinkPhoto = Uri.encode(link, ALLOWED_URI_CHARS);
                    }

                    // areaID is unboxed and compared by value; for area_id values 1, 1, 2 the
                    // output is heading 1, country, country, heading 2, country.
                    if (areaID != area_id) {
                        areaID = area_id;
                        CountryObj ar = new CountryObj(-1, area_name, -1, "", "");
                        lstItems.add(ar);
                    }
                    CountryObj r = new CountryObj(ID, Name, area_id, area_name, LinkPhoto);
                    lstItems.add(r);
                }
            }
        } catch (JSONException e) {

        }
        return lstItems;
    }

    /**
     * On a JSONException, any items already parsed are dropped and null is returned.
     */
    public List<VideoChannelObj> parserChannel(Context context, String result)
            throws UnsupportedEncodingException {
        List<VideoChannelObj> list = null;
        try {
            list = new ArrayList<VideoChannelObj>();

            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);

                    int ID = -1;
                    int topic_id = -1;
                    String name = "";
                    String desc = "";

                    if (obj.has("id"))
                        ID = Integer.parseInt(obj.getString("id"));
                    if (obj.has("topic_id"))
                        topic_id = Integer.parseInt(obj.getString("topic_id"));
                    if (obj.has("name"))
                        name = obj.getString("name");
                    if (obj.has("desc"))
                        desc = obj.getString("desc");

                    VideoChannelObj r = new VideoChannelObj(ID, topic_id, name, desc);
                    list.add(r);
                }
            }
        } catch (JSONException e) {
            list = null;
        }
        return list;
    }

    public List<VideoObj> parserVideo(Context context, String result)
            throws UnsupportedEncodingException {
        List<VideoObj> list = null;
        try {
            list = new ArrayList<VideoObj>();

            JSONObject jsMain = new JSONObject(result);
            String type = jsMain.getString("type");

            if ("1".compareToIgnoreCase(type) == 0) {
                JSONArray jsArray = jsMain.getJSONArray("datas");
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);

                    // Missing numbers become -1, so a num_view or num_like of -1 means absent
                    // rather than zero; strings default to empty, which keeps mp4 non-null for the
                    // adapter's length check.
                    int Id = -1;
                    int topic_id = -1;
                    int channel_id = -1;
                    String title = "";
                    String sub_title = "";
                    String image = "";
                    String mp3 = "";
                    String mp4 = "";
                    String vkey = "";
                    int time = -1;
                    int num_like = -1;
                    int num_view = -1;

                    if (obj.has("id"))
                        Id = Integer.parseInt(obj.getString("id"));
                    if (obj.has("topic_id"))
                        topic_id = Integer.parseInt(obj.getString("topic_id"));
                    if (obj.has("channel_id"))
                        channel_id = Integer.parseInt(obj.getString("channel_id"));
                    if (obj.has("title"))
                        title = obj.getString("title");
                    if (obj.has("sub_title"))
                        sub_title = obj.getString("sub_title");
                    // image is stored as sent, without the Uri.encode step the other parsers apply
                    // to their link fields.
                    if (obj.has("image"))
                        image = obj.getString("image");
                    if (obj.has("mp3"))
                        mp3 = obj.getString("mp3");
                    if (obj.has("mp4"))
                        mp4 = obj.getString("mp4");
                    if (obj.has("vkey"))
                        vkey = obj.getString("vkey");
                    if (obj.has("time"))
                        time = Integer.parseInt(obj.getString("time"));
                    if (obj.has("num_view"))
                        num_view = Integer.parseInt(obj.getString("num_view"));
                    if (obj.has("num_like"))
                        num_like = Integer.parseInt(obj.getString("num_like"));

                    // channel_id is passed before topic_id and num_view before num_like, which is
                    // not the order they are read in.
                    VideoObj r = new VideoObj(Id, channel_id, topic_id, title, sub_title, image,
                            mp3, mp4, vkey, time, num_view, num_like);
                    list.add(r);
                }
            }
        } catch (JSONException e) {
            list = null;
        }
        return list;
    }
}
