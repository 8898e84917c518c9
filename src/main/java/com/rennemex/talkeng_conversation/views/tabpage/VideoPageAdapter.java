/*
 * Supplies a ViewPager with one VideoPageActivity page per channel, each titled with its channel
 * name. Every created or restored page is recorded in pages at its position, so refreshPage and
 * refreshSort can reach every live page. Positions not built yet hold null and are skipped.
 */
package com.rennemex.talkeng_conversation.views.tabpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rennemex.talkeng_conversation.models.VideoChannelObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPageAdapter extends FragmentPagerAdapter
{
    /**
     * Fixed at construction, so later changes to the caller's channel list do not change the page
     * count.
     */
    private int PAGE_COUNT;
    private ArrayList<VideoChannelObj> arrChannel = null;
    private List<VideoPageActivity> pages=null;
    VideoPageActivity.CallBackListener callBackListener;
    public VideoPageAdapter(FragmentManager fm, ArrayList<VideoChannelObj> arrChannel, VideoPageActivity.CallBackListener callBackListener)
    {
        super(fm);
        // Pre-filled with one null per channel so that set(position, …) works for any position.
        pages=new ArrayList<VideoPageActivity>(Collections.nCopies(arrChannel.size(), (VideoPageActivity) null));
        this.arrChannel = new ArrayList<VideoChannelObj>(arrChannel);
        this.PAGE_COUNT = arrChannel.size();

        this.callBackListener = callBackListener;
        // Restored pages were not built through newInstance, so they get the listener here.
        VideoPageActivity.callBackListener = callBackListener;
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
        // Each fragment is kept at its position, whatever order the positions are requested in.
        if(pages.get(position)==null){
            fr = VideoPageActivity.newInstance(position, arrChannel.get(position), callBackListener);
            pages.set(position, fr);
        }else{
            fr = pages.get(position);
        }

        return fr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A page the system restored does not come through getItem, so it is kept here too.
        VideoPageActivity fr = (VideoPageActivity) super.instantiateItem(container, position);
        pages.set(position, fr);
        return fr;
    }

    /**
     * An index of -1 reloads every page's whole list; any other value redraws that row position on
     * each page.
     */
    public void refreshPage(Integer index)
    {
        if(pages.size()!=0) {
            for (int position = 0; position < pages.size(); position++) {
                VideoPageActivity fr = pages.get(position);
                if (fr != null) {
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
        // Applies the same sort type, using orderByVideo's type numbers, to every page that
        // exists.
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
        // The title is the name of the channel at that position.
        return arrChannel.get(position).name;
    }
}
