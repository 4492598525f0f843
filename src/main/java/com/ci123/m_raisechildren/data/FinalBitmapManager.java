/*
 * Wraps one process-wide FinalBitmap image loader, built from the application Context when the
 * class loads. Static helpers forward to it, so loading and settings changes reach every caller.
 * Nothing loads or configures anything until those helpers are called.
 */
package com.ci123.m_raisechildren.data;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.ci123.m_raisechildren.GlobalApp;

import net.tsz.afinal.FinalBitmap;

public class FinalBitmapManager {
	public static FinalBitmap mFinalBitmap;
	/**
	 * A third of the app's memory class, which is in megabytes, converted to bytes. For example,
	 * 96 gives 96 * 1048576 / 3 = 33554432. This initializer and the static block both run on
	 * first use of the class, so GlobalApp must already return a Context by then.
	 */
	public static final int MEM_CACHE_SIZE = ((ActivityManager)(GlobalApp.getInstance().getContext()).getSystemService
			(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 3;
	
	static{
		mFinalBitmap = FinalBitmap.create(GlobalApp.getInstance().getContext());
	}
	
	public static void LoadImage(View view, String url){
		mFinalBitmap.display(view, url);
	}
	
	public static void changeLoadingImage(int resouceId){
		mFinalBitmap.configLoadingImage(resouceId);
	}
	
	public static void setCacheMemory(){
		mFinalBitmap.configMemoryCacheSize(MEM_CACHE_SIZE);
	}
	
	public static void setThreadSizes(){
		mFinalBitmap.configBitmapLoadThreadSize(6);
	}
	
	public static void setDiskCache(){
		mFinalBitmap.configDiskCachePath(GlobalApp.getInstance().getContext()
				.getFilesDir().toString());
		// 10 * 1024 * 1024 = 10485760 bytes, with files kept in the app's internal files
		// directory.
		mFinalBitmap.configDiskCacheSize(10 * 1024 * 1024);

	}
}
