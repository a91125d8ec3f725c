/*
 * Starts pages by launching an activity whose intent action is the package name plus a layer
 * suffix, and whose PageName extra is the package name plus a page suffix. For package name p,
 * startPage(LAYER2, ABOUT_PAGE) gives action p + ".layer.Layer2" and extra p +
 * ".layer2.AboutPage"; these name real classes only when p matches the Java package prefix. The
 * overloads differ in target class, whether a result is requested, whether a caller Bundle goes
 * under BUNDLE_KEY, and whether ActivityManager exits afterwards.
 */
package com.meldelin.app.ivyplug.layer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelin.app.ivyplug.ActivityManager;
import com.meldelin.app.ivyplug.BaseActivity;

public class PageManager {

    public static final String LAYER1 = ".layer.Layer1";
    public static final String LAYER2 = ".layer.Layer2";
    public static final String LAYER3 = ".layer.Layer3";

    /**
     * Page suffixes; combined with the package name, they form the full class name put in the
     * PageName extra.
     */
    public static final String GUIDE_PAGE = ".layer1.GuidePage";
    public static final String LOGIN_PAGE = ".layer1.LoginPage";
    public static final String REGIST_PAGE = ".layer1.RegisterPage";
    public static final String FINDPWD_PAGE = ".layer1.FindPwdPage";
    public static final String ABOUT_PAGE = ".layer2.AboutPage";
    public static final String HELP_PAGE = ".layer2.HelpPage";
    public static final String AUTHACCOUNT_PAGE = ".layer2.AuthAccountPage";
    public static final String FURNITURE_DETAIL = ".layer2.FurnitureDetailPage";
    public static final String MODIFY_NAME_PAGE = ".layer3.ModifyNamePage";
    public static final String CONNECTION_PAGE = ".layer3.ConnectionPage";
    public static final String ADVANCE_PAGE = ".layer3.AdvancePage";
    public static final String INVITE_PAGE = ".layer3.InvitePage";
    public static final String SET_MONEYPERKWH_PAGE = ".layer3.SetMoneyPerKwhPage";
    public static final String MAIN_PAGE = ".layer2.MainPage";
    public static final String ADDDIVCE_PAGE = ".layer2.AddDevicePage3";

    public static final String PAGE_NAME = "PageName";
    public static final String BUNDLE_KEY = "pageBundle";

    private Context mContext;

    public PageManager(Context context) {
        mContext = context;
    }

    public void startPage(String layer, String page) {
        startPage(layer, page, false);
    }

    /**
     * Uses the context given to the constructor.
     */
    public void startPage(String layer, String page, boolean isExit) {
        startPage(mContext, layer, page, isExit);
    }

    public static void startPage(Context context, String layer, String page, boolean isExit) {
        String packName = context.getPackageName();
        Intent intent = new Intent(context, BaseActivity.class);
        intent.setAction(packName + layer);
        intent.putExtra(PAGE_NAME, packName + page);
        context.startActivity(intent);

        // The exit is requested only after startActivity, so the new page is already launching.
        if (isExit) {
            ActivityManager.getInstance().exit();
        }
    }

    /**
     * Same as the static variant, but with an activity class chosen by the caller.
     */
    public void startPage(String layer, String page, Class<?> cls, boolean mExit) {
        String packName = mContext.getPackageName();
        Intent intent = new Intent(mContext, cls);
        intent.setAction(packName + layer);
        intent.putExtra(PAGE_NAME, packName + page);
        mContext.startActivity(intent);

        if (mExit) {
            ActivityManager.getInstance().exit();
        }
    }

    /**
     * The for-result variants cast mContext to BaseActivity, so this PageManager must be built
     * with one; the result comes back to that activity's onActivityResult.
     */
    public void startPage(String layer, String page, int requestCode) {
        String packName = mContext.getPackageName();
        Intent intent = new Intent(mContext, BaseActivity.class);
        intent.setAction(packName + layer);
        intent.putExtra(PAGE_NAME, packName + page);
        ((BaseActivity) mContext).startActivityForResult(intent, requestCode);
    }

    public void startPage(String layer, String page, int requestCode, Bundle b) {
        String packName = mContext.getPackageName();
        Intent intent = new Intent(mContext, BaseActivity.class);
        intent.setAction(packName + layer);
        intent.putExtra(PAGE_NAME, packName + page);
        intent.putExtra(BUNDLE_KEY, b);
        ((BaseActivity) mContext).startActivityForResult(intent, requestCode);
    }

    /**
     * Has no exit option and casts mContext to BaseActivity.
     */
    public void startPage(String layer, String page, Bundle b) {
        String packName = mContext.getPackageName();
        Intent intent = new Intent(mContext, BaseActivity.class);
        intent.setAction(packName + layer);
        intent.putExtra(PAGE_NAME, packName + page);
        intent.putExtra(BUNDLE_KEY, b);
        ((BaseActivity) mContext).startActivity(intent);
    }
}
