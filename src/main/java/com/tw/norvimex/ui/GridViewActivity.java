/*
 * Shows a grid of image thumbnails backed by a ThumbnailAdapter. onCreate creates the adapter and
 * adds one Photo built from a fixed file path and that file's thumbnail bitmap. It then attaches
 * the adapter to the grid. down() asks the adapter to notify the grid so that it redraws from the
 * adapter's current data.
 */
package com.tw.norvimex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.tw.norvimex.adapter.Photo;
import com.tw.norvimex.adapter.ThumbnailAdapter;
import com.tw.norvimex.util.MyThumbnailUtil;
import com.meldelin.app.ivyplug.R;

public class GridViewActivity extends Activity {

    private GridView mThumbnailView;
    private ThumbnailAdapter mAdapter;

    private int[] dataFlower = new int[]{
            R.drawable.about_btn_selector,
            R.drawable.about_icon_user,
            R.drawable.about_item_selector,
            R.drawable.add_power,
            R.drawable.alarm_set_timing,
            R.drawable.add_nav_btn_selector,
            R.drawable.alarmset_repeat_selector,
            R.drawable.alter_dialog,
            R.drawable.back_arrow_normal,
            R.drawable.bg_auth_user_list_delete,
            R.drawable.bg_auth_msg_action,
            R.drawable.bg_auth_user_list_normal,
            R.drawable.bg_style_tiled,
            R.drawable.advanceset_item_selector,
            R.drawable.alarm_loop,
            R.drawable.alarm_set_repeat,
            R.drawable.alarm_set_repeat_selected
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norvimex_grid);

        mThumbnailView = (GridView) findViewById(R.id.grid_thumbnail);
        mAdapter = new ThumbnailAdapter(getApplicationContext());

        Photo p = new Photo();
        String filePath = "/sdcard/yunfile/hk.jpg";
        p.setFilename(filePath);
        // The thumbnail is built once, here on the main thread, with both size arguments set to
        // 96.
        p.setBm(MyThumbnailUtil.getImageThumbnail(filePath, 96, 96));
        mAdapter.addPhoto(p);
        mThumbnailView.setAdapter(mAdapter);
    }


    /**
     * notifyDataSetChanged makes the grid query the adapter again; it adds no photos itself.
     */
    public void down(View view) {
        mAdapter.notifyDataSetChanged();
    }
}
