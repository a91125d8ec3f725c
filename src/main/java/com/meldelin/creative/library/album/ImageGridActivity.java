/*
 * Shows the images of one media bucket in a grid and lets the user pick images into the shared
 * ImageManager selection; when the caller turns selection off, tapping a cell opens that image
 * instead. onCreate reads the "is_enable_select" flag and the "MediaBucketID" extra, looks up the
 * bucket's items through MediaHelper, and initView then wires the adapter and the buttons. The
 * adapter reports each selection change through its listener, which rewrites the submit button's
 * "(count/max)" label. The back key and all three buttons leave through back, which returns the
 * launching intent with a "finish" extra; submitting first compresses the selected images on a
 * worker thread.
 */
package com.meldelin.creative.library.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.media.FileUtils;
import com.meldelin.creative.library.media.MediaBucket;
import com.meldelin.creative.library.media.MediaHelper;
import com.meldelin.creative.library.media.MediaItem;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    protected static final String TAG = ImageGridActivity.class.getSimpleName();
    /**
     * Replaced in onCreate by the bucket's list. The adapter and the non-select click handler both
     * index into it by position, so it must stay the same list the adapter was given.
     */
    public List<MediaItem> dataList = new ArrayList<MediaItem>();
    private GridView gridView;
    private ImageGridAdapter adapter;
    private Button btnSumbit;
    private ProgressDialog proDialog;
    /**
     * Defaults to true, so a missing bundle or a missing extra leaves selection enabled.
     */
    protected boolean isEnableSelect = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        Bundle bundler = this.getIntent().getExtras();
        if(bundler != null){
            // Read before initView runs, because initView hides the bottom bar and picks the click
            // handler from this flag.
            isEnableSelect = bundler.getBoolean("is_enable_select",true);
        }
        setContentView(R.layout.activity_image_grid);
    
        String bucketId = getIntent().getStringExtra("MediaBucketID");
        // An empty or unknown bucket id yields an empty list, so the grid shows nothing instead of
        // failing.
        dataList = getMediaList(bucketId);
        initView();
    }
    
    /**
     * Returns an empty list when the id is empty, when MediaHelper returns no buckets, or when no
     * bucket id matches. Otherwise it returns the media list of the first bucket whose id equals
     * bucketId, skipping null buckets.
     */
    private List<MediaItem> getMediaList(String bucketId) {
    
        if(TextUtils.isEmpty(bucketId)){
            return new ArrayList<MediaItem>();
        }
    
        List<MediaBucket> bucketList = MediaHelper.getInstance().getImagesBucketList(false, false);
        if(bucketList != null && !bucketList.isEmpty()){
            MediaBucket bucket;
            for(int i = 0; i < bucketList.size(); i++) {
                bucket = bucketList.get(i);
                if(bucket != null && bucketId.equals(bucket.getBucketId())){
                    return bucket.getMediaList();
                }
            }
        }
    
        return new ArrayList<MediaItem>();
    }
    
    @Override
    protected void onDestroy() {
        if (proDialog != null && proDialog.isShowing())
            proDialog.dismiss();
        super.onDestroy();
        // Clears the loader's bitmap cache and shuts down its thread pool, so no further
        // thumbnails are decoded for this screen.
        if(adapter != null ){
            adapter.clearBitmapCache();
        }
    }
    
    /**
     * The result is RESULT_OK in every case, so callers must read the "finish" extra: true means
     * the user completed or abandoned the pick with the finish button or submit, false means plain
     * back. The original intent is reused, so its extras return to the caller as well.
     */
    private void back(boolean finish){
        getIntent().putExtra("finish", finish);
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    
    private void initView() {
        // The finish button is hidden here but still gets its click listener below.
        if(!isEnableSelect){
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.btn_finish).setVisibility(View.GONE);
        }
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the default press highlight; selection is shown by each
        // cell's own overlay instead.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from ImageManager only the images picked through this adapter during
                // this visit; picks made on earlier visits stay selected.
                List<MediaItem> selectList = adapter.getSelectedList();
                if(selectList != null){
                    MediaItem item;
                    for(int i = 0; i < selectList.size(); i++) {
                        item = selectList.get(i);
                        ImageManager.getInstance().delImageItem(item);
                    }
                }
                ImageGridActivity.this.back(true);
            }
        });
    
        btnSumbit = ((Button) findViewById(R.id.btn_sumbit));
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // The initial count comes from ImageManager, so earlier picks are included. For example, 3
        // existing picks with a max of 9 give "(3/9)" after the finished text. getSourcePathList
        // also drops paths whose files no longer exist.
        StringBuilder tip = new StringBuilder(getString(R.string.finished)).append("(").append(ImageManager.getInstance().getSourcePathList().size()).append("/").append(ImageManager.getMaxCount()).append(")");
        btnSumbit.setText(tip.toString());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(false);
            }
        });
    
        adapter = new ImageGridAdapter(this, dataList, new ImageGridAdapter.ImageGridAdapterListener() {
            @Override
            public void onUpdateSlelectCount(int selectCount) {
                // selectCount is the ImageManager total, not just this grid's picks.
                StringBuilder tip = new StringBuilder(getString(R.string.finished)).append("(").append(selectCount).append("/").append(ImageManager.getMaxCount()).append(")");
                btnSumbit.setText(tip.toString());
            }
            @Override
            public void onMaxTip(int maxCount) {
                // The message uses remaining slots computed here, ignoring the maxCount argument.
                // The adapter calls this only when the list is at or above the max, so the value
                // is 0 or less. For example, max 9 with 9 selected gives 0.
                Toast.makeText(ImageGridActivity.this, String.format(getString(R.string.max_select), ImageManager.getMaxCount() - ImageManager.getInstance().getSourcePathList().size()),
                        Toast.LENGTH_SHORT).show();
            }
        });
        adapter.setEnableSelect(isEnableSelect);
        gridView.setAdapter(adapter);
        
        if(isEnableSelect){ 
            // Selection itself is toggled by the per-cell click listener that the adapter
            // installs; this handler only logs and redraws the grid.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d(TAG, "onItemClick");
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the tapped item's source path to FileUtils.openImageFile.
                    String path = dataList.get(position).getSourcePath();
                    FileUtils.openImageFile(ImageGridActivity.this, path);
                }
            });
        }
    }
    
    /**
     * The dialog is created on the first press and reused afterwards. The worker thread runs
     * compressImages synchronously, compressing each selected path that has no compressed copy
     * yet, then dismisses the dialog and returns with finish set to true.
     */
    private void saveImage(){
        if(proDialog == null){
            proDialog = new ProgressDialog(this);
            proDialog.setMessage(getString(R.string.handleing));
        }
        proDialog.show();
        new Thread(){
            @Override
            public void run() {
                ImageManager.getInstance().compressImages();
                proDialog.dismiss();
                ImageGridActivity.this.back(true);
            }
        }.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isgoOn = false;
        // The back key goes through back(false), like the back button, so the caller always gets a
        // result; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false);
            isgoOn = true;
        }else{
            isgoOn = super.onKeyDown(keyCode, event);
        }
        return isgoOn;
    }
    
}
