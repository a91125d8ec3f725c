package com.meldelin.creative.library.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.media.MediaHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's media store: rows that the test inserts, answered to any image query. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; !uri.getPath().contains("thumbnails") && i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    row[j] = projection[j].equals(MediaStore.Images.Media._ID) ? i : rows.get(i).get(projection[j]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        MediaHelper.getInstance().clear();
        ImageManager.getInstance().clear();
        ImageManager.getInstance().setImageCacheDir(tmp.newFolder("imageCache").getPath());
    }

    @Test
    public void picksNineImagesOfAFolderAndReturnsThemCompressed() throws Exception {
        for (int i = 0; i < 10; i++) {
            addImage("Camera", i);
        }
        addImage("Download", 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        final ImageGridActivity grid = openFolder(album, 0);
        GridView buckets = (GridView) album.findViewById(R.id.gridview);
        assertEquals(2, buckets.getAdapter().getCount());
        assertEquals("10", ((TextView) buckets.getChildAt(0).findViewById(R.id.count)).getText().toString());

        GridView images = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(10, images.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            images.getAdapter().getView(i, null, images).performClick();
        }
        Button submit = (Button) grid.findViewById(R.id.btn_sumbit);
        assertEquals(grid.getString(R.string.finished) + "(9/9)", submit.getText().toString());
        submit.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.isFinishing();
            }
        });
        Intent result = shadowOf(grid).getResultIntent();
        assertTrue(result.getBooleanExtra(AlbumActivity.KEY_FIINSH, false));
        List<String> compressed = ImageManager.getInstance().getCompressPathList();
        assertEquals(9, compressed.size());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.get(0), opts);
        assertTrue(compressed.get(0).startsWith(ImageManager.getInstance().getImageCacheDir()));
        assertTrue(opts.outWidth + "x" + opts.outHeight, opts.outWidth <= 1080 && opts.outHeight <= 720 && opts.outWidth > 0);

        shadowOf(album).receiveResult(shadowOf(album).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
    }

    @Test
    public void refusesATenthImage() throws Exception {
        for (int i = 0; i < 9; i++) {
            ImageManager.getInstance().addImagePath(addImage("Camera", i));
        }
        addImage("Download", 0);
        ImageGridActivity grid = openFolder(Robolectric.buildActivity(AlbumActivity.class).setup().get(), 1);
        GridView images = (GridView) grid.findViewById(R.id.gridview);
        images.getAdapter().getView(0, null, images).performClick();
        assertEquals(9, ImageManager.getInstance().getSourcePathList().size());
        assertEquals(String.format(grid.getString(R.string.max_select), 0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsNoFolderAndAnEmptyGridWithoutImages() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(0, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());
        Intent open = new Intent(album, ImageGridActivity.class).putExtra(AlbumActivity.EXTRA_MEDIA_BUCKET_ID, "1");
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open).setup().get();
        assertEquals(0, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
        grid.findViewById(R.id.back).performClick();
        album.onActivityResult(AlbumActivity.ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertFalse(album.isFinishing());
    }

    @Test
    public void previewsAndRemovesPickedImages() throws Exception {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            paths.add(addImage("Camera", i));
            ImageManager.getInstance().addImagePath(paths.get(i));
        }
        String removed = ImageManager.getInstance().getCompressPathList().get(1);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("ID", 1)).setup().get();
        ViewPager pager = (ViewPager) photo.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        photo.findViewById(R.id.photo_bt_del).performClick();
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), ImageManager.getInstance().getSourcePathList());
        assertFalse(new File(removed).exists());
        assertEquals(2, pager.getAdapter().getCount());
        photo.findViewById(R.id.photo_bt_del).performClick();
        photo.findViewById(R.id.photo_bt_del).performClick();
        assertTrue(photo.isFinishing());
        assertTrue(ImageManager.getInstance().getSourcePathList().isEmpty());
    }

    private String addImage(String bucket, int i) throws Exception {
        File file = new File(tmp.getRoot(), bucket + i + ".png");
        ImageIO.write(new BufferedImage(2160, 1440, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode() + "");
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getPath();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the album, taps the folder at position and returns its image grid. */
    private ImageGridActivity openFolder(final AlbumActivity album, int position) throws Exception {
        final GridView buckets = (GridView) album.findViewById(R.id.gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return buckets.getAdapter().getCount() > 0;
            }
        });
        buckets.performItemClick(buckets.getChildAt(position), position, position);
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
    }
}
