/*
 * Helpers around Device objects: locating and deleting a device's cached icon file, shrinking a
 * bitmap to a 50 by 50 JPEG on disk, showing a device icon in an ImageView, testing online and
 * owner state, and finding a device by id in a list. displayIcon sets a bundled placeholder picked
 * by online or updating state, then, when the device has an icon URI, loads it through Universal
 * Image Loader and hands the result to displayType, which turns it black and white for offline
 * devices.
 */
package com.meldelin.app.ivyplug.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class DeviceUtils {

    private DeviceUtils() {
    }


    public static String getIconPath(String deviceId) {

        // The device id and ".jpg" are appended directly to the application's image cache path,
        // with no separator inserted.
        return new StringBuilder(String.valueOf(ZNCZApplication.getImageCachePath())).append(deviceId).append(".jpg").toString();
    }


    public static void delIcon(String deviceId) {

        // The file is deleted only if it exists; the result of delete is not checked.
        String path = getIconPath(deviceId);

        File f = new File(path);

        if (f.exists()) {
            f.delete();
        }

    }


    /**
     * Scales each axis on its own to exactly 50 by 50, so aspect ratio is not kept: a 200 by 100
     * bitmap uses factors 0.25 and 0.5. Returns the scaled bitmap after writing it as JPEG at
     * quality 90, or null if any step throws; the stream is flushed and closed either way.
     */
    public static Bitmap compressAndSavePictureToSD(Bitmap bitMap, String fileAbsPath) {
        Bitmap newBitMap = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileAbsPath);
            int realWidth = bitMap.getWidth();
            int realHeight = bitMap.getHeight();

            BitmapFactory.Options options = new BitmapFactory.Options();
            int targetW = 50;
            int targetH = 50;
            options.outHeight = targetH;
            options.outWidth = targetW;

            Matrix m = new Matrix();
            float scaleW = ((float) targetW) / realWidth;
            float scaleH = ((float) targetH) / realHeight;
            if (scaleW != 0 && scaleH != 0) {

                m.postScale(scaleW, scaleH);
            } else {
                m.postScale(1, 1);
            }
            newBitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), m, true);
            newBitMap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newBitMap;
    }


    /**
     * 显示默认图。在线或者在更新升级情况，显示彩色默认图。离线显示灰色默认图
     *
     * @param ivIcon
     * @param dev
     */
    public static void displayIcon(final ImageView ivIcon, final Device dev) {
        if (ivIcon == null || dev == null) {
            return;
        }

        // Colour placeholder icon_tv2 when online or updating, grey icon_tv otherwise; it is shown
        // at once and reused as the loader's empty-URI and failure image.
        int defaultResId = R.drawable.icon_tv;

        if (DeviceUtils.isOnLine(dev) || dev.isUpdating()) {
            defaultResId = R.drawable.icon_tv2;
        }

        if (!DeviceUtils.isOnLine(dev) && !dev.isUpdating()) {
            defaultResId = R.drawable.icon_tv;
        }

        ivIcon.setImageResource(defaultResId);

        if (!TextUtils.isEmpty(dev.getIcon())) {
            final int defaultImageResId = defaultResId;
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(0)
                    .showImageForEmptyUri(defaultImageResId).showImageOnFail(defaultImageResId)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();

            // Loaded images are cached in memory and on disk; on completion the bitmap replaces
            // the placeholder and displayType checks the device state again at that moment.
            ImageLoader.getInstance().displayImage(dev.getIcon(), ivIcon, imageOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivIcon.setImageBitmap(loadedImage);
                    DeviceUtils.displayType(ivIcon, dev);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            ivIcon.setImageResource(defaultResId);
        }

    }

    /**
     * Online or updating devices keep the loaded bitmap as it is, while offline ones get a
     * black-and-white copy from Utils.convertToBlackWhite.
     */
    private static void displayType(ImageView ivIcon, Device dev) {
        if (isOnLine(dev) || dev.isUpdating()) {
            BitmapDrawable bd = (BitmapDrawable) ivIcon.getDrawable();
            if (bd != null) {
                ivIcon.setImageBitmap(bd.getBitmap());
            }
        }

        if (!isOnLine(dev) && !dev.isUpdating()) {
            BitmapDrawable bd = (BitmapDrawable) ivIcon.getDrawable();
            if (bd != null) {
                Bitmap bm = Utils.convertToBlackWhite(bd.getBitmap());
                ivIcon.setImageBitmap(bm);
            }
        }
    }

    /**
     * 判断设备是否在线
     *
     * @return
     */
    public static boolean isOnLine(Device dev) {
        // Online means a non-empty IP, or the app being bound to the server while the device
        // reports itself online; a null device is never online.
        return dev != null && (!TextUtils.isEmpty(dev.getIp()) || (GlobalData.isServerBind() && dev.isOnline()));
    }


    public static boolean isOwner(Device device) {
        // Role level 1 marks the owner; device must not be null.
        return device.getRoleLevel() == 1;
    }

    /**
     * 从本地设备列表缓存中，获取设备对象
     *
     * @param devid
     * @return
     */
    public static Device getDevFormList(List<Device> cacheDevList, String devid) {
        // Returns the first device whose id equals devid, skipping null entries; an empty id, a
        // null or empty list, or no match all give null.
        Device device = null;
        if (TextUtils.isEmpty(devid) || cacheDevList == null || cacheDevList.size() == 0) {
            return null;
        }

        for (int i = 0; i < cacheDevList.size(); i++) {
            Device dev = cacheDevList.get(i);

            if (dev != null && devid.equals(dev.getDevId())) {
                device = dev;
                break;
            }
        }

        return device;
    }

}
