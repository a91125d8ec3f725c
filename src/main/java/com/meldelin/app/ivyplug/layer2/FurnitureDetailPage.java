/*
 * Shows one device taken from the global device cache on three tabs (on/off options, power usage
 * and schedule), swapping fragments into one container as the radio group changes. initContent
 * reads the device id from the activity's "pageBundle", builds a DeviceManager bound to the page
 * handler, and then starts a time-zone sync and, for owners, a firmware version query; the replies
 * come back through handleMessage as codes 10007 to 10009. The static currentIndex records the
 * active tab and decides what the navigation right button does in clickAbout and how the
 * back-stack listener relabels it. Alias, icon and switch changes are copied back into the cached
 * Device and reported to the caller with setResult by updateSwitchState. A change of language or
 * time zone while the page was saved or stopped finishes the activity.
 */
package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.swipe.lib.SwipeBackLayout;
import com.meldelin.app.ivyplug.task.IDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields it does not declare (mContext, mHandler, mTitleView, mAboutBtn, mPageManager,
 * mWaitDialog, mGson, mContentLayout, mLayoutInflater), which come from NavigationPage.
 */
public class FurnitureDetailPage extends NavigationPage {

    private static final String TAG = FurnitureDetailPage.class.getSimpleName();

    /**
     * Request code used to start the advanced settings page; onActivityResult acts only on results
     * with this code and RESULT_OK.
     */
    public final static int FLAG_SET = 10;
    /**
     * Key of the device id in the incoming page bundle, also put into the result intent by
     * updateSwitchState.
     */
    public static final String BUNDLE_ITEM = "bundle_item";
    /**
     * When true in the page bundle, getInitData sets currentIndex to the schedule tab and then
     * writes the flag back as false.
     */
    public static final String BUNDLE_MODIFY = "bundel_modify";
    public static final String BUNDLE_FROM_HOME = "bundel_fromHome";
    public static final String BUNDLE_TOKEN = "bundel_token";
    /**
     * Read with a default of true when the caller did not put it.
     */
    public static final String BUNDLE_IS_SERVER_BIND = "mIsServerBind";
    public static final String BUNDLE_LOCAL_LAN = "bundel_local_lan";
    /**
     * Used both in the saved instance state and in mbundle, where onStop stores the zone that
     * onResume compares against.
     */
    public static final String BUNDLE_LOCAL_TIMEZONE = "bundel_local_TIMEZONE";
    public static final String BUNDLE_ACCOUNT = "bundel_account";

    private final String BUNDLE_DEVICE = "bundle_device";
    /**
     * These indices are the values held by currentIndex and the cases of updateTitle.
     */
    private static final int INDEX_ONOFF = 0;
    private static final int INDEX_POWER = 1;
    private static final int INDEX_SCHEDULE = 2;
    /**
     * Static, so every instance of this page shares it; onDestroy resets it to 0 and getInitData
     * may set it to 2 before the UI is built.
     */
    private static int currentIndex = 0;

    private RadioGroup radioGroup;
    private LinearLayout scheduleTabView;
    private RelativeLayout mContentView;
    private CheckBox checkAll;
    private TextView delete;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private FragmentMainOption mFragmentMain;
    private FragmentPowerPage2 mFragmentPower;
    private FragmentSwitchOrder fragmentTaskSet;
    private Device mCurrentEntity;
    private IDevice mDeviceManager;
    private Bundle mbundle;
    private SimpleDialog mSimpleDialog;
    private boolean fromHome = false;
    /**
     * Captured when the page object is created, before getInitData may overwrite the global token
     * and bind flag, so clickBackBtn can put the old values back.
     */
    private String oldmToken = GlobalData.getToken();
    private boolean oldmIsServerBind = GlobalData.isServerBind();
    /**
     * Set once a reply reports a newer firmware, and passed to the advanced page as "bundle_new".
     */
    private boolean isNew;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish the page if the time zone changed while it was stopped

        String oldTimeZone = mbundle.getString(BUNDLE_LOCAL_TIMEZONE);
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        if (oldTimeZone != null && !oldTimeZone.equals(timeZone)) {
            mFragmentManager.popBackStack();
            ((BaseActivity) mContext).finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recorded here so the next onResume can tell whether the zone changed while the page was
        // not visible.
        mbundle.putString(BUNDLE_LOCAL_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the field is static, resetting it makes the next instance of this page start on
        // the on/off tab unless the bundle asks for the schedule.
        currentIndex = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == FLAG_SET) {
            String newName = data.getStringExtra("NEWNAME");
            String icon = data.getStringExtra("ICON");
            String seek = data.getStringExtra("SEEK");

            // The new alias goes through updateTitle, so a long name is shown truncated to eight
            // characters.
            if (newName != null) {
                mCurrentEntity.setAlias(newName);
                updateTitle(INDEX_ONOFF);
            }

            if (icon != null) {
                mCurrentEntity.setIcon(icon);
            }

            // Any non-null SEEK value ends the page after marking the device as updating and
            // publishing that state to the caller.
            if (seek != null) {
                mCurrentEntity.setUpdating(true);
                updateSwitchState();
                ((Activity) mContext).finish();
            }

        }

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        LogUtil.d(TAG, "initContent");
        // The boolean overload runs before the bundle overload; both come from the base page.
        super.initContent(true, true);
        super.initContent(savedInstanceState);

        ((BaseActivity) mContext).setTheme(R.style.custompickerstyle);
        mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        mbundle = new Bundle();

        // if system language or time zone changed, just finish
        if (savedInstanceState != null) {
            String local = savedInstanceState.getString(BUNDLE_LOCAL_LAN);
            String oldLocal = getCurrentLan();
            if (!local.equals(oldLocal)) {
                mFragmentManager.popBackStack();
                ((BaseActivity) mContext).finish();
                return;
            }

            String timeZone = Calendar.getInstance().getTimeZone().getID();
            String oldTimeZone = savedInstanceState.getString(BUNDLE_LOCAL_TIMEZONE);

            if (!timeZone.equals(oldTimeZone)) {
                mFragmentManager.popBackStack();
                ((BaseActivity) mContext).finish();
                return;
            }
        }
        // Order matters: the entity must exist before DeviceManager and updateTitle use it, and
        // initUI must run before any handler reply, because it creates mSimpleDialog that
        // handleFrimwareNew shows.
        mCurrentEntity = getInitData();
        mDeviceManager = new DeviceManager(mHandler, GlobalData.getToken(), mCurrentEntity);
        updateTitle(INDEX_ONOFF);
        initData();
        initUI();
        addSwipeListener();
        mDeviceManager.syncTimeZoneDevice();
        // The version query is sent only when the user owns the device and the server bind flag is
        // set; its reply arrives as code 10007.
        if (DeviceUtils.isOwner(mCurrentEntity) && GlobalData.isServerBind()) { // 固件升级只对owner开放
            mDeviceManager.queryCurrentFrameVersion();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initContent can detect a language or time zone change after the activity
        // is recreated.
        String language = getCurrentLan();
        outState.putString(BUNDLE_LOCAL_LAN, language);
        outState.putString(BUNDLE_LOCAL_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
    }

    /**
     * Returns only the language code of the current configuration locale, for example "en", so a
     * change of region alone does not count.
     */
    private String getCurrentLan() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
            case 10007:
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String devId = "";
                if (map != null) devId = (String) map.get("devId");
                MySharedPreference.getInstance().setFirmVersion(devId, mGson.toJson(map));
                // 检查是否存在新固件
                if (MySharedPreference.getInstance().getFirmFirst(mCurrentEntity.getDevId())) {
                    mDeviceManager.queryNewFrameVersion();
                }
                break;
            case 10008:
                handleFrimwareNew(msg);
                break;
            case 10009:
                if (msg.obj instanceof JSONObject) {
                    mCurrentEntity.setUpdating(true);
                    updateSwitchState();
                    ((Activity) mContext).finish();
                }
                break;
        }
    }

    /**
     * Acts only for the owner and while the first-time flag is set. Any JSONObject reply clears
     * that flag, so later replies do not prompt again, and only result_code "0" opens the upgrade
     * dialog with the reply's data.note text.
     */
    private void handleFrimwareNew(Message msg) {
        if (DeviceUtils.isOwner(mCurrentEntity) &&
                MySharedPreference.getInstance().getFirmFirst(mCurrentEntity.getDevId())) { //只对第一次登录APP有效，之后不再提醒
            String resultCode = null;
            try {
                if (msg.obj instanceof JSONObject) {
                    JSONObject jo = (JSONObject) msg.obj;
                    resultCode = jo.getString("result_code");
                    MySharedPreference.getInstance().setFirmFirst(mCurrentEntity.getDevId(), false);
                    if (resultCode.equals("0")) {
                        String note = jo.getJSONObject("data").getString("note");
                        isNew = true;
                        // 弹出固件升级Dialog
                        mSimpleDialog.show(6);
                        mSimpleDialog.setMessage(getString(R.string.firmware_upgrade));
                        mSimpleDialog.setContext(note);
                        mSimpleDialog.findViewById(R.id.update_yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSimpleDialog.dismiss();
                                mWaitDialog.show();
                                mDeviceManager.updateFrame();
                            }
                        });
                    }
                } else {
                    showErrorMessage(resultCode);
                    isNew = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the tab layout, wires the tab, check-all and delete listeners, adds it to the base
     * content layout, and always shows the main option fragment first.
     */
    private void initUI() {
        mSimpleDialog = new SimpleDialog(getActivity());
        mContentView = (RelativeLayout)mLayoutInflater.inflate(R.layout.sub_page3, null);
        radioGroup = (RadioGroup)mContentView.findViewById(R.id.radiogroup_tab);
        scheduleTabView = (LinearLayout)mContentView.findViewById(R.id.ll_main_tab);
        checkAll = (CheckBox)mContentView.findViewById(R.id.cb_check_all);
        delete = (TextView)mContentView.findViewById(R.id.tv_delete);
        radioGroup.setOnCheckedChangeListener(onCheckedChanegeListener);
        checkAll.setOnCheckedChangeListener(onCheckAllListener);
        delete.setOnClickListener(deleteClickListener);
        mContentLayout.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showMainOption();
        // On the schedule tab, the back-stack depth tells which navigation label to show: one
        // entry means a task editor is open, so the button reads "save"; zero entries means it
        // reads "edit".
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(currentIndex==2){
                   int count = mFragmentManager.getBackStackEntryCount();
                    if(count==1){
                        String save = mContext.getResources().getString(R.string.save);
                        initNavRightView(save,0);
                    }
                    if(count==0){
                        mAboutBtn.setText("");
                        String edit = mContext.getResources().getString(R.string.edit);
                        initNavRightView(edit,0);
                    }
                }
            }
        });
    }

    @Override
    protected void clickAbout() {
        // The right button means something different per tab: advanced settings on tab 0, the
        // price per kWh page on tab 1, and save or edit mode on tab 2.
        if (currentIndex == 0) { // Main option页面
            Bundle bundle = new Bundle();
            bundle.putString("bundle_device_id", mCurrentEntity.getDevId());
            bundle.putBoolean("bundle_new", isNew);
            mPageManager.startPage(".layer.Layer3", ".layer3.AdvancePage",
                    FLAG_SET, bundle);
        } else if (currentIndex == 1) { // power usage页面
            mPageManager.startPage(".layer.Layer3", ".layer3.SetMoneyPerKwhPage");
        } else if (currentIndex == 2) { // schedule 页面
           int count = ((BaseActivity)mContext).getSupportFragmentManager().getBackStackEntryCount();
            // With a task editor on the back stack the button saves it; otherwise it toggles the
            // list between edit and normal mode.
            if(count==1){
                fragmentTaskSet.onSave();
            } else {
                String edit = mContext.getResources().getString(R.string.edit);
                String out = mContext.getResources().getString(R.string.out);

                // The mode is read back from the button text, so it depends on the button showing
                // exactly the localized "edit" or "out" string.
                if(mAboutBtn.getText().toString().equals(edit)) {
                    mAboutBtn.setText(out);
                    fragmentTaskSet.updateScheduleItem();
                    // Edit mode swaps the tab bar for the check-all and delete bar; leaving it
                    // restores the tab bar.
                    scheduleTabView.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                } else if(mAboutBtn.getText().toString().equals(out)) {
                    mAboutBtn.setText(edit);
                    fragmentTaskSet.backScheduleItem();
                    radioGroup.setVisibility(View.VISIBLE);
                    scheduleTabView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initData(){

    }

    private Device getInitData(){
        // The caller must put a "pageBundle" bundle into the intent extras.
        Bundle bundle = ((BaseActivity)mContext).getIntent().getExtras().getBundle("pageBundle");
        fromHome = bundle.getBoolean(BUNDLE_FROM_HOME);
        // When opened from home, the token and bind flag from the bundle replace the global ones
        // until clickBackBtn restores the saved ones.
        if(fromHome) {
            GlobalData.setMemoryToken(bundle.getString(BUNDLE_TOKEN));
            GlobalData.setServerBind(bundle.getBoolean(BUNDLE_IS_SERVER_BIND, true));
        }
        String devid = bundle.getString(BUNDLE_ITEM);
        Device entity=null;
        // A null or empty id leaves the entity null, and the cached device is looked up only for a
        // non-empty id.
        if (null != devid && devid.length() != 0) {
            entity = GlobalData.getDeviceInfo(devid);
        }
        LogUtil.i(TAG, "dev == " + entity);
        boolean flagModify = bundle.getBoolean(BUNDLE_MODIFY);
        if (flagModify) {
            currentIndex = 2;
        }
        bundle.putBoolean(BUNDLE_MODIFY, false);
        return entity;
    }

    private void showMainOption(){
        // Old fragments are removed in a separate transaction and a fresh one is built, so the tab
        // always shows current device data; replace is not added to the back stack, so the depth
        // is unaffected.
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        if (mFragmentMain != null) mFragmentManager.beginTransaction().remove(mFragmentMain).commit();
        // create new fragment and attach it
        mFragmentMain = FragmentMainOption.newInsntance(mCurrentEntity);
        mTransaction.replace(R.id.containter, mFragmentMain).commit();
    }

    private void showPowerPage(){
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        if (mFragmentPower != null) mFragmentManager.beginTransaction().remove(mFragmentPower).commit();
        // create new fragment and attach it
        mFragmentPower = FragmentPowerPage2.newInstance(mCurrentEntity);
        mTransaction.replace(R.id.containter, mFragmentPower).commit();
    }
    private void showTaskPage(){
       // Pops any pending task editor first, then builds a new FragmentSwitchOrder for the device
       // and lets it set up its own content.
       mFragmentManager.popBackStack();
       mTransaction = mFragmentManager.beginTransaction();
       fragmentTaskSet = new FragmentSwitchOrder(mContext, mCurrentEntity);
        fragmentTaskSet.initContent(mCurrentEntity);
    }

    private void detachAllFragment(FragmentTransaction fragmentTransaction) {
        if (mFragmentMain != null) fragmentTransaction.detach(mFragmentMain);
        if (mFragmentPower != null) fragmentTransaction.detach(mFragmentPower);
        if (fragmentTaskSet != null) fragmentTaskSet.detachAll(fragmentTransaction);
    }

    /**
     * The parameter hides the static field, which this method does not change.
     */
    private void updateTitle(int currentIndex) {
        String alias = mCurrentEntity.getAlias();
        // An empty alias is replaced by the default socket name and written back to the entity;
        // longer ones are cut, for example "LivingRoomLamp" (14 chars) becomes "LivingRo...".
        if (TextUtils.isEmpty(alias)) {
            alias = getString(R.string.socket);
            mCurrentEntity.setAlias(alias);
        } else if (alias.length() > 8) {
            alias = new StringBuilder(mCurrentEntity.getAlias().substring(0, 8)).append("...").toString();
        }
        // The title is the same on every tab; only the right button changes, to a settings icon, a
        // euro icon, or the "edit" text.
        switch (currentIndex) {
            case INDEX_ONOFF:
                mTitleView.setText(alias);
                mAboutBtn.setVisibility(View.VISIBLE);
                initNavRightView(null,R.drawable.main_radio_set_bg);
                break;
            case INDEX_POWER:
                mTitleView.setText(alias);
                mAboutBtn.setVisibility(View.VISIBLE);
                initNavRightView(null,R.drawable.selector_euro);
                break;
            case INDEX_SCHEDULE:
                mTitleView.setText(alias);
                mAboutBtn.setVisibility(View.VISIBLE);
                String edit = mContext.getResources().getString(R.string.edit);
                initNavRightView(edit,0);
                break;
        }
    }

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no task is selected or the task list is missing.
            List<String> deleteTaskIdList = fragmentTaskSet.deletes();
            List<Task> taskList = fragmentTaskSet.getListDataTask();
            if (deleteTaskIdList == null || deleteTaskIdList.size()==0 ||
                    taskList==null){
                return;
            }
            // A single selection deletes the matching Task object; several selections are sent as
            // the whole id list, but only after the first id is found among the tasks.
            if (deleteTaskIdList.size()==1){
                for (int j = 0; j < taskList.size(); j++) {
                    Task task = taskList.get(j);
                    if (task.getTaskId().equals(deleteTaskIdList.get(0))) {
                        fragmentTaskSet.delTask(task);
                        fragmentTaskSet.mWaitDialog.show();
                        break;
                    }
                }
            } else if(deleteTaskIdList.size()>1){
            for (int j = 0; j < taskList.size(); j++) {
                Task task = taskList.get(j);
                if (task.getTaskId().equals(deleteTaskIdList.get(0))) {
                    fragmentTaskSet.delMoreTask(deleteTaskIdList);
                    fragmentTaskSet.mWaitDialog.show();
                    break;
                }
            }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckAllListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Selects or clears every schedule item and flips the label between "deselect all" and
            // "check all".
            if (isChecked) {
                fragmentTaskSet.showAll();
                checkAll.setText(getString(R.string.deselect_all));
            }
            else {
                fragmentTaskSet.cancelDeleteAll();
                checkAll.setText(getString(R.string.check_all));
            }

        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChanegeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch(checkedId) {
                case R.id.main_onoff:
                    // Leaving the schedule tab clears its back stack. popBackStack is
                    // asynchronous, so the count in the loop condition stays the same and one pop
                    // is queued per entry.
                    if(currentIndex==2) {
                        for(int i=0; i<mFragmentManager.getBackStackEntryCount(); i++) {
                            mFragmentManager.popBackStack();
                        }
                    }
                    updateTitle(INDEX_ONOFF);
                    showMainOption();
                    // currentIndex is set after the fragment swap, so the back-stack listener
                    // still sees the previous tab while the swap is queued.
                    currentIndex = INDEX_ONOFF;

                    break;
                case R.id.main_power:
                    if(currentIndex==2) {
                        for(int i=0; i<mFragmentManager.getBackStackEntryCount(); i++) {
                            mFragmentManager.popBackStack();
                        }
                    }
                    updateTitle(INDEX_POWER);
                    showPowerPage();
                    currentIndex = INDEX_POWER;
                    break;
                case R.id.main_set:
                    updateTitle(INDEX_SCHEDULE);
                    showTaskPage();
                    currentIndex = INDEX_SCHEDULE;
                    break;
            }

        }
    };



    private void addSwipeListener() {
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Each scroll-state change publishes the current device state, so a swipe back
                // returns up-to-date data to the caller.
                updateSwitchState();
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    @Override
    protected void clickBackBtn() {
        // Restores the token and bind flag saved when the page object was created, undoing the
        // override from getInitData.
        if (fromHome) {
            GlobalData.setMemoryToken(oldmToken);
            GlobalData.setServerBind(oldmIsServerBind);
        }
        // 更新开关状态， 在主页可以实时更新
        mCurrentEntity.setUpdating(false);
        updateSwitchState();
        super.clickBackBtn();
    }

    /**
     * Copies the switch state, plus the alias and icon when set, into the cached Device for the
     * same id and returns RESULT_OK with that id; with a null entity no result is set.
     */
    private void updateSwitchState() {
        Intent data = new Intent();
        if (mCurrentEntity != null) {
            data.putExtra(BUNDLE_ITEM, mCurrentEntity.getDevId());
            Device device = GlobalData.getDeviceInfo(mCurrentEntity.getDevId());
            device.setSwitchOn(mCurrentEntity.getSwitchOn());
            if (mCurrentEntity.getAlias() != null)
                device.setAlias(mCurrentEntity.getAlias());
            if (mCurrentEntity.getIcon() != null)
                device.setIcon(mCurrentEntity.getIcon());
            ((BaseActivity) mContext).setResult(Activity.RESULT_OK, data);
        }
    }


}
