// Stand-in for the project's AES256Cipher: the data ships as plain text, so both directions return
// their input unchanged. No cipher is implemented.
package com.rennemex.talkeng_conversation.utils;

public class AES256Cipher {

    public static String AES_Encode(String str, String key) {
        return str;
    }

    public static String AES_Decode(String str, String key) {
        return str;
    }
}
