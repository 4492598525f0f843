/*
 * Shows one local image file full screen in a zoomable ImageViewTouch, picked by index from a path
 * list that the launching intent passes under "imagelist" and "id". The file is decoded twice: a
 * bounds-only pass fills the size fields, calculateInSampleSize turns them into a reduction factor
 * for a 480 by 800 target, and a second pass decodes the reduced bitmap. Tapping the image or
 * touching the back button closes the activity with a slide animation. Releasing the remove button
 * sets a static flag on BBSPostAty and then closes.
 */
package com.ci123.m_raisechildren.image.zoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSPostAty;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class Imageviewer extends Activity {
	 
	
	private ImageViewTouch dragImageView;                                //自定义得图片控件
	private Button back_btn ;                //返回按钮
	private Button remove_btn;
	
	/**
	 * Screen size in pixels, read once in onCreate from the default display.
	 */
	private int window_width, window_height;
	private int state_height;  //状态拦高度
	
	private ViewTreeObserver viewTreeObserver;
	ArrayList<String> imageList= new ArrayList<String>();
	int imageid;

    private Bitmap bmp;


    @Override
public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imageviewer);
        
        back_btn  =(Button) findViewById(R.id.top_back);
        remove_btn = (Button)findViewById(R.id.top_remove);
       
        
        //获取屏幕宽高
        
                WindowManager windowManager = getWindowManager();
                window_width = windowManager.getDefaultDisplay().getWidth();
                window_height = windowManager.getDefaultDisplay().getHeight();
        
          //得到图片容器
                 dragImageView = (ImageViewTouch) findViewById(R.id.div_main);     
                 //使用key获取传过来的内容
                  try{
                // Both extras are read in one try, so a failure leaves imageList as its empty
                // initial list and imageid at 0, and the failure is only printed.
                imageList= getIntent().getExtras().getStringArrayList("imagelist");
                imageid=(int)getIntent().getExtras().getInt("id");}
                catch(Exception e){
                	System.out.println("获取图片ArrayList及id失败，请检查！");
                }
                  

                  	 BitmapFactory.Options opts = new BitmapFactory.Options();
                  	 //设置只获取图片得大小
                  	 opts.inJustDecodeBounds = true;
                 // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null,
                 // filling only opts.outWidth and opts.outHeight, which the next step reads to
                 // pick inSampleSize.
                 bmp = (BitmapFactory.decodeFile(imageList.get(imageid), opts));
                  	 //调用上面定义得方法计算inSampleSize值
                  	 opts.inSampleSize = calculateInSampleSize(opts,480, 800);
                  	 //使用获取到得inSampleSize值再次解析图片
                  	 opts.inJustDecodeBounds = false;
                  	 // Reuses the same options, now with bounds-only off and the computed
                  	 // inSampleSize, so the bitmap comes back already reduced by that factor on
                  	 // each side.
                  	 bmp = BitmapFactory.decodeFile(imageList.get(imageid), opts);
                  	 dragImageView.setImageBitmap(bmp);;
                      
                  
                  
               //点击事件，点击返回
                dragImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 finish();
						 // Must follow finish so the slide animation replaces the default exit
						 // transition.
						 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
					}
				});

        
      //测量当前窗口高度
        viewTreeObserver = dragImageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Measured on the first layout pass only: once state_height is non-zero later
                // passes skip, though the listener stays registered and runs on every layout.
                if (state_height == 0) {
                	Rect frame = new Rect();
                	// The top of the visible display frame is the height taken by the status bar
                	// above the window.
                	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                	state_height = frame.top;
                	
                }
            }
        });
        
        //返回键返回
        back_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps the background to show a pressed look on down and restores it on up.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
					 
				}
				
				// finish runs for every touch action this listener receives, not only on release.
				finish();
				
				 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
				 
				// Returning true consumes the touch, so the button's own click handling does not
				// run.
				return true;
			}
		});
        
        remove_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					remove_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub2));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					remove_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pub));
					 // Sets a static flag on BBSPostAty, read after this activity finishes,
					 // to ask for removal of the shown image.
					 BBSPostAty.remove_or_not=true;
					 System.out.println( BBSPostAty.remove_or_not);
					 finish();
					
				}
				// Consuming the down event is what keeps the later up event coming to this
				// listener, where the flag is set.
				return true;
			}
		});
        
    }

    /**
     * Picks a decode factor from the bounds in options: when either side exceeds the request, the
     * shorter side is divided by its matching requested side and rounded. A 3000 by 2000 landscape
     * image gives round(2000 / 800) = 3, a 1080 by 1920 portrait one gives round(1080 / 480) = 2,
     * and an image within bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A small ratio can round to 0, e.g. a 200 by 900 image gives round(200 / 480) = 0;
		// BitmapFactory treats any value below 1 as 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if(width > height){
			final int heightRatio = Math.round((float) height / (float)reqHeight);
			inSampleSize = heightRatio;
			}else{
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}    

}
