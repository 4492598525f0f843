/*
 * An ImageView that drags and pinch-zooms by changing its own layout bounds rather than an image
 * matrix. One finger sets DRAG mode and moves the view after the finger; a second finger more than
 * 10 pixels away sets ZOOM, where each spacing change above 5 pixels grows or shrinks every side
 * by 3 percent. On release, edges that leave too much of the screen uncovered are pulled to the
 * screen edge with a 300 ms slide. A gesture with no move events finishes the host activity, so
 * the context passed in must be an Activity.
 */
package com.ci123.m_raisechildren.image.zoom;

import android.app.Activity;
import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ci123.m_raisechildren.R;

public class TouchView extends ImageView{
	
	/**
	 * 0 means no gesture; DRAG and ZOOM are the active modes, while BIGGER and SMALLER only choose
	 * the setScale direction.
	 */
	private int mode=0;
	static final int DRAG=1;
	static final int ZOOM=2;
	
	
	static final int BIGGER=3;
	static final int SMALLER=4;
	private float beforeLenght,afterLenght;
	private int start_x,start_y,stop_x,stop_y;
	/**
	 * Fraction of the current width and height added or removed on each side per zoom step.
	 */
	private float scale=(float) 0.03;
    private int imgW,imgH;
    private   int screenW,screenH;
    private  TranslateAnimation trans;
    Context con;
    private boolean ifChange=false;
	
	
	/**
	 * W and H are the screen size used when snapping back; w and h are the size below which
	 * shrinking stops.
	 */
	public TouchView(Context context,int W,int H,int w,int h) {
		super(context);
		con=context;
		this.setPadding(0, 0, 0, 0);
		screenW=W;screenH=H;imgW=w;imgH=h;
		
		}
	
	
	/**
	 * Distance between the first two pointers; the event must carry at least two.
	 */
	private float spacing(MotionEvent event){
		float x = event.getX(0) - event.getX(1);	
		float y = event.getY(0) - event.getY(1);	
		return FloatMath.sqrt(x * x + y * y);	
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits so second-finger down and up events match their
		// cases.
		switch(event.getAction()&MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			mode=DRAG;
			stop_x=(int)event.getRawX();
			stop_y=(int)event.getRawY();
			start_x=(int)event.getX();
			// Anchor of the finger inside the view, so the new left and top are stop minus start:
			// with top 100 and raw y 300, start_y is 200, and a finger at raw y 350 gives top 150.
			start_y=stop_y-this.getTop();
			if(event.getPointerCount()==2)beforeLenght=spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if(spacing(event)>10f){mode=ZOOM; beforeLenght=spacing(event);}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(mode==DRAG){
				
				// Offsets of 88 or more horizontally, or 85 or more vertically, from the current
				// position are not applied.
				if(Math.abs(stop_x-start_x-this.getLeft())<88&&Math.abs(stop_y-start_y-this.getTop())<85){
					
					setPosition(stop_x-start_x,stop_y-start_y,stop_x+this.getWidth()-start_x,stop_y-start_y+this.getHeight());
				
					// The layout above used the raw point saved on the previous event; the current
					// one is stored only now, so each move places the view for the prior position.
					stop_x=(int)event.getRawX();
					stop_y=(int)event.getRawY();
				
				}
				
			}else if(mode==ZOOM){
				if(spacing(event)>10f){
				afterLenght=spacing(event);
				// beforeLenght only moves after a step, so small spacing changes add up until they
				// pass 5 pixels. Spacing 200 to 208 is one BIGGER step: a 1000 pixel wide view
				// loses 30 on its left and gains 30 on its right, ending 1060 wide.
				float gapLenght=afterLenght-beforeLenght;
				if(gapLenght==0){
					break;
				}else if(Math.abs(gapLenght)>5f){
						if(gapLenght>0){
							this.setScale(scale,BIGGER);
						}else{
							this.setScale(scale, SMALLER);
						}
						beforeLenght=afterLenght; 
				}
				}
				
			}
			// Any move event, even one not applied, marks the gesture as changed so release does
			// not close the activity.
			ifChange=true;
			break;
			
		case MotionEvent.ACTION_UP:
					int disX=0,disY=0;
					// Vertical snap: a bottom above two thirds of the screen moves to the screen
					// bottom, otherwise a top below one third moves to 0, and disY is old top
					// minus new top. With screenH 1200, height 1000 and top -400, the new top is
					// 200 and disY is -600.
					if(this.getBottom()<screenH*2/3){
						disY=this.getTop()-screenH+this.getHeight();
						layout(this.getLeft(),screenH-this.getHeight(),this.getRight(),screenH);
					
					}else if(this.getTop()>screenH/3){
						disY=this.getTop();
						layout(this.getLeft(),0,this.getRight(),this.getHeight());
						
					}
					
					if(this.getRight()<screenW*2/3){
						disX=this.getLeft()-screenW+this.getWidth();
						layout(screenW-this.getWidth(),this.getTop(),screenW,this.getBottom());	
						
					}else if(this.getLeft()>screenW/3){
						disX=this.getLeft();
						layout(0,this.getTop(),this.getWidth(),this.getBottom());	
						
					}
					
					// The animation starts drawn at the old offset and slides to the new layout
					// position.
					if(disX!=0||disY!=0){
						//给个动画滑动
						trans=new TranslateAnimation(disX, 0, disY, 0);
						trans.setDuration(300);
						this.startAnimation(trans);
					}
					//是否可以退出
					if(!ifChange){
						((Activity) con).finish();
						 ((Activity) con).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out); 
					}
					
					// Cleared so the next gesture starts with no mode and can close the activity
					// again.
					mode = 0;
					ifChange=false;
		
		break;
		
		// After masking, this constant equals ACTION_POINTER_UP, so lifting either finger of a
		// pinch ends zooming and the remaining finger does not drag until the next down.
		case MotionEvent.ACTION_POINTER_1_UP:
            mode = 0;
		break;
		
		
		
		}
		return true;
	}
	
	
	//设置缩放
	private void setScale(float temp,int flag){
		if(flag==BIGGER){
			setFrame(this.getLeft()-(int)(this.getWidth()*temp), this.getTop()-(int)(this.getHeight()*temp),
					this.getRight()+(int)(this.getWidth()*temp), this.getBottom()+(int)(this.getHeight()*temp));
		}else if(flag==SMALLER){
			// Shrinks only while both sides exceed imgW and imgH, so one step may end just below
			// them, after which it stops.
			if(this.getWidth()>imgW&&this.getHeight()>imgH)
				setFrame(this.getLeft()+(int)(this.getWidth()*temp), this.getTop()+(int)(this.getHeight()*temp),
						this.getRight()-(int)(this.getWidth()*temp), this.getBottom()-(int)(this.getHeight()*temp));									
		}										
	}
	
	//设置位置
	private void setPosition(int left,int top,int right,int bottom){
		layout(left,top,right,bottom);
	}

}
