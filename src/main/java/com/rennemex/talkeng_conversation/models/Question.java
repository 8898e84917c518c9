/*
 * Plain holder for a question's id, name, contents and answers; the full constructor copies both
 * lists, so later changes to the caller's lists do not reach it.
 */
package com.rennemex.talkeng_conversation.models;

import java.util.ArrayList;

public class Question {
    public int Id;
    public String qName;
    public ArrayList<String> arrContents;
    public ArrayList<String> arrAnswers;

    public Question() {
    }

    public Question(int Id, String name, ArrayList<String> arrC, ArrayList<String> arrAns) {
        this.Id = Id;
        qName = name;
        arrContents = new ArrayList<>(arrC);
        arrAnswers = new ArrayList<>(arrAns);
    }
}
