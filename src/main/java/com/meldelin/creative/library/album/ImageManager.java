/*
 * Holds the app-wide image selection: ordered source paths capped at maxCount, each mapped to a
 * compressed copy written into a cache directory, plus thumbnail paths. Adding an item records its
 * path and queues compression on a two-thread pool. compressImage scales with BitmapUtil to fit
 * maxImageWidth by maxImageHight, writes the file, and records the result, falling back to the
 * source path when no file path comes back. getCompressPathList pairs paths in selection order
 * with their compressed files, and compressImages fills in missing ones synchronously. The cap,
 * size limits and selection are static or singleton state shared by every screen.
 */
package com.meldelin.creative.library.album;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.meldelin.creative.library.media.FileUtils;
import com.meldelin.creative.library.media.MediaItem;
import com.meldelin.creative.library.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {
    
    /**
     * The default directory is "imageCache" directly under the external storage root.
     */
    private static String DEFAULT_IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory() + File.separator + "imageCache"+File.separator;   
    private List<String> sourcePathList;//原图路径集合
    private Map<String,String> compressPathMap;
    private Map<String,String> thumbPathMap;
    private static int maxCount = 9;
    private static ImageManager instance;
    private volatile String imageCacheDir = DEFAULT_IMAGE_CACHE_DIR;
    private static volatile int maxImageWidth = 1080;
    private static volatile int maxImageHight = 720;
    private static final String TAG = ImageManager.class.getSimpleName();
    
    private ExecutorService mThreadPool;
    
    private ImageManager(){
        // A synchronized list, because both the main thread and pool threads modify it;
        // compressImage removes sources that fail to scale.
        sourcePathList = Collections.synchronizedList(new ArrayList<String>());
        compressPathMap = new LinkedHashMap<String, String>();
        thumbPathMap = new HashMap<String, String>();
        mThreadPool = Executors.newFixedThreadPool(2);
    };
    /**
     * The instance is created lazily under the class lock. mkdir creates only the last directory
     * level, so the parent must already exist.
     */
    public synchronized static ImageManager getInstance(){
        if(instance == null){
            instance = new ImageManager();
            File file = new File(instance.imageCacheDir);
            if(!file.exists()){
                boolean  mkdir = file.mkdir();
                LogUtil.d(TAG, "DEFAULT_IMAGE_CACHE_DIR not exists  and create == " + mkdir );
            }
        }
        return instance;
    }
    
    
    public void addImageItem(MediaItem item){
        // At the cap the item is ignored apart from a log line. A duplicate path is not added
        // twice, but its thumbnail entry is overwritten and compression is queued again.
        if(sourcePathList.size() >= maxCount){
            LogUtil.e(TAG, "sourcePathList.size() >= MAX_IMAGE_COUNT");
            return;
        }else{
            final String sourcePath = item.getSourcePath();
            if(!sourcePathList.contains(sourcePath)){
                sourcePathList.add(sourcePath);
            }
            thumbPathMap.put(item.getSourcePath(), item.getThumbnailPath());
            mThreadPool.submit( new Runnable() {
                @Override
                public void run() {
                    compressImage(sourcePath);
                }
            });
        }
    }
    /**
     * Leaves the compressed file on disk; delImagePath deletes it.
     */
    public void delImageItem(MediaItem item){
        final String sourcePath = item.getSourcePath();
        sourcePathList.remove(sourcePath);
        thumbPathMap.remove(sourcePath);
        compressPathMap.remove(sourcePath);
    }
    
    /**
     * Unlike addImageItem, this compresses synchronously on the caller's thread and records no
     * thumbnail.
     */
    public void addImagePath(String path){
        if(sourcePathList.size() >= maxCount){
            LogUtil.e(TAG, "sourcePathList.size() >= MAX_IMAGE_COUNT");
            return;
        }
        if(!sourcePathList.contains(path)){
            sourcePathList.add(path);
            compressImage(path);
        }
    }
    
    /**
     * 删除压缩图缓存文件并移除源图路径
     * @param sourcePath
     */
    public void delImagePath(String sourcePath){
        FileUtils.delFile(compressPathMap.get(sourcePath));
        sourcePathList.remove(sourcePath);
        compressPathMap.remove(sourcePath);
    }
    public List<String> getSourcePathList(){
        // Iterates backwards so that removing by index does not skip entries. It returns the live
        // list, so callers see the pruned size.
        for(int i = sourcePathList.size()-1; i >= 0 ; i--){
            final String sourcePath = sourcePathList.get(i);
            if(!FileUtils.fileIsExist(sourcePath)){
                sourcePathList.remove(i);
                compressPathMap.remove(sourcePath);
            }
        }
        return sourcePathList;
    }
    
    public List<String> getCompressPathList(){
        synchronized (compressPathMap) {
            List<String> compressPathList = new ArrayList<String>();
            // Paths that are not yet compressed yield null entries, so the result keeps the same
            // length and order as sourcePathList.
            for(int i = 0 ; i < sourcePathList.size() ;i++){
                final String path = sourcePathList.get(i);
                compressPathList.add(compressPathMap.get(path));
            }
            return compressPathList;
        }
    }
    
    public String getThumbPath(String sourcePath){
        return thumbPathMap.get(sourcePath);
    }
    
    public void compressImages(){
        // Runs on the calling thread and blocks until each missing image has been compressed.
        for(int i = 0 ; i < sourcePathList.size() ;i++){
            final String path = sourcePathList.get(i);
            if(compressPathMap.get(path) == null){
                compressImage(path);
            }
        }
    }
    
    private void compressImage(final String sourcePath){
        long  start = System.currentTimeMillis();
        Bitmap bitmap = BitmapUtil.scaleBitmap(sourcePath, maxImageWidth, maxImageHight);
        // A source that cannot be scaled is dropped from the selection.
        if(bitmap == null){
            sourcePathList.remove(sourcePath);
            return;
        }
        String filePath = BitmapUtil.compressBitmap( bitmap, imageCacheDir,sourcePath);
        bitmap.recycle();
        LogUtil.d(TAG, "filePath == "+filePath);
        synchronized (compressPathMap) {
            // An empty result maps the source to itself, so callers still get a usable path.
            if(TextUtils.isEmpty(filePath)){
                compressPathMap.put(sourcePath, sourcePath);
            }else{
                compressPathMap.put(sourcePath, filePath);
            }
            LogUtil.d(TAG, "compressImage time == "+(System.currentTimeMillis() - start)+"ms");
        }
    }
    
    /**
     * thumbPathMap is not cleared, and cached files stay on disk until deleteImageCache is called.
     */
    public void clear(){
        sourcePathList.clear();
        compressPathMap.clear();
    }
    public void deleteImageCache() {
        FileUtils.deleteDir(imageCacheDir);
    }
    /**
     * 返回缓存文件的路径
     * @return 缓存文件的路径
     */
    public String getImageCacheDir() {
        return imageCacheDir;
    }
    /**
     * 设置缓存文件的路径
     * @param imageCacheDir 缓存文件的路径
     */
    public void setImageCacheDir(String imageCacheDir) {
        LogUtil.d(TAG, "imageCacheDir == "+imageCacheDir);
        // An empty value is ignored. The new directory affects only later compressions.
        if(!TextUtils.isEmpty(imageCacheDir)){
            this.imageCacheDir = imageCacheDir;
            File file = new File(imageCacheDir);
            if(!file.exists()){
                boolean  mkdir = file.mkdir();
                LogUtil.d(TAG, "mkdir imageCacheDir == " + mkdir );
            }
        }
    }
    public static int getMaxCount() {
        return maxCount;
    }
    /**
     * No check is made; lowering the cap below the current size blocks adds until enough items are
     * removed.
     */
    public static void setMaxCount(int maxCount) {
        ImageManager.maxCount = maxCount;
    }
    /**
     * 设置压缩后的最大图片大小
     * @param maxWidth
     * @param maxHight
     */
    public static void setMaxImageSize(int maxWidth,int maxHight){
        // These limits are static and apply to every later compression.
        maxImageWidth = maxWidth;
        maxImageHight = maxHight;
    }
}
