/*
 * Builds the request URLs for the app's server calls, each as a fresh string made from one fixed
 * base address, a script path and an action parameter. Only loadapp and checkUpdate add further
 * query parameters; the other methods return the bare action URL.
 */
package com.rennemex.talkeng_conversation.server;

public class ServerConfigs {
    /**
     * Both timeouts are 60000 and are shared constants; nothing in this class reads them.
     */
    public static final int CONNECT_TIMEOUT = 60000;
    public static final int SESSION_TIMEOUT = 60000;

    public String loadapp() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("MoreApp/moreapp.php?action=get_banner");
        buffer.append("&type_os=").append("ANDROID");
        return buffer.toString();
    }

    /**
     * version is appended without encoding, so it should hold only URL-safe characters; 1.2 gives
     * &app_version=1.2.
     */
    public String checkUpdate(String version) {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("TalkEnglish/talk_eng.php?action=check_update_beginconver");
        buffer.append("&type_os=").append("ANDROID");
        buffer.append("&app_version=").append(version);
        buffer.append("&key_api=").append("YOUR_API_KEY");
        return buffer.toString();
    }

    public String getQuizGame() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("TalkEnglish/talk_eng.php?action=get_quiz_game");
        return buffer.toString();
    }

    public String getChannelOfID() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("TalkEnglish/radio_eng.php?action=get_channel");
        return buffer.toString();
    }

    public String getCountry() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("TalkEnglish/radio_eng.php?action=get_country");
        return buffer.toString();
    }

    public String getChannelVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=get_channel");
        return buffer.toString();
    }

    public String getVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=get_item");
        return buffer.toString();
    }

    /**
     * addViewVideo, likeVideo and disLikeVideo differ only in the action value, and none of them
     * includes a video id.
     */
    public String addViewVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=addview");
        return buffer.toString();
    }

    public String likeVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=like");
        return buffer.toString();
    }

    public String disLikeVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=dislike");
        return buffer.toString();
    }

    /**
     * Returns the search action URL without any search term.
     */
    public String searhcVideo() {
        StringBuffer buffer = new StringBuffer("http://media-server.example/");
        buffer.append("xMedia/video_eng.php?action=search");
        return buffer.toString();
    }
}
