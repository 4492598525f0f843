/*
 * Shows the identity choice screen: pregnant, preparing, mother, or log in. onCreate decodes five
 * images through ImageProcessing.readBitMap as backgrounds and attaches one click listener to each
 * choice. The three identity choices first ask for confirmation in a ConciseAlertDialog; on
 * confirm they open the next screen and finish this one. The login choice opens LoginAty and keeps
 * this screen on the stack.
 */
package com.ci123.m_raisechildren.ui.activity.ppp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class ChooseIdentityAty extends BaseAty {
	
	private ImageView pregnantImgVi,prepareImgVi,motherImgVi,loginImgVi;
	private RelativeLayout outerLayout;
	/**
	 * Reused for each decoded image, so after onCreate it holds only the last one, the login
	 * image, and that is the bitmap onDestroy recycles.
	 */
	private Bitmap bitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppp_choose_identity);
		
		outerLayout = (RelativeLayout)findViewById(R.id.outerLayout);
		pregnantImgVi = (ImageView)findViewById(R.id.pregnantImgVi);
		prepareImgVi = (ImageView)findViewById(R.id.prepareImgVi);
		motherImgVi = (ImageView)findViewById(R.id.motherImgVi);
		loginImgVi = (ImageView)findViewById(R.id.loginImgVi);
		
		bitmap = ImageProcessing.readBitMap(this,R.drawable.ppp_background);
		outerLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
		
		bitmap = ImageProcessing.readBitMap(this,R.drawable.pregw);
		pregnantImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
		
		bitmap = ImageProcessing.readBitMap(this,R.drawable.mothers);
		motherImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
		
		bitmap = ImageProcessing.readBitMap(this,R.drawable.ppreg);
		prepareImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
		
		bitmap = ImageProcessing.readBitMap(this,R.drawable.chooselogin);
		loginImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
		
		loginImgVi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseIdentityAty.this,LoginAty.class);
				Bundle bundle = new Bundle();
				// GO_INDEX "1" is passed to LoginAty; this activity is not finished, so leaving
				// login comes back here.
				bundle.putString("GO_INDEX","1");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		prepareImgVi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Dialog dialog = new ConciseAlertDialog.Builder(ChooseIdentityAty.this)
						.setMessage("进入备孕版")
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// Preparing goes straight to IndexAty with both prepare and START
								// set to "1"; the pregnant and mother choices open SetPPPAty and
								// SetBirthAty instead.
								Intent intent = new Intent(ChooseIdentityAty.this, IndexAty.class);
								Bundle bundle = new Bundle();
								bundle.putString("prepare","1");
								bundle.putString("START", "1");
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing removes this chooser, so back from the next screen
								// does not return to it.
								ChooseIdentityAty.this.finish();
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}).create();

				dialog.show();
				
			}
		});
		
		pregnantImgVi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Dialog dialog = new ConciseAlertDialog.Builder(ChooseIdentityAty.this)
				.setMessage("进入准妈妈版")
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						Intent intent = new Intent(ChooseIdentityAty.this,SetPPPAty.class);
						startActivity(intent);
						ChooseIdentityAty.this.finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
					}
				}).create();
				
			    dialog.show();
				
			}
		});
		
		motherImgVi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Dialog dialog = new ConciseAlertDialog.Builder(ChooseIdentityAty.this)
				.setMessage("进入妈妈版")
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						Intent intent = new Intent(ChooseIdentityAty.this,SetBirthAty.class);
						startActivity(intent);
						ChooseIdentityAty.this.finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
					}
				}).create();
				
			    dialog.show();
				
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//Umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// Recycles only the bitmap still held in the field; the isRecycled check skips one already
		// recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		// Requests a collection after the reference has been dropped.
		System.gc();
		super.onDestroy();
	}
	
}
