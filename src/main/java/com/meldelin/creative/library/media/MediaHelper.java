package com.meldelin.creative.library.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images from MediaStore, grouped into one MediaBucket per folder (BUCKET_ID).
 * The list is kept until clear(), so every screen of one pick sees the same buckets and items.
 */
public class MediaHelper {
	private static MediaHelper instance;
	private Context mContext;
	private List<MediaBucket> bucketList;

	private MediaHelper() {
	}

	public static synchronized MediaHelper getInstance() {
		if (instance == null) {
			instance = new MediaHelper();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * refresh reads MediaStore again even when a list is kept; the second flag is not used.
	 */
	public synchronized List<MediaBucket> getImagesBucketList(boolean refresh, boolean unused) {
		if (bucketList != null && !refresh) {
			return bucketList;
		}
		ContentResolver cr = mContext.getContentResolver();
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				thumbs.put(c.getString(0), c.getString(1));
			}
			c.close();
		}
		Map<String, MediaBucket> buckets = new LinkedHashMap<String, MediaBucket>();
		c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(1);
				MediaBucket bucket = buckets.get(c.getString(2));
				if (bucket == null) {
					bucket = new MediaBucket();
					bucket.setBucketId(c.getString(2));
					bucket.bucketName = c.getString(3);
					bucket.setPath(FileUtils.getParentPath(path));
					bucket.mediaList = new ArrayList<MediaItem>();
					buckets.put(bucket.getBucketId(), bucket);
				}
				bucket.mediaList.add(new MediaItem(path, thumbs.get(c.getString(0))));
				bucket.count++;
			}
			c.close();
		}
		bucketList = new ArrayList<MediaBucket>(buckets.values());
		return bucketList;
	}

	public synchronized void clear() {
		bucketList = null;
	}
}
