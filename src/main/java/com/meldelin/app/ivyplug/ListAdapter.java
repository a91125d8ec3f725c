/*
 * BaseAdapter that forwards the row count and row views to a ListAdapterDelegate. getItem always
 * returns null and getItemId always returns 0, so callers cannot look up items or ids through this
 * adapter.
 */
package com.meldelin.app.ivyplug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ListAdapter extends BaseAdapter {

    private ListAdapterDelegate mListAdapterDelegate;

    public ListAdapter(ListAdapterDelegate listAdapterDelegate) {
        this.mListAdapterDelegate = listAdapterDelegate;
    }

    @Override
    public int getCount() {
        return mListAdapterDelegate.getCount();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View contertView, ViewGroup parent) {
        return mListAdapterDelegate.getView(position, contertView, parent);
    }

    /**
     * Implemented by the screen that owns the list, which supplies both the count and each row
     * view.
     */
    public interface ListAdapterDelegate {
        public int getCount();

        public View getView(int position, View convertView, ViewGroup parent);
    }

}
