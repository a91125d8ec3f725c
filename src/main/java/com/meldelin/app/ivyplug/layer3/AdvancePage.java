/*
 * Runs the advanced settings page for one device, looked up in the DAO by an id passed in the
 * launching intent. initContent places a FragmentAdvanceSet in ll_content and wires its callbacks
 * to deviceSetInterface. A new icon goes gallery or camera, then onActivityResult, then
 * operateIconType, then modifyHeadIcon. DeviceManager reports the upload back through
 * handleMessage. A rename is applied to the screen at once by dealName2 and confirmed or rolled
 * back in onEventMainThread. Leaving through back or a firmware request finishes the activity with
 * RESULT_OK.
 */
package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.layer2.FragmentAdvanceSet;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.task.IDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.creative.library.net.NetEvent;

import org.json.JSONObject;

public class AdvancePage extends NavigationPage {

    private Device mCurrentDevice;
    /**
     * Alias held just before a rename is sent, so onEventMainThread can restore it if the server
     * refuses.
     */
    private String mPreviousAlias;
    private String mCurrentDeviceId;
    private IDevice mDeviceManager;
    /**
     * Set by dealLocalHead or dealCamralHead and drawn into by handleMessage on upload success. A
     * picker must therefore run before an upload result arrives.
     */
    private ImageView mHeadImageView;
    private final int REQUEST_PHOTO = 12;// 拍照的请求码
    private final int REQUEST_LOCAL = 2;// 本地照片的请求码
    private final int REQUEST_CUT = 3; // 剪切的请求码
    private FragmentManager mFragmentManager;
    private FragmentAdvanceSet mFragmentSet;
    /**
     * Result extras read by the caller: SEEK carries firmware JSON, while NEWNAME and ICON carry
     * the alias and icon on back.
     */
    public static final String SEEK = "SEEK";
    public static final String NEWNAME = "NEWNAME";
    public static final String ICON = "ICON";

    public AdvancePage() {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(true, false);
        super.initContent(savedInstanceState);
        // Requires a "pageBundle" bundle inside the intent extras, or this throws a
        // NullPointerException.
        Bundle bundle = ((BaseActivity) mContext).getIntent().getExtras().getBundle("pageBundle");
        mCurrentDeviceId = bundle.getString("bundle_device_id");
        boolean isNew = bundle.getBoolean("bundle_new", false);
        // updateTitle runs right after loading and writes a default alias into the device when it
        // has none.
        mCurrentDevice = DaoFactory.getDeviceDao().load(mCurrentDeviceId);
        updateTitle();
        // Passing mHandler makes DeviceManager's icon results arrive in handleMessage.
        mDeviceManager = new DeviceManager(mHandler, GlobalData.getToken(), mCurrentDevice);
        mFragmentSet = FragmentAdvanceSet.newInstance(mCurrentDevice);
        mFragmentSet.setIsNew(isNew);
        mFragmentSet.setDeviceSetImpl(deviceSetInterface);
        // 1.得到FragmentManager引用
        mFragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        // 2.获取FragmentTransaction的实例（开启一个事务）
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        /**
         * 3事务，替代fragment 第一个参数：R.id.ll_content为要替换的内容id
         * 第二个参数：替换为的Fragment对象
         */

        mFragmentTransaction.replace(R.id.ll_content, mFragmentSet);
        /**
         * 4：提交一个事务
         */
        mFragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The name callback does nothing here: a rename arrives through onActivityResult with request
     * code 10. Smart and out are saved to the preferences.
     */
    FragmentAdvanceSet.DeviceSetInterface deviceSetInterface = new FragmentAdvanceSet.DeviceSetInterface() {

        @Override
        public void dealName(String newName) {

        }

        @Override
        public void dealSmart(boolean smart) {
            MySharedPreference.getInstance().setPrefercenceSmart(smart);
        }

        @Override
        public void dealOut(boolean out) {
            MySharedPreference.getInstance().setPrefercenceHome(out);
        }

        @Override
        public void dealLocalHead(final ImageView iv) {
            // Keeps the fragment's ImageView so the uploaded icon can be shown in it later.
            mHeadImageView = iv;
            Intent local = new Intent(Intent.ACTION_PICK);
            local.setType("image/*"); // 开启Pictures画面Type设定为image
            ((BaseActivity) mContext).startActivityForResult(local, REQUEST_LOCAL);
        }

        @Override
        public void dealCamralHead(final ImageView iv) {
            mHeadImageView = iv;
            // This also starts under REQUEST_LOCAL. Its result therefore reaches the REQUEST_LOCAL
            // branch of operateIconType, which takes the bitmap from the "data" extra when no Uri
            // comes back.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            ((BaseActivity) mContext).startActivityForResult(intent, REQUEST_LOCAL);
        }

        @Override
        public void dealFirmUpdate(JSONObject obj) {
            Intent it = new Intent();
            // Hands the firmware JSON to the caller under SEEK, then ends this page at once.
            it.putExtra(SEEK, obj.toString());
            ((BaseActivity) mContext).setResult(Activity.RESULT_OK, it);
            ((BaseActivity) mContext).finish();
        }

    };

    // 更换设备图标
    private void modifyHeadIcon(Bitmap icon) {
        // The progress shown here is hidden by handleMessage on either 10001 or 10002.
        mFragmentSet.showIVProgress();
        // The bitmap is compressed to a file at a path derived from the device id, and
        // DeviceManager uploads from that path.
        String iconPath = DeviceUtils.getIconPath(mCurrentDeviceId);
        DeviceUtils.compressAndSavePictureToSD(icon, iconPath);
        mDeviceManager.modifyDeviceIcon(iconPath);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // Treated as upload success: a message is shown and the new icon is displayed.
        case 10001:// 更新设备头像成功
            showMessage(R.string.word_tip_modify_dev_icon_sucess);
            mFragmentSet.goneIVProgress();
            // A scratch Device carries only the current icon, marked online, so displayIcon draws
            // it into mHeadImageView without touching the stored device.
            Device iconDevice = new Device();
            iconDevice.setIcon(mCurrentDevice.getIcon());
            iconDevice.setOnline(true);
            DeviceUtils.displayIcon(mHeadImageView, iconDevice);
            break;
        // Treated as upload failure: the progress is hidden and a failure message is shown, with
        // msg.obj left as is.
        case 10002:
            Object error = msg.obj;
            mFragmentSet.goneIVProgress();
            showMessage(R.string.word_tip_modify_dev_icon_fail);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的设置操作，返回
        if (resultCode == Activity.RESULT_OK) {
            // Runs for every OK result. Request code 10 matches none of its cases and falls
            // through to the rename check below.
            operateIconType(requestCode, data);// 处理类型
            /*
             * 修改名字的处理逻辑
             */
            if (requestCode == 10) {
                // data must be non-null here. The key is the same string as the NEWNAME constant.
                String newName = data.getStringExtra("NEWNAME");
                dealName2(newName);
            }
        }

    }

    @Override
    protected void clickBackBtn() {

        Intent it = new Intent();
        // Sends back the alias as it stands after any rename or rollback, not the truncated title
        // text.
        String buffer = mCurrentDevice.getAlias();
        it.putExtra(NEWNAME, buffer);
        it.putExtra(ICON, mCurrentDevice.getIcon());
        ((BaseActivity) mContext).setResult(Activity.RESULT_OK, it);
        ((BaseActivity) mContext).finish();
        // Runs after finish has already been requested with the result set.
        super.clickBackBtn();
    }

    /**
     * 
     * 功能描述：</br>处理选择、拍照和剪切图片的返回结果
     * 
     * 
     * @param requestCode
     * @param data
     * 
     */
    public void operateIconType(int requestCode, Intent data) {
        switch (requestCode) {
        case REQUEST_LOCAL:// 本地图片
            try {
                Uri mImageCaptureUri = data.getData();
                // A null Uri means the image came back inline. The bitmap is read from the "data"
                // extra and may be null.
                if (null == mImageCaptureUri) {
                    Bitmap photo = data.getExtras().get("data") == null ? null : (Bitmap) data
                            .getExtras().get("data");
                    modifyHeadIcon(photo);
                } else {
                    // A picked image Uri is sent to the system crop action at a 1:1 ratio. It
                    // returns a 200x200 bitmap inline, and that result comes back under
                    // REQUEST_CUT.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(mImageCaptureUri, "image/*");// mImageCaptureUri是已经选择的图片Uri
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);// 裁剪框比例
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 200);// 输出图片大小
                    intent.putExtra("outputY", 200);
                    intent.putExtra("return-data", true);
                    ((BaseActivity) mContext).startActivityForResult(intent, REQUEST_CUT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case REQUEST_PHOTO:// 拍照
            Bitmap phot = data.getExtras().get("data") == null ? null : (Bitmap) data.getExtras()
                    .get("data");
            modifyHeadIcon(phot);
            break;
        case REQUEST_CUT:// 剪切图片
            // The cropped bitmap arrives inline because return-data was set to true on the crop
            // intent.
            Bitmap bitmap = data.getParcelableExtra("data");
            modifyHeadIcon(bitmap);
            break;
        }
    }

    // 设置设备名字
    public void dealName2(String newName) {
        // The previous alias must be saved before the new one is set, or a refusal would have
        // nothing to roll back to.
        mPreviousAlias = mCurrentDevice.getAlias();
        mCurrentDevice.setAlias(newName);
        mFragmentSet.updateName(newName);
        mCurrentDevice.setAlias(newName);
        // The title shows the full new alias, unlike updateTitle's eight-character cut, until a
        // rollback calls updateTitle.
        mTitleView.setText(mCurrentDevice.getAlias());
        String token = GlobalData.getToken();
        String devId = mCurrentDevice.getDevId();
        HttpRestServer.getInstance().modifyDeviceNameService(token, devId, newName,
                NetEvent.EVENTWHAT.WHAT_MODIFY_NAME, devId);
    }


    @Override
    public void onEventMainThread(NetEvent event) {
        // The rename reply (601) confirms the new alias, which is then stored. A refusal shows the
        // server's message.
        if (event.getWhat() == NetEvent.EVENTWHAT.WHAT_MODIFY_NAME && event.getData() instanceof JSONObject) {
            ResultEntity entity = mGson.fromJson(event.getData().toString(), ResultEntity.class);
            if (entity.getResult_code() == 0) {
                // The database gets the new alias only after the server accepts it. Until then,
                // only memory and the screen hold it.
                DaoFactory.getDeviceDao().insertOrReplace(mCurrentDevice);
            } else {
                // A nonzero result code restores the saved alias in the device, the fragment and
                // the title.
                mCurrentDevice.setAlias(mPreviousAlias);
                mFragmentSet.updateName(mPreviousAlias);
                updateTitle();
                showMessage(entity.getResult_msg());
            }
        }
    }

    private void updateTitle() {
        String name;
        // A null alias is replaced by the default socket string, and that string is also stored in
        // the device.
        if (mCurrentDevice.getAlias() == null) {
            name = getString(R.string.socket);
            mCurrentDevice.setAlias(name);
        } else if (mCurrentDevice.getAlias() != null && mCurrentDevice.getAlias().length() > 8) {
            name = mCurrentDevice.getAlias().substring(0, 8) + "...";
        } else {
            name = mCurrentDevice.getAlias();
        }
        mTitleView.setText(name);
    }


}
