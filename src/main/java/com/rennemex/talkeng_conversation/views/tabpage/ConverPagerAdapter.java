/*
 * Supplies the three tabs of a lesson screen (listen, practice, quiz) to a ViewPager. All three
 * fragments are built once in the constructor with the same lesson and callback, and getItem
 * returns them by position. The refresh methods forward new lesson data, finished downloads and
 * record requests to the matching page.
 */
package com.rennemex.talkeng_conversation.views.tabpage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennemex.talkeng_conversation.models.LessonObj;

import java.io.File;

public class ConverPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the length of tabTitles and the getItem cases; a larger count would make
     * getPageTitle read past the array.
     */
    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "1. LISTEN", "2. PRACTICE", "3. QUIZZES" };
    Context context;
    ListenPageActivity listenPage = null;
    PracticePageActivity practicePage = null;
    QuizPageActivity quizPage = null;
 
    public ConverPagerAdapter(FragmentManager fm, LessonObj obj, Activity activity, ListenPageActivity.CallBackListener callback) {
        super(fm);
        context = activity;
        listenPage = ListenPageActivity.newInstance(0, obj, callback);
        // ListenPageActivity.activity is static, so this sets it for every listen page.
        listenPage.activity = activity;
        practicePage = PracticePageActivity.newInstance(1, obj, callback);
        practicePage.activity = activity;
        quizPage = QuizPageActivity.newInstance(2, obj, callback);
        quizPage.activity = activity;
    }
 
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
 
    @Override
    public Fragment getItem(int position) {
    	// Positions outside 0 to 2 return null.
    	Fragment page=null;
    	switch(position)
    	{
    		case 0:
    			page=listenPage;
    			break;
    		case 1:
    			page=practicePage;
    			break;
    		case 2:
    			page=quizPage;
    			break;
    	}
        return page;
    }
    
    public void refreshPage(LessonObj obj)
    {
    	listenPage.refreshData(obj);
    	practicePage.refreshData(obj);
    	quizPage.refreshData(obj);
    }
    
    public void refreshDownloadSuccess(int index, File filePath)
    {
        // Index 0 is the listen page and 1 the practice page; any other index is ignored.
        if(index==0)
            listenPage.refreshDownloadSucess(filePath);
        if(index==1)
    		practicePage.refreshDownloadSucess(filePath);
    }
    
    public void refreshRecord(int index)
    {
    	// Only the practice page takes a record request.
    	if(index==1)
    		practicePage.startRecording();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
