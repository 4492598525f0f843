/*
 * Plays a fixed 12-frame drawable sequence on an ImageView by posting a self-rescheduling Runnable
 * on a Handler, one frame every 1000/FPS milliseconds. A lazily created singleton hands out
 * FramesSequenceAnimation2 objects, each bound to one ImageView through a soft reference. start()
 * sets a run flag and posts the loop; stop() only clears the flag, and the loop sees it on its
 * next tick, marks itself not running and calls the stopped listener. On API 11 and up, frames are
 * decoded into one reused bitmap sized from the first frame, falling back to plain resource
 * loading if a decode fails.
 */
package com.ci123.m_raisechildren.widget.anim;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.ci123.m_raisechildren.R;

import java.lang.ref.SoftReference;

public class AnimationsContainer2 {
	/**
	 * Read only when an animation is created, so changing it affects only animations made
	 * afterwards; at 5 the frame delay is 1000 / 5 = 200 ms.
	 */
	public int FPS = 5;
	
	private int[] mProgressAnimFrames = {
			R.drawable.baby_anim1,
			R.drawable.baby_anim2,
			R.drawable.baby_anim3,
			R.drawable.baby_anim4,
			R.drawable.baby_anim5,
			R.drawable.baby_anim6,
			R.drawable.baby_anim7,
			R.drawable.baby_anim8,
			R.drawable.baby_anim9,
			R.drawable.baby_anim10,
			R.drawable.baby_anim11,
			R.drawable.baby_anim12
			
	};

	// Package-private: AnimationsContainer plays the same frames.
	int[] mSplashAnimFrames = {
			R.drawable.baby_anim1,
			R.drawable.baby_anim2,
			R.drawable.baby_anim3,
			R.drawable.baby_anim4,
			R.drawable.baby_anim5,
			R.drawable.baby_anim6,
			R.drawable.baby_anim7,
			R.drawable.baby_anim8,
			R.drawable.baby_anim9,
			R.drawable.baby_anim10,
			R.drawable.baby_anim11,
			R.drawable.baby_anim12
	};

	private static AnimationsContainer2 mInstance;

	//这个类是单例模式，确保只生成一个实例
	private AnimationsContainer2() {
	}

	public static AnimationsContainer2 getInstance( ) {
		if (mInstance == null)
			mInstance = new AnimationsContainer2();
		return mInstance;
	}

	/**
	 * @Name: createProgressDialogAnim
	 * @Description:获取进度动画播放帧的实例
	 */
	public FramesSequenceAnimation2 createProgressDialogAnim(ImageView imageView) {
		return new FramesSequenceAnimation2(imageView, mProgressAnimFrames, FPS);
	}

	public FramesSequenceAnimation2 createSplashAnim(ImageView imageView) {
		return new FramesSequenceAnimation2(imageView, mSplashAnimFrames, FPS);
	}

	public class FramesSequenceAnimation2 {
		private int[] mFrames; // 帧资源数组
		private int mIndex; // 当前帧
		private boolean mShouldRun; // 开始标志
		private boolean mIsRunning; // 是否已经开始
		private SoftReference<ImageView> mSoftReferenceImageView; // 软引用的ImageView，便于回收
		private Handler mHandler;
		private int mDelayMillis;

		private OnAnimationStoppedListener mOnAnimationStoppedListener;

		private Bitmap mBitmap = null;// 创建一个用于图片复用的对象
		private BitmapFactory.Options mBitmapOptions; //Options

		@SuppressLint("NewApi")
		public FramesSequenceAnimation2(ImageView imageView, int[] frames, int fps) {

			mHandler = new Handler();  //实例化
			mFrames = frames;  //实例的帧
			// Starts at -1 so the first getNext() returns index 0, which repeats the frame set
			// just below before moving on.
			mIndex = -1;
			mSoftReferenceImageView = new SoftReference<ImageView>(imageView);  //设置目标图片
			mShouldRun = false;   // 是否开始
			mIsRunning = false;
			// Integer division: fps must be positive, since 0 throws ArithmeticException, and any
			// fps above 1000 gives a delay of 0.
			mDelayMillis = 1000 / fps;  //间隔时间 单位毫秒
			// Shows frame 0 at once; the frame array must be non-empty, and the reuse setup below
			// reads this frame's bitmap.
			imageView.setImageResource(mFrames[0]); //设置一帧

			// 此处做了android版本的兼容处理.
			// Android 3.0有BitmapFactory.Options.inBitmap. 如果版本大于3.0则使用BitmapFactory.Options的inBitmap参数，让其复用一个bitmap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The cast expects the first frame to load as a BitmapDrawable; its width, height
				// and config size the single bitmap that later frames are decoded into.
				Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap(); //获取第一帧的bitmap
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				Bitmap.Config config = bmp.getConfig();
				mBitmap = Bitmap.createBitmap(width, height, config);
				mBitmapOptions = new BitmapFactory.Options();
				mBitmapOptions.inBitmap = mBitmap;
				mBitmapOptions.inMutable = true;
				mBitmapOptions.inSampleSize = 1;
			}
		}

		// 获取下一个图片. 当当前帧已到末尾时候，跳回第一帧
		private int getNext() {
			// Wraps around: with 12 frames, index 11 steps to 12 and resets to 0.
			mIndex++;
			if (mIndex >= mFrames.length)
			{
				mIndex = 0;
			}
			return mFrames[mIndex];
		}

		/**
		 * 开始播放动画
		 */
		synchronized public void start() {
			mShouldRun = true;
			// A loop already running just keeps going with the flag set again, so a stop()
			// followed quickly by start() never ends it.
			if (mIsRunning) {
				return;
			}

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ImageView imageView = mSoftReferenceImageView.get();
					// Ends the loop when stop() was called or the ImageView has been collected.
					if (!mShouldRun || imageView == null) {
						mIsRunning = false;
						if (mOnAnimationStoppedListener != null) {
							mOnAnimationStoppedListener.AnimationStopped();
						}
						return;
					}

					mIsRunning = true;
					// Rescheduled before drawing, so a hidden view keeps the loop alive while its
					// frame index stays where it is.
					mHandler.postDelayed(this, mDelayMillis);

					if (imageView.isShown()) {
						int imageRes = getNext();
						if (mBitmap != null) {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A failed decode drops the reuse bitmap, so every later tick takes
							// the plain setImageResource path.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								// 复用失败，改为直接设置资源并释放复用的bitmap
								imageView.setImageResource(imageRes);
								mBitmap.recycle();
								mBitmap = null;
							}
						} else {
							imageView.setImageResource(imageRes);
						}
					}
				}
			};

			mHandler.post(runnable);
		}

		/**
		 * Sets the listener called once the loop has ended after stop().
		 */
		public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
			// The listener is called on the handler's thread by the loop's final tick.
			mOnAnimationStoppedListener = listener;
		}

		/**
		 * 停止播放动画
		 */
		synchronized public void stop() {
			// Takes effect only on the next tick, up to one frame delay later.
			mShouldRun = false;
		}
	}
}
