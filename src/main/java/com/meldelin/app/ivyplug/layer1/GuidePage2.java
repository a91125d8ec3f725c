/*
 * Runs a three-screen full-screen introduction with indicator dots, a button on the last screen
 * and swipe-back gestures on the hosting activity. initContent creates the swipe helper, builds
 * the pager and then the dots, and sets the content view; onPostActivity completes the helper
 * setup. Each page change stores the index, recolours the dots, shows or hides the button and
 * switches swipe-back by the stored first-run flag. The button starts the ".layer1.LoginPage" page
 * and clears the flag, or, once the flag is false, only closes the activity.
 */
package com.meldelin.app.ivyplug.layer1;

import android.content.Context;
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

public class GuidePage2 extends Page implements SwipeBackActivityBase {

    /** 小圆点图标 */
    private List<ImageView> mPageView;
    /** 当前显示的项 */
    private int mCurrentPage;
    /** 总个数 */
    private int mPageNum;
    private Button mStartBtn;
    /**
     * Created in initContent; the swipe-back methods read its layout, so they depend on
     * initContent having run.
     */
    private SwipeBackActivityHelper mHelper;

    public GuidePage2(Context context) {
        super(context);
    }

    public GuidePage2() {

    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void initContent() {
        // Must come before setSwipeBackEnable below, which reads the helper's layout.
        mHelper = new SwipeBackActivityHelper((BaseActivity) mContext);
        mHelper.onActivityCreate();
        mCurrentPage = 0;//初始化

        ((BaseActivity) mContext).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        ViewGroup container = (ViewGroup) mLayoutInflater.inflate(R.layout.guide_page, null);
        // Pager first, because InitDotImage uses mPageNum, which InitViewPager sets; reversed, the
        // loop would add no dots.
        InitViewPager(container);
        InitDotImage(container);

        // Swipe-back starts off while the first-run flag is true.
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

        // The first two screens use guide_item1 with the tip text set below; the third uses
        // guide_item2, which holds the start button.
        View view2 = mLayoutInflater.inflate(R.layout.guide_item1, null);
        View view3 = mLayoutInflater.inflate(R.layout.guide_item1, null);
        View view4 = mLayoutInflater.inflate(R.layout.guide_item2, null);

        TextView tip2_1 = (TextView) view2.findViewById(R.id.tv_tip1);
        tip2_1.setText(R.string.guide_2_tip1);
        TextView tip2_2 = (TextView) view2.findViewById(R.id.tv_tip2);
        tip2_2.setText(R.string.guide_2_tip2);
        TextView tip3_1 = (TextView) view3.findViewById(R.id.tv_tip1);
        tip3_1.setText(R.string.guide_3_tip1);
        TextView tip3_2 = (TextView) view3.findViewById(R.id.tv_tip2);
        tip3_2.setText(R.string.guide_3_tip2);

        InitStartButton(view4);
        listViews.add(view2);
        listViews.add(view3);
        listViews.add(view4);
        // List order is page order, and it decides which image instantiateItem sets for each
        // position.
        vp.setAdapter(new GuidePagerAdapter(listViews));
        vp.setCurrentItem(mCurrentPage);
        vp.setOnPageChangeListener(new GuidePageChangeListener());

        // Three here, so the last page index is 2.
        mPageNum = listViews.size();
    }

    @Override
    public void onPostActivity() {
        super.onPostActivity();

        // Finishes the helper setup begun in initContent once the activity is created; edge
        // tracking is set to 1.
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

        // With three pages and mCurrentPage 0, dot 0 gets dot_selected and dots 1 and 2 get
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
                // The flag is cleared before finishing, so later getIsFirst checks return false
                // and isShowStart gives the button its close-only listener.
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
        // Repaints all dots; selecting page 1 leaves only dot 1 selected.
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
        // True only on the last page, index 2 with three pages.
        if (mCurrentPage == mPageNum - 1) {
            if (MySharedPreference.getInstance().getIsFirst()) {
                mStartBtn.setVisibility(View.VISIBLE);
            } else {
                mStartBtn.setVisibility(View.VISIBLE);
                mStartBtn.setText(R.string.exit);
                // Replaces the listener from InitStartButton with one that only finishes the
                // activity; it stays in place from then on.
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
            // The view stays in the list for reuse; clearing the image here is undone when
            // instantiateItem sets it again.
            View view = mListViews.get(position);
            ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(0);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            // Images come from resource ids on each instantiation instead of from drawables kept
            // in fields.
            switch (position) {
                case 0:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource
                            (R.drawable.welcom_b);
                    break;
                case 1:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource
                            (R.drawable.welcom_c);
                    break;
                case 2:
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource
                            (R.drawable.welcom_d);
                    break;
                default:
                    break;
            }
            // The same pre-inflated view is added and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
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
            // Stored before changePageView and isShowStart, which both read it.
            mCurrentPage = arg0;
            changePageView();//改变小圆点
            isShowStart();//是否显示开始按钮

            // On page 0, swipe-back is enabled with edge tracking 1 only when the first-run flag
            // is false.
            if (arg0 == 0) {
                if (MySharedPreference.getInstance().getIsFirst()) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                    getSwipeBackLayout().setEdgeTrackingEnabled(1);
                }
            }

            // Index 2 is the last of the three pages, so swipe-back is switched off there whatever
            // the flag says.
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
