/*
 * Persists a short history of device bind events in SharedPreferences as "time,devId" strings. The
 * constructor loads any saved set into a sorted in-memory set, add trims it to three entries and
 * writes the whole set back synchronously, and getCacheItems splits each entry back into its time
 * and device id.
 */
package com.meldelin.app.ivyplug.tools;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 联网绑定，历史记录
 */
public class BindHistoryManager {
    /**
     * Sorted by string order, so the entry evicted first is the one whose time text sorts lowest,
     * and a repeated time and id pair is stored only once.
     */
    private final TreeSet<String> caches = new TreeSet<String>();
    private final SharedPreferences sp;
    private final String key;

    public BindHistoryManager(SharedPreferences sp, String key) {
        super();
        this.sp = sp;
        this.key = key;
        Set<String> saved = sp.getStringSet(key, null);
        if (saved != null) {
            caches.addAll(saved);
        }
    }

    public void add(String devId, String time) {
        // At most three entries are kept. When full, the entry that sorts first is removed before
        // the new one is added.
        if (this.caches.size() == 3) {
            this.caches.pollFirst();
        }

        this.caches.add(time + "," + devId);
        SharedPreferences.Editor editor = this.sp.edit();
        editor.putStringSet(key, caches);
        editor.commit();
    }

    public Collection<CacheItem> getCacheItems() {
        List<CacheItem> cacheItems = new ArrayList<CacheItem>();
        for (String str : caches) {
            String[] contents = str.split(",");
            CacheItem cacheItem = new CacheItem();
            cacheItem.devId = contents[1];
            cacheItem.lastAddTime = contents[0];
            cacheItems.add(cacheItem);
        }
        return cacheItems;
    }

    public static class CacheItem {
        String devId;
        String lastAddTime;
    }
}
