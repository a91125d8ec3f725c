/*
 * Shows a help screen of one or two swipeable pages, chosen by a type number read from the
 * launching intent. initContent reads the type, initLayout inflates the pages into the shared
 * views list and sets the title, and initViewPager hosts them in a ViewPager with page dots. The
 * dots exist only when there are at least two pages. HelpPagerAdapter serves the views list, and
 * HelperPageChangeListener updates mCurrentPage, the dots and the swipe-back edge tracking each
 * time a page is selected.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelpPage extends NavigationPage {
    /**
     * Key read from the "pageBundle" extra. Its value must be one of BIND (1), UNBIND (2) or SHARE
     * (3).
     */
    public static final String BUNDLE_TYPE = "bundle_type";
    public static final int BIND = 1;
    public static final int UNBIND = BIND + 1;
    public static final int SHARE = BIND + 2;
    /**
     * Stays 0 until initContent runs. Any value outside BIND, UNBIND and SHARE matches no case in
     * initLayout, so views stays empty and no page is shown.
     */
    private int type = 0;

    private ViewPager mViewPager;
    /**
     * Copied from views.size() after initLayout: 1 for BIND or UNBIND, 2 for SHARE. The dot code
     * runs only when this is at least 2.
     */
    private int mPageNum; 
    private int mCurrentPage;
    private List<View> views;
    private List<ImageView> mPageView;

    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(true, false);
        super.initContent(savedInstanceState);
        
        mCurrentPage = 0;
        
        // The "pageBundle" extra must be present, or this throws a NullPointerException. A bundle
        // without the key yields 0.
        type = mIntent.getBundleExtra("pageBundle").getInt(BUNDLE_TYPE);
        
        // Must run before mPageNum is read and before initViewPager, because both read the views
        // list that this fills.
        initLayout(type);
        
        mPageNum = views.size();
        
        initViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // For a lone page the listener never reports a selection, so the single-page edge-tracking
        // value is applied here on every resume.
        if (mPageNum == 1) {
        	getSwipeBackLayout().setEdgeTrackingEnabled(11);
        }
    }
    
    /**
     * Views are inflated with a null parent so the adapter can attach them to the pager later. The
     * caller ignores the returned list, because the views field already holds it.
     */
    private List<View> initLayout(int type) {
        
        views = new ArrayList<View>();
        
        switch (type) {
        case BIND:
            mTitleView.setText(getString(R.string.help_1));
            views.add(mLayoutInflater.inflate(R.layout.help_bind, null));
            break;
        case UNBIND:
            mTitleView.setText(getString(R.string.help_3));
            views.add(mLayoutInflater.inflate(R.layout.help_unbind, null));
            break;
        case SHARE:
            mTitleView.setText(getString(R.string.help_2));
            views.add(mLayoutInflater.inflate(R.layout.help_share_1, null));
            views.add(mLayoutInflater.inflate(R.layout.help_share_2, null));
            break;
        }
        
        return views;
    }
    
    private void initViewPager() {
        // The guide_page layout must contain both the vPager and pageGroup views that are looked
        // up below.
        ViewGroup vPager = (ViewGroup)mLayoutInflater.inflate(R.layout.guide_page, null);
        
        mContentLayout.addView(vPager);
        
        mViewPager = (ViewPager)vPager.findViewById(R.id.vPager);
        
        mViewPager.setAdapter(new HelpPagerAdapter());
        
        // Set before the listener is attached, so selecting page 0 here does not reach
        // onPageSelected.
        mViewPager.setCurrentItem(mCurrentPage);
        
        InitDotImage(vPager);
        
        mViewPager.setOnPageChangeListener(new HelperPageChangeListener());
    }

    private void InitDotImage(ViewGroup vPager) {
        ViewGroup pageGroup = (ViewGroup)vPager.findViewById(R.id.pageGroup);
        
        mPageView = new ArrayList<ImageView>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Utils.dip2Px(mContext, 12), Utils.dip2Px(mContext, 12));
        params.gravity = Gravity.CENTER;
        params.setMargins(Utils.dip2Px(mContext, 3), Utils.dip2Px(mContext, 5), Utils.dip2Px(
                mContext, 3), Utils.dip2Px(mContext, 16));

        // The mPageNum >= 2 test skips the loop for a single page, so it gets no dots. For SHARE
        // this adds two dots, and dot 0 is drawn selected.
        for (int index = 0; index < mPageNum && mPageNum >= 2; index++) {
            ImageView imageView = new ImageView(mContext);
            
            imageView.setBackgroundResource(index == mCurrentPage ? R.drawable.dot_selected
                    : R.drawable.dot_normal);
            
            pageGroup.addView(imageView, params);
            
            mPageView.add(imageView);
        }
    }

    private class HelpPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Guards against the pager asking for a count before initLayout has created the list.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own View, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instances are reused. destroyItem removes a view before the pager
            // instantiates it again.
            container.addView(views.get(position));
            
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    private class HelperPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            mCurrentPage = arg0;
            changePageView();
            
            // One page gets value 11, the last page gets 2, and page 0 of a multi-page set gets 1.
            // For SHARE, selecting page 1 gives 2 and going back to page 0 gives 1. Middle pages,
            // which only exist with three or more, keep the previous value.
            if (views.size() == 1) {
            	
            	getSwipeBackLayout().setEdgeTrackingEnabled(11);
            } else {
	            if (mCurrentPage == views.size() - 1) {
					getSwipeBackLayout().setEdgeTrackingEnabled(2);
				} else if (mCurrentPage == 0 && views.size() > 1) {
					getSwipeBackLayout().setEdgeTrackingEnabled(1);
				}
            }
        }
    }
    
    private void changePageView() {
        // Uses the same guard as InitDotImage, so mPageView is indexed only when its dots were
        // created.
        for (int index = 0; index < mPageNum && mPageNum >= 2; index++) {
            ImageView imageView = mPageView.get(index);
            
            imageView.setBackgroundResource(index == mCurrentPage ? R.drawable.dot_selected
                    : R.drawable.dot_normal);
        }
    }
}
