package com.meldelin.creative.library.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.media.MediaBucket;
import com.meldelin.creative.library.media.MediaItem;

import java.util.List;

/**
 * One cell per media bucket: the first picture, the folder name and the picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MediaBucket> dataList;
    private ImageLoader mLoader;
    /**
     * Drops a bitmap whose cell was rebound to another bucket meanwhile (tag mismatch).
     */
    private ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (bitmap != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public ImageBucketAdapter(Context context, List<MediaBucket> list) {
        mInflater = LayoutInflater.from(context);
        dataList = list;
        mLoader = ImageLoader.newIntacnce(context);
    }

    public void clearBitmapCache() {
        mLoader.destory();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_bucket, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.image);
        MediaBucket bucket = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bucket.getBucketName());
        ((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.getCount()));
        MediaItem item = bucket.getMediaList().get(0);
        if (!TextUtils.isEmpty(item.getThumbnailPath())) {
            iv.setTag(item.getThumbnailPath());
            mLoader.displayBmp(iv, item.getThumbnailPath(), R.drawable.default_image, ImageLoader.ImageSize.getZeroSize(), callback);
        } else {
            iv.setTag(item.getSourcePath());
            mLoader.displayBmp(iv, item.getSourcePath(), R.drawable.default_image, new ImageLoader.ImageSize(320, 320), callback);
        }
        return convertView;
    }
}
