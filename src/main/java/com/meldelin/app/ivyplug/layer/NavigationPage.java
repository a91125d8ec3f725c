/*
 * Builds a page with a title bar on top of Page. initContent(boolean, boolean) inflates the
 * navigation_bar layout, makes it the activity's content, wires or hides the back arrow and the
 * right-hand button, and starts the swipe-back helper, which onPostActivity then completes. The
 * back arrow and the back key both end in clickBackBtn, which pops a fragment or finishes the
 * activity, and the right-hand button opens the about page. The context must be a BaseActivity,
 * and the two-flag initContent must run before onPostActivity or any swipe-back method, since
 * those use the helper it creates.
 */
package com.meldelin.app.ivyplug.layer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.swipe.app.SwipeBackActivityBase;
import com.meldelin.app.ivyplug.swipe.app.SwipeBackActivityHelper;
import com.meldelin.app.ivyplug.swipe.lib.SwipeBackLayout;
import com.meldelin.app.ivyplug.swipe.lib.SwipeUtils;

public class NavigationPage extends Page implements SwipeBackActivityBase, View.OnClickListener {

    protected static final String TAG = NavigationPage.class.getSimpleName();

    protected ViewGroup mNavigationPage;

    protected RelativeLayout mNavigationLayout;

    protected ViewGroup mContentLayout;

    protected RelativeLayout mMainLayout;

    protected ViewGroup mBackBtn;

    protected Button mAboutBtn;

    protected TextView mBackName;

    protected TextView mTitleView;

    /**
     * Hides Page's mIntent; init in this class fills this field, while Page.init fills the other
     * one.
     */
    protected Intent mIntent;

    protected LinearLayout mLeftButton;

    protected TextView mLeftBtnText;

    public NavigationPage() {}

    /**
     * Created only by initContent(boolean, boolean).
     */
    private SwipeBackActivityHelper mHelper;

    public NavigationPage(Context context) {
        super();
        init(context);
    }

    /**
     * The one-argument initContent does not build this view, so this overload is the one that
     * creates mHelper and the layout.
     */
    public void initContent(boolean isNeedBack, boolean isNeedAbout) {
		mHelper = new SwipeBackActivityHelper((BaseActivity) mContext);
		mHelper.onActivityCreate();
        mMainLayout = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.navigation_bar, null);
        mNavigationLayout = (RelativeLayout) mMainLayout
                .findViewById(R.id.rl_nav);
        // The cast requires ll_content to be a LinearLayout even though the field is typed as a
        // ViewGroup.
        mContentLayout = (LinearLayout) mMainLayout
                .findViewById(R.id.ll_content);
        mTitleView = (TextView) mMainLayout.findViewById(R.id.title_bar_name);
        mLeftButton = (LinearLayout) mMainLayout.findViewById(R.id.bar_btn);
        mAboutBtn = (Button) mMainLayout.findViewById(R.id.about);

        ((BaseActivity) mContext).setContentView(mMainLayout);
        mNavigationLayout.setVisibility(View.VISIBLE);
        if (isNeedBack) {
            ImageButton leftArrow = (ImageButton) mLeftButton
                    .findViewById(R.id.textView1);
            leftArrow.setOnClickListener(this);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the container's space in the layout.
            mLeftButton.setVisibility(View.INVISIBLE);
        }

        if (isNeedAbout) {
            mAboutBtn.setOnClickListener(this);
        } else {
            mAboutBtn.setVisibility(View.INVISIBLE);
        }
        final InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping any bare part of the root layout closes the soft keyboard.
        mMainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
            }
        });
    }

    /**
     * A positive resId wins: it becomes the background and the text is cleared. Otherwise a
     * non-empty str is shown as text with no background; when a background existed, the button is
     * first sized to it, so a 48 by 48 drawable gives a 48 by 48 text button. With neither, the
     * button is left unchanged.
     */
    protected void initNavRightView(String str, int resId) {
        if (resId > 0) {
            mAboutBtn.setBackgroundResource(resId);
            mAboutBtn.setGravity(Gravity.CENTER);
            mAboutBtn.setText(null);
        } else if (!TextUtils.isEmpty(str)) {
            Drawable bg = mAboutBtn.getBackground();
            if (bg != null) {
                ViewGroup.LayoutParams lp = mAboutBtn.getLayoutParams();
                lp.width = bg.getIntrinsicWidth();
                lp.height = bg.getIntrinsicHeight();
                mAboutBtn.setLayoutParams(lp);
                mAboutBtn.setText(str);
                mAboutBtn.setGravity(Gravity.CENTER);
                mAboutBtn.setBackgroundResource(0);
            } else {
                mAboutBtn.setText(str);
                mAboutBtn.setGravity(Gravity.CENTER);
                mAboutBtn.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mIntent = ((BaseActivity) context).getIntent();
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.textView1:
                clickBackBtn();
                break;
            case R.id.about:
                clickAbout();
                break;
        }
    }

    protected void clickAbout() {
        new PageManager(mContext).startPage(PageManager.LAYER2,
                PageManager.ABOUT_PAGE);
    }

    protected void clickBackBtn() {
        // With an empty fragment back stack the activity finishes; otherwise only the top fragment
        // is popped.
        int fragmentCount = ((BaseActivity) mContext).getSupportFragmentManager().getBackStackEntryCount();
        if(fragmentCount == 0) {
            ((BaseActivity) mContext).finish();
        } else {
            ((BaseActivity) mContext).getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    public void onPostActivity() {
		super.onPostActivity();
		// mHelper is null unless initContent(boolean, boolean) ran first.
		mHelper.onPostCreate();
        // track swipes from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
    }

    @Override
    public boolean onBackKey() {
        clickBackBtn();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //////////////////// SwipeBackActivityBase implements begin//////////////////////////////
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
		// The activity is made translucent before the layout scrolls it away.
		SwipeUtils.convertActivityToTranslucent((BaseActivity) mContext);
		getSwipeBackLayout().scrollToFinishActivity();
	}
    //////////////////// SwipeBackActivityBase implements end//////////////////////////////
}
