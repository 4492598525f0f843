/*
 * Launch screen: it initialises JPush, shows a splash image, resets the reload and message
 * preference flags to false, and after 3 seconds opens RootIndex or Guide. A background thread
 * posts an empty message to handler, which shows a downloaded bitmap or falls back to the bundled
 * splash drawable. The target screen is chosen by comparing the stored "isFirstIn" value with
 * getVersionName(). Equal values lead to message 1 and RootIndex; any other value leads to message
 * 2 and Guide. timeHandler finishes the splash after either start, and onDestroy drops its pending
 * callbacks.
 */
package com.ci123.m_raisechildren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends BaseActivity{
    /**
     * Static flag checked in onActivityResult; when it is true, the splash finishes as soon as a
     * started activity returns.
     */
    public static Boolean logo_out = false;
    Timer timer = null;
    long startTime = 0;
    /**
     * Cleared by any ACTION_UP touch and read by task as the alternative to its 2000 ms limit.
     */
    Boolean _active = true;
    public ImageView splash_image;
    
	private static final String TAG = "m_raisechildren";
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            _active = false;
        }
        return true;
    }
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
		Log.d(TAG, "onCreate");
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		setContentView(R.layout.activity_splash);
		
		splash_image=(ImageView)findViewById(R.id.splash_img);
		
		  //new一个新线程，发送空消息
        new Thread(){              
            @Override
            public void run() 
            {
                //handler发送一个空消息，显示加载的图片

                handler.sendEmptyMessage(0);    
            }
        }.start(); 
		    	
		System.out.println("Splash_begin");
		// Each launch of this screen resets these flags to false. A flag that SinaLogin sets to
		// true therefore lasts only until the next run of this screen.
		saveSharedPreferences("AskList_reload",false); 
		saveSharedPreferences("BBS_reload",false);
		saveSharedPreferences("BBS_Inner_reload",false); 
		saveSharedPreferences("BLOG_reload",false);
		saveSharedPreferences("BLOG_Inner_reload",false); 
		saveSharedPreferences("HotList_reload",false); 
		saveSharedPreferences("RootIndex_reload",false);
		saveSharedPreferences("Mask_reload",false);
		saveSharedPreferences("UserMessage_reload",false); 
		saveSharedPreferences("TryUse_reload",false); 
		saveSharedPreferences("AnchorFirst_reload",false); 
		saveSharedPreferences("AnchorSecond_reload",false); 
		saveSharedPreferences("AnchorThird_reload",false); 
		saveSharedPreferences("AnchorFourth_reload",false); 
		saveSharedPreferences("Interface_360_reload",false); 
				
		saveSharedPreferences("RootIndex_message",false);
		saveSharedPreferences("BBS_message",false);
		saveSharedPreferences("BBS_Inner_message",false); 
		saveSharedPreferences("BBS_Group_message",false);	
		
		System.out.println("Splash_end");
		
	    //判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        String isFirstIn = readSharedPreferences("isFirstIn", 1);
        
        // Equal values send message 1 (RootIndex). Any other stored value sends message 2 (Guide).
        if(isFirstIn.equals(getVersionName()))
        {
        	
        	// After 3000 ms the runnable runs on timeHandler's thread and posts message 1 back to
        	// the same handler, which then picks the activity.
        	timeHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {

					//	发送消息 
					timeHandler.sendEmptyMessage(1);
				
				}
		  }, 3000);      	

        }
        else
        {
        	
           	timeHandler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {

    				//	发送消息 
    				timeHandler.sendEmptyMessage(2);
    			
    			}
    	  }, 3000);        	
        	
           
        }

        
	}

	
	
	// 定义一个Handler，使用来处理消息的发送
    private Handler handler = new Handler()
    {
        // This Handler is created while the activity is constructed, so handleMessage runs on the
        // main thread and may set the image even though the message comes from a background
        // thread.
        public void handleMessage( Message msg ) {
            super.handleMessage(msg);
            
            String url="";
            Bitmap bitmap = Splash.getHttpBitmap(url);
            // A null result means the download or decode failed, so the bundled splash drawable is
            // shown instead.
            if(bitmap != null)
            	splash_image.setImageBitmap(bitmap);
            else
            	splash_image.setImageResource(R.drawable.splash); 
        }
    };
	
	//根据消息跳转到主界面或引导界面
	@SuppressLint("HandlerLeak")
	private final Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 opens RootIndex; any other value, here 2, opens Guide.
			if (msg.what == 1) {
				Intent intent = new Intent(Splash.this, RootIndex.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			} else {
				Intent intent = new Intent(Splash.this, Guide.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			// finish runs after either start, so pressing back on the next screen does not return
			// to the splash.
			finish();
		}
	};
	
	  //超过2000毫秒或被点击后，发送跳转到主界面的消息
    private final TimerTask task = new TimerTask() {
        @Override
        public void run()
        {
			// Sends message 1 once 2000 ms have passed since startTime or a tap has cleared
			// _active, then cancels timer so the message is sent once.
			if (task.scheduledExecutionTime() - startTime >= 2000
					|| !_active)
			{
					Message message = timeHandler.obtainMessage();
					message.what = 1;
					timeHandler.sendMessage(message);
					
			      timer.cancel();
			      timer.purge();
        	}
        }
    };
    

    private void addShortcutToDesktop() {
    }
    
    
    // 获取网络图片
    public static Bitmap getHttpBitmap(String url) 
    {

        Bitmap bitmap = null;
        
		try
		{

            // Every exception from URL parsing, connecting or reading is caught below, so any
            // failure returns null.
            URL myFileURL = new URL(url);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            //设置连接超时时间为6秒
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            
                InputStream is = conn.getInputStream();
                
                // decodeStream returns null when the data is not a decodable image, which the
                // caller handles the same as a failed download.
                bitmap = BitmapFactory.decodeStream(is);
                
                is.close();            
            
		} catch (Exception e) 
		{
            e.printStackTrace();
        }

        return bitmap;
        
    }    
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Boolean.TRUE.equals gives false for both null and false.
		if(Boolean.TRUE.equals(logo_out))
		{
			finish();
		}
	}
	
	//统计分析
	@Override
	protected void onStart() {
		super.onStart();
		
		JPushInterface.activityStarted(this); // 页面的统计代码
	}

	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);// 页面的统计代码
	}

	@Override
	protected void onDestroy() {
		// Removes the pending 3 s runnable and any queued message, so no activity is started after
		// the splash is destroyed.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
    protected void onPause()
    {
            super.onPause();
            MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart()
    {
            super.onRestart();
    }

    @Override
    protected void onResume()
    {
            super.onResume();
            // Umeng's resume call here pairs with its pause call in onPause.
            MobclickAgent.onResume(this);
    }

}
