/*
 * Shows the media buckets in a grid, loads them off the main thread behind a progress dialog, and
 * opens ImageGridActivity for a tapped bucket. onCreate initialises the shared MediaHelper, builds
 * the views and the adapter around an empty list, and then starts loading. The background result
 * is appended to that list. The child activity can ask this one to close through a boolean extra,
 * and each call to finish() reports RESULT_OK and clears the MediaHelper.
 */
package com.meldelin.creative.library.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.media.MediaBucket;
import com.meldelin.creative.library.media.MediaHelper;
import com.meldelin.creative.library.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * onItemClick starts ImageGridActivity with the literal 1, which equals this value.
     * onActivityResult only reacts when the request code matches, so the two must change together.
     */
    public static final int ACTIVITY_REQUEST_CODE = 1;

    public static final String EXTRA_MEDIA_BUCKET_ID = "MediaBucketID";
    public static final String KEY_FIINSH = "finish";
    protected List<MediaBucket> mDataList;
    protected ImageBucketAdapter mAdapter;// 自定义的适配器
    protected MediaHelper mAlbunhelper;
    private Button mFinshBtn;
    private GridView mGridView;
    private ProgressDialog proDialog;
    private static final String TAG = AlbumActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        mAlbunhelper = MediaHelper.getInstance();
        mAlbunhelper.init(getApplicationContext());
        initView();
        // initView must run before loadData, because onPostExecute writes into mDataList and
        // notifies mAdapter, and both are created there.
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving its window if the
        // activity is destroyed mid-load.
        if (proDialog != null && proDialog.isShowing())
            proDialog.dismiss();
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.clearBitmapCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 异步加载相册
    private void loadData() {
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
        }
        AsyncTask<String, Integer, List<MediaBucket>> at = new AsyncTask<String, Integer, List<MediaBucket>>() {
            protected void onPreExecute() {
                if (!proDialog.isShowing())
                    proDialog.show();
            }

            @Override
            protected List<MediaBucket> doInBackground(String... params) {
                return loadMediaListInBackground();
            }

            protected void onPostExecute(List<MediaBucket> mediaBuxet) {
                // A null or empty result leaves the grid unchanged, but the dialog is still
                // dismissed.
                if (mediaBuxet != null && !mediaBuxet.isEmpty()) {
                    mDataList.addAll(mediaBuxet);
                    mAdapter.notifyDataSetChanged();
                }
                proDialog.dismiss();
            }
        };
        at.execute("");
    }

    protected List<MediaBucket> loadMediaListInBackground() {
        // Runs on the AsyncTask worker thread, so overrides must not touch views. The default asks
        // MediaHelper for its bucket list with both flags false.
        return mAlbunhelper.getImagesBucketList(false, false);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mDataList = new ArrayList<MediaBucket>();
        mAdapter = initImageBucketAdapter();
        mFinshBtn = (Button) findViewById(R.id.btn_finish);
        mFinshBtn.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_finish == v.getId()) {
            finish();
            // Must come right after finish for this exit animation to replace the default one.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    // 如果定制Adapter, 重载此函数
    protected ImageBucketAdapter initImageBucketAdapter() {
        return new ImageBucketAdapter(AlbumActivity.this, mDataList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //相册
        Intent intent = new Intent(AlbumActivity.this, ImageGridActivity.class);
        intent.putExtra(EXTRA_MEDIA_BUCKET_ID, (Serializable) mDataList.get(position).getBucketId());
        AlbumActivity.this.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult requestCode == " + requestCode + "resultCode == " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE) {
            boolean finish = data.getBooleanExtra(KEY_FIINSH, false);
            LogUtil.d(TAG, "finish == " + finish);
            if (data.getBooleanExtra(KEY_FIINSH, false)) {
                finish();
            }
        }
    }

    /**
     * Calls Activity.finish directly and skips the override below, so no result is set and
     * MediaHelper is not cleared.
     */
    protected void finishThis() {
        super.finish();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, getIntent());
        MediaHelper.getInstance().clear();
        super.finish();
    }
}
