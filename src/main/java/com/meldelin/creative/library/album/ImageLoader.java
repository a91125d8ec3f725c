/*
 * Loads bitmaps off the main thread for ImageViews, keyed by path and requested size, with an LRU
 * memory cache in front. displayBmp shows a placeholder and answers from the cache synchronously
 * when it can. Otherwise it queues a TaskRunnable on a two-thread pool, which decodes through
 * BitmapUtil, posts the callback to the Handler created with the loader, and then caches the
 * result. Each loader owns its own pool and cache, and destory ends both, so tasks submitted
 * afterwards are rejected by the executor.
 */
package com.meldelin.creative.library.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meldelin.creative.library.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * 描    述：异步加载图片
 */
public class ImageLoader {

    // 最大并发线程数
    private static final int MAX_RUNNING_TASK_COUNT = 2;
    // 线程池
    private ExecutorService mThreadPool;
    private LruImageCache mImageCache;
    /**
     * new Handler() binds to the looper of the thread that creates the loader, so callbacks touch
     * views safely only if the loader is built on the main thread.
     */
    private Handler mHandler = new Handler();
    private final String TAG = getClass().getSimpleName();
    
    private ImageLoader(){};
    
    /**
     * Despite the lock, each call builds a separate instance rather than returning a shared one;
     * this overload uses a cache size of 1024 * 1024.
     */
    public static synchronized ImageLoader newIntacnce(Context context){
        ImageLoader newInstace = new ImageLoader();
        newInstace.init(context, 1024 * 1024);
        return newInstace;
    }
    public static synchronized ImageLoader newIntacnce(Context context, int cacheSize){
        ImageLoader newInstace = new ImageLoader();
        newInstace.init(context, cacheSize);
        return newInstace;
    }
    
    private void init(Context context, int cacheSize) {
        mThreadPool = Executors.newFixedThreadPool(MAX_RUNNING_TASK_COUNT);
    
        mImageCache = new LruImageCache(cacheSize);
    }
    
    public void displayBmp(ImageView iv, String sourcePath,int defaultImageResId, ImageSize dislplaySize, ImageCallback callback) {
        LogUtil.d(TAG,"sourcePath == "+sourcePath);
        // A resource id of 0 or less skips the placeholder.
        if(defaultImageResId > 0){
            iv.setImageResource(defaultImageResId);
        }
        
        // An empty path calls back at once with a null bitmap and queues nothing.
        if(TextUtils.isEmpty(sourcePath)){
            callback.imageLoad(iv, null, sourcePath);
            return;
        }
    
        ImageTask task = new ImageTask();
        task.path = sourcePath;
        task.iv = iv;
        task.callback = callback;
        task.dislplaySize = dislplaySize;
        
        // Cache reads here and inserts from worker threads all lock mImageCache.
        synchronized (mImageCache) {
            Bitmap bmp = mImageCache.getBitmap(getKey(task));
        
            if (bmp != null) {
                // 运用接口对外部的对象进行操作，callback方法即时接口中抽象函数
                callback.imageLoad(iv, bmp, sourcePath);
                LogUtil.d(TAG, "use cache");
                return;
            }
        }
    
        // Two requests for the same uncached key both decode, because nothing tracks in-flight
        // tasks.
        synchronized (mThreadPool) {
            mThreadPool.submit(new TaskRunnable(task));
        }
    }
    
    /**
     * 外部接口--回调函数
     */
    public interface ImageCallback {
        /**
         * bmp 为空代表，没有获取到bitmap
         * @param imageView
         * @param bmp
         * @param params
         */
        public void imageLoad(ImageView imageView, Bitmap bmp, Object... params);
    }
    
    /**
     * shutdown lets already queued tasks finish but accepts no new ones.
     */
    public void destory(){
        if(mImageCache != null){
            mImageCache.clear();
        }
        if(mThreadPool != null){
            mThreadPool.shutdown();
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtil.d(TAG, "finalize");
    }
    
    public static class ImageSize {
        /**
         * A single shared instance whose width and height of 0 are passed to BitmapUtil as given.
         */
        private static final ImageSize zero = new ImageSize(0, 0);
        private int width;
        private int hieght;
        public ImageSize (int width,int hight){
            this.width = width;
            this.hieght = hight;
        }
        
        public int getWidth() {
            return width;
        }
        
        public int getHieght() {
            return hieght;
        }
        
        public static ImageSize getZeroSize(){
            return zero;
        }
    }
    private class TaskRunnable implements Runnable {
        private ImageTask mTask;
        private Bitmap thumb = null;
        protected TaskRunnable(ImageTask task) {
            mTask = task;
        }
    
        @Override
        public void run() {
            LogUtil.d(TAG, "running");
    
            try {
                // The decode may return null; the callback is still posted with the null bitmap,
                // so the view keeps its placeholder.
                thumb = BitmapUtil.getBitmap(mTask.path, mTask.dislplaySize.getWidth(), mTask.dislplaySize.getHieght());
                LogUtil.e(TAG, "-------thumb------"+thumb);
                if (mTask.callback != null) {
                    // The callback is posted before the bitmap is cached, and the posted runnable
                    // reads thumb after it has been assigned.
                    synchronized (mHandler) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTask.callback.imageLoad(mTask.iv, thumb, mTask.path);
                            }
                        });
                    }
                }
    
                // Only non-null results are cached, so a failed decode is retried on the next
                // request.
                if (thumb != null) {
                    synchronized (mImageCache) {
                        mImageCache.putBitmap(getKey(mTask), thumb);
                    }
                }
    
            } catch (Exception e) {
                // On an exception nothing is posted, and the cell keeps its placeholder.
                LogUtil.e(TAG, e.toString(), e);
            } 
        }
    }
    
    private String getKey(ImageTask task){
        // For example, a path "a.jpg" at 320x320 gives the key "a.jpg320x320". A null path becomes
        // "null" through String.valueOf.
        return task == null ? "" : new StringBuilder(String.valueOf(task.path)).append(task.dislplaySize.getWidth()).append("x").append(task.dislplaySize.getHieght()).toString();
    }
    
    private static class ImageTask{
        String path;
        ImageView iv;
        ImageCallback callback;
        ImageSize dislplaySize;
    }
}
