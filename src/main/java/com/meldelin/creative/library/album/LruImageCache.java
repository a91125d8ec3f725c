/*
 * Keeps decoded bitmaps in memory by URL string, each wrapped in a SoftReference inside an
 * LruCache whose budget is the byte total that sizeOf reports. putBitmap stores an entry and
 * records its key in keyList, getBitmap unwraps the reference, and clear walks keyList to recycle
 * and remove the bitmaps still held. The sizes map remembers each reference's byte count, so the
 * cache total stays consistent after the collector clears a bitmap.
 */
package com.meldelin.creative.library.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.meldelin.creative.library.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LruImageCache {
	private static final String TAG = LruImageCache.class.getSimpleName();

	/**
	 * capacity is a byte budget. For example, 4194304 holds four 512x512 ARGB_8888 bitmaps of
	 * 1048576 bytes each.
	 */
	@SuppressLint("NewApi")
	public LruImageCache(int capacity) {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		LogUtil.d(TAG, "maxMemory == " + maxMemory / 1024 + "KB");
		mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(capacity) {
			// 自动判断存放图片的大小
			@Override
			protected int sizeOf(String key, SoftReference<Bitmap> value) {
				// A null reference, or a cleared one that was never measured, counts as 0 bytes.
				int size = 0;

				if (value != null) {
					Bitmap bitmap = value.get();
					// The size taken at put is kept with the reference, so a reclaimed bitmap
					// still gives back the same count when it is evicted or removed.
					if (sizes.containsKey(value)) {
						size = sizes.get(value);
					} else if (bitmap != null) {
						// Row bytes times height is the pixel buffer size; a 100x50 ARGB_8888
						// bitmap gives 400 * 50 = 20000.
						size = bitmap.getRowBytes() * bitmap.getHeight();
						sizes.put(value, size);
						LogUtil.d(TAG, "size == " + size);
					}
				}

				return size;
			}
		};
		keyList = new ArrayList<String>();
	}

	private LruCache<String, SoftReference<Bitmap>> mMemoryCache;

	/**
	 * Weak keys drop an entry once nothing else holds its SoftReference. SoftReference compares by
	 * identity, so lookups match only the exact object that was measured.
	 */
	private Map<SoftReference<Bitmap>, Integer> sizes = new WeakHashMap<SoftReference<Bitmap>, Integer>();

	public Bitmap getBitmap(String url) {
		// Returns null both when the key is absent and when the collector has cleared the bitmap.
		return mMemoryCache.get(url) != null ? mMemoryCache.get(url).get()
				: null;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		// The url is appended on every put, so a repeated url is visited again by clear, where get
		// then finds nothing.
		keyList.add(url);
	}

	private List<String> keyList;

	public void clear() {
		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			SoftReference<Bitmap> soft = mMemoryCache.get(key);
			if (soft != null) {
				if (soft.get() != null) {
					// recycle frees the pixel memory, so bitmaps obtained from this cache must not
					// be drawn after clear.
					soft.get().recycle();

				}
			}
			mMemoryCache.remove(key);
		}
	}
}
