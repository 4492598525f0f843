/*
 * Feeds a list view with one thread: row 0 shows the main post, ad and HTML body, and each later
 * row shows one reply. Every tap is turned into a Message and sent to the Handler given to the
 * constructor. The Message carries one of the code constants in what and the relevant data in obj
 * or arg1. The post body is parsed from HTML only once and cached. While it is parsed, each inline
 * image gets a placeholder drawable and an async load through ImageCacheManager, and its stripped
 * source is appended to imageList. LoadImageListener later swaps in the loaded bitmap and redraws
 * the text. ClickableMovementMethod maps a tapped image back to its index in imageList.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.data.ImageCacheManager;
import com.ci123.m_raisechildren.model.AdvertisementInfo;
import com.ci123.m_raisechildren.model.ConcertInfo;
import com.ci123.m_raisechildren.model.MessageObj;
import com.ci123.m_raisechildren.model.PostDetail;
import com.ci123.m_raisechildren.model.QuoteReply;
import com.ci123.m_raisechildren.model.Reply;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

public class CommunityPostDetailAdapter extends BaseAdapter {
	/**
	 * Each tap reaches the handler as a Message whose what holds one of these codes. A receiver
	 * can tell the kinds of tap apart only by this value.
	 */
	private final int CLICK_PIC = 2343,QUOTE_REPLY = 8727,CLICK_REPLY_PIC = 2354,GO_CONCERT = 9876,
			CLICK_AVATAR = 6789,AD_CLICK = 6767,CLICK_URL = 3737,ADMIN_CLICK = 5858;
	private  LayoutInflater inflater;
	private  Context context;
	private  Handler handler;
	/**
	 * The list is stored as given, not copied. getCount reads its size on every call.
	 */
	private  ArrayList<Reply> replies;
	private  PostDetail.Post post;
	private  PostDetail.Advertisement advertisement;
	/**
	 * Both bitmaps are overwritten by each row that decodes a level or follow image, so only the
	 * most recently decoded one stays referenced here.
	 */
	private Bitmap levelBitmap,concertBitmap;
	/**
	 * getView compares these with "0" and "1" by calling equals on them, so neither may be null.
	 */
	private String showConcert,showAdmin;
	/**
	 * Filled only by the image getter, in the order the images appear in post.content. An entry's
	 * position is the index later sent in arg1 of a picture-tap message.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Built the first time row 0 is drawn and reused after that. This means the image getter runs
	 * once per image, so redrawing row 0 neither adds duplicate entries to imageList nor starts
	 * the loads again.
	 */
	private Spanned html = null;
	/**
	 * Text view that currently shows the post body; loaded images refresh this one.
	 */
	private TextView shownPostContentTxt = null;
	/**
	 * Result of the last split on "replace=" in the image getter; the touch handler splits the
	 * tapped image's own source the same way to map it back to its imageList entry.
	 */
	String[] split = null; 
	/**
	 * The two config calls change the shared FinalBitmapManager.mFinalBitmap: three load threads
	 * and a memory cache of ImageCacheManager.MEM_CACHE_SIZE. They affect every other user of that
	 * instance too.
	 */
	public CommunityPostDetailAdapter(Context context,ArrayList<Reply> replies,PostDetail.Post post,PostDetail.Advertisement adv,
			Handler handler,String showConcert,String showAdmin) {
		super();
		this.advertisement = adv;
		this.handler = handler;
		this.replies = replies; 
		this.post = post;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.showConcert =showConcert;
		this.showAdmin = showAdmin;
		FinalBitmapManager.mFinalBitmap.configBitmapLoadThreadSize(3);
		FinalBitmapManager.mFinalBitmap.configMemoryCacheSize(ImageCacheManager.MEM_CACHE_SIZE);
	}
	@Override
	public int getCount() {
		
		// One extra row for the main post. For example, 5 replies give 6 rows, and an empty list
		// still gives the post row.
		return replies.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		
		// Always null, so callers cannot reach row data through getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// convertView is never reused. Each call inflates a fresh layout, so the tag lookup in
		// getPostHolder or getReplyHolder finds nothing and builds a new holder every time.
		View mConvertView = null;

		if (position == 0) {// 第一条为主题帖子
			mConvertView = inflater.inflate(R.layout.item_post_detail, null);
			final PostHolder holder = getPostHolder(mConvertView);
			// The loading placeholder is set immediately before each LoadImage call in this class:
			// avatar here, advertisement and reply picture below.
			FinalBitmapManager.changeLoadingImage(R.drawable.default_avatar);
			FinalBitmapManager.LoadImage(holder.landlordAvatarImgVi, post.avatar);
			holder.landlordAvatarImgVi.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Message msg = Message.obtain();
					msg.what = CLICK_AVATAR;
					msg.obj = post.authorid;
					handler.sendMessage(msg);
				}
				
			});
			holder.landlordNickNameTxt.setText(post.author);
			holder.landlordLevelTxt.setText(post.level);
			holder.replyNumbTxt.setText(post.replynum);
			
			// Only "1" makes the admin label visible; any other value leaves the layout's default
			// visibility. The listener is attached in both cases.
			if (showAdmin.equals("1")) {
				holder.adminTxt.setVisibility(View.VISIBLE);
			}
			holder.adminTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message msg = Message.obtain();
					msg.what =ADMIN_CLICK;
					msg.obj = post.postid;
					handler.sendMessage(msg);
				}
			});

			// An empty level maps to 0, which matches no case, so the level image keeps its layout
			// background. Values above 10 also fall through. A non-numeric level throws
			// NumberFormatException. Example: "4" selects lv2.
			switch (post.level.equals("") ? 0 : Integer.parseInt(post.level)) {
			case 1:
			case 2:
				levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv1);
				holder.landlordLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
				break;
			case 3:
			case 4:
			case 5:
				levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv2);
				holder.landlordLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
				break;
			case 6:
			case 7:
			case 8:
				levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv3);
				holder.landlordLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
				break;
			case 9:
			case 10:
				levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv4);
				holder.landlordLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
				break;
			}

			holder.landlordBabyAgeTxt.setText(post.babyage);
			holder.landlordPostTimeTxt.setText(post.dated);
			// "0" hides the follow image. Any other value keeps it visible and clickable, and an
			// isfollow of "1" gives it the bbs_concert background.
			if (showConcert.equals("0")) {
				holder.landlordConcertImgVi.setVisibility(View.GONE);
			}else {
				if (post.isfollow.equals("1")) {
					concertBitmap = ImageProcessing.readBitMap(context, R.drawable.bbs_concert);
					holder.landlordConcertImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), concertBitmap));
				}
				holder.landlordConcertImgVi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The image is swapped for the spinner before sending. The message carries
						// the author id, the current isfollow value and the row position (0 here),
						// so the receiver can find the row.
						holder.concertLoadingBar.setVisibility(View.VISIBLE);
						holder.landlordConcertImgVi.setVisibility(View.GONE);

						ConcertInfo concertInfo = new ConcertInfo();
						concertInfo.to_userid = post.authorid;
						concertInfo.types = post.isfollow;
						concertInfo.position = position;
						Message msg = Message.obtain();
						msg.obj = concertInfo;
						msg.what = GO_CONCERT;
						handler.sendMessage(msg);
					}

				});
			}

			// When the body contains an image tag, the title begins with an ImageSpan over the
			// text "[smile]" drawn with has_pic at 28 by 20 px. The title is then appended after
			// it.
			if (post.content.contains("<img")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.has_pic);
				drawable.setBounds(0, -1, 28, 19);
				SpannableString spannable = new SpannableString("[smile]");
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); 
				spannable.setSpan(span, 0, ("[smile]").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.postTitleTxt.setText(spannable);
			}
			holder.postTitleTxt.append(" " + post.title);
			// Refreshes from loaded images always go to this field, so they update whichever text
			// view shows row 0 now, not the view that existed when html was built.
			shownPostContentTxt = holder.postContentTxt;
			if(html == null){
				// Html.fromHtml calls this getter synchronously, once for each img tag, before
				// returning.
				html = Html.fromHtml(post.content,new Html.ImageGetter() {
					 
	                @Override
	                public Drawable getDrawable(String source) {
	                    // The drawable starts at level 0 with the placeholder at that image's
	                    // intrinsic size. Text layout reserves that much space until a real bitmap
	                    // arrives.
	                    LevelListDrawable d = new LevelListDrawable();
	                    Drawable empty = context.getResources().getDrawable(R.drawable.default_loading);
	                    d.addLevel(0, 0, empty);
	                    d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
	                    System.out.println("IMG_SRC:" + source);
	                    String IMG_SRC = null;
	                    try {
	                    	// Splits on the first and every later "replace=". For "a?replace=b"
	                    	// the parts are "a?" and "b", and removing "b" leaves "a?replace=".
	                    	// Without the marker, only "_b_200x200" is removed, so
	                    	// "p_b_200x200.jpg" becomes "p.jpg". A null source leaves IMG_SRC
	                    	// null, and that null is still added.
	                    	split = source.split("replace=");
	                    	
	                    } catch (Exception e) {
						}
	                    try {
	                    	
	                    	if (split.length > 1) {
	                    		 IMG_SRC = source.replace(split[1], "");
							}else {
								 IMG_SRC = source.replace("_b_200x200", "");
							}
						} catch (Exception e) {
						}
	                    imageList.add(IMG_SRC);
	                    // The load uses the unstripped source. The stripped form is kept only for
	                    // lookup and sharing.
	                    ImageCacheManager.loadImage(source, new LoadImageListener(d, holder.postContentTxt));
	                    // Records the first body image on the activity each time an image is
	                    // found. If context is not that activity, the ClassCastException is
	                    // swallowed and the adapter carries on.
	                    try {
	                    	((BBSDetailPageNativeAty)context).shareFirstPic = imageList.get(0);
	                    } catch (Exception e) {
						}
	                    // The placeholder is returned at once; the real bitmap is added to it
	                    // later by LoadImageListener.
	                    return d;
	                }
	            }, null);
			}
			holder.postContentTxt.setText(html);
			// Adds 5 px to each line height and scales it by 1.2.
			holder.postContentTxt.setLineSpacing(5, (float) 1.2);
			// Installed so that taps on links and images in the body become handler messages
			// instead of the default link handling.
			holder.postContentTxt.setMovementMethod(new ClickableMovementMethod());

			// "0" means there is no ad: the blank spacer is shown in place of the ad layout.
			if (advertisement.has.equals("0")) {
				holder.postAdvertisementLayout.setVisibility(View.GONE);
				holder.postAdvertisementBlankLayout.setVisibility(View.VISIBLE);
			}else {
				ViewGroup.LayoutParams params = null;
				ViewParent pv = holder.advertisementImgVi.getParent();
				// The ad is as wide as the screen minus 10 dp on each side, and a fifth as tall.
				// For example, on a 1080 px screen where 10 dp is 30 px, it is 1020 by 204.
				int advertisementWidth = GlobalApp.getScreenWidth() - DensityUtils.dip2px(context, 10) * 2;
				// The layout params class must match the parent's type for the size to apply. This
				// picks one of the three supported parent types.
				if (pv instanceof LinearLayout) {
					params = new LinearLayout.LayoutParams(advertisementWidth, advertisementWidth / 5);
				} else if (pv instanceof RelativeLayout) {
					params = new RelativeLayout.LayoutParams(advertisementWidth, advertisementWidth / 5);
				} else if (pv instanceof FrameLayout) {
					params = new FrameLayout.LayoutParams(advertisementWidth, advertisementWidth / 5);
				}
				holder.advertisementImgVi.setLayoutParams(params);
				FinalBitmapManager.changeLoadingImage(R.drawable.default_advertisement);
				FinalBitmapManager.LoadImage(holder.advertisementImgVi, advertisement.imgsrc);
				// The tap sends the ad's type and url in a new AdvertisementInfo; the adapter
				// itself opens nothing.
				holder.advertisementImgVi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdvertisementInfo advertisementInfo = new AdvertisementInfo();
						advertisementInfo.type = advertisement.type;
						advertisementInfo.url = advertisement.url;
						Message msg = Message.obtain();
						msg.what = AD_CLICK;
						msg.obj = advertisementInfo;
						handler.sendMessage(msg);
					}
				});
			}
		} else {
			mConvertView = inflater.inflate(R.layout.item_reply, null);
			// Row positions are shifted by one because row 0 is the post, so position 1 shows
			// replies.get(0).
			final Reply reply = replies.get(position - 1);
			final ReplyHolder holder = getReplyHolder(mConvertView);
			FinalBitmapManager.changeLoadingImage(R.drawable.default_avatar);
			FinalBitmapManager.LoadImage(holder.userAvatarImgVi, reply.avatar);
			/**
			 * 回复头像监听器
			 */
			holder.userAvatarImgVi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what =CLICK_AVATAR;
					msg.obj = reply.authorid;
					handler.sendMessage(msg);
					
				}
			});
			if (showAdmin.equals("1")) {
				holder.adminTxt.setVisibility(View.VISIBLE);
			}
			holder.adminTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message msg = Message.obtain();
					msg.what =ADMIN_CLICK;
					msg.obj = reply.postid;
					handler.sendMessage(msg);
				}
			});

			holder.nickNameTxt.setText(reply.author);
			// Unlike the post row, an empty level hides both level views. Any other value uses the
			// same 1 to 10 mapping and fails on non-numeric text.
			if (reply.level.equals("")) {
				holder.replyUserLevelImgVi.setVisibility(View.GONE);
				holder.replyUserLevelTxt.setVisibility(View.GONE);
			}else {
				holder.replyUserLevelTxt.setText(reply.level);
				switch (Integer.parseInt(reply.level)) {
				case 1:
				case 2:
					levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv1);
					holder.replyUserLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
					break;
				case 3:
				case 4:
				case 5:
					levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv2);
					holder.replyUserLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
					break;
				case 6:
				case 7:
				case 8:
					levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv3);
					holder.replyUserLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
					break;
				case 9:
				case 10:
					levelBitmap = ImageProcessing.readBitMap(context, R.drawable.lv4);
					holder.replyUserLevelImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), levelBitmap));
					break;
				}
			}
			holder.babyAgeTxt.setText(reply.babyage);
			holder.replyContentTxt.setText(reply.content.trim());
			System.out.println("Reply Content:" + reply.content.trim());
			// Floor "0" gets a fixed label instead of a number. For example, "3" displays "3楼".
			if (!reply.floor.equals("0")) {
				holder.replyFloorTxt.setText(reply.floor + "楼");
			}else {
				holder.replyFloorTxt.setText("刚刚");
			}

			holder.replyTimeTxt.setText(reply.dated);
			// The quote is shown only when increply exists and its has flag is not "0"; otherwise
			// all three quote views are hidden.
			if (reply.increply != null && !reply.increply.has.equals("0")) {
				holder.quoteReplyNickNameTxt.setText(reply.increply.reply_author);
				holder.quoteReplyContentTxt.setText(reply.increply.reply_content);
			} else {
				holder.quoteReplyLayout.setVisibility(View.GONE);
				holder.quoteReplyContentTxt.setVisibility(View.GONE);
				holder.quoteReplyNickNameTxt.setVisibility(View.GONE);
			}

			// Only the first picture is shown in the row. A tap sends the orgin of every picture,
			// in list order.
			if (reply.pics!= null && reply.pics.size() > 0) {
				holder.replyPicImgVi.setVisibility(View.VISIBLE);
				FinalBitmapManager.changeLoadingImage(R.drawable.default_loading);
				FinalBitmapManager.LoadImage(holder.replyPicImgVi, reply.pics.get(0).imgsrc);

				holder.replyPicImgVi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ArrayList<String> replyImageList = new ArrayList<String>();
						for (int i = 0; i < reply.pics.size(); i++) {
							replyImageList.add(reply.pics.get(i).orgin);
						}
						Message msg = Message.obtain();
						msg.obj = replyImageList;
						System.out.println("msg.obj:" + msg.obj.toString());
						msg.what = CLICK_REPLY_PIC;
						handler.sendMessage(msg);
					}
				});
			} else {
				holder.replyPicImgVi.setVisibility(View.GONE);
			}

			if (showConcert.equals("0")) {
				holder.replyConcertImgVi.setVisibility(View.GONE);
			}else {
				// "1" gives the follow image its bbs_concert background; the tap sends the same
				// fields as in the post row, with this reply's position.
				if (reply.isfollow.equals("1")) {
					concertBitmap = ImageProcessing.readBitMap(context, R.drawable.bbs_concert);
					holder.replyConcertImgVi.setBackgroundDrawable(new BitmapDrawable(context.getResources(), concertBitmap));
				}
				holder.replyConcertImgVi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						holder.replyConcertLoadingBar.setVisibility(View.VISIBLE);
						holder.replyConcertImgVi.setVisibility(View.GONE);
						ConcertInfo concertInfo = new ConcertInfo();
						concertInfo.to_userid = reply.authorid;
						concertInfo.types = reply.isfollow;
						concertInfo.position = position;
						Message msg = Message.obtain();
						msg.obj = concertInfo;
						msg.what = GO_CONCERT;
						handler.sendMessage(msg);
					}
				});
			}

			// The quote message carries the reply's author, postid, floor, trimmed content and row
			// position. The position is the reply index plus one.
			holder.replyBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					QuoteReply quoteReply = new QuoteReply();
					quoteReply.nickName = reply.author;
					quoteReply.targetId = reply.postid;
					quoteReply.replyFloor = reply.floor;
					quoteReply.replyContent = reply.content.trim();
					quoteReply.index = position;
					Message msg = Message.obtain();
					msg.obj = quoteReply;
					msg.what = QUOTE_REPLY;
					handler.sendMessage(msg);	
				}
			});

			// Only "1" shows the marker; otherwise the layout's default visibility is kept.
			if (reply.islz.equals("1")) {
				holder.isLandLordImgVi.setVisibility(View.VISIBLE);
			}
			
		}
		return mConvertView;
	}

	/**
	 * Reuses a holder stored in the view's tag, or creates one and stores it there. Creating it
	 * binds all its fields, and a missing view throws.
	 */
	private PostHolder getPostHolder(View convertView) {
		PostHolder holder = (PostHolder) convertView.getTag();
		if (holder == null) {
			holder = new PostHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

	private ReplyHolder getReplyHolder(View convertView) {
		ReplyHolder holder = (ReplyHolder) convertView.getTag();
		if (holder == null) {
			holder = new ReplyHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

	static class PostHolder {
		@InjectView(R.id.landlordAvatarImgVi)
		ImageView landlordAvatarImgVi;
		@InjectView(R.id.landlordNickNameTxt)
		TextView landlordNickNameTxt;
		@InjectView(R.id.landlordBabyAgeTxt)
		TextView landlordBabyAgeTxt;
		@InjectView(R.id.landlordPostTimeTxt)
		TextView landlordPostTimeTxt;
		@InjectView(R.id.replyNumTxt)
		TextView replyNumbTxt;
		@InjectView(R.id.landlordConcertImgVi)
		ImageView landlordConcertImgVi;
		@InjectView(R.id.landlordLevelImgVi)
		ImageView landlordLevelImgVi;
		@InjectView(R.id.landlordLevelTxt)
		TextView landlordLevelTxt;
		@InjectView(R.id.advertisementImgVi)
		ImageView advertisementImgVi;
		@InjectView(R.id.postTitleTxt)
		TextView postTitleTxt;
		@InjectView(R.id.postContentTxt)
		TextView postContentTxt;
		@InjectView(R.id.postAdvertisementLayout)
		RelativeLayout postAdvertisementLayout;
		@InjectView(R.id.postAdvertisementBlankLayout)
		RelativeLayout postAdvertisementBlankLayout;
		@InjectView(R.id.concertLoadingBar)
		ProgressBar concertLoadingBar;
		@InjectView(R.id.adminTxt)
		TextView adminTxt;

		public PostHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	static class ReplyHolder {
		@InjectView(R.id.userAvatarImgVi)
		ImageView userAvatarImgVi;
		@InjectView(R.id.nickNameTxt)
		TextView nickNameTxt;
		@InjectView(R.id.replyUserLevelImgVi)
		ImageView replyUserLevelImgVi;
		@InjectView(R.id.replyUserLevelTxt)
		TextView replyUserLevelTxt;
		@InjectView(R.id.babyAgeTxt)
		TextView babyAgeTxt;
		@InjectView(R.id.replyFloorTxt)
		TextView replyFloorTxt;
		@InjectView(R.id.replyContentTxt)
		TextView replyContentTxt;
		@InjectView(R.id.quoteReplyLayout)
		RelativeLayout quoteReplyLayout;
		@InjectView(R.id.quoteReplyNickNameTxt)
		TextView quoteReplyNickNameTxt;
		@InjectView(R.id.quoteReplyContentTxt)
		TextView quoteReplyContentTxt;
		@InjectView(R.id.replyTimeTxt)
		TextView replyTimeTxt;
		@InjectView(R.id.replyPicImgVi)
		ImageView replyPicImgVi;
		@InjectView(R.id.replyBtn)
		Button replyBtn;
		@InjectView(R.id.isLandLordImgVi)
		ImageView isLandLordImgVi;
		@InjectView(R.id.replyConcertImgVi)
		ImageView replyConcertImgVi;
		@InjectView(R.id.replyConcertLoadingBar)
		ProgressBar replyConcertLoadingBar;
		@InjectView(R.id.adminTxt)
		TextView adminTxt;
		@InjectView(R.id.replyOpreatorLayout)
		RelativeLayout replyOpreatorLayout;
		public ImageContainer replyImageRequest, avatarImageRequest;

		public ReplyHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Ties one placeholder drawable to the result of its image request.
	 */
	private class LoadImageListener implements ImageListener {
		private LevelListDrawable mDrawable;
		private TextView textView;
		public LoadImageListener(LevelListDrawable d, TextView txt) {
			mDrawable = d;
			textView = txt;
		}
		/**
		 * Errors are ignored, so a failed image keeps showing the placeholder.
		 */
		@Override
		public void onErrorResponse(VolleyError arg0) {
		}
		@Override
		public void onResponse(ImageContainer response, boolean isImmediate) {
			// Volley's ImageLoader first calls onResponse with a null bitmap when the image is not
			// cached, so only a non-null bitmap is used.
			if (response.getBitmap() != null) {
				Bitmap bitmap = ImageProcessing.imageCrop(response.getBitmap());
				BitmapDrawable d = new BitmapDrawable(bitmap);

				// The cropped bitmap becomes level 1, is sized to 120 dp square and is switched
				// to. This replaces the placeholder in place without reparsing the HTML.
				mDrawable.addLevel(1, 1, d);
				mDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 120));
				mDrawable.setLevel(1);
				// 重新设置文本，刷新已加载的图片
				shownPostContentTxt.setText(shownPostContentTxt.getText());
			}
		}
	}

	/**
	 * Turns touches on the post body into text offsets and reports link or image taps to the
	 * handler.
	 */
	private class ClickableMovementMethod extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			// Only press and release are handled. Every other action returns false without calling
			// the superclass.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Converts the touch from view coordinates to layout coordinates. For example, x
				// 100 with 20 px left padding and no scroll gives 80.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// Links are checked before images, so a span that is both is reported as a link.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				ImageSpan[] imageSpans = buffer.getSpans(off, off, ImageSpan.class);
				if (link.length != 0) {
					// Press highlights the span; release sends it. For links, obj is the
					// ClickableSpan itself, not a URL string.
					if (action == MotionEvent.ACTION_UP) {
						Message msg = Message.obtain();
						msg.what = CLICK_URL;
						msg.obj = link[0];
						handler.sendMessage(msg);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					return true;
				}else if (imageSpans.length !=0){
					if (action == MotionEvent.ACTION_UP) {
						MessageObj mObj = new MessageObj();
						// The message carries imageList itself and the tapped span, with the index
						// in arg1.
						mObj.imageList = imageList;
						mObj.imageSpan = imageSpans[0];
	                    Message msg = Message.obtain();
	                    String tmpSrc = null;
	                    // Strips the source with the same rule used when imageList was filled, so
	                    // indexOf finds the same string; -1 means no match. The tapped image's
	                    // own source is split here.
	                    String[] split = imageSpans[0].getSource().split("replace=");
	                    if (split.length > 1) {
	                    		tmpSrc = imageSpans[0].getSource().replace(split[1], "");
							}else {
								tmpSrc = imageSpans[0].getSource().replace("_b_200x200", "");
							}
	                    // Example: a tapped source "p_b_200x200.jpg" becomes "p.jpg", which
	                    // matches the entry stored for it during parsing.
	                    msg.arg1 = imageList.indexOf(tmpSrc);
	                    msg.obj = mObj;
	                    msg.what = CLICK_PIC;
	                    handler.sendMessage(msg);
	                    
					}else if(action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]), buffer.getSpanEnd(imageSpans[0]));
					}
					return true;
				} else {
					// A tap on plain text clears any selection and falls through to return false.
					Selection.removeSelection(buffer);
				}
			}
			return false;
		}
	}
}
