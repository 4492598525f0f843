/*
 * A bottom popup that offers six share targets plus cancel. After a share it reports the share to
 * a server endpoint. The five-argument constructor is the only one that builds anything: it
 * inflates the layout, hides some targets according to share_type, then hands the service and SMS
 * text to setShareParam to wire touch and click listeners. SMS goes through a system intent, while
 * the other buttons call UMSocialService.postShare. Each non-SMS share calls shareSuccess with its
 * own code and the stored share id, which posts a Volley request through the app-wide queue.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *分享PopupWindow
 */
public class SharePopupWindow extends PopupWindow {

	/**
	 * Inflated root layout, later installed as the popup's content view, so every button lookup
	 * below must go through it.
	 */
	private View shareView;
	/**
	 * Wrappers around individual targets; hiding one of these hides its button and label together.
	 */
	private RelativeLayout smsLayout, sinaLayout, qzoneLayout, qqLayout;
	private Button smsBtn, wxcircleBtn, wechatBtn, qzoneBtn, sinaBtn, qqBtn, cancelBtn;
    /**
     * Share id from the caller, sent unchanged as the "extend" value of every report.
     */
    private String mshare_id;
    /**
     * Endpoint that shareSuccess posts each share report to.
     */
    private String callBackApi = "http://m.example/app/api/aos/share_return.php";
    /**
     * Set only by the five-argument constructor. The touch listeners load drawables through it,
     * the dismiss listener edits its window, and getHeaders passes it along.
     */
    private Activity activity;

	/**
	 * This and the other pass-through constructors only call the matching PopupWindow constructor.
	 * They inflate nothing, attach no listeners and leave activity null.
	 */
	public SharePopupWindow() {
	}

	public SharePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public SharePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SharePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SharePopupWindow(int width, int height) {
		super(width, height);
	}

	/**
	 * Fields are assigned before inflation and wiring because the listeners created here read
	 * activity and mshare_id later. setContentView comes after the views are wired, so the popup
	 * shows a fully configured layout.
	 */
	public SharePopupWindow(Activity aty, UMSocialService service, String smsContent, String share_id, int share_type) {
		super(aty);
        this.activity = aty;
        mshare_id = share_id;
		shareView = ((LayoutInflater) aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.widget_custom_share_popupwindow, null);
		//获取控件
		smsBtn = (Button) shareView.findViewById(R.id.smsBtn);
		wxcircleBtn = (Button) shareView.findViewById(R.id.wxcircleBtn);
		wechatBtn = (Button) shareView.findViewById(R.id.wechatBtn);
		qzoneBtn = (Button) shareView.findViewById(R.id.qzoneBtn);
		sinaBtn = (Button) shareView.findViewById(R.id.sinaBtn);
		qqBtn = (Button) shareView.findViewById(R.id.qqBtn);
		smsLayout = (RelativeLayout) shareView.findViewById(R.id.smsLayout);
		sinaLayout = (RelativeLayout) shareView.findViewById(R.id.sinaLayout);
		qzoneLayout = (RelativeLayout) shareView.findViewById(R.id.qzoneLayout);
		qqLayout = (RelativeLayout) shareView.findViewById(R.id.qqLayout);
		//隐藏按钮:
		if(share_type == 11) {
			// share_type 11 hides the sms, sina and qzone wrappers; 12 also hides qq. Any other
			// value shows all six. INVISIBLE keeps each hidden wrapper's space, so the remaining
			// buttons do not shift.
			smsLayout.setVisibility(View.INVISIBLE);
			sinaLayout.setVisibility(View.INVISIBLE);
			qzoneLayout.setVisibility(View.INVISIBLE);
		} else if(share_type == 12) {
			smsLayout.setVisibility(View.INVISIBLE);
			sinaLayout.setVisibility(View.INVISIBLE);
			qzoneLayout.setVisibility(View.INVISIBLE);
			qqLayout.setVisibility(View.INVISIBLE);
		}

		// Looked up apart from the share buttons because it only dismisses and is never passed to
		// setShareParam.
		cancelBtn = (Button) shareView.findViewById(R.id.cancelBtn);

		//取消按钮的监听事件:背景色的改变
		cancelBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Pressed colour on ACTION_DOWN, normal colour on ACTION_UP. Other actions leave
				// the background unchanged.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelBtn.setBackgroundResource(R.color.cancel_on);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					cancelBtn.setBackgroundResource(R.color.cancel_off);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// receives the tap.
				return false;
			}
		});

		//取消按钮点击事件监听:
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			// Dismissing here also runs the dismiss listener, which resets the window alpha.
			@Override
			public void onClick(View view) {
				//消失.
				SharePopupWindow.this.dismiss();
			}
		});

		//设置按钮点击事件的监听
		setShareParam(activity, service, smsContent);

		//设置弹出窗口的View
        this.setContentView(shareView);
        //设置弹出窗口的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗口的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口动画效果
        this.setAnimationStyle(R.style.upanddownActivity);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //点击窗口外部区域时关闭弹出框
        this.setOutsideTouchable(true);

        // Focus lets the popup take key input such as back. Together with the non-null background
        // and outside touchability, a tap outside the popup closes it.
        this.setFocusable(true);
        //关闭时恢复窗口透明度
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the activity window back to fully opaque whenever the popup closes, by
                // cancel, outside tap or back.
                WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
                lp.alpha=1f;
                activity.getWindow().setAttributes(lp);
            }
        });
	}

	/**
	 * Pass-through constructor with no layout or listeners, like the one above.
	 */
	public SharePopupWindow(View contentView) {
		super(contentView);
	}

	public SharePopupWindow(Context context) {
		super(context);
	}

	public SharePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public SharePopupWindow(View contentView, int width, int height,
							boolean focusable) {
		super(contentView, width, height, focusable);
	}

	/**
	 * 各个按钮事件的添加
	 * @param aty
	 * @param service
	 * @param smsContent
	 */
	private void setShareParam(final Activity aty, final UMSocialService service, final String smsContent) {

		//按下时切换按钮背景
		smsBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each of the six touch listeners swaps in the "_on" drawable on press and the
				// plain one on release, using the field activity rather than the aty parameter.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					smsBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_sms_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					smsBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_sms));
				}
				// Returning false lets the same touch produce the click that starts the share.
				return false;
			}
		});
		wxcircleBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					wxcircleBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_circle_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					wxcircleBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_circle));
				}
				return false;
			}
		});
		wechatBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					wechatBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_wechat_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					wechatBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_wechat));
				}
				return false;
			}
		});
		qzoneBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					qzoneBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_qzone_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					qzoneBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_qzone));
				}
				return false;
			}
		});
		sinaBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					sinaBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_weibo_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					sinaBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_weibo));
				}
				return false;
			}
		});
		qqBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					qqBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_qq_on));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					qqBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.share_qq));
				}
				return false;
			}
		});

		//短信分享:携带文本内容
		smsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Empty content yields an empty body. Anything else is passed through as given.
				String smsBody = "";
				if(!"".equals(smsContent)) {
					smsBody = smsContent;
				}
				//系统短信Action:
				Uri smsUri = Uri.parse("smsto:");
				// ACTION_SENDTO with a bare "smsto:" URI opens a messaging app with no recipient,
				// and "sms_body" prefills the text. No report is sent for SMS.
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
				smsIntent.putExtra("sms_body", smsBody);
				aty.startActivity(smsIntent);
			}
		});

		//微信朋友圈分享
		wxcircleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Code 2 is reported from onStart, so the report goes out as soon as posting
				// begins, before any result is known.
				service.postShare(aty, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
                        shareSuccess(2, mshare_id);
					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

					}
				});
			}
		});

		//微信好友分享
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Same pattern as wxcircleBtn, but with code 3: the report is sent from onStart.
				service.postShare(aty, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
                        shareSuccess(3, mshare_id);
					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

					}
				});
			}
		});

		//qq空间分享
		qzoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Unlike the two buttons above, this one reports from onComplete, after posting
				// ends.
				service.postShare(aty, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        // The status int passed to onComplete is not examined, so code 4 is
                        // reported on every completion, whatever the result.
                        shareSuccess(4, mshare_id);
					}
				});

			}
		});

		//新浪微博分享
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				service.postShare(aty, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        // Code 5 is reported on completion, again without checking the status
                        // argument.
                        shareSuccess(5, mshare_id);
					}
				});

			}
		});

		//qq好友分享
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				service.postShare(aty, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        // Code 6 is reported on completion without checking the status argument.
                        // This is the last target wired here.
                        shareSuccess(6, mshare_id);
					}
				});

			}
		});
	}


    /**
     * Example: shareSuccess(4, "abc") builds {"sns":4,"extend":"abc"}, stores that string under
     * form field "data", and posts it to callBackApi.
     */
    private void shareSuccess(int sns, String extend){
        JSONObject param = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so a null share id leaves
            // "extend" out of the payload.
            param.put("sns", sns);
            param.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("share success");
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The server receives the whole JSON as one string in the form field named "data", not as
        // a JSON body.
        dataMap.put("data", dataStr);
        // The anonymous subclass exists only to override getHeaders. The response listener just
        // prints the returned object.
        JsonObjectPostRequest request = new JsonObjectPostRequest(
                callBackApi,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        System.out.println("share response:" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the application singleton, built for the activity that opened
                // the popup.
                return GlobalApp.getInstance().getHeader(activity);
            }
        };

        // Queuing returns at once. The request runs asynchronously, so the share flow never waits
        // for the report.
        GlobalApp.getInstance().addToRequestQueue(request);
    }

}
