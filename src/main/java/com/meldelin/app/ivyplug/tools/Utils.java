/*
 * Static helpers for an Android app: screen and view sizes, dp/px conversion, timestamp and
 * time-zone strings, package version lookup, locale and brand checks, simple property animations,
 * greyscale bitmap conversion and a double-click guard. Each helper reads what it needs from the
 * Context, View or Bitmap passed in, so most calls are independent of each other. Two static
 * fields hold state between calls: sViewHeight overwrites height with each result, and
 * isFastDoubleClick keeps the time of the last accepted click in lastClickTime, so its answer
 * depends on earlier calls.
 */
package com.meldelin.app.ivyplug.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.meldelin.creative.library.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("NewApi")
public class Utils implements Animator.AnimatorListener {

	public static final String BT_RECEIVER = "com.meldelin.BTReceiver";
	public static final String NET_RECEIVER = "com.meldelin.NetReceiver";
	public static final String CLASS_NAME = "ClassName";
	public static final String RECEVICER_PERMISSION = "com.meldelin.ReceiverPermission";
	public static final String SEND_IMG = "com.meldelin.SendImg";
	public static final int REQUEST_ENABLE_BT = 100;
	public static final int NET_RECEIVER_MSG = 0;
	public static final int BT_RECEIVER_MSG = 1;
	public static final String MSG_WHAT = "MsgWhat";
	private static final String COMMON = "com.meldelin.";
	private static final boolean DEBUG = true;
	/**
	 * Time in epoch milliseconds of the last click that isFastDoubleClick accepted; starting at 0
	 * makes the first call always count as a normal click.
	 */
	private static long lastClickTime = 0;
	private static int height = 0;
	public Utils(Context context) {
		
	}
	
	/**
	 * Reads the metrics from the Context's resources, whereas getDeviceWH asks the WindowManager's
	 * default display, so the two can differ.
	 */
	public static int sWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int sHeight(Context context){
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Measures only the part of the view that is visible on screen, so a view clipped by its
	 * parent or the screen edge reports less than its layout height; the result is also stored in
	 * the static height field.
	 */
	public static int sViewHeight(final View view) {
		Rect ViewRect = new Rect();
		view.getGlobalVisibleRect(ViewRect);
		height = ViewRect.bottom - ViewRect.top;
		return height;
	}
	
	public static int sViewWidth(final View view){
		final Rect ViewRect = new Rect();
		view.getGlobalVisibleRect(ViewRect);
		return ViewRect.right - ViewRect.left;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String getIMEI(Context conext) {
		TelephonyManager tm = (TelephonyManager) conext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Rounds half away from zero: with density 1.5, 3 dip gives 4.5 + 0.5 = 5.0, so 5, and -3 dip
	 * gives -4.5 - 0.5 = -5.0, so -5.
	 */
	public static int dip2Px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + (dip > 0 ? 0.5f : -0.5f));
	}

	public static String getMsgId() {
		// A random UUID has 36 characters including four hyphens, so the result is 32 hexadecimal
		// characters.
		return UUID.randomUUID().toString().replaceAll("-", "");

	}

	public static String getTimeZone() {
		// Pattern "Z" yields the default time zone's offset from UTC in the form "+0800" or
		// "-0500"; the StringBuffer only copies that string.
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		String z = sdf.format(new Date());
		StringBuffer sb = new StringBuffer();
		sb.append(z);

		return sb.toString();
	}

	public static int px2Dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Same rounding as dip2Px in reverse: 10 px at density 3 gives 3.33 + 0.5 = 3.83,
		// truncated to 3.
		return (int) (px / density + (px > 0 ? 0.5f : -0.5f));
	}

	public static void fadeOut(Object obj, long time) {
		// Always starts from alpha 1 regardless of the object's current alpha, and the target must
		// expose a float alpha setter for the animator to drive.
		ObjectAnimator ani = ObjectAnimator.ofFloat(obj, "alpha", 1f, 0f);
		ani.setDuration(time);
		ani.start();
	}

	public static void fadeIn(Object obj, long time) {
		ObjectAnimator ani = ObjectAnimator.ofFloat(obj, "alpha", 0f, 1f);
		ani.setDuration(time);
		ani.start();
	}

	public static void movePositionX(Object obj, float x, long time) {
		// With one value the animator starts from the object's current translationX and moves to
		// x, so x is an absolute offset, not a step.
		ObjectAnimator ani = ObjectAnimator.ofFloat(obj, "translationX", x);
		ani.setDuration(time);
		ani.start();
	}

	public static void movePositionY(Object obj, float y, long time) {
		ObjectAnimator ani = ObjectAnimator.ofFloat(obj, "translationY", y);
		ani.setDuration(time);
		ani.start();
	}

	public static int[] getDeviceWH(Context context) {// 获取屏幕宽高

		int wh[] = new int[2];
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		wh[0] = w;
		wh[1] = h;
		return wh;
	}

	// 获取versionCode
	public static int getVersionCode(Context mContext) {
		// Stays 0 if the app's own package cannot be found; the exception is only printed.
		int versionCode = 0;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取versionName
	public static String getVersionName(Context mContext) {
		// Stays empty if the package lookup fails.
		String versionName = "";
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}
	
	/**
	 * Multiplies the dot-separated parts of the OS release string and returns whether the product
	 * reaches 48: "4.4.2" gives 32, so false, and "4.4.4" gives 64, so true. A part that is not a
	 * plain integer makes parseInt throw NumberFormatException.
	 */
	public static boolean testCompatible(){
		 String versionRelease = android.os.Build.VERSION.RELEASE;
		 String[] Releases = versionRelease.split("\\.");
		 int test = 48;
		 int result = 1;
		 for(String i:Releases){
			 int j = (int)Integer.parseInt(i);
				 result *= j;
		 }
		 if(result < test){
			 LogUtil.e("testCompatible", versionRelease + " test:" + test
					 + " result:"+ result + false);
			 return false;
		 }else{
			 LogUtil.e("testCompatible", versionRelease + " test:" + test
					 + " result:"+ result + true);
			 return true;
		 }
	}

	
	public static Bitmap convertToBlackWhite(Bitmap bmp) {
		int width = bmp.getWidth(); // 获取位图的宽
		int height = bmp.getHeight(); // 获取位图的高
		int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		// Every output pixel is made fully opaque; the input's alpha is discarded.
		int alpha = 0xFF << 24;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = pixels[width * i + j];

				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);

				// Weighted sum of the channels: pure red (255, 0, 0) gives 76.5, truncated to 76,
				// and the pixel becomes 0xFF4C4C4C.
				grey = (int) (red * 0.30 + green * 0.59 + blue * 0.11);
				grey = alpha | (grey << 16) | (grey << 8) | grey;
				pixels[width * i + j] = grey;
			}
		}
		// RGB_565 stores 5 or 6 bits per channel, so the grey levels written here are quantized
		// when stored.
		Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

		return newBmp;
	}
	
	public static boolean isZh(Context mContext) { 
	     Locale locale = mContext.getResources().getConfiguration().locale; 
	     String language = locale.getLanguage(); 
	     // Compares the language code of the current configuration's locale, so a region such as
	     // Taiwan or Britain does not affect the result.
	     return language.endsWith("zh");
	}
	
	public static boolean isEn(Context mContext){
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		return language.endsWith("en");
	}
	
	public static boolean isMeizu(){
		  return "Meizu".equals(Build.BRAND);
	}

	public static String getBrand(){
		return android.os.Build.BRAND;
	}
	
	public static boolean isFastDoubleClick() {  
	    long time = System.currentTimeMillis();    
	    long timeD = time - lastClickTime;  
	    // A click within 700 ms of the last accepted one counts as fast and does not move
	    // lastClickTime, so taps at 1000, 1500 and 2000 ms give false, true, false. A negative
	    // difference, after the clock moved back, is accepted and resets the reference.
	    if ( (timeD >= 0 && timeD <= 700)) {
	    	return true;
	    } else {
	    	lastClickTime = time;  
	    	return false;
	    }      
	}  
}
