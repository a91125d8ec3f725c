/*
 * Runs a full-screen, four-screen swipeable introduction with a row of indicator dots and a button
 * on the last screen, and ties the hosting activity into swipe-back gestures. initContent creates
 * the swipe helper, loads the four screen images, builds the pager and then the dots, and sets the
 * content view; onPostActivity then completes the helper setup. On each page change the listener
 * stores the index in mCurrentPage, recolours the dots, shows or hides the button and turns
 * swipe-back on or off according to the stored first-run flag. The button either starts the
 * ".layer1.LoginPage" page and clears that flag, or only closes the activity.
 */
package com.meldelin.app.ivyplug.layer1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.LaunchActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.Page;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.swipe.app.SwipeBackActivityBase;
import com.meldelin.app.ivyplug.swipe.app.SwipeBackActivityHelper;
import com.meldelin.app.ivyplug.swipe.lib.SwipeBackLayout;
import com.meldelin.app.ivyplug.swipe.lib.SwipeUtils;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.net.NetEvent;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends Page implements SwipeBackActivityBase {

    /** 小圆点图标 */
    private List<ImageView> mPageView;
    /** 当前显示的项 */
    private int mCurrentPage;
    /** 总个数 */
    private int mPageNum;
    /**
     * Images for the four screens, loaded once in initContent and given to the adapter by
     * position; onDestroy drops these references.
     */
    private Drawable mDrawableA;
    private Drawable mDrawableB;
    private Drawable mDrawableC;
    private Drawable mDrawableD;
    /**
     * Found in the last screen's layout; isShowStart may replace the click listener set in
     * InitStartButton.
     */
    private Button mStartBtn;
    /**
     * Created in initContent; every swipe-back method reads its layout, so none of them may run
     * before initContent.
     */
    private SwipeBackActivityHelper mHelper;

    public GuidePage(Context context) {
        super(context);
    }

    public GuidePage() {

    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The helper must exist before setSwipeBackEnable below, which goes through
        // getSwipeBackLayout().
        mHelper = new SwipeBackActivityHelper((BaseActivity) mContext);
        mHelper.onActivityCreate();
        mCurrentPage = 0;//初始化

        mDrawableA = mContext.getResources().getDrawable(
                R.drawable.welcom_a);
        mDrawableB = mContext.getResources().getDrawable(
                R.drawable.welcom_b);
        mDrawableC = mContext.getResources().getDrawable(
                R.drawable.welcom_c);
        mDrawableD = mContext.getResources().getDrawable(
                R.drawable.welcom_d);

        ((BaseActivity) mContext).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        ViewGroup container = (ViewGroup) mLayoutInflater.inflate(R.layout.guide_page, null);
        // The pager must be built first: InitDotImage loops up to mPageNum, which InitViewPager
        // sets, so reversing these calls would add no dots.
        InitViewPager(container);
        InitDotImage(container);

        // While the first-run flag is true, swipe-back starts switched off.
        if (MySharedPreference.getInstance().getIsFirst()) {
            setSwipeBackEnable(false);
        }
        ((BaseActivity) mContext).setContentView(container);
    }

    @Override
    public void onEventMainThread(NetEvent event) {
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager(ViewGroup container) {
        ViewPager vp = (ViewPager) container.findViewById(R.id.vPager);
        // 保存所有Viewpager item 的view
        List<View> listViews = new ArrayList<>();

        // Screens one to three share the guide_item1 layout and differ only in the tip text set
        // below; the fourth uses guide_item2, which holds the start button.
        View view1 = mLayoutInflater.inflate(R.layout.guide_item1, null);
        View view2 = mLayoutInflater.inflate(R.layout.guide_item1, null);
        View view3 = mLayoutInflater.inflate(R.layout.guide_item1, null);
        View view4 = mLayoutInflater.inflate(R.layout.guide_item2, null);

        TextView tip1_1 = (TextView) view1.findViewById(R.id.tv_tip1);
        tip1_1.setText(R.string.guide_1_tip1);
        TextView tip1_2 = (TextView) view1.findViewById(R.id.tv_tip2);
        tip1_2.setText(R.string.guide_1_tip2);
        TextView tip2_1 = (TextView) view2.findViewById(R.id.tv_tip1);
        tip2_1.setText(R.string.guide_2_tip1);
        TextView tip2_2 = (TextView) view2.findViewById(R.id.tv_tip2);
        tip2_2.setText(R.string.guide_2_tip2);
        TextView tip3_1 = (TextView) view3.findViewById(R.id.tv_tip1);
        tip3_1.setText(R.string.guide_3_tip1);
        TextView tip3_2 = (TextView) view3.findViewById(R.id.tv_tip2);
        tip3_2.setText(R.string.guide_3_tip2);

        InitStartButton(view4);
        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);
        listViews.add(view4);
        // The adapter keeps this list, so list order is page order and sets which image each
        // position gets.
        vp.setAdapter(new GuidePagerAdapter(listViews));
        vp.setCurrentItem(mCurrentPage);
        vp.setOnPageChangeListener(new GuidePageChangeListener());

        // Four here, so the last page index is 3.
        mPageNum = listViews.size();
    }

    @Override
    public void onPostActivity() {
        super.onPostActivity();

        // Second half of the helper setup begun in initContent, run once the activity is created;
        // edge tracking is set to 1.
        mHelper.onPostCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
    }

    /**
     * 初始化小圆点
     */
    private void InitDotImage(ViewGroup container) {
        ViewGroup pageGroup = (ViewGroup) container.findViewById(R.id.pageGroup);
        mPageView = new ArrayList<>();

        int dimension = Utils.dip2Px(mContext, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (dimension, dimension);
        params.gravity = Gravity.CENTER;

        int leftMargin = Utils.dip2Px(mContext, 3);
        int topMargin = Utils.dip2Px(mContext, 5);
        int rightMargin = leftMargin;
        int bottomMargin = Utils.dip2Px(mContext, 16);

        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        // With four pages and mCurrentPage 0, dot 0 gets dot_selected and dots 1 to 3 get
        // dot_normal.
        for (int i = 0; i < mPageNum; i++) {
            ImageView pageView = new ImageView(mContext);
            if (i == mCurrentPage) {
                pageView.setBackgroundResource(R.drawable.dot_selected);
            } else {
                pageView.setBackgroundResource(R.drawable.dot_normal);
            }
            pageGroup.addView(pageView, params);
            mPageView.add(pageView);
        }
    }

    private void InitStartButton(View view) {
        mStartBtn = (Button) view.findViewById(R.id.startBtn);
        mStartBtn.setBackgroundResource(R.drawable.btn1);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before this activity finishes, so later checks of getIsFirst
                // return false.
                PageManager pageManager = new PageManager(mContext);
                pageManager.startPage(".layer.Layer1",
                        ".layer1.LoginPage", LaunchActivity.class, false);
                MySharedPreference.getInstance().setIsFirst(false);
                ((BaseActivity) mContext).finish();
            }
        });
    }

    /**
     * 改变小圆点
     */
    private void changePageView() {
        // Repaints every dot rather than just the old and new ones; for example, selecting page 2
        // leaves only dot 2 with dot_selected.
        int count = mPageNum;
        for (int i = 0; i < count; i++) {
            ImageView pageView = mPageView.get(i);
            if (i == mCurrentPage) {
                pageView.setBackgroundResource(R.drawable.dot_selected);
            } else {
                pageView.setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    private void isShowStart() {
        // Matches only the last page: with four pages, index 3.
        if (mCurrentPage == mPageNum - 1) {
            if (MySharedPreference.getInstance().getIsFirst()) {
                mStartBtn.setVisibility(View.VISIBLE);
            } else {
                mStartBtn.setVisibility(View.VISIBLE);
                mStartBtn.setText(R.string.exit);
                // The new listener only finishes the activity and replaces the one from
                // InitStartButton for as long as this page lives.
                mStartBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mContext).finish();
                    }
                });
            }
            Utils.fadeIn(mStartBtn, 300);
        } else {
            // Visibility is set to GONE right after the fade-out call starts.
            Utils.fadeOut(mStartBtn, 300);
            mStartBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the four image references after the base class has run its own teardown.
        if (mDrawableA != null) {
            mDrawableA = null;
        }
        if (mDrawableB != null) {
            mDrawableB = null;
        }
        if (mDrawableC != null) {
            mDrawableC = null;
        }
        if (mDrawableD != null) {
            mDrawableD = null;
        }
    }

    /**
     * 指引页面Adapter
     *
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public GuidePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is kept in the list for reuse, so only its image is cleared here;
            // instantiateItem sets it again.
            View view = mListViews.get(position);
            ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(0);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position maps to one pre-inflated view that is added again every time, and that
            // same view is returned as the page key checked in isViewFromObject.
            View view = mListViews.get(position);
            switch (position) {
                case 0:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageDrawable
                            (mDrawableA);
                    break;
                case 1:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageDrawable
                            (mDrawableB);
                    break;
                case 2:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageDrawable
                            (mDrawableC);
                    break;
                case 3:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageDrawable
                            (mDrawableD);
                    break;
                default:
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

    }

    /**
     * 指引页面更改事件监听器
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Must be stored first, since changePageView and isShowStart both read mCurrentPage.
            mCurrentPage = arg0;
            changePageView();//改变小圆点
            isShowStart();//是否显示开始按钮

            // On the first and last pages, swipe-back is enabled only once the first-run flag is
            // false, with edge tracking 1 on the first page and 2 on the last; the middle pages
            // always turn it off.
            if (arg0 == 0) {
                if (MySharedPreference.getInstance().getIsFirst()) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                    getSwipeBackLayout().setEdgeTrackingEnabled(1);
                }
            }

            if (arg0 == 1 || arg0 == 2) {
                setSwipeBackEnable(false);
            }

            if (arg0 == 3) {
                if (MySharedPreference.getInstance().getIsFirst()) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                    getSwipeBackLayout().setEdgeTrackingEnabled(2);
                }
            }
        }

    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the layout scrolls the activity away to finish it.
        SwipeUtils.convertActivityToTranslucent((BaseActivity) mContext);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
