/*
 * Runs the About screen: a list fragment fills ll_content, and picking an item swaps in a detail
 * fragment, starts a version check or opens the logout dialog. Detail fragments go on the back
 * stack, and a back-stack listener sets the title to match whichever fragment is visible. Network
 * replies come back through onEventMainThread, keyed by the request codes 801 (logout) and 802
 * (version). State set in one place is read in another: logoutFlag is set by the logout listener
 * and read by the event handler and logoutApp, and dealVersion fills svnVersion and url for the
 * 802 branch.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelin.app.ivyplug.ActivityManager;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.LaunchActivity;
import com.meldelin.app.ivyplug.LogoutDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.UpdateVersionDialog;
import com.meldelin.app.ivyplug.entity.Version;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.net.NetEvent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPage extends NavigationPage {

    /**
     * Logout mode: 0 means no logout is in progress, 1 means return to the login page, 2 means
     * exit the app; it decides how a 555 event is handled.
     */
    private int logoutFlag = 0;
    private LogoutDialog mLogoutDialog;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private FragmentAboutInvite mFragmentInvite;
    private FragmentAboutUs mFragmentAboutUs;
    private FragmentAboutList mFragmentList;
    private FragmentAboutWarn mFragmentWarn;
    private PageManager manager;
    private FragmentAboutHelp mFragmentHelper;
    private UpdateVersionDialog mUpdateVersion;
    /**
     * Filled only by dealVersion from a reply whose result_code is "0"; until then it is 0, and
     * url is null.
     */
    private long svnVersion;
    private String url;

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(true, false);
        super.initContent(savedInstanceState);
        Resources res = mContext.getResources();
        initWord(res);
        mTitleView.setText(wordAbout);
        manager = new PageManager(mContext);
        mLogoutDialog = new LogoutDialog(mContext);
        mLogoutDialog.setOnListener(mOnLogoutListenerImpl);
        mUpdateVersion = new UpdateVersionDialog(mContext);
        // Must run before the listener is added below, because showAboutList is where
        // mFragmentManager is assigned.
        showAboutList();
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The checks are independent, so if more than one fragment reports visible, the
                // last matching check sets the title.
                if (mFragmentInvite != null && mFragmentInvite.isAdded() && mFragmentInvite.isVisible()) {
                    mTitleView.setText(getString(R.string.invite_deal));
                }
                if (mFragmentAboutUs != null && mFragmentAboutUs.isAdded() && mFragmentAboutUs.isVisible()) {
                    mTitleView.setText(getString(R.string.connection_us));
                }
                if (mFragmentList != null && mFragmentList.isAdded() && mFragmentList.isVisible()) {
                    mTitleView.setText(getString(R.string.about));
                }
                if (mFragmentWarn != null && mFragmentWarn.isAdded() && mFragmentWarn.isVisible()) {
                    mTitleView.setText(getString(R.string.about_warn));
                }
                if (mFragmentHelper != null && mFragmentHelper.isAdded() && mFragmentHelper.isVisible()) {
                    mTitleView.setText(getString(R.string.help));
                }
            }
        });
    }

    private void showInvitePage() {
        // Without a server binding the invite page is not shown; only a generic error message
        // appears.
        if (!GlobalData.isServerBind()) {
            showMessage(AboutPage.this.getString(R.string.generic_error));
        } else {
            // Any earlier invite fragment is removed in its own transaction before a fresh
            // instance replaces the content.
            if (mFragmentInvite != null) {
                mFragmentManager.beginTransaction().remove(mFragmentInvite).commit();
            }
            mFragmentInvite = new FragmentAboutInvite();
            mTransaction = mFragmentManager.beginTransaction();
            mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                    R.anim.slide_right_out);
            // Being on the back stack lets Back pop this entry and restore the list.
            mTransaction.addToBackStack(null);
            mTransaction.replace(R.id.ll_content, mFragmentInvite).commit();
        }
    }

    private void showConnectUs() {
        if (mFragmentAboutUs != null) {
            mFragmentManager.beginTransaction().remove(mFragmentAboutUs).commit();
        }
        mFragmentAboutUs = new FragmentAboutUs();
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
        mTransaction.replace(R.id.ll_content, mFragmentAboutUs);
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    private void showAboutList() {
        // The fragment manager comes from the hosting activity, so mContext must be a BaseActivity
        // here.
        mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        mFragmentList = new FragmentAboutList();
        mFragmentList.setOnItemSelectListener(onItemSelector);
        // The list is not added to the back stack and has no animation, so it is the base that
        // every detail page returns to.
        mTransaction.replace(R.id.ll_content, mFragmentList);
        mTransaction.commit();
    }

    private void showAboutWarn() {
        if (mFragmentWarn != null) {
            mFragmentManager.beginTransaction().remove(mFragmentWarn).commit();
        }
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
        mFragmentWarn = new FragmentAboutWarn();
        mTransaction.replace(R.id.ll_content, mFragmentWarn);
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    private void showAboutHelper() {
        if (mFragmentHelper != null) {
            mFragmentManager.beginTransaction().remove(mFragmentHelper).commit();
        }
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
        mFragmentHelper = new FragmentAboutHelp();
        mTransaction.replace(R.id.ll_content, mFragmentHelper);
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    // init text
    private String wordAbout;


    private void initWord(Resources res) {
        wordAbout = res.getString(R.string.about);
    }

    LogoutDialog.OnLogoutListener mOnLogoutListenerImpl = new LogoutDialog.OnLogoutListener() {
        @Override
        public void onLogout(int type) {
            // Alarms are cancelled before the type is checked, so they are cancelled even for an
            // unknown type.
            mLogoutDialog.dismiss();
            // cancel all alarms of the current user
            cancelAllAlarm();

            switch (type) {
                case 1:// Log out and return to the login page
                    // The member's account is stored through setUserNP and auto-login is switched
                    // off before the login page is shown.
                    MySharedPreference.getInstance().setUserNP(GlobalData.getMember().getAccount());
                    MySharedPreference.getInstance().setAutoLogin(false);
                    logoutFlag = 1;
                    // With a server binding, logoutApp runs later, when the 801 or 555 event
                    // arrives; without one, it runs at once.
                    if (GlobalData.isServerBind()) {
                        netLogout2();
                    } else {
                        logoutApp();
                    }
                    break;
                case 2:// Exit the app
                    logoutFlag = 2;
                    if (GlobalData.isServerBind()) {
                        netLogout2();
                    } else {
                        logoutApp();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Fragment ListItem Listener
    FragmentAboutList.OnItemSelectListener onItemSelector = new FragmentAboutList.OnItemSelectListener() {

        @Override
        public void onItemSelect(int index) {
            // Indexes 1 to 6 map to help, contact, version check, invite, logout dialog and
            // warning; any other index does nothing.
            switch (index) {
                case 1:
                    showAboutHelper();
                    break;
                case 2:
                    showConnectUs();
                    break;
                case 3:
                    // The wait dialog stays up until the 802 reply (or any other event) reaches
                    // onEventMainThread.
                    mWaitDialog.show();
                    netCheckVersion();
                    break;
                case 4:
                    showInvitePage();
                    break;
                case 5:
                    mLogoutDialog.show();
                    break;
                case 6:
                    showAboutWarn();
                    break;
            }
        }
    };

    @Override
    public void onEventMainThread(NetEvent event) {

        // Every event closes the wait dialog, whichever request it answers.
        mWaitDialog.dismiss();
        int what = event.getWhat();
        JSONObject data = (JSONObject) event.getData();
        switch (what) {
            case 555:
                // Code 555: if a logout is in progress, the local logout still finishes; otherwise
                // the user is asked to check the connection.
                if (logoutFlag != 0) {
                    logoutApp();
                } else {
                    showMessage(getString(R.string.connect_internet));
                }
                break;
            case 801:
                logoutApp();
                break;
            case 802:
                try {
                    dealVersion(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same JSON is parsed again to read result_code. Example: code 0, svn_version
                // 42 and a local version code of 40 store the download url and show the update
                // dialog; with a local code of 42 nothing happens.
                Version mVresion = mGson.fromJson(data.toString(), Version.class);
                int result = mVresion.getResult_code();
                if (result != 0) {
                    showErrorMessage(String.valueOf(mVresion.getResult_code()));
                } else {
                    int localVersion = Utils.getVersionCode(mContext);
                    if (localVersion < svnVersion) {
                        GlobalData.setAppUrl(url);
                        mUpdateVersion.show();
                    }
                }

                break;
        }
    }

    /**
     * Only a "0" result fills svnVersion, url and the dialog text. If a key is missing, a
     * JSONException reaches the caller, and the comparison in the 802 branch then uses whatever
     * values were stored before.
     */
    private void dealVersion(JSONObject jo) throws JSONException {
        String resultCode = jo.getString("result_code");
        if (!resultCode.equals("0")) {
            if ("10020049".equals(resultCode))
                ;
        } else {
            JSONObject jsonObject = jo.getJSONObject("data");
            svnVersion = jsonObject.getLong("svn_version");
            url = jsonObject.getString("download_url");
            String note = jsonObject.getString("note");
            mUpdateVersion.setTitle(AboutPage.this.getString(R.string.software_update));
            mUpdateVersion.setContent(note);
        }
    }

    private void logoutApp() {
        // The token is cleared in both modes, even when no logout request was sent.
        GlobalData.setToken(null);
        if (logoutFlag == 1) {
            manager.startPage(".layer.Layer1", ".layer1.LoginPage", LaunchActivity.class, true);
        } else if (logoutFlag == 2) {
            // Mode 2 closes the activities tracked by ActivityManager and then finishes this one;
            // with logoutFlag 0 only the token is cleared.
            ActivityManager.getInstance().exit();
            ((BaseActivity) mContext).finish();
        }
    }

    private void cancelAllAlarm() {
        // Expects a logged-in member with a non-null device list; devices that are null are
        // skipped, and each remaining device's task list has its alarms cancelled.
        Member member = GlobalData.getMember();
        List<MemberDevice> memberDeviceList = member.getMemberDeviceList();
        for (MemberDevice memberDevice : memberDeviceList) {
            Device device = memberDevice.getDevice();
            if (device != null) {
                List<Task> taskList = device.getTaskList();
                AlarmClockManager.getInstance().cancelAllAlarm(mContext, taskList);
            }

        }
    }

    /***
     * checking version
     */
    private void netCheckVersion() {
        // The installed version code is sent, and the reply arrives as event 802.
        int version = Utils.getVersionCode(mContext);

        HttpRestServer.getInstance().checkVersionService(version, 802);

    }

    /***
     * request logout
     */
    private void netLogout2() {

        // The dialog is dismissed when the 801 or 555 event arrives.
        mWaitDialog.show();
        JSONObject jsonRequest = new JSONObject();
        try {
            // The token is read here, before it is cleared further down; reversing the order would
            // send a null token.
            jsonRequest.put("token", GlobalData.getToken());
            HttpRestServer.getInstance().logoutService(jsonRequest, 801);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is cleared as soon as the request is queued, whether or not the request was
        // built.
        GlobalData.setToken(null);
    }
}
