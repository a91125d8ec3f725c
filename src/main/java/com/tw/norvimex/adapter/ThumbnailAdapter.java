package com.tw.norvimex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each Photo's thumbnail in an ImageView.
 */
public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private List<Photo> photos = new ArrayList<Photo>();

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageBitmap(photos.get(position).getBm());
        view.setContentDescription(photos.get(position).getFilename());
        return view;
    }
}
