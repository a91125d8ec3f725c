/*
 * A full-screen pager for reviewing the images listed by ImageManager and deleting them one at a
 * time. onCreate copies ImageManager's paths into sourcePathList and builds one LinearLayout page
 * per path in listViews, each holding an ImageView filled by ImageLoader.displayBmp at 1.2 times
 * the screen size. It then hands listViews to MyPageAdapter and opens the page given by the "ID"
 * extra. pageChangeListener tracks currentPageIndex, which the delete button uses to drop the
 * matching entry from ImageManager, listViews and sourcePathList together. Tapping a page toggles
 * its background between black and white.
 */
package com.meldelin.creative.library.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelin.creative.library.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity  {
	protected static final String TAG = PhotoActivity.class.getSimpleName();
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	private ImageLoader mLoader;
	/**
	 * A copy of ImageManager's paths. Index i matches page i in listViews and the ImageView with
	 * id i.
	 */
	private List<String> sourcePathList = new ArrayList<String>();
	private ImageLoader.ImageSize mImageSize;
	private RelativeLayout photoRelativeLayout;
	
	/**
	 * The index of the page on screen, kept by pageChangeListener; the delete button reads it to
	 * choose which path and page to remove.
	 */
	private int currentPageIndex;

    /** 获取屏幕的宽、高 */ 
    public int[] getDeviceWH(Context context) {
    	
        // 获取通栏的宽、高
        int[] wh = new int[2];
        // The default display's metrics give [widthPixels, heightPixels], for example {1080,
        // 1920}.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
        		Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // 宽（单位是px）
        int w = dm.widthPixels;
        // 高（单位是px）
        int h = dm.heightPixels;
        wh[0] = w;
        wh[1] = h;
        return wh;
    }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		mLoader = ImageLoader.newIntacnce( this );
		// 获取通栏的宽、高
		int[] wh = getDeviceWH( this );
		// The decode target is 20% larger than the screen: 1080x1920 gives 1296x2304, and the cast
		// truncates any fraction.
		mImageSize = new ImageLoader.ImageSize(
				(int)(wh[0] * 1.2),
				(int)(wh[1] * 1.2));
		photoRelativeLayout = (RelativeLayout) findViewById( R.id.photo_relativeLayout );
		photoRelativeLayout.setBackgroundColor( (int)(0x70000000) );
		
		// This must run before the page loop below, which reads sourcePathList by index.
		sourcePathList.addAll( ImageManager.getInstance().getSourcePathList() );
		
		Button btnDel = (Button) findViewById( R.id.photo_bt_del );
		btnDel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the only remaining image clears ImageManager and closes the screen
				// instead of leaving an empty pager.
				if ( listViews.size() == 1 ) {
					ImageManager.getInstance().clear();
					finish();
				} else {
					// The path is read before the lists shrink, so it names the page being shown.
					String path = sourcePathList.get(currentPageIndex);
					Log.d(TAG, "PATH == " + path);
					ImageManager.getInstance().delImagePath( path );
					// This detaches every page view. Because getItemPosition returns
					// POSITION_NONE, notifyDataSetChanged then rebuilds the pages from the
					// shortened list.
					pager.removeAllViews();
					listViews.remove(currentPageIndex);
					// 保持路径列表与页面列表一致
					sourcePathList.remove(currentPageIndex);
					// setListViews recomputes size, which getCount returns; without it the pager
					// would keep the old page count.
					adapter.setListViews(listViews);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		Button btnEnter = (Button) findViewById( R.id.photo_bt_enter );
		btnEnter.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// One page per path, in order, so page i shows sourcePathList entry i.
		for ( int i = 0; i < sourcePathList.size(); i++ ) {
			initListViews( i );
		}
        adapter = new MyPageAdapter( listViews );//构造adapter
        pager.setAdapter( adapter );
        
        // The start page comes from the "ID" extra and defaults to 0.
        int index = getIntent().getIntExtra( "ID", 0 );
        pager.setCurrentItem( index );
	}

	/**
	 * 初始化图片
	 */
	private void initListViews( int postion ) {
		// The list is created on the first page, so with no paths listViews stays null and the
		// adapter counts 0 pages.
		if ( listViews == null )
			listViews = new ArrayList<View>();

		LinearLayout content = new LinearLayout(this);
		content.setBackgroundColor( Color.BLACK );
		LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutPar.gravity = Gravity.CENTER;
		content.setGravity(Gravity.CENTER);
		content.setLayoutParams(layoutPar); 
		
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams imageLayoutPar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutPar.gravity = Gravity.CENTER;
		img.setLayoutParams( imageLayoutPar );
		// The view id is the page's index at the moment the page is built.
		img.setId( postion );
		mLoader.displayBmp(img, sourcePathList.get( postion ),
				R.drawable.default_image,
				mImageSize,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap,
						Object... params) {
						Log.d(TAG, "imageLoad == " + bitmap);
						imageView.setImageBitmap( bitmap );
					}
				}
		);
		
		content.addView(img);
		
		// The tag holds the current background color so the click handler can toggle between black
		// and white; any other tag value leaves the page unchanged.
		content.setTag( Color.BLACK );
		content.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int backGroundColor = (Integer)v.getTag();
				if ( backGroundColor == Color.BLACK) {
					backGroundColor = Color.WHITE;
					v.setTag( backGroundColor );
					v.setBackgroundColor( backGroundColor );
				} else if ( backGroundColor == Color.WHITE ) {
					backGroundColor = Color.BLACK;
					v.setTag( backGroundColor );
					v.setBackgroundColor( backGroundColor );
				}
			}
		});
		listViews.add( content );
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			// Keeps the delete button's index in step with the page on screen.
			currentPageIndex = arg0;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoader.destory();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// Each exit through finish, including the back key and the single-image delete, returns
		// RESULT_OK with the launching intent.
		setResult( RESULT_OK, getIntent() );
		super.finish();
	}
	
	/**
	 * Serves the prebuilt views in listViews rather than inflating pages. size is cached and
	 * refreshed only by the constructor and setListViews.
	 */
	class MyPageAdapter extends PagerAdapter {

		private int size;
		private ArrayList<View> listViews;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}
		
		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so deleted
			// pages disappear and the rest move to their new indexes.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			((ViewPager) container).removeView( listViews.get(position % size));
		}
		
		public void finishUpdate( View view ) {}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout content = null;
			try {
				// position % size keeps the index within listViews; for example, position 3 with 3
				// pages maps to 0.
				content = (LinearLayout)listViews.get(position % size);
				((ViewPager) container).addView( content );
			} catch (Exception e) {
			}
			return content;
		}
		
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so an identity check is enough.
			return view == object;
		}

	}
	
}
