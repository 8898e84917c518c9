package com.rennemex.talkeng_conversation.views.tabpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennemex.talkeng_conversation.models.VideoChannelObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one VideoPageActivity per channel, caching the fragments it creates so that refresh
 * and sort can reach every page.
 */
public class VideoPageAdapter extends FragmentPagerAdapter
{
    private int PAGE_COUNT;
    private ArrayList<VideoChannelObj> arrChannel = null;
    private List<VideoPageActivity> pages=null;
    VideoPageActivity.CallBackListener callBackListener;
    public VideoPageAdapter(FragmentManager fm, ArrayList<VideoChannelObj> arrChannel, VideoPageActivity.CallBackListener callBackListener)
    {
        super(fm);
        pages=new ArrayList<VideoPageActivity>();
        // Takes a copy of the channel list, so later changes to the caller's list do not alter the
        // titles or the page count.
        this.arrChannel = new ArrayList<VideoChannelObj>(arrChannel);
        this.PAGE_COUNT = arrChannel.size();

        this.callBackListener = callBackListener;
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position)
    {

        VideoPageActivity fr;
        // New fragments are appended, so pages.get(position) is correct only if positions are
        // first requested in ascending order; FragmentPagerAdapter asks for the current page and
        // its neighbours first.
        if(pages.size()==0 || position > pages.size()-1){
            fr = VideoPageActivity.newInstance(position, arrChannel.get(position), callBackListener);
            pages.add(fr);
        }else{
            fr = pages.get(position);
        }

        return fr;
    }

    public void refreshPage(Integer index)
    {
        if(pages.size()!=0) {
            for (int position = 0; position < pages.size(); position++) {
                VideoPageActivity fr = pages.get(position);
                if (fr != null) {
                    // An index of -1 refreshes every row on all pages; any other value redraws
                    // that single row on each page.
                    if (index == -1) {
                        fr.reloadData();
                    } else {
                        fr.updateOnlyCell(index);
                    }
                }
            }
        }
    }

    public void refreshSort(Integer type)
    {
        for (int position = 0; position < pages.size(); position++) {
            VideoPageActivity fr = pages.get(position);
            if (fr != null) {
                fr.orderByVideo(type);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return arrChannel.get(position).name;
    }
}
