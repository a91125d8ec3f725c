/*
 * Shows and edits the advanced settings of one Device: its name, icon, two preference switches,
 * invitations and firmware updates. A DeviceManager built with this fragment's handler sends its
 * replies to handleMessage, which dispatches on msg.what. The latest-firmware reply is kept in
 * newFrime and can show the "new" badge, while update replies are passed on to the
 * DeviceSetInterface. Switch changes, icon menu choices and name edits are also forwarded to that
 * interface, and most clickable rows first require GlobalData.isServerBind(). currentEntity must
 * be set through newInstance or restored from saved state before onCreateView runs.
 */
package com.meldelin.app.ivyplug.layer2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meldelin.app.ivyplug.CustomSwitch;
import com.meldelin.app.ivyplug.MenuDialog;
import com.meldelin.app.ivyplug.ModifyNameDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.WaitDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.task.IDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.creative.library.net.NetEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAdvanceSet extends BaseFragment implements View.OnClickListener, CustomSwitch.OnChangedListener {

    private ViewGroup root;
    private View imgView;
    private ProgressDialog mProgressDialog;
    private IDevice mDeviceManager;
    private ImageView ivNew;
    private ProgressBar mCurrentProgressbar;
    /**
     * Last JSON reply to the newest-firmware query. It stays null until message 10008 arrives, and
     * handleUpdateFirm does nothing but ask the user to wait while it is null.
     */
    private JSONObject newFrime;

    private ImageView ivIcon;
    private MenuDialog mMenuDialog;
    /**
     * The device being edited. newInstance sets it and it is saved and restored under
     * BUNDLE_DEVICE; initUI and onClick dereference it, so it must be non-null before the view is
     * created.
     */
    private Device currentEntity;
    private CustomSwitch switchSmart, switchOut;
    public static final String BUNDLE_DEVICE = "bundle_device";
    public static final String BUNDLE_DEVICE_ID = "bundle_device_id";
    public static final String BUNDLE_DEVICE_NAME = "bundle_device_NAME";
    public static final String BUNDLE_NEW = "bundle_new";
    private ModifyNameDialog mModifyNameDialog;
    public static final int FLAG_NAME = 10;
    private ProgressBar mProgressBarIV;
    private Context mContext;
    private TextView tvShowName, tvShowFrim;
    /**
     * Receives the user's actions. It is null until setDeviceSetImpl is called; the switch, menu
     * and rename callbacks skip forwarding while it is null.
     */
    private DeviceSetInterface deviceSetImpl = null;
    private View firmWare;
    private SimpleDialog mSimpleDialog;
    /**
     * Read in initUI, so setIsNew only affects the badge if called before the view is created.
     */
    private boolean isNew;

    /**
     * The device is stored straight on the field rather than in fragment arguments, which is why
     * onSaveInstanceState persists it separately.
     */
    public static FragmentAdvanceSet newInstance(Device entity) {
        FragmentAdvanceSet instance = new FragmentAdvanceSet();
        instance.currentEntity = entity;
        return instance;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated by the system has not gone through newInstance, so the saved Device
        // is the only source of currentEntity here.
        if (savedInstanceState != null) {
            currentEntity = (Device) savedInstanceState.getSerializable(BUNDLE_DEVICE);
        }
        // Created before initUI because initUI may call queryNewFrameVersion on it; its results
        // arrive through mHandler into handleMessage.
        mDeviceManager = new DeviceManager(mHandler, GlobalData.getToken(), currentEntity);
        root = (ViewGroup) inflater.inflate(R.layout.advance_set2, container, false);
        mSimpleDialog = new SimpleDialog(getActivity());
        mContext = getActivity();
        initUI(root);
        mMenuDialog = new MenuDialog(mContext);
        mMenuDialog.setMsg1(getString(R.string.cz_dialog_phone));
        mMenuDialog.setMsg2(getString(R.string.cz_dialog_local));
        mMenuDialog.setOnMenuDialogListener(onMenuDialogImpl);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_DEVICE, currentEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request started by the user may still have the wait dialog up, so it is dismissed so
        // that it does not outlive the fragment.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume is paired with unregistration in onPause, so NetEvents are
        // received only while the page is in the foreground.
        ZNCZApplication.getInstance_2().getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZNCZApplication.getInstance_2().getEventBus().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void updateName(String name) {
        tvShowName.setText(name);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
            // A network error is reported only if the wait dialog is showing, that is, while a
            // user-started request is pending; other failures pass silently.
            case 555:
                if (mWaitDialog.isShowing()) {
                    ZNCZApplication.getInstance_2().showNetErrorMessgae();
                    mWaitDialog.dismiss();
                }
                break;
            // The reply is a map holding "version". The firmware row is re-enabled and the spinner
            // hidden whatever it holds, but the version is shown and the newest version queried
            // only when "version" is present.
            case 10007: {
                mCurrentProgressbar.setVisibility(View.GONE);
                firmWare.setEnabled(true);
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String data = (String) map.get("version");
                if (data != null) {
                    tvShowFrim.setText(map.get("version").toString());
                    mDeviceManager.queryNewFrameVersion();
                }
            }
            break;
            case 10008:
                mWaitDialog.dismiss();
                handleFrimwareNew(msg);
                break;
            // A JSONObject reply is forwarded to dealFirmUpdate; any other object is taken as
            // error text and the wait dialog is closed.
            case 10009:
                if (msg.obj instanceof JSONObject) {
                    deviceSetImpl.dealFirmUpdate((JSONObject) msg.obj);
                } else {
                    mWaitDialog.dismiss();
                    showErrorMessage((String) msg.obj);
                }
                break;
            case 10010:
                // Progress reply: if "total" is 0, "0%" is shown before forwarding. A missing
                // "total" throws JSONException, which is only printed, and the object is then not
                // forwarded.
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    int total = jo.getInt("total");
                    if (total == 0) {
                        showMessage("0%");
                    }
                    deviceSetImpl.dealFirmUpdate(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10011:
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives NetEvent posts on the main thread between onResume and onPause, and ignores them.
     */
    public void onEventMainThread(NetEvent event) {
    }

    private void initUI(ViewGroup viewGroup) {
        mWaitDialog = new WaitDialog(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMax(100);
        firmWare = viewGroup.findViewById(R.id.firmwareUpdate);
        firmWare.setVisibility(View.VISIBLE);
        mCurrentProgressbar = (ProgressBar) viewGroup.findViewById(R.id.progressbar);
        mProgressBarIV = (ProgressBar) viewGroup.findViewById(R.id.IVprogressbar);
        tvShowFrim = (TextView) viewGroup.findViewById(R.id.currentVerssion);
        ivNew = (ImageView) viewGroup.findViewById(R.id.iv_new);
        //从本地获取frime的值并显示

        String currentFrime = MySharedPreference.getInstance().getFirmCurrentVersion(currentEntity.getDevId());
        // The stored text is parsed twice: org.json checks result_code and Gson turns the whole
        // object into a map. For example, {"result_code":"0","version":"1.2"} shows "1.2" and
        // hides the badge.
        Gson mGson = new Gson();
        Map<String, Object> mCurrentFrime = null;
        try {
            // If the stored text is not valid JSON, the JSONException is caught, leaving
            // mCurrentFrime null and also skipping the newest-version query below, since that call
            // sits inside the same try.
            JSONObject mJSONObject = new JSONObject(currentFrime);
            String result_code = mJSONObject.getString("result_code");
            if (result_code.equals("0")) {
                mCurrentFrime = mGson.fromJson(currentFrime, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
            if (GlobalData.isServerBind()) {
                mDeviceManager.queryNewFrameVersion();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Gson maps JSON numbers to Double, so appending "" turns any value type into text, for
        // example a numeric 2 becomes "2.0".
        if (mCurrentFrime != null && mCurrentFrime.get("version") != null) {
            tvShowFrim.setText(mCurrentFrime.get("version") + "");
            ivNew.setVisibility(View.GONE);
        }
        // Only a warning; the rest of the setup still runs when offline or unbound.
        if (!NetTools.isNetConnect(getActivity())//没有网络
                || !GlobalData.isServerBind()) {//没有绑定服务器
            showMessage(R.string.connect_internet);
        }
        // Runs after the stored-version check, so a true isNew overrides the GONE set above.
        if (isNew) {
            ivNew.setVisibility(View.VISIBLE);
        }
        View nameView = viewGroup.findViewById(R.id.setName);
        imgView = viewGroup.findViewById(R.id.setImage);

        View setOpenOff = viewGroup.findViewById(R.id.set_openoff);
        switchSmart = (CustomSwitch) viewGroup.findViewById(R.id.switchSmart);
        // Both switch states are read without a device id, so every device's screen starts from
        // the same stored values.
        boolean isSmart = MySharedPreference.getInstance().getPreferenceIsSmart();
        switchSmart.setChecked(isSmart);
        switchOut = (CustomSwitch) viewGroup.findViewById(R.id.switchOut);
        boolean isOut = MySharedPreference.getInstance().getPreferenceIsHome();
        switchOut.setChecked(isOut);
        mModifyNameDialog = new ModifyNameDialog(mContext);
        mModifyNameDialog.setOnModifyNameListener(mOnModifyNameListenerImpl);
        tvShowName = (TextView) viewGroup.findViewById(R.id.tvShowName);
        tvShowName.setText(currentEntity.getAlias());
        ivIcon = (ImageView) viewGroup.findViewById(R.id.setIvIcon);
        View invite = viewGroup.findViewById(R.id.invite);
        // the icon is always drawn as online and not updating
        Device iconDevice = new Device();
        // A separate Device carrying only the icon is passed to displayIcon, so currentEntity's
        // own online and updating flags are left untouched.
        iconDevice.setIcon(currentEntity.getIcon());
        iconDevice.setOnline(true);
        iconDevice.setUpdating(false);
        DeviceUtils.displayIcon(ivIcon, iconDevice);

        switchSmart.setOnChangedListener(this);
        switchOut.setOnChangedListener(this);
        nameView.setOnClickListener(this);
        imgView.setOnClickListener(this);
        setOpenOff.setOnClickListener(this);
        firmWare.setOnClickListener(this);
        invite.setOnClickListener(this);
    }

    /**
     * While the spinner replaces the icon, the image row is made unclickable so the icon menu
     * cannot be reopened; goneIVProgress restores both.
     */
    public void showIVProgress() {
        ivIcon.setVisibility(View.INVISIBLE);
        mProgressBarIV.setVisibility(View.VISIBLE);
        imgView.setClickable(false);
    }

    public void goneIVProgress() {
        imgView.setClickable(true);
        ivIcon.setVisibility(View.VISIBLE);
        mProgressBarIV.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host. The fragment only collects the input and leaves the actual changes
     * to these methods.
     */
    public interface DeviceSetInterface {
        void dealName(String name);

        void dealLocalHead(ImageView imgView);

        void dealCamralHead(ImageView imgView);

        void dealOut(boolean b);

        void dealSmart(boolean b);

        /**
         * Receives both the reply to starting an update (10009) and the progress replies (10010).
         */
        void dealFirmUpdate(JSONObject msg);
    }


    public void setDeviceSetImpl(DeviceSetInterface deviceSetImpl) {
        this.deviceSetImpl = deviceSetImpl;
    }

    @Override
    public void OnChanged(CustomSwitch customSwitch, boolean checkState) {
        if (deviceSetImpl != null) {
            // Only the two switches are handled; checkState is passed through unchanged to
            // dealSmart or dealOut.
            switch (customSwitch.getId()) {

                case R.id.switchSmart:
                    if (checkState) {
                        deviceSetImpl.dealSmart(true);
                    } else {
                        deviceSetImpl.dealSmart(false);
                    }
                    break;
                case R.id.switchOut:
                    if (checkState) {
                        deviceSetImpl.dealOut(true);
                    } else {
                        deviceSetImpl.dealOut(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        PageManager manager = new PageManager(mContext);
        switch (v.getId()) {
            case R.id.setName:
                // Name and icon require a server binding only; invite and firmware update also
                // require DeviceUtils.isOwner on the current device.
                if (!GlobalData.isServerBind()) {
                    showMessage(getString(R.string.connect_internet));
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString(FragmentAdvanceSet.BUNDLE_DEVICE_ID, currentEntity.getDevId());
                bundle1.putString(FragmentAdvanceSet.BUNDLE_DEVICE_NAME, currentEntity.getAlias());
                // Passes the device id and current alias to the rename page, with FLAG_NAME as the
                // request code.
                manager.startPage(".layer.Layer3", ".layer3.ModifyNamePage", FLAG_NAME, bundle1);
                break;
            case R.id.setImage:
                if (!GlobalData.isServerBind()) {
                    showMessage(getString(R.string.connect_internet));
                    return;
                }
                mMenuDialog.show(root);
                break;
            case R.id.invite:
                if (!GlobalData.isServerBind()) {
                    showMessage(getString(R.string.connect_internet));
                    return;
                }
                if (!DeviceUtils.isOwner(currentEntity)) {
                    showMessage(getString(R.string.word_tip_owner));
                    return;
                }
                PageManager pm = new PageManager(mContext);
                Bundle bundle2 = new Bundle();
                bundle2.putString(FragmentAdvanceSet.BUNDLE_DEVICE_ID, currentEntity.getDevId());
                pm.startPage(".layer.Layer3", ".layer3.InvitePage", bundle2);
                break;
            case R.id.firmwareUpdate:
                if (!GlobalData.isServerBind()) {
                    showMessage(getString(R.string.connect_internet));
                    return;
                }
                if (!DeviceUtils.isOwner(currentEntity)) {
                    showMessage(getString(R.string.word_tip_owner));
                    return;
                }
                handleUpdateFirm();
                break;
        }
    }


    private void handleUpdateFirm() {
        try {

            // Three outcomes: no reply yet shows a wait message, a result_code other than "0" is
            // shown as an error, and "0" opens a dialog with data.note that starts updateFrame on
            // confirmation.
            if (newFrime == null) {
                showMessage(R.string.wait);
                return;
            }
            String result_code = newFrime.getString("result_code");
            if (!result_code.equals("0")) {
                showErrorMessage(result_code);
                return;
            }
            String message = newFrime.getJSONObject("data").getString("note");
            mSimpleDialog.show(6);
            mSimpleDialog.setMessage(getString(R.string.firmware_upgrade));
            mSimpleDialog.setContext(message);
            mSimpleDialog.findViewById(R.id.update_yes).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm dialog is closed and the wait dialog shown before the request is
                    // sent; the 555 and 10011 handlers later dismiss it.
                    mSimpleDialog.dismiss();
                    mWaitDialog.show();
                    mDeviceManager.updateFrame();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理服务端返回的最新固件版本
     */
    private void handleFrimwareNew(Message msg) {
        // A reply that is not a JSONObject leaves the previous newFrime in place. The badge is
        // only ever turned on here, never hidden.
        try {
            if (msg.obj instanceof JSONObject) {
                newFrime = (JSONObject) msg.obj;
                String result_code = newFrime.getString("result_code");
                if (result_code.equals("0")) {
                    ivNew.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onModify goes to dealCamralHead and onDelete to dealLocalHead, both given the icon view to
     * update; cancelling does nothing.
     */
    MenuDialog.OnMenuDialogListener onMenuDialogImpl = new MenuDialog.OnMenuDialogListener() {
        @Override
        public void onModify() {
            if (deviceSetImpl != null) {
                deviceSetImpl.dealCamralHead(ivIcon);
            }
        }

        @Override
        public void onDelete() {
            if (deviceSetImpl != null) {
                deviceSetImpl.dealLocalHead(ivIcon);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    ModifyNameDialog.OnModifyNameListener mOnModifyNameListenerImpl = new ModifyNameDialog.OnModifyNameListener() {

        @Override
        public void onModifyName(String name) {
            // Null or empty names are ignored. The label is updated even when no deviceSetImpl is
            // set, so it can show a name that was never forwarded.
            if (name != null && !name.equals("")) {
                tvShowName.setText(name);
                if (deviceSetImpl != null) {
                    deviceSetImpl.dealName(name);
                }
            }
        }
    };

    double downLoadFileLength;


}
