/*
 * Binds MediaItems to grid cells, loading each cell's picture through its own ImageLoader and,
 * when selection is enabled, toggling the item on tap. The click handler keeps three records of
 * selection in step: the MediaItem's selected flag, the shared ImageManager source path list
 * (which sets the max count), and this adapter's selectedList of items picked through it. Each
 * ImageView is tagged with the path it is waiting for, so the loader callback can drop a bitmap
 * that arrives after a recycled cell has moved to another item. After every tap the listener
 * receives the new ImageManager total.
 */
package com.meldelin.creative.library.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.media.MediaItem;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private static final String TAG = ImageGridAdapter.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private List<MediaItem> dataList;
    /**
     * Holds only the items selected through this adapter instance; the activity uses it to undo
     * those picks.
     */
    private List<MediaItem> selectedList;
    private ImageGridAdapterListener mListener;
    private ImageLoader mLoader;
    /**
     * Runs on the loader's handler thread, or directly inside displayBmp on a cache hit. params[0]
     * is the path that was loaded. If a cell is recycled from path A to path B, a late bitmap for
     * A does not match tag B and is discarded.
     */
    private ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if(imageView != null && bitmap != null){
    
                String url = (String)params[0];
                if(url != null && url.equals((String) imageView.getTag())){
                    imageView.setImageBitmap(bitmap);
                } else {
                    LogUtil.e(TAG, "callback, bmp not match");
                }
            
            }else{
                LogUtil.e(TAG, "callback, bmp null");
            }
        }
    };
    private boolean isEnableSelect = true; 
                  
    //photo grid
    public ImageGridAdapter(Context context, List<MediaItem> list, ImageGridAdapterListener listener) {
        mListener = listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = list;
        // Each adapter gets its own loader with a cache size of 1024 * 1024. clearBitmapCache
        // shuts down that loader's pool, so this adapter cannot load images afterwards.
        mLoader = ImageLoader.newIntacnce(context);
        selectedList = new ArrayList<MediaItem>();
    }
    
    public void clearBitmapCache(){
        mLoader.destory();
    }
    
    @Override
    public int getCount() {
        // A null list is treated as empty.
        return dataList == null ? 0 : dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across data changes.
        return position;
    }
    
    public List<MediaItem> getSelectedList(){
        return selectedList;
    }
    
    public boolean isEnableSelect() {
        return isEnableSelect;
    }
    public void setEnableSelect(boolean isEnableSelect) {
        this.isEnableSelect = isEnableSelect;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        final Holder holder ;
        if(convertView == null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_image_grid, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            holder.bound = convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        final MediaItem item = dataList.get(position);
        if(isEnableSelect){
            // Marks items already in ImageManager, such as picks from an earlier visit, as
            // selected. This method only ever sets the flag to true; deselection happens only in
            // the click handler.
            if(ImageManager.getInstance().getSourcePathList().contains(item.getSourcePath())){
                item.setSelected(true);
            }
        }
    
        // Thumbnails are requested at the shared zero size, and source images at 320x320. Because
        // the cache key includes the size, the same path at different sizes is cached separately.
        if(!TextUtils.isEmpty(item.getThumbnailPath())){
            // The tag is set before displayBmp, so a cache hit that calls back synchronously
            // already matches.
            holder.iv.setTag(item.getThumbnailPath());
            mLoader.displayBmp(holder.iv,item.getThumbnailPath(),R.drawable.default_image, ImageLoader.ImageSize.getZeroSize(),callback);
        }else{
            holder.iv.setTag(item.getSourcePath());
            mLoader.displayBmp(holder.iv,item.getSourcePath(),R.drawable.default_image,new ImageLoader.ImageSize(320,320),callback);
        }
    
        if (item.isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.bound.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.bound.setVisibility(View.GONE);
        }
        if(isEnableSelect){ 
            // A new listener is created on every bind and captures this position's item. It
            // replaces the listener a recycled view had before, and it reads the holder from the
            // view's tag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Holder myHolder = (Holder) v.getTag();
                    // Below the max, a tap toggles the item. At or above the max, only deselection
                    // is allowed, and an unselected item triggers onMaxTip instead. For example,
                    // with max 9 and 9 selected, tapping a selected cell drops the count to 8,
                    // while tapping an unselected cell shows the tip.
                    if(ImageManager.getInstance().getSourcePathList().size() < ImageManager.getMaxCount()) {
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            myHolder.selected.setVisibility(View.VISIBLE);
                            myHolder.bound.setVisibility(View.VISIBLE);
                            // addImageItem also queues background compression of this image.
                            ImageManager.getInstance().addImageItem(item);
                            selectedList.add(item);
                        } else if (!item.isSelected()) {
                            myHolder.selected.setVisibility(View.GONE);
                            myHolder.bound.setVisibility(View.GONE);
                            ImageManager.getInstance().delImageItem(item);
                            selectedList.remove(item);
                        }
                    }else if(ImageManager.getInstance().getSourcePathList().size() >= ImageManager.getMaxCount()){
                        if (item.isSelected()) {
                            item.setSelected(!item.isSelected());
                            myHolder.selected.setVisibility(View.GONE);
                            myHolder.bound.setVisibility(View.GONE);
                            ImageManager.getInstance().delImageItem(item);
                            selectedList.remove(item);
                        } else {
                            if (mListener != null) {
                                mListener.onMaxTip(ImageManager.getMaxCount() - ImageManager.getInstance().getSourcePathList().size());
                            }
                        }
                    }
                    // Reports the total after every tap, even when the max tip fired and nothing
                    // changed.
                    if (mListener != null) {
                        mListener.onUpdateSlelectCount(ImageManager.getInstance().getSourcePathList().size());
                    }
                }
            });
        }
        return convertView;
    }
    
    /**
     * Caches the cell's views: the image, the selected marker and the bound overlay, which are
     * shown and hidden together.
     */
    private static class Holder
    {
        private ImageView iv;
        private ImageView selected;
        private View bound;
    }

    /**
     * onMaxTip receives the number of remaining slots; onUpdateSlelectCount receives the
     * ImageManager total.
     */
    protected interface ImageGridAdapterListener{
        void onMaxTip(int maxCount);
        void onUpdateSlelectCount(int selectCount);
    }

}
