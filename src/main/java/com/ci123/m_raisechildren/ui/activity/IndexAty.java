/*
 * Runs the app's home screen: it sizes a grid of tappable tiles to the screen, loads the ad
 * banner, recommended posts, the user's header data and daily guide titles over Volley, and sends
 * each tile tap to another screen. Network callbacks and the two background threads, the ad
 * auto-scroll loop and the update download, never touch views directly; they post numbered
 * messages to uIHandler, which applies them on the main thread. For a logged-in user the data
 * flows as a chain: user info (message 0) goes to dealUserInfo, which requests the avatar, whose
 * success calls getYuerInfo, whose result (message 1) goes to updateUI. Shared preferences hold
 * the state that links these steps and later launches: identity, personalD (a 年月日 date string),
 * isDateChanged and the cached header texts used when offline. The fields sign and messageNums
 * together decide whether the header shows the sign button, the signed count or the message icon.
 */
package com.ci123.m_raisechildren.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayPostRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringPostRequest;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.FinalBitmapManager;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorSpecialAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSAgeGroupAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSListAty;
import com.ci123.m_raisechildren.ui.activity.family.BabyAty;
import com.ci123.m_raisechildren.ui.activity.knowledge.KidKnowledgeDetailPage;
import com.ci123.m_raisechildren.ui.activity.knowledge.KidKnowledgeListAty;
import com.ci123.m_raisechildren.ui.activity.knowledge.PregnantKnowledgeDetailPage;
import com.ci123.m_raisechildren.ui.activity.knowledge.PregnantKnowledgeListAty;
import com.ci123.m_raisechildren.ui.activity.knowledge.PrepareKnowledgeDetailPage;
import com.ci123.m_raisechildren.ui.activity.knowledge.PrepareKnowledgeListAty;
import com.ci123.m_raisechildren.ui.activity.login.LoginAty;
import com.ci123.m_raisechildren.ui.activity.smallaty.SearchAty;
import com.ci123.m_raisechildren.ui.activity.trial.TrialAty;
import com.ci123.m_raisechildren.ui.activity.user.UserCenter;
import com.ci123.m_raisechildren.ui.activity.user.UserNotificationAty;
import com.ci123.m_raisechildren.ui.listener.ShakeListener;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.VersionUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.ci123.m_raisechildren.widget.view.ConciseAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class IndexAty extends BaseAty{
	/**
	 * signIV is the tappable sign button and signedIV the badge shown once signed; updateUI and
	 * signing show at most one of them at a time.
	 */
	private RelativeLayout signIV,signedIV;
	/**
	 * loginedRL, nologinRL and loadingLayout are the three header states; each path through
	 * onCreate, onActivityResult, updateUI and noNetworkLogined makes one of them visible and
	 * hides the others.
	 */
	private RelativeLayout loginedRL,nologinRL,signPicLayout,messageLayout,loadingLayout;
	private ImageView avatarIV,avatarBackIV,guideImgVi,haveBabyImgVi;
	/**
	 * Each iv_index_line image view gets a bitmap decoded once in initialCOntrols; guideImgVi and
	 * haveBabyImgVi are full overlays shown over the screen.
	 */
	private ImageView iv_index_line1_1,
			iv_index_line1_2,
			iv_index_line1_3,
			iv_index_line2_1,
			iv_index_line2_2,
			iv_index_line2_3,
			iv_index_line3_1,
			iv_index_line3_2,
			iv_index_line3_3,
			iv_index_line4_1,
			iv_index_line4_2,
			iv_index_line4_3;
	/**
	 * Tiles are numbered by row and column for layoutClick and layoutTouch: row 1 is 11 to 13, row
	 * 2 is 21 to 23, row 4 is 41 to 43 and row 5 is 51 to 53, each left, middle, right.
	 */
	private RelativeLayout relativeLayoutLine1Left,relativeLayoutLine1Middle,relativeLayoutLine1Right,
	relativeLayoutLine2Left,relativeLayoutLine2Right,relativeLayoutLine2Middle,
	relativeLayoutLine3,
	relativeLayoutLine4Left,relativeLayoutLine4Middle,relativeLayoutLine4Right,
	relativeLayoutLine5Left,relativeLayoutLine5Middle,relativeLayoutLine5Right,
	relativeLayoutTitleGuideInfo,
	relativeLayoutLine2,relativeLayoutLine4;
	/**
	 * Holds the recommended-post list; updateRecommendPosts makes it visible only after at least
	 * one post arrives.
	 */
	private FrameLayout relativeLayoutLine6;
	
	private ScrollView scrollView;
	
	/**
	 * Guide1TV to Guide4TV show the first four "news" titles parsed in dealUserInfo, or their
	 * cached copies when offline.
	 */
	private TextView signedDay,babyAgeTV,nickNameTV,listViewMoreTV,line1_2TV,
	Guide1TV,Guide2TV,Guide3TV,Guide4TV;
	private ViewPager advertiseViewPager;
	private ListView listview;
	/**
	 * These three labels are rewritten by controlVisiable to match the stored identity, since the
	 * row-2 tiles open different pages per identity.
	 */
	private TextView tv_index_line2_1;
	private TextView tv_index_line2_2;
	private TextView tv_index_line2_3;
	
	/**
	 * The endpoint strings are built in onCreate; several embed GlobalApp's version segment, so
	 * they must not be used before onCreate sets them.
	 */
	private String apiUserInfo,apiUpBabyAge,apiSign,apiMess,apiRecom,apiAd,apiYuerInfo;
	/**
	 * Rebuilt by updateRecommendPosts and read by the list's item click, so the click always
	 * indexes the list the adapter currently shows.
	 */
	private List<ItemBeen> theList;
	
	/**
	 * 登陆为1，客户中心为2，论坛为3，论坛页面内跳转为4，有问必答为5，孕期日志为6，试用为7，用户中心为8
	 */
	private final int LOGINRC=1,
					  USERMESSAGERC=2,
					  BBSRC=3,
					  BBSINNERRC=4,
					  ASKRC=5,
					  BLOGRC=6,
					  TRYRC=7,
					  UCENTERRC=8,
					  ANCHORTHIRDRC=9;
	
	/**
	 * 身份
	 */
	private String identityFromServ="0";
	
	/**
	 * Kept as a string from the server; "0" means not yet signed today. Starting at "1" keeps
	 * signing() from acting before user info arrives.
	 */
	private String sign="1";		// 是否签到
	/**
	 * Raw body of the message-count request; any value other than "0" makes updateUI show the
	 * message icon instead of the sign controls and blocks signing().
	 */
	private String messageNums="0";	// 信息数量
	
	/**
	 * Filled by dealUserInfo; groupName keeps its default label until the server sends age_name,
	 * and it is passed to both forum list screens.
	 */
	private String babyAge,nickName,avatar,signedDays,groupName="同龄圈";	// 宝宝年龄，昵称，头像，签到天数，年龄段
	/**
	 * Server btime arrives in seconds and is stored here in milliseconds, e.g. "1400000000"
	 * becomes 1400000000000, ready for new Date().
	 */
	private long dateFromServ=0;
	
	/**
	 * Server date formatted as yyyy年MM月dd日; it labels the "use server value" dialog button and is
	 * what sendPPPToServ receives when that button is chosen.
	 */
	private String dateServ;
	
	/**
	 * recentItem is the pager page the ad thread advances every 4 seconds; adPicNum is the ad
	 * count used by PicAdapter's modulo; articleNum bounds the recommended-post loop.
	 */
	private int recentItem=0,adPicNum=0,articleNum=0;
	/**
	 * Up to four guide titles; entries beyond the fourth in the server's list are ignored.
	 */
	private String guide1="",guide2="",guide3="",guide4="";
	/**
	 * Last non-null recommended-posts response; updateRecommendPosts reads from it, so an empty
	 * reply leaves the previous list in place.
	 */
	private JSONArray jsonArray;
	/**
	 * Becomes "1" in preferences after the first-sign hint overlay has been shown once, so
	 * updateUI shows it at most one time per install.
	 */
	private String isFirstSign="0";
	
	/**
	 * adPicSrc, adPicUrl and adUrlType are parallel arrays of length adPicNum filled by dealAdPic;
	 * index n describes the n-th ad.
	 */
	private String[] adPicSrc,adPicUrl=null;

	/**
	 * prepare, ppp and birth come from intent extras in firstEntrySetting; whichever is non-null
	 * decides the identity written to preferences.
	 */
	private String prepare=null;
	
	private String ppp;//预订日期
	private String birth;//生日
	
	/**
	 * Local copy of personalD read during the comparison in dealUserInfo; it is both the dialog
	 * button label and what is sent back when the local value is kept.
	 */
	private String pernalDate="";//本地存储日期
	/**
	 * Local identity as a string; "1", "2" and "3" pick different labels, pages and dialog texts
	 * throughout this class.
	 */
	private String identity="-1";//身份
	/**
	 * Sent as openid in every sendPPPToServ request.
	 */
	private String imei="";//设备号，用于保存的时候做标记
	
	/**
	 * The stored date rewritten as yyyy-MM-dd, the form the guide-info and forum requests expect;
	 * empty when no date is stored.
	 */
	private String babyAge2="";//还原的接口格式使用的宝宝日期

	/**
	 * Server-supplied week and day counts; when either is zero or less, the row-2 tile handlers
	 * compute a value from the stored date instead.
	 */
	private int  bWeek,bDay;//宝宝 的 周 和天
	/**
	 * Defaults used in the row-2 page URLs until a durl or wurl object arrives in the guide-info
	 * response.
	 */
	private String dayY="0",dayM="1",dayW="0",dayD="1";//日总结的年，月，周，日
	private String weekY="0",weekM="1",weekW="1";	//周总结的  年,月,周
	/**
	 * Set from the guide-info response in controlVisiable; a missing key keeps the previous value.
	 */
	private JSONObject wURL=null,dURL=null;//周总结和日总结的接口
	private String dTitle="",wTitle="";//周总结和日总结的标题
    /**
     * "1" lets message 4 move the pager; touching an ad sets it to "0" so the banner does not jump
     * under the user's finger.
     */
    private String isAutoRun="1";
	/**
	 * "1" once the have-baby overlay has been shown, which skips the check in onCreate on later
	 * launches.
	 */
	private String haveBaby="0";
    
	/**
	 * Every Volley request of this screen is queued under this tag.
	 */
	private final String REQUEST_TAG="INDEX";
	/**
	 * Bitmaps decoded from resources for backgrounds; onDestroy recycles advertisementBitmap,
	 * loginBitmap, signBitmap and iconBitmap.
	 */
	private Bitmap advertisementBitmap=null,loginBitmap=null,signBitmap=null,iconBitmap=null,signingBitmap=null,messageBitmap=null,avatarBitmap=null,guideBitmap=null;
	  
	/**
	 * Computed in onCreate from the screen width and applied by updateWidth; they stay 0 until
	 * then.
	 */
	private int blogWidth=0,viewpagerWidth=0;
	private int[] adUrlType=null;
	
	public int locationrequsttimes=0;
	
	/**
	 * Time of the last back press that showed the exit toast; onBackPressed compares against it.
	 */
	private long exitTime=0;
	/**
	 * Set to true before launching screens from the header and tiles, and reset to false in
	 * onActivityResult once the user is logged in.
	 */
	private boolean refresh=false;
	/**
	 * Guards the message layout's touch listener, which sees every event of a gesture; only the
	 * first event launches a screen until onActivityResult clears it.
	 */
	private boolean isTrans=false;
	
	/**
	 * Calls signing() on a shake; signing() has its own guard, so repeated shakes sign at most
	 * once.
	 */
	private ShakeListener shakeListener=null;
	/**
	 * Read by the ad auto-scroll thread and set on the main thread in onDestroy, so it is volatile
	 * to make the stop visible across threads.
	 */
	private volatile boolean adScrollStopped=false;
	
	/**
	 * Builds the screen in a fixed order: screen size, update check, endpoints and cookie,
	 * first-entry preferences, views and tile sizes, then the network requests, header state,
	 * shake listener and optional service.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_native);
	    WindowManager wm = getWindowManager();
	    Point size=new Point();
		// Display.getSize exists from API 13. Older devices use the deprecated getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
			GlobalApp.setScreenWidth(size.x);
			GlobalApp.setScreenHeight(size.y);
		} else {
			Display d = wm.getDefaultDisplay();
			GlobalApp.setScreenWidth(d.getWidth());
			GlobalApp.setScreenHeight(d.getHeight());
		}
		// The update check runs only with a connection; without one the update dialog never
		// appears in this session.
		if(isNetworkConnected(this)){
			getUpdateInfoFromServ();
		}
		
		// getExtras returns null when the launching intent has none, and the empty catch then
		// skips the login jump instead of failing onCreate.
		try{
			String goLogin=getIntent().getExtras().getString("GO_LOGIN");
			if("1".equals(goLogin)){
				Intent intent =new Intent(this, LoginAty.class);
				startActivityForResult(intent, USERMESSAGERC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}catch(Exception e){
			
		}

		// Written on every launch, so the flag is already "1" before any later screen reads it.
		saveSharedPreferences("isPPPSetted", "1");

		// Asks the update agent to check on any network and show its own prompt, separately from
		// the in-app check started above.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		
		// Navigation labels held by GlobalApp for the next detail screens; tile 23 changes them,
		// so onActivityResult restores these defaults after each return.
		GlobalApp.getInstance().setPre("前一天");
		GlobalApp.getInstance().setNext("后一天");
		//获取用户信息
		apiUserInfo="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/api/userinfo.php";
		//宝宝年龄
		apiUpBabyAge="http://m.parenting.example/app/api/all/upBabyAge.php";
		//签到
		apiSign="http://m.parenting.example/app/api/aos/sign.php";
		//消息
		apiMess="http://m.parenting.example/bbs/api/aos/getmessnum.php";
		
		//广告
		apiAd="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/api/ad.php";
		//推荐
		apiRecom="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/api/recom.php";
		//指导信息
		apiYuerInfo="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/api/getyuer.php";
		//设置cookie
		CookieSyncManager.createInstance(this);
		// CookieSyncManager.createInstance above must precede its getInstance call at the end of
		// this block; m_platform=2 is stored for the site's domain so web pages opened later carry
		// it.
		CookieManager cookieManager= CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieManager.getInstance().setCookie("http://m.parenting.example","m_platform=2");
        CookieSyncManager.getInstance().sync();
        //初始化是否是第一次进入
        this.firstEntrySetting();
        
        // personalD is saved as yyyy年MM月dd日, yet parsed here with the shorter pattern yyyy年MM月dd;
        // parse reads from the start and ignores the trailing 日, so both forms parse.
        String tmpD=readSharedPreferences("personalD", 1);
        System.out.println("tmpD");
        // When no date is stored, babyAge2 keeps its empty default and the guide request sends an
        // empty babyage.
        if(!"".equals(tmpD)){
	        Date tmpDate=null;
			try {
				tmpDate = new SimpleDateFormat("yyyy年MM月dd").parse(tmpD);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        babyAge2=new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
        }
		
		this.initialCOntrols();
		// Three square tiles and four 10 dp gaps share the width: on a 720 px screen where 10 dp
		// is 20 px, (720 - 80) / 3 gives 213 px per tile.
		this.blogWidth=(GlobalApp.getScreenWidth()-DensityUtils.dip2px(this, 10f)*4)/3;
        System.out.println("blog-width:"+blogWidth);
		// The banner uses the full width minus two 10 dp margins, e.g. 720 - 40 = 680 px;
		// updateWidth then sets its height to one fifth, 136 px.
		this.viewpagerWidth=GlobalApp.getScreenWidth()-DensityUtils.dip2px(this, 10f)*2;
		// Must run after initialCOntrols, because updateWidth reads the layout params of the views
		// it binds.
		this.updateWidth();
		
		isFirstSign=readSharedPreferences("isFirstSign", 1);
		
		// Read before the check below so the have-baby request runs only until the overlay has
		// been shown once.
		haveBaby = readSharedPreferences("HAVEBABY",1);

		
		// Recommended posts and ads are requested for every user, logged in or not; their replies
		// arrive later as messages 2 and 3.
		this.getRecommendPosts();
		this.getAdPicFromServ();
		// Passing null applies the stored identity's tile labels and visibility at once, before
		// any server data exists.
		this.controlVisiable(null);
		
		if(! "1".equals(haveBaby)) {
			haveBaby();
		}else{
			System.out.println("Have Checked");
		}

		
		// Logged out shows the login banner; logged in shows the loading banner until updateUI, or
		// cached values at once when offline.
		if(isLogined()==false){
			loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_nologin);
			nologinRL.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
			nologinRL.setVisibility(View.VISIBLE);
			loginedRL.setVisibility(View.GONE);
		}else{
			nologinRL.setVisibility(View.GONE);
			loginedRL.setVisibility(View.GONE);
			loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_title);
			loadingLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
			loadingLayout.setVisibility(View.VISIBLE);
			if(isNetworkConnected(this)==true){
				getUserInfoFromServ();
			}else{
				noNetworkLogined();
			}
		}
		
		// The listener starts detecting shakes here and must be stopped in onDestroy; the shake
		// path reaches the same guarded signing() as the sign button.
		shakeListener=new ShakeListener(this);
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				signing();
			}
		});
		
		// The START extra is the only trigger for the location service; the intent is kept in
		// locationService so onDestroy can stop the same service.
		try{
			String i=getIntent().getExtras().getString("START");
			if("1".equals(i)){
				locationService=new Intent("com.ci123.m_raisechildren.ui.service.locationservice");
				// a service intent must name its package (Android 5+); the action still picks the service
				locationService.setPackage(getPackageName());
				System.out.println("service:start");
				startService(locationService);		
			}
		}catch(Exception e){}
	}

	
	/**
	 * Binds every view, decodes the static images and wires listeners; each tile gets a
	 * layoutClick and a layoutTouch built with the same code so press and tap refer to one tile.
	 */
	private void initialCOntrols(){
		scrollView=(ScrollView)this.findViewById(R.id.scroll);
		nologinRL=(RelativeLayout)this.findViewById(R.id.noLoginRL);
		loginedRL=(RelativeLayout)this.findViewById(R.id.loginedRL);
		messageLayout=(RelativeLayout)this.findViewById(R.id.message);
		
		relativeLayoutTitleGuideInfo=(RelativeLayout)this.findViewById(R.id.relativeLayoutTitleGuideInfo);
		relativeLayoutLine1Left=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine1Left);
		relativeLayoutLine1Middle=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine1Middle);
		relativeLayoutLine1Right=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine1Right);
		relativeLayoutLine2Left=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine2Left);
		relativeLayoutLine2Middle=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine2Middle);
		relativeLayoutLine2Right=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine2Right);
		relativeLayoutLine4Left=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine4Left);
		relativeLayoutLine4Middle=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine4Middle);
		relativeLayoutLine4Right=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine4Right);
		relativeLayoutLine5Left=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine5Left);
		relativeLayoutLine5Middle=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine5Middle);
		relativeLayoutLine5Right=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine5Right);
		relativeLayoutLine3=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine3);
		relativeLayoutLine6=(FrameLayout)this.findViewById(R.id.relativeLayoutLine6);
		relativeLayoutLine2=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine2);
		relativeLayoutLine4=(RelativeLayout)this.findViewById(R.id.relativeLayoutLine4);
		listViewMoreTV=(TextView)this.findViewById(R.id.index_list_view_title_more);
		line1_2TV=(TextView)this.findViewById(R.id.tv_index_line1_2);
		
		// Code 60 opens the hot-posts forum list.
		listViewMoreTV.setOnClickListener(new layoutClick(60));
		
		Guide1TV=(TextView)this.findViewById(R.id.textviewIndexGuide1);
		Guide2TV=(TextView)this.findViewById(R.id.textviewIndexGuide2);
		Guide3TV=(TextView)this.findViewById(R.id.textviewIndexGuide3);
		Guide4TV=(TextView)this.findViewById(R.id.textviewIndexGuide4);

		babyAgeTV=(TextView)this.findViewById(R.id.babyAge);
		nickNameTV=(TextView)this.findViewById(R.id.nickName);
		avatarIV=(ImageView)this.findViewById(R.id.avatar);
		signIV=(RelativeLayout)this.findViewById(R.id.newindex_sign);
		signPicLayout=(RelativeLayout)this.findViewById(R.id.signPic);
		loadingLayout=(RelativeLayout)this.findViewById(R.id.loading);
		advertiseViewPager=(ViewPager)this.findViewById(R.id.index_ad);
		listview=(ListView)this.findViewById(R.id.indexlistview);

		signedIV=(RelativeLayout)this.findViewById(R.id.signed);
		signedDay=(TextView)this.findViewById(R.id.signedDay);

		avatarBackIV=(ImageView)this.findViewById(R.id.avatar_border);

		tv_index_line2_1 = (TextView) this.findViewById(R.id.tv_index_line2_1);
		tv_index_line2_2 = (TextView) this.findViewById(R.id.tv_index_line2_2);
		tv_index_line2_3 = (TextView) this.findViewById(R.id.tv_index_line2_3);

		iv_index_line1_1=(ImageView)this.findViewById(R.id.iv_index_line1_1);
		iv_index_line1_2=(ImageView)this.findViewById(R.id.iv_index_line1_2);
		iv_index_line1_3=(ImageView)this.findViewById(R.id.iv_index_line1_3);
		
		iv_index_line2_1=(ImageView)this.findViewById(R.id.iv_index_line2_1);
		iv_index_line2_2=(ImageView)this.findViewById(R.id.iv_index_line2_2);
		iv_index_line2_3=(ImageView)this.findViewById(R.id.iv_index_line2_3);
		
		iv_index_line3_1=(ImageView)this.findViewById(R.id.iv_index_line3_1);
		iv_index_line3_2=(ImageView)this.findViewById(R.id.iv_index_line3_2);
		iv_index_line3_3=(ImageView)this.findViewById(R.id.iv_index_line3_3);
		
		iv_index_line4_1=(ImageView)this.findViewById(R.id.iv_index_line4_1);
		iv_index_line4_2=(ImageView)this.findViewById(R.id.iv_index_line4_2);
		iv_index_line4_3=(ImageView)this.findViewById(R.id.iv_index_line4_3);

		guideImgVi=(ImageView) this.findViewById(R.id.guideImgVi);
		haveBabyImgVi=(ImageView)this.findViewById(R.id.haveBabyImgVi);

		// The guide overlay's background is set here once; no listener in this class changes its
		// visibility.
		guideImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_guide));

		// iconBitmap is reassigned for each icon, so the field holds only the last decoded bitmap
		// when onDestroy recycles it.
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line1_1);
		iv_index_line1_1.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line1_2);
		iv_index_line1_2.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line3_3);
		iv_index_line1_3.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line2_1);
		iv_index_line2_1.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line2_2);
		iv_index_line2_2.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line2_3);
		iv_index_line2_3.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line3_1);
		iv_index_line3_1.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line3_2);
		iv_index_line3_2.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line1_3);
		iv_index_line3_3.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line4_1);
		iv_index_line4_1.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line4_2);
		iv_index_line4_2.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));
		iconBitmap=ImageProcessing.readBitMap(this, R.drawable.index_line4_3);
		iv_index_line4_3.setBackgroundDrawable(new BitmapDrawable(getResources(),iconBitmap));

		// The default banner image stays as the pager background until updateAdPic replaces it
		// with a flat color behind the loaded ads.
		advertisementBitmap=ImageProcessing.readBitMap(this, R.drawable.default_advertisement);
		advertiseViewPager.setBackgroundDrawable(new BitmapDrawable(getResources(), advertisementBitmap));

		// Tile click codes; the same numbers are handled in layoutClick.onClick.
		relativeLayoutLine1Left.setOnClickListener(new layoutClick(11));
		relativeLayoutLine1Middle.setOnClickListener(new layoutClick(12));
		relativeLayoutLine1Right.setOnClickListener(new layoutClick(13));
		
		relativeLayoutLine2Left.setOnClickListener(new layoutClick(21));
		relativeLayoutLine2Middle.setOnClickListener(new layoutClick(22));
		relativeLayoutLine2Right.setOnClickListener(new layoutClick(23));
		
		relativeLayoutLine4Left.setOnClickListener(new layoutClick(41));
		relativeLayoutLine4Middle.setOnClickListener(new layoutClick(42));
		relativeLayoutLine4Right.setOnClickListener(new layoutClick(43));
		
		relativeLayoutLine5Left.setOnClickListener(new layoutClick(51));
		relativeLayoutLine5Middle.setOnClickListener(new layoutClick(52));
		relativeLayoutLine5Right.setOnClickListener(new layoutClick(53));
		
		
		// Press feedback: the touch listener swaps in a pressed drawable and returns false, so the
		// click listener above still fires.
		relativeLayoutLine1Left.setOnTouchListener(new layoutTouch(11));
		relativeLayoutLine1Middle.setOnTouchListener(new layoutTouch(12));
		relativeLayoutLine1Right.setOnTouchListener(new layoutTouch(13));
		
		relativeLayoutLine2Left.setOnTouchListener(new layoutTouch(21));
		relativeLayoutLine2Middle.setOnTouchListener(new layoutTouch(22));
		relativeLayoutLine2Right.setOnTouchListener(new layoutTouch(23));
		
		relativeLayoutLine4Left.setOnTouchListener(new layoutTouch(41));
		relativeLayoutLine4Middle.setOnTouchListener(new layoutTouch(42));
		relativeLayoutLine4Right.setOnTouchListener(new layoutTouch(43));
		
		relativeLayoutLine5Left.setOnTouchListener(new layoutTouch(51));
		relativeLayoutLine5Middle.setOnTouchListener(new layoutTouch(52));
		relativeLayoutLine5Right.setOnTouchListener(new layoutTouch(53));
		


		// The avatar frame image is decoded once and given corners of radius 2 through
		// ImageProcessing.getRoundedCornerBitmap.
		avatarBitmap=ImageProcessing.readBitMap(this, R.drawable.index_avatar_border);
		avatarBitmap=ImageProcessing.getRoundedCornerBitmap(avatarBitmap, 2);
		avatarBackIV.setBackgroundDrawable(new BitmapDrawable(getResources(),avatarBitmap));
		// Acts on ACTION_DOWN and returns false: an empty user id means not logged in and opens
		// login with LOGINRC, otherwise the user center opens with UCENTERRC.
		avatarIV.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					String resultURL;
					if(getUserId_2().length()<=0){
						refresh=true;
						Intent intent = new Intent(IndexAty.this, LoginAty.class);
						Bundle bundle= new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						intent.putExtras(bundle);
						startActivityForResult(intent, LOGINRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						refresh=true;
						resultURL="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/home";
						Intent intent=new Intent(IndexAty.this,UserCenter.class);
						Bundle bundle=new Bundle();
						bundle.putString("url", resultURL);
						intent.putExtras(bundle);
						startActivityForResult(intent, UCENTERRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				return false;
			}
		});
		
		// Returns true, so this layout consumes the whole gesture; isTrans keeps later events of
		// that gesture from starting the screen again.
		this.messageLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isTrans==false){
					isTrans=true;
					// The same login test as the avatar: an empty user id opens login, otherwise
					// the notification screen with USERMESSAGERC.
					if(getUserId_2().length()<=0){
						refresh=true;
						Intent intent = new Intent(IndexAty.this, LoginAty.class);
						Bundle bundle= new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						intent.putExtras(bundle);
						startActivityForResult(intent, LOGINRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						refresh=true;
						Intent intent=new Intent(IndexAty.this,UserNotificationAty.class);
						Bundle bundle=new Bundle();
						bundle.putString("url", "");
						intent.putExtras(bundle);
						startActivityForResult(intent, USERMESSAGERC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				return true;
			}
		});

		// The logged-out banner always opens login; onActivityResult with request code 1 then
		// reloads posts and user info.
		this.nologinRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh=true;
				Intent intent = new Intent(IndexAty.this, LoginAty.class);
				Bundle bundle= new Bundle();
				bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
				bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
				intent.putExtras(bundle);
				startActivityForResult(intent, LOGINRC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// Taps and shakes share signing(), which only acts when the header is in its unsigned,
		// no-message state.
		this.signIV.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				signing();
			}
		});
	}
	
	/**
	 * Applies the extras from the first-entry screens: birth wins over ppp, which wins over
	 * prepare, and each sets identity 3, 2 or 1 with its date in personalD.
	 */
	private void firstEntrySetting(){
		try{
			// Each extra is read in its own try, so missing extras leave the field null and the
			// later branches skip it.
			ppp=this.getIntent().getExtras().getString("ppp");
			System.out.println("ppp:"+ppp);
		}catch(Exception e){
			
		}
		try{
			birth=this.getIntent().getExtras().getString("birth");
			System.out.println("birth:"+birth);
		}catch(Exception e){
			
		}
		try{
			prepare=this.getIntent().getExtras().getString("prepare");
			System.out.println("preapare:"+prepare);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// isDateChanged is set to true so dealUserInfo compares this local choice with the
		// server's values on the next user-info reply.
		if(birth!=null){
			this.saveSharedPreferences("personalD", birth);
			this.saveSharedPreferences("isDateChanged", true);
			identity="3";
			this.saveSharedPreferences("identity", identity);
			isPPPSetted();
		}else if(ppp!=null){
			this.saveSharedPreferences("personalD", ppp);
			this.saveSharedPreferences("isDateChanged", true);
			identity="2";
			this.saveSharedPreferences("identity", identity);
			isPPPSetted();
		}else if(prepare!=null){
			this.saveSharedPreferences("personalD", "");
			this.saveSharedPreferences("isDateChanged", true);
			identity="1";
			this.saveSharedPreferences("identity", identity);
			isPPPSetted();
		}
	}
	
	/**
	 * Releases what this screen started: bitmaps, the ad loop, any pending scroll message, the
	 * location service and the shake listener.
	 */
	@Override
	protected void onDestroy() {
		if (advertisementBitmap != null && !advertisementBitmap.isRecycled()) {
			advertisementBitmap.recycle();
			advertisementBitmap = null;
		}
		if (loginBitmap != null && !loginBitmap.isRecycled()) {
			loginBitmap.recycle();
			loginBitmap = null;
		}
		if (signBitmap != null && !signBitmap.isRecycled()) {
			signBitmap.recycle();
			signBitmap = null;
		}
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		// Setting the flag ends the ad thread's loop after its current sleep; removing message 4
		// drops a scroll already queued for the handler.
		adScrollStopped=true;
		uIHandler.removeMessages(4);
		if(locationService!=null){
			System.out.println("stop service");
			stopService(locationService);
			locationService=null;
		}
		// shakeListener is always created in onCreate, so it is not null here.
		shakeListener.stop();
		super.onDestroy();
	}

	/**
	 * Vibrates for 300 ms as sign-in feedback; when the activity returns no vibrator service, the
	 * application context is asked instead.
	 */
	private void excuteVibrator(){
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator==null)
		vibrator=(Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}
	
	/**
	 * Pause and resume are reported to the analytics agent to bracket this screen's session.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Signs in locally and on the server in one step, only when sign is "0" and messageNums is
	 * "0", the only state in which updateUI shows the sign button.
	 */
	private void signing(){
		if(sign.equals("0") && messageNums.equals("0")){
			signIV.setVisibility(View.GONE);
			
			signingBitmap=ImageProcessing.readBitMap(this, R.drawable.signed);
			signedIV.setBackgroundDrawable(new BitmapDrawable(getResources(),signingBitmap));
			
			signedIV.setVisibility(View.VISIBLE);
			signedDay.setVisibility(View.VISIBLE);
			// The count shown is the server's signedDays plus one, e.g. "5" shows 已签到6天, without
			// waiting for the sign request to answer.
			signedDay.setText("已签到"+(Integer.parseInt(signedDays)+1)+"天");
			signToServ();
			// Setting sign to "1" right after the request makes a second tap or shake do nothing.
			sign="1";
			excuteVibrator();
			
			// Hides the first-sign hint overlay in case it is still showing.
			signPicLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Installs the ad adapter and starts the auto-scroll thread; it returns at once when dealAdPic
	 * found no ads and adPicSrc is still null.
	 */
	private void updateAdPic(){
		if(adPicSrc==null)
			return;
		PicAdapter adAdapter=new PicAdapter(IndexAty.this, adPicSrc, adUrlType, adPicUrl);
		advertiseViewPager.setAdapter(adAdapter);
		// A flat background replaces the default ad bitmap so it does not show behind the loaded
		// images.
		advertiseViewPager.setBackgroundColor(Color.parseColor("#f5f0eb"));
		// MyOnPageChangeListener has empty callbacks; scrolling is driven only by the thread below
		// and the user's swipes.
		advertiseViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		new Thread(new Runnable() {
			Message ms;
			@Override
			public void run() {
				// This loop runs until the screen is destroyed. Every 4000 ms it posts message 4,
				// and the handler moves the pager to recentItem only while isAutoRun is "1". Each
				// call to updateAdPic starts one more such thread.
				while (!adScrollStopped) {
					try {
						ms = uIHandler.obtainMessage();
						ms.what = 4;
						Thread.sleep(4000);
						recentItem++;
						// recentItem wraps to 0 once past adPicNum + 100, matching PicAdapter's
						// count; with 3 ads the count is 103 and the index restarts after reaching
						// 104.
						if (recentItem > adPicNum+100)
							recentItem = 0;
						uIHandler.sendMessage(ms);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Copies src, url and type of each ad into parallel arrays; any exception stops the copy and
	 * leaves later entries null or 0.
	 */
	private void dealAdPic(JSONArray adArray){
		try{
			// With zero ads the arrays are not replaced, so on first load adPicSrc stays null and
			// updateAdPic returns early.
			this.adPicNum=adArray.length();
			if(adPicNum!=0){
				adPicSrc=new String[adPicNum];
				adPicUrl=new String[adPicNum];
				adUrlType=new int[adPicNum];
				for(int i=0;i<adArray.length();i++){
					JSONObject adObject=adArray.getJSONObject(i);
					adPicSrc[i]=adObject.getString("src");
					System.out.println("pic:"+adPicSrc[i]);
					adPicUrl[i]=adObject.getString("url");
					adUrlType[i]=adObject.getInt("type");
				}
				
				// Only the first ad is checked: if its image or link is empty, the whole ad row is
				// hidden.
				if("".equals(adPicSrc[0])||"".equals(adPicUrl[0]))
					this.relativeLayoutLine3.setVisibility(View.GONE);
			}
		}catch(Exception e){}
	}

	
	/**
	 * Fetches the ad list; the listener hands it to dealAdPic and then posts message 3 so
	 * updateAdPic runs from the handler.
	 */
	private void getAdPicFromServ(){
		JsonArrayRequest request=new JsonArrayRequest(apiAd, new Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				dealAdPic(response);
				Message msg=Message.obtain();
				msg.what=3;
				uIHandler.sendMessage(msg);
			}
		}, new ErrorListener() {

			// On error nothing is posted, so the default banner image stays and no scroll thread
			// starts.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}){
			
			// Every request in this class sends the headers returned by GlobalApp.getHeader for
			// this activity.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	
	/**
	 * Builds the list from jsonArray and shows the block; tmp stays 0 when jsonArray is still null
	 * because the exception is caught.
	 */
	private void updateRecommendPosts(){
		int tmp=0;
		try{
			tmp=jsonArray.length();
		}catch(Exception e){}
		
		if(tmp>=1){
			theList=new ArrayList<ItemBeen>();
			try{
				// Stops at articleNum, the length saved with the response; a malformed entry ends
				// the loop and keeps the items read so far.
				for(int i=0;i<articleNum;i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					ItemBeen item=new ItemBeen();
					item.title=jsonObject.getString("title");
					item.url=jsonObject.getString("url");
					theList.add(item);
				}
			}catch(Exception e){}

			listview.setAdapter(new RecommendPostsAdp(IndexAty.this, theList));
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent=new Intent(IndexAty.this, BBSDetailPageNativeAty.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", theList.get(arg2).url);
					
					String postid="";
					try{
						// The post id is the text after the last slash, e.g. a url ending in
						// /thread/8812 gives 8812; without a slash lastIndexOf gives -1 and the
						// whole url is used.
						postid=theList.get(arg2).url.substring(theList.get(arg2).url.lastIndexOf("/")+1);
					}catch(Exception e){
						
					}
					
					bundle.putString("postid", postid);
					// fromtype "1" is passed to the detail screen for posts opened from this list
					// and from ad type 1.
					bundle.putString("fromtype", "1");
					intent.putExtras(bundle);
					startActivityForResult(intent, BBSINNERRC);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// Removing the divider lets the row layout draw its own separators.
			listview.setDivider(null);
			this.relativeLayoutLine6.setVisibility(View.VISIBLE);
		}
		// Runs even when no posts arrived, so each update leaves the scroll view at its top.
		scrollView.scrollTo(0, 0);
	}
	
	/**
	 * Sends the sign-in; the reply is only logged and errors are ignored, so the local count set
	 * by signing() stays as shown either way.
	 */
	private void signToServ(){
		StringRequest request=new StringRequest(apiSign, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("sign-response:"+response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}){
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	
	// 获取宝宝信息
	private void getUserInfoFromServ() {
		// Fetches the header data; on success the message count request is started and the object
		// is posted as message 0 for dealUserInfo.
		JsonObjectRequest request = new JsonObjectRequest(apiUserInfo, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// The count request runs alongside the avatar and guide-info chain, and
						// updateUI uses whatever messageNums holds when it runs.
						getMessageInfoFromServ();
						Message msg = Message.obtain();
						msg.obj = obj;
						msg.what = 0;
						uIHandler.sendMessage(msg);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Stores the raw response body as the unread count; the code compares it only with "0".
	 */
	private void getMessageInfoFromServ(){
		StringRequest request=new StringRequest(apiMess, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				messageNums=response;
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	
	/**
	 * Posts the stored identity and date as a JSON string in form field "data", e.g.
	 * {"stage":"2","babyage":"yyyy-MM-dd"}, and answers with message 2.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getRecommendPosts(){
		String d=readSharedPreferences("personalD", 1);
		String i=readSharedPreferences("identity", 1);
		
		String babyagepost="";
		try{
			// A missing or unparsable personalD, such as the empty date of identity 1, leaves
			// babyage as an empty string.
			babyagepost=new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd").parse(d));
		}catch(Exception e){}
		
		JSONObject param=new JSONObject();
		try{
			param.put("stage", i);
			param.put("babyage", babyagepost);
		}catch(Exception e){}
		
		String dataStr=param.toString();
		
		HashMap<String,String> dataMap=new HashMap<String, String>();
		dataMap.put("data", dataStr);
		
		JsonArrayPostRequest request=new JsonArrayPostRequest(apiRecom, new Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				// A null response leaves jsonArray and articleNum as they were, yet message 2 is
				// still posted, so the list is rebuilt from the previous data.
				if(response!=null){
					jsonArray=response;
					articleNum=jsonArray.length();
				}
				Message msg=Message.obtain();
				msg.what=2;
				uIHandler.sendMessage(msg);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	
	/**
	 * Runs after any screen started for a result returns: restores defaults, refreshes the header
	 * for the current login state and clears the pressed tile backgrounds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		GlobalApp.getInstance().setPre("前一天");
		GlobalApp.getInstance().setNext("后一天");
		// Clearing isTrans here re-enables the message layout's touch launch.
		isTrans=false;

		// A logout in the child screen shows the login banner again.
		if(this.isLogined()==false){
			loginedRL.setVisibility(View.GONE);
			loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_nologin);
			nologinRL.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
			nologinRL.setVisibility(View.VISIBLE);
		}else{
			System.out.println("refresh");
			// Request code 1 is LOGINRC; after a login both posts and user info are reloaded,
			// since the identity may differ for the new user.
			if(requestCode==1){
				loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_title);
				loadingLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
				loadingLayout.setVisibility(View.VISIBLE);
				if(isNetworkConnected(this)==true){
					getRecommendPosts();
					getUserInfoFromServ();
				}else{
					noNetworkLogined();
				}
			}else{
				// Other screens may change profile data, so user info is fetched again, or cached
				// values are shown when offline.
				if(isNetworkConnected(this)==true){
					getUserInfoFromServ();
				}else{
					noNetworkLogined();
				}
			}
			refresh=false;
		}
		// layoutTouch restores a tile's color only on ACTION_CANCEL, so a tap that opened a screen
		// leaves its pressed drawable until these calls.
		relativeLayoutLine1Left.setBackgroundResource(R.color.index_line1_1);
		relativeLayoutLine1Middle.setBackgroundResource(R.color.index_line1_2);
		relativeLayoutLine1Right.setBackgroundResource(R.color.index_line1_3);
		
		relativeLayoutLine2Left.setBackgroundResource(R.color.index_line2_1);
		relativeLayoutLine2Middle.setBackgroundResource(R.color.index_line2_2);
		relativeLayoutLine2Right.setBackgroundResource(R.color.index_line2_3);
		
		relativeLayoutLine4Left.setBackgroundResource(R.color.index_line4_1);
		relativeLayoutLine4Middle.setBackgroundResource(R.color.index_line4_2);
		relativeLayoutLine4Right.setBackgroundResource(R.color.index_line4_3);
		
		relativeLayoutLine5Left.setBackgroundResource(R.color.index_line5_1);
		relativeLayoutLine5Middle.setBackgroundResource(R.color.index_line5_2);
		relativeLayoutLine5Right.setBackgroundResource(R.color.index_line5_3);
	}
	
	/**
	 * Needs two presses within 3000 ms to leave: a press at t shows the toast, a second at t +
	 * 2000 finishes, one at t + 4000 shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis()-exitTime>3000){
			ToastUtils.showShort("再按一次退出育儿网", this, null);
			exitTime=System.currentTimeMillis();
		}else{
			finish();
		}
	}
	
	/**
	 * Applies the user-info reply: stores header fields, resolves conflicts between local and
	 * server identity or date, caches guide titles, then requests the avatar that continues the
	 * chain.
	 */
	@SuppressLint("SimpleDateFormat")
	private void dealUserInfo(JSONObject uo){
		if(uo!=null){
			try {
				// The first fields are written to preferences as soon as they parse, so
				// noNetworkLogined can show them on a later offline start.
				babyAge = uo.getString("bage");
				nickName = uo.getString("nickname");
				saveSharedPreferences("cache_babyage", babyAge);
				saveSharedPreferences("cache_nickname", nickName);
				avatar = uo.getString("avatar");
				sign = uo.getString("sign");
				signedDays = uo.getString("sign_days");
				// Long.parseLong throws on a non-numeric btime, which ends this try and skips the
				// comparison below.
				dateFromServ = Long.parseLong(uo.getString("btime"))*1000;
				identityFromServ=uo.getString("bstage");
				
				// Server week and day counts override local computation in the tile handlers only
				// while they are above zero.
				bWeek=Integer.parseInt(uo.getString("bage_weeks"));
				bDay=Integer.parseInt(uo.getString("bage_days"));
				groupName=uo.getString("age_name");
				
				// Copies into MConstant's static fields make these values readable by other
				// screens.
				MConstant.M_BABYAGE = babyAge;
				MConstant.M_NICKNAME = nickName;
				MConstant.M_AVATAR = avatar;

			    // The comparison runs only while a local change is pending; the flag is cleared
			    // only when the user picks a button in one of the dialogs.
			    boolean isDatedChanged=readSharedPreferences("isDateChanged");
			    if(isDatedChanged==true){
			    	identity=readSharedPreferences("identity", 1);
		    		pernalDate=readSharedPreferences("personalD", 1);
				    // The tag names the date kind in the dialog text: one label for identity "2",
				    // another for "3", empty otherwise.
				    String tag="";
				    if(identity.equals("2"))
				    	tag="预产期";
				    else if(identity.equals("3"))
				    	tag="宝宝生日";
				    else
				    	tag="";
			   		// Same identity: only identities above 1 carry a date, and a dialog appears
			   		// only when the server date, formatted like personalD, differs from the local
			   		// one.
			   		if(identity.equals(identityFromServ)){
			   			if(Integer.parseInt(identity)>1){
			   				dateServ=new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dateFromServ));
			   				if(!dateServ.equals(pernalDate)){
			   					// Neither choice can be skipped because the dialog is not
			   					// cancelable; the neutral button keeps the server values with
			   					// choice "2", the positive button keeps the local ones with choice
			   					// "1".
			   					Dialog dialog=new ConciseAlertDialog.Builder(this)
							   		.setMessage("检测到您本地的"+tag+"和网上的"+tag+"不一致，请您确认").setCancelable(false)
							   		.setNeutralButton(dateServ,
							    	 		 new DialogInterface.OnClickListener() {
			    		                          public void onClick(DialogInterface dialog,
			                                                      int whichButton) {
			    		                        	   	 saveSharedPreferences("isDateChanged", false);
			    		                              	 sendPPPToServ(identityFromServ,dateServ, "2");
			    		                              	 dialog.dismiss();
			    		                          }
			    		                     })
							   		.setPositiveButton(pernalDate,
							    	 		 new DialogInterface.OnClickListener() {
			    		                          public void onClick(DialogInterface dialog,
			                                                      int whichButton) {
			    		                        	   	 saveSharedPreferences("isDateChanged", false);
	                               					 	sendPPPToServ(identity,pernalDate, "1");
			    		                          }
			    		                     }).create();
			   					dialog.show();
			   				}
			   			}
			   		}else{
			   			// The identities differ and the server's is "1": the neutral button sends
			   			// the local identity and date with choice "2", the positive one sends them
			   			// with choice "1".
			   			if("1".equals(identityFromServ)){
			   				new ConciseAlertDialog.Builder(this)
							   		.setMessage("检测到您本地的"+tag+"和网上的不一致，请您确认").setCancelable(false)
							   		.setNeutralButton("备孕",
			    		                     new DialogInterface.OnClickListener() {
			    		                          public void onClick(DialogInterface dialog,
			                                                      int whichButton) {
			    		                        	   saveSharedPreferences("isDateChanged", false);
			    		                        	   sendPPPToServ(identity,pernalDate, "2");
	                               					 	dialog.dismiss();
			    		                          }
			    		                     })
							   		.setPositiveButton(pernalDate,
	                             		 	new DialogInterface.OnClickListener() {
	                               					public void onClick(DialogInterface dialog,
	                                                   int whichButton) {
	                               						saveSharedPreferences("isDateChanged", false);
	                               						sendPPPToServ(identity,pernalDate, "1");
	                               					}
	                               		 	}).create().show();
			   			}else if(Integer.parseInt(identity)>1){
		   					dateServ=new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dateFromServ));
		   					new ConciseAlertDialog.Builder(this)
							   		.setMessage("检测到您本地的"+tag+"和网上的不一致，请您确认").setCancelable(false)
							   		.setNeutralButton(dateServ,
				    		                     new DialogInterface.OnClickListener() {
				    		                          public void onClick(DialogInterface dialog,
				                                                      int whichButton) {
				    		                        	  	 saveSharedPreferences("isDateChanged", false);
				    		                        	   	 sendPPPToServ(identityFromServ,dateServ, "2");
		                               					 	 dialog.dismiss();
				    		                          }
				    		                     })
							   		.setPositiveButton(pernalDate,
	                             		 	new DialogInterface.OnClickListener() {
	                               					public void onClick(DialogInterface dialog,
	                                                   int whichButton) {
	                               						saveSharedPreferences("isDateChanged", false);
	                               						sendPPPToServ(identity,pernalDate, "1");
	                               					}
	                               		 	}).create().show();
		   				}else{
		   					// Remaining case, local identity "1" against a server identity with a
		   					// date: the server date is offered against the local choice.
		   					dateServ=new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dateFromServ));
			   				new ConciseAlertDialog.Builder(this)
							   		.setMessage("检测到您本地的孕育状态信息和网上的不一致，请您确认").setCancelable(false)
							   		.setNeutralButton(dateServ,
				    		                     new DialogInterface.OnClickListener() {
				    		                          public void onClick(DialogInterface dialog,
				                                                      int whichButton) {
				    		                        	  saveSharedPreferences("isDateChanged", false);
				    		                        	  sendPPPToServ(identityFromServ,dateServ, "2");
		                               					  dialog.dismiss();
				    		                          }
				    		                     })
							   		.setPositiveButton("备孕",
	                             		 	new DialogInterface.OnClickListener() {
	                               					public void onClick(DialogInterface dialog,
	                                                   int whichButton) {
	                               						saveSharedPreferences("isDateChanged", false);
	                               						sendPPPToServ(identity,pernalDate, "1");
	                               					}
	                               		 	}).create().show();
		   				}
			   		}
			   	
			    }
			} catch (Exception e) {
				// A missing field or a non-numeric number ends this block, but the guide titles
				// and the avatar below are still processed.
				e.printStackTrace();
			}
			
			// Only the first four news titles are kept; each is also cached for offline display.
			try{
				JSONArray news=new JSONArray(uo.getString("news"));
				for(int i=0;i<news.length();i++){
					// optJSONObject returns null for a non-object entry, and the resulting
					// exception ends the loop with the titles read so far.
					JSONObject obj=news.optJSONObject(i);
					switch(i){
						case 0:
							guide1=obj.getString("title");
							saveSharedPreferences("cache_guide1", guide1);
							break;
						case 1:
							guide2=obj.getString("title");
							saveSharedPreferences("cache_guide2", guide2);
							break;
						case 2:
							guide3=obj.getString("title");
							saveSharedPreferences("cache_guide3", guide3);
							break;
						case 3:
							guide4=obj.getString("title");
							saveSharedPreferences("cache_guide4", guide4);
							break;
						default:
							break;
					}
				}
			}catch(Exception e){
				
			}

		    // With no pending local change, server identity and date overwrite the local ones;
		    // while a dialog is still open the flag is true, so local values stay until a button
		    // is chosen.
		    if(readSharedPreferences("isDateChanged")==false){
		    	System.out.println("!isDateChanged  saveSharedPreferences");
		    	String dateServ=new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dateFromServ));
		    	saveSharedPreferences("identity", identityFromServ);
		    	saveSharedPreferences("personalD", dateServ);
		    }
		    // babyAge2 is rederived from whatever personalD now holds, for the guide-info request
		    // that follows the avatar.
		    String tmpD=readSharedPreferences("personalD", 1);
	    	if(!"".equals(tmpD)){
		    	Date tmpDate=null;
				try {
					tmpDate = new SimpleDateFormat("yyyy年MM月dd").parse(tmpD);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
		        babyAge2=new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
	    	}

			// The avatar is fetched at 65 by 65 pixels in ARGB_8888; the guide-info request, and
			// with it updateUI, is started only from this success callback.
			ImageRequest request=new ImageRequest(avatar, new Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
					if(response!=null)
						System.out.println("bitmap isn't null");
					
					// Rounded with the same radius 2 as the default avatar in noNetworkLogined.
					Bitmap output = ImageProcessing.getRoundedCornerBitmap(response, 2);    
					avatarIV.setBackgroundDrawable(new BitmapDrawable(getResources(),output));

					getYuerInfo();
				}
			}, 65, 65, Bitmap.Config.ARGB_8888, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
		}
		
	}
	
	/**
	 * Posts babyAge2 as {"babyage": ...} in form field "data"; the reply goes to updateUI through
	 * message 1, and errors leave the loading banner as it is.
	 */
	private void getYuerInfo(){
		System.out.println("babyage:"+babyAge2);
		
		JSONObject param=new JSONObject();
		try{
			param.put("babyage", babyAge2);
		}catch(Exception e){}
		
		String dataStr=param.toString();
		
		HashMap<String,String> dataMap=new HashMap<String, String>();
		dataMap.put("data", dataStr);
		
		JsonObjectPostRequest request=new JsonObjectPostRequest(apiYuerInfo, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				System.out.println("yuerobj"+obj.toString());
				Message msg=Message.obtain();
				msg.obj=obj;
				msg.what=1;
				uIHandler.sendMessage(msg);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Counts the calendar span from sDay to eDay as whole days plus one, or -1 when eDay is
	 * earlier: 10.5 days apart gives 10 + 1 = 11, the same instant gives 1.
	 */
	private long calcDayDifference(Date sDay,Date eDay){
		long r=0;

    	long time2 = eDay.getTime();
    	long time1 = sDay.getTime(); 
    	long time = time2 - time1; 
    	// Integer division truncates, so a partial day counts as zero before the plus one.
    	if(time<0)
    		r=-1;
    	else
    		r=time / (1000 * 60 * 60 * 24) + 1;
		return r;
	}
	
	/**
	 * Shows the logged-in header and picks its badge: signed count, sign button or message icon,
	 * from messageNums and sign.
	 */
	private void updateUI(JSONObject yuerObject){
		// Stores durl and wurl values and updates tile labels before the header becomes visible.
		controlVisiable(yuerObject);

		babyAgeTV.setText(babyAge);
		nickNameTV.setText(nickName);
		line1_2TV.setText(groupName);
		
		loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_title);
		loginedRL.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
		avatarIV.setVisibility(View.VISIBLE);
		babyAgeTV.setVisibility(View.VISIBLE);
		nickNameTV.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		loginedRL.setVisibility(View.VISIBLE);
		nologinRL.setVisibility(View.GONE);
		
		// Any unread message takes priority; the sign controls appear only when the count is
		// exactly "0".
		if(messageNums.equals("0")){
			// Signed today: shows the server count and caches the same text for offline display.
			if(sign.equals("1")){
				signingBitmap=ImageProcessing.readBitMap(this, R.drawable.signed);
				signedIV.setBackgroundDrawable(new BitmapDrawable(getResources(),signingBitmap));
				
				signedIV.setVisibility(View.VISIBLE);
				signedDay.setVisibility(View.VISIBLE);
				signedDay.setText("已签到"+Integer.parseInt(signedDays)+"天");
				signIV.setVisibility(View.GONE);
				saveSharedPreferences("cache_signedday", "已签到"+Integer.parseInt(signedDays)+"天");
			}else{
				// First unsigned visit: shows the hint overlay once and records isFirstSign in
				// preferences; a touch anywhere on the overlay hides it.
				if(!isFirstSign.equals("1")){
					signBitmap=ImageProcessing.readBitMap(this, R.drawable.yyy);
					signPicLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),signBitmap));
					signPicLayout.setVisibility(View.VISIBLE);
					// MODE_MULTI_PROCESS makes the store reread the file, so other processes see
					// the flag; commit writes it before continuing.
					SharedPreferences sharedPreferences= getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
					sharedPreferences.edit()
							.putString("isFirstSign", "1")
							.commit();
					signPicLayout.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							signPicLayout.setVisibility(View.GONE);
							return true;
						}
					});
				}
				signedIV.setVisibility(View.GONE);
				signingBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_sign);
				signIV.setBackgroundDrawable(new BitmapDrawable(getResources(),signingBitmap));
				signIV.setVisibility(View.VISIBLE);
			}
			
			messageLayout.setVisibility(View.GONE);
		}else{
			// With messages pending, the cached badge text is 已签到 without a count, which
			// noNetworkLogined later shows.
			signIV.setVisibility(View.GONE);
			signedIV.setVisibility(View.GONE);
			saveSharedPreferences("cache_signedday", "已签到");
			messageBitmap=ImageProcessing.readBitMap(this, R.drawable.message1);
		    messageLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),messageBitmap));
			messageLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Applies identity-dependent labels and, when a guide-info object is given, stores its week
	 * and day URLs and titles; with no stored identity nothing changes.
	 */
	private void controlVisiable(JSONObject yuerObject){
		String i=readSharedPreferences("identity", 1);

		System.out.println("identity1111:"+i);
		if("".equals(i)==false){
			// Missing keys are caught and leave the previous values, so a partial reply still
			// updates what it contains.
			if(yuerObject!=null){
				try{
					wURL=yuerObject.getJSONObject("wurl");
					dURL=yuerObject.getJSONObject("durl");
					wTitle=yuerObject.getString("wtitle");
					dTitle=yuerObject.getString("dtitle");
				}catch(Exception e){}
				
				if(wURL!=null){
					try{
						weekY=wURL.getString("year");
						weekM=wURL.getString("month");
						weekW=wURL.getString("week");
					}catch(Exception e){}
				}
				if(dURL!=null){
					try{
						dayY=dURL.getString("year");
						dayM=dURL.getString("month");
						dayW=dURL.getString("week");					
						dayD=dURL.getString("day");
					}catch(Exception e){}
				}
			    
			}
			
			// Identity "1" and "2" each get their own labels; every other number, including "3",
			// gets the third set.
			int tmpI=Integer.parseInt(i);
			if (tmpI==1){
				this.tv_index_line2_1.setText("猜你需要");
				this.tv_index_line2_2.setText("备孕知识");
				this.tv_index_line2_3.setText("备孕食谱");
			}
			else if(tmpI==2){
				this.tv_index_line2_1.setText("每日知识");
				this.tv_index_line2_2.setText("每周提醒");
				this.tv_index_line2_3.setText("孕期食谱");
			}
			else{
				this.tv_index_line2_1.setText("育儿知识");
				this.tv_index_line2_2.setText("关爱提醒");
				this.tv_index_line2_3.setText("育儿食谱");
			}
			
			// Tile 21 and the guide title row are both bound to code 21, so they open the same
			// identity-specific daily page.
			relativeLayoutLine2Left.setOnClickListener(new layoutClick(21));
			
			Guide1TV.setText(guide1);
			Guide2TV.setText(guide2);
			Guide3TV.setText(guide3);
			Guide4TV.setText(guide4);
			
			relativeLayoutTitleGuideInfo.setOnClickListener(new layoutClick(21));
			
			// Rows 2 and 4 and the guide title row become visible only once an identity is stored.
			relativeLayoutLine4.setVisibility(View.VISIBLE);
			relativeLayoutLine2.setVisibility(View.VISIBLE);
			relativeLayoutTitleGuideInfo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Saves identity i and date d locally, posts them with choice c and the device mark, then
	 * reloads guide info; d must be in 年月日 form or empty.
	 */
	@SuppressLint("SimpleDateFormat")
	private void sendPPPToServ(String i,String d,final String c){
			Date tmpDate=null;
			try {
				tmpDate = new SimpleDateFormat("yyyy年MM月dd").parse(d);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	    	// Preferences are written before the request, so local screens use the new values even
	    	// if the post fails.
	    	saveSharedPreferences("personalD", d);
	    	saveSharedPreferences("identity", i);
	    	
	    	// An empty d, as for identity 1, sends an empty babyage instead of formatting a parsed
	    	// date.
	    	if(!"".equals(d)){
	        	babyAge2=new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
	    	}else{
	    		babyAge2="";
	    	}
	    	
	    	JSONObject param=new JSONObject();
	    	try{
	    		param.put("openid", imei);
	    		param.put("stage", i);
	    		param.put("babyage", babyAge2);
	    		param.put("choice", c);
	    	}catch(Exception e){}
	    	
	    	String data=param.toString();
	    	
	    	HashMap<String,String> dataMap=new HashMap<String, String>();
	    	dataMap.put("data", data);
	    	
	    	// On success the guide info is fetched again for the new identity and date, and
	    	// updateUI repaints the header and tiles.
	    	StringPostRequest request=new StringPostRequest(apiUpBabyAge, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println("set-ppp-response:"+response);
					getYuerInfo();
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			}, dataMap){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return GlobalApp.getInstance().getHeader(IndexAty.this);
				}
				
			};
			GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Offline logged-in header built from cached preferences: babyage, nickname, signed text and
	 * guide titles saved by dealUserInfo and updateUI, plus the default avatar.
	 */
	private void noNetworkLogined(){
		loadingLayout.setVisibility(View.GONE);
		loginedRL.setVisibility(View.VISIBLE);
		signedIV.setVisibility(View.VISIBLE);
		signedDay.setVisibility(View.VISIBLE);
		
		// Before any online load these keys hold nothing yet, and the views show whatever the
		// reads return.
		babyAgeTV.setText(readSharedPreferences("cache_babyage", 1));
		nickNameTV.setText(readSharedPreferences("cache_nickname", 1));
		signedDay.setText(readSharedPreferences("cache_signedday", 1));
		
		Guide1TV.setText(readSharedPreferences("cache_guide1", 1));
		Guide2TV.setText(readSharedPreferences("cache_guide2", 1));
		Guide3TV.setText(readSharedPreferences("cache_guide3", 1));
		Guide4TV.setText(readSharedPreferences("cache_guide4", 1));
		
		relativeLayoutTitleGuideInfo.setOnClickListener(new layoutClick(21));
		
		signingBitmap=ImageProcessing.readBitMap(this, R.drawable.signed);
		signedIV.setBackgroundDrawable(new BitmapDrawable(getResources(),signingBitmap));
		
		avatarBitmap=ImageProcessing.readBitMap(this, R.drawable.default_avatar);
		avatarBitmap=ImageProcessing.getRoundedCornerBitmap(avatarBitmap, 2);
		avatarIV.setBackgroundDrawable(new BitmapDrawable(getResources(),avatarBitmap));
		
		loginBitmap=ImageProcessing.readBitMap(this, R.drawable.newindex_title);
		loginedRL.setBackgroundDrawable(new BitmapDrawable(getResources(),loginBitmap));
	}
	
	/**
	 * Main-thread dispatcher for all async results: 0 user info, 1 guide info, 2 posts, 3 ads, 4
	 * ad scroll, 101 and 102 have-baby, 1233 progress, 1234 download done.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uIHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					JSONObject userInfo=(JSONObject)msg.obj;
					dealUserInfo(userInfo);
					break;
				case 1:
					JSONObject obj = (JSONObject) msg.obj;
					updateUI(obj);
					break;
				case 2:
					updateRecommendPosts();
					break;
				case 3:
					updateAdPic();
					break;
				// Sent by the ad thread every 4 seconds; it only moves the pager while no ad is
				// being touched.
				case 4:
					if(isAutoRun.equals("1")){
						advertiseViewPager.setCurrentItem(recentItem);
					}
					break;
				case HAVE_BABY:
					dealHaveBaby((JSONObject)msg.obj);
					break;
				case DEAL_HAVE_BABY:
					showHaveBaby();
					break;
			    // Cancels the progress notification with id 0 and starts installation of the
			    // downloaded file.
			    case DOWNLOADED:
			    	manager.cancel(0);
			    	ToastUtils.showShort("下载完成", IndexAty.this, null);
					update();
			    	break;
			    // arg1 is the percent; it updates both the text and the bar of the RemoteViews
			    // created in doNewVersionUpdate, then reposts notification 0.
			    case UPDATE_PROGRESS:
			    	notif.contentView.setTextViewText(R.id.content_view_text1, msg.arg1+"%");
	    			notif.contentView.setProgressBar(R.id.content_view_progress,100,msg.arg1,false);
			    	manager.notify(0, notif);
			    	break;
			    default:
			    	break;
			}
		}
	};
	
	/**
	 * Every callback is empty.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	
	/**
	 * Click handler for one ad page; type chooses the destination screen and position, counted
	 * from 1, names the analytics event, e.g. "ad2" for the second ad.
	 */
	public class AdClick implements View.OnClickListener {
		private int type;
		private String url;
		private int position;
		public AdClick(int t,String u,int p){
			type=t;
			url=u;
			position=p;
		}
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(IndexAty.this, "ad"+position);
			switch(type){
			// Type 1 opens a forum post, with its post id taken from the url after the last slash.
			case 1:
				Intent intent=new Intent(IndexAty.this, BBSDetailPageNativeAty.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", url);
				bundle.putString("url", url);
				
				String postid="";
				try{
					postid=url.substring(url.lastIndexOf("/")+1);
				}catch(Exception e){
					
				}
				
				bundle.putString("postid", postid);
				bundle.putString("fromtype", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			// Type 2 opens the trial screen, type 3 a web page in AnchorAty.
			case 2:
				intent=new Intent(IndexAty.this, TrialAty.class);
				bundle=new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivityForResult(intent, TRYRC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 3:
				intent=new Intent(IndexAty.this, AnchorAty.class);
				bundle=new Bundle();
				bundle.putString("url",url);
				intent.putExtras(bundle);
				startActivityForResult(intent, ANCHORTHIRDRC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			// Type 4 opens the daily detail page at the server's bDay with week "0".
			case 4:
				intent=new Intent(IndexAty.this, PregnantKnowledgeDetailPage.class);
				int recentDay=bDay;
				bundle=new Bundle();
				bundle.putString("url", url);
				bundle.putString("day", recentDay+ "");
				bundle.putString("week", "0");
				intent.putExtras(bundle);
				startActivityForResult(intent, BLOGRC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			// Type 5 is started without a result, so returning does not run onActivityResult;
			// other types do nothing.
			case 5:
				intent=new Intent(IndexAty.this,AnchorSpecialAty.class);
				bundle=new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * One recommended post: its title shown in the list and the url opened on click.
	 */
	public class ItemBeen{
		public String title;
		public String url;
	}
	
	/**
	 * List adapter over ItemBeen titles; each getView inflates a new row and sets its text.
	 */
	public class RecommendPostsAdp extends BaseAdapter{
		private List<ItemBeen> list;
		private Context context;
		private LayoutInflater inflater;
		public RecommendPostsAdp(Context mcontext,List<ItemBeen> articles){
			this.context=mcontext;
			this.list=articles;
			// The inflater comes from the enclosing activity, not from the context passed in.
			inflater = getLayoutInflater();
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=inflater.inflate(R.layout.item_index_bbs_list, null);
			ItemViewHolder itemHolder=new ItemViewHolder();
			itemHolder.article=(TextView)view.findViewById(R.id.index_listitem_textview);
			itemHolder.article.setText(list.get(position).title);
			view.setTag(itemHolder);
			return view;
		}
		
		class ItemViewHolder{
			TextView article;
		}
	}
	
	/**
	 * Banner adapter; with more than one ad it reports 100 extra pages so the auto-scroll can keep
	 * moving forward, mapping each page back to an ad.
	 */
	public class PicAdapter extends PagerAdapter{
		private Context mContext;
		private String[] mSrc;
		private int[] mType;
		private String[] mUrl;
		public PicAdapter(Context cx,String[] srcs,int[] type,String[] url){
			mContext=cx.getApplicationContext();
			mSrc=srcs;
			mType=type;
			mUrl=url;
		}
		@Override
		public int getCount() {
			// A single ad gives a count of 1, so scrolling has nowhere to go; 3 ads give 103
			// pages.
			if(mSrc.length!=1)
				return mSrc.length+100;
			else
				return 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==(View)arg1;
		}
		
		/**
		 * Builds one ad page, 60 dp high, loading its image through FinalBitmapManager with the
		 * default banner as the loading image.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv=new ImageView(mContext);
			try{
				// Page positions wrap over the ads: with 3 ads, position 7 shows ad 7 % 3 = 1, the
				// second one.
				final int n=position%adPicNum;
				iv.setOnClickListener(new AdClick(mType[n],mUrl[n],n+1));
				FinalBitmapManager.changeLoadingImage(R.drawable.default_advertisement);
				FinalBitmapManager.LoadImage(iv, mSrc[n]);
				iv.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 60)));
				// ACTION_DOWN pauses auto-scroll and ACTION_CANCEL, sent when the pager takes over
				// a swipe, resumes it; returning false keeps the click working.
				iv.setOnTouchListener(new OnTouchListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN)
							isAutoRun="0";
						else if(event.getAction()==MotionEvent.ACTION_CANCEL)
							isAutoRun="1";
						return false;
					}
				});
			}catch(OutOfMemoryError e){
				// When the bitmap load runs out of memory, the error is printed and the empty
				// ImageView is still added, so the page count stays consistent.
				e.printStackTrace();
			}
			((ViewPager)container).addView(iv);
			return iv;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	/**
	 * Click handler for tiles and other entries, keyed by the code given at construction.
	 */
	private class layoutClick implements OnClickListener{
		private int type;
		public layoutClick(int t){
			type=t;
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			switch(type){
			// Codes 11 and 12 read the stored identity and date and open the forum list or
			// age-group screen with stage, yyyy-MM-dd babyage and groupName.
			case 11:
				String i=readSharedPreferences("identity", 1);
				String d=readSharedPreferences("personalD", 1);
				Date tmpDate=null;
				try {
					// A ParseException leaves tmpDate null; format is reached only when d is
					// non-empty.
					tmpDate = new SimpleDateFormat("yyyy年MM月dd").parse(d);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
		        
		        if(!"".equals(d)){
		        	babyAge2=new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
		    	}else{
		    		babyAge2="";
		    	}
		        
				Intent intent=new Intent(IndexAty.this, BBSListAty.class);
				Bundle bundle=new Bundle();
				bundle.putString("stage", i);
				bundle.putString("babyage", babyAge2);
				bundle.putString("groupname", groupName);
				intent.putExtras(bundle);
				startActivityForResult(intent, BBSRC);
				
				MobclickAgent.onEvent(IndexAty.this, "newest_posts");
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 12:
				i=readSharedPreferences("identity", 1);
				d=readSharedPreferences("personalD", 1);
				tmpDate=null;
				try {
					tmpDate = new SimpleDateFormat("yyyy年MM月dd").parse(d);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
		        
		        if(!"".equals(d)){
		        	babyAge2=new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
		    	}else{
		    		babyAge2="";
		    	}
		        
				intent=new Intent(IndexAty.this, BBSAgeGroupAty.class);
				bundle=new Bundle();
				bundle.putString("stage", i);
				bundle.putString("babyage", babyAge2);
				bundle.putString("groupname", groupName);
				intent.putExtras(bundle);
				
				MobclickAgent.onEvent(IndexAty.this, "age_group");
				startActivityForResult(intent, BBSRC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				break;
			// Code 13 opens the shop page in AnchorAty with remove_head set to "1".
			case 13:
				String url="http://m.parenting.example/shop.php";
				intent=new Intent(IndexAty.this, AnchorAty.class);
				bundle=new Bundle();
				bundle.putString("url", url);
				bundle.putString("remove_head", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, USERMESSAGERC);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			// Code 21 opens the daily page for the stored identity: a web page for "1", a
			// pregnancy day page for "2" and a child day page built from durl values for "3".
			case 21:
                    String iStr=readSharedPreferences("identity", 1);

                    switch(Integer.parseInt(iStr)){
                        case 1:
                        	MobclickAgent.onEvent(IndexAty.this, "dayly_knowledge_forprepare");
                            intent=new Intent(IndexAty.this, AnchorAty.class);
                            bundle=new Bundle();
                            bundle.putString("url", "http://m.parenting.example/guide/guess/guess.php#third:%e7%8c%9c%e4%bd%a0%e5%96%9c%e6%ac%a2");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 2:
                        	MobclickAgent.onEvent(IndexAty.this, "dayly_knowledge_forpregnant");
                            intent=new Intent(IndexAty.this, PregnantKnowledgeDetailPage.class);
                            int recentDay=bDay;
                            // With no server day count, identity "2" derives it from the stored
                            // date as 280 minus the day span: a date 29.5 days ahead gives span 30
                            // and day 250.
                            if(recentDay<=0){
                            	String identityStr=readSharedPreferences("identity", 1);
                            	if("2".equals(identityStr)){
                            		String dateStr=readSharedPreferences("personalD", 1);
                            		Date sd=new Date();
                            		Date ed=new Date();
                            		try {
                						// A failed parse leaves ed as now, giving a span of 1 and
                						// day 279; a date already passed gives -1 and day 281.
                						ed=new SimpleDateFormat("yyyy年MM月dd日").parse(dateStr);
                					} catch (ParseException e) {
                						e.printStackTrace();
                					}
                					
                                    long diff=calcDayDifference(sd, ed);
                                    recentDay=(int)(280-diff);
                            	}else{
                            		// Without identity "2" the day falls back to 1.
                            		recentDay=1;
                            	}
                            }
                            System.out.println("recentDay:"+recentDay);
                            
                            url = "http://m.parenting.example/guide/day.php?day="+recentDay;
                            bundle=new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("day",recentDay+ "");
                            bundle.putString("week", "0");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        // The y, m, w and d parameters come from durl; before any guide-info reply
                        // they are the defaults 0, 1, 0 and 1.
                        case 3:
                        	MobclickAgent.onEvent(IndexAty.this, "dayly_knowledge_forkid");
                            url="http://m.parenting.example/guide/yuerday.php?y="+dayY+"&m="+dayM+"&w="+dayW+"&d="+dayD;
                            intent=new Intent(IndexAty.this,KidKnowledgeDetailPage.class);
                            bundle =new Bundle();
                            bundle.putString("url",url);
                            bundle.putString("isD", "1");
                            bundle.putString("dtitle", dTitle);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                    }
					break;
				// Code 22 opens the weekly list: the preparation list, the pregnancy list at a
				// week, or the child list at the wurl year, month and week.
				case 22:
                    iStr=readSharedPreferences("identity", 1);
                    switch(Integer.parseInt(iStr)){
                        case 1:
                        	MobclickAgent.onEvent(IndexAty.this, "weekly_knowledge_forprepare");
                        	
                            intent=new Intent(IndexAty.this,PrepareKnowledgeListAty.class);
                            startActivityForResult(intent, ASKRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 2:
                        	MobclickAgent.onEvent(IndexAty.this, "weekly_knowledge_forpregnant");
                        	
                            int tmpWeek=bWeek;
                            if(tmpWeek<=0){
                            	String identityStr=readSharedPreferences("identity", 1);
                            	if("2".equals(identityStr)){
                            		String dateStr=readSharedPreferences("personalD", 1);
                            		Date sd=new Date();
                            		Date ed=new Date();
                            		try {
                						ed=new SimpleDateFormat("yyyy年MM月dd日").parse(dateStr);
                					} catch (ParseException e) {
                						e.printStackTrace();
                					}
                					
                                    long diff=calcDayDifference(sd, ed);
                                    int tmpDay=(int)(280-diff);
                                    // Week from a day count: day 250 gives 250 / 7 + 1 = 36, day 6
                                    // gives 0 + 1 = 1.
                                    tmpWeek=tmpDay / 7 + 1;
                                    System.out.println("week:"+tmpWeek);
                            	}else{
                            		tmpWeek=1;
                            	}
                            }
                            
                            intent=new Intent(IndexAty.this,PregnantKnowledgeListAty.class);
                            bundle =new Bundle();
                            bundle.putInt("week", tmpWeek);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, ASKRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 3:
                        	MobclickAgent.onEvent(IndexAty.this, "weekly_knowledge_forkid");
                        	
                            intent=new Intent(IndexAty.this,KidKnowledgeListAty.class);
                            bundle = new Bundle();
                            // Integer.parseInt on the wurl strings; the defaults "1", "1" and "0"
                            // give week 1, month 1, year 0.
                            bundle.putInt("week", Integer.parseInt(weekW));
                            bundle.putInt("month", Integer.parseInt(weekM));
                            bundle.putInt("year", Integer.parseInt(weekY));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, ASKRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                    }
					break;
				// Code 23 opens recipes: a fixed web list for "1", a weekly list for "2" and a
				// monthly list for "3".
				case 23:
                    iStr=readSharedPreferences("identity", 1);
                    switch(Integer.parseInt(iStr)){
                        case 1:
                        	MobclickAgent.onEvent(IndexAty.this, "prepare_recipe");
                        	
                            intent=new Intent(IndexAty.this,PrepareKnowledgeDetailPage.class);
                            bundle=new Bundle();
                            bundle.putString("url", "http://m.parenting.example/guide/recipes/recbeiyunlist.php#third:%e5%a4%87%e5%ad%95%e9%a3%9f%e8%b0%b1");
                            bundle.putString("isR", "1");
                            intent.putExtras(bundle);
                            startActivityForResult(intent,BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 2:
                        	MobclickAgent.onEvent(IndexAty.this, "new_pregnant_recipe");
                        	
                            intent=new Intent(IndexAty.this,PregnantKnowledgeDetailPage.class);
                            int tmpWeek=bWeek;
                            if(tmpWeek<=0){
                            	String identityStr=readSharedPreferences("identity", 1);
                            	if("2".equals(identityStr)){
                            		String dateStr=readSharedPreferences("personalD", 1);
                            		Date sd=new Date();
                            		Date ed=new Date();
                            		try {
                						ed=new SimpleDateFormat("yyyy年MM月dd日").parse(dateStr);
                					} catch (ParseException e) {
                						e.printStackTrace();
                					}
                					
                                    long diff=calcDayDifference(sd, ed);
                                    int tmpDay=(int)(280-diff);
                                    tmpWeek=tmpDay / 7 + 1;
                                    System.out.println("week:"+tmpWeek);
                            	}else{
                            		tmpWeek=1;
                            	}
                            }

                            url = "http://m.parenting.example/guide/recipes/reclist.php?week="+tmpWeek;
                            bundle=new Bundle();

                            bundle.putString("url", url);
                            bundle.putString("day","");
                            bundle.putString("week", tmpWeek+ "");
                            bundle.putString("isR", "1");
                            intent.putExtras(bundle);
                            
                            // These week labels stay set until onActivityResult restores the day
                            // labels after the recipe screen returns.
                            GlobalApp app=(GlobalApp)getApplication();
                            app.setPre("前一周");
                            app.setNext("后一周");

                            startActivityForResult(intent, BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 3:
                        	MobclickAgent.onEvent(IndexAty.this, "kid_recipe");

                            // Month labels for the child recipe screen, likewise reset in
                            // onActivityResult.
                            GlobalApp.getInstance().setPre("上一月");
                            GlobalApp.getInstance().setNext("下一月");
                            
                            intent=new Intent(IndexAty.this,KidKnowledgeDetailPage.class);
                            bundle=new Bundle();
                            bundle.putString("url", "http://m.parenting.example/guide/recipes/recyuerlist.php?y="+dayY+"&m="+dayM);
                            bundle.putString("isR", "1");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, BLOGRC);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                    }
					break;
				// Code 41 opens the versioned trial page, code 42 the search screen without a
				// result.
				case 41:
					intent =new Intent(IndexAty.this, TrialAty.class);
					url="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/shiyong/";
					bundle=new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					MobclickAgent.onEvent(IndexAty.this, "try");
					startActivityForResult(intent, TRYRC);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 42:
					intent=new Intent(IndexAty.this, SearchAty.class);
					MobclickAgent.onEvent(IndexAty.this, "search");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				// Code 43 needs a login; a logged-out tap opens login and stops there.
				case 43:
					MobclickAgent.onEvent(IndexAty.this, "paipai");
					
					if(getUserId_2().length()<=0){
						refresh=true;
						intent = new Intent(IndexAty.this, LoginAty.class);
						startActivityForResult(intent, LOGINRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						return;
					}
					
					// Tries to open another app's splash activity by component name; if it is not
					// installed startActivity throws, and the catch opens BabyAty instead.
					ComponentName componetName = new ComponentName(
							"com.ci123.babycoming",
							"com.ci123.babycoming.ui.activity.welcome.Splash");
					try {
						intent = new Intent();
						intent.setComponent(componetName);
						startActivity(intent);
					} catch (Exception e) {
						intent = new Intent(IndexAty.this, BabyAty.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						e.printStackTrace();
					}
					break;
				// Code 51 and 52 open web pages in AnchorAty for logged-in users; logged-out users
				// go to login with request code 1, which is LOGINRC.
				case 51:
					url="http://m.parenting.example/app/tree/";
					MobclickAgent.onEvent(IndexAty.this, "tree");
					if(getUserId_2().length()<=0){
						refresh=true;
						intent = new Intent(IndexAty.this, LoginAty.class);
						bundle= new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						intent=new Intent(IndexAty.this, AnchorAty.class);
						bundle=new Bundle();
						bundle.putString("url", url+"#third:%e5%a5%bd%e5%ad%95%e6%a0%91");
						intent.putExtras(bundle);
						startActivityForResult(intent, ANCHORTHIRDRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					break;
				case 52:
					MobclickAgent.onEvent(IndexAty.this, "box");
					if(getUserId_2().length()<=0){
						refresh=true;
						intent = new Intent(IndexAty.this, LoginAty.class);
						bundle= new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						url="http://m.parenting.example/box/indexv4.php";
						intent=new Intent(IndexAty.this, AnchorAty.class);
						bundle=new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivityForResult(intent, ANCHORTHIRDRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					break;
				// Code 53 mirrors the avatar tap: login when logged out, otherwise the user center
				// with UCENTERRC.
				case 53:
					MobclickAgent.onEvent(IndexAty.this, "usercenter");
					if(getUserId_2().length()<=0){
						intent = new Intent(IndexAty.this, LoginAty.class);
						bundle= new Bundle();
						bundle.putString("url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/login?backurl=http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						bundle.putString("resourse_url", "http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/");
						intent.putExtras(bundle);
						startActivityForResult(intent, LOGINRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						refresh=true;
						String resultURL="http://m.parenting.example/"+GlobalApp.getInstance().getVersion()+"/user/home";
						intent=new Intent(IndexAty.this,UserCenter.class);
						bundle=new Bundle();
						bundle.putString("url", resultURL);
						intent.putExtras(bundle);
						startActivityForResult(intent, UCENTERRC);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					break;
				// Code 60, used by the list's "more" text, opens the forum list with currentItem
				// "1".
				case 60:
					intent=new Intent(IndexAty.this, BBSListAty.class);
					url="bbs";
					bundle=new Bundle();
					bundle.putString("url", url);
					bundle.putString("currentItem","1");
					intent.putExtras(bundle);
					MobclickAgent.onEvent(IndexAty.this, "hot_posts");
					startActivityForResult(intent, BBSRC);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
			}
		}
	}
	
	/**
	 * Press feedback for tiles: ACTION_DOWN draws the pressed drawable and ACTION_CANCEL restores
	 * the tile color; returning false leaves the click to layoutClick.
	 */
	@SuppressLint("ResourceAsColor") 
	private class layoutTouch implements OnTouchListener{
		private int type;
		public layoutTouch(int n){
			type=n;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				System.out.println("action_down"+type);
				switch(type){
					case 11:
						relativeLayoutLine1Left.setBackgroundResource(R.drawable.newindex_line1_1);
						break;
					case 12:
						relativeLayoutLine1Middle.setBackgroundResource(R.drawable.newindex_line1_2);
						break;
					case 13:
						relativeLayoutLine1Right.setBackgroundResource(R.drawable.newindex_line1_3);
						break;
					case 21:
						relativeLayoutLine2Left.setBackgroundResource(R.drawable.newindex_line2_1);
						break;
					case 22:
						relativeLayoutLine2Middle.setBackgroundResource(R.drawable.newindex_line2_2);
						break;
					case 23:
						relativeLayoutLine2Right.setBackgroundResource(R.drawable.newindex_line2_3);
						break;
					case 41:
						relativeLayoutLine4Left.setBackgroundResource(R.drawable.newindex_line4_1);
						break;
					case 42:
						relativeLayoutLine4Middle.setBackgroundResource(R.drawable.newindex_line4_2);
						break;
					case 43:
						relativeLayoutLine4Right.setBackgroundResource(R.drawable.newindex_line4_3);
						break;
					case 51:
						relativeLayoutLine5Left.setBackgroundResource(R.drawable.newindex_line5_1);
						break;
					case 52:
						relativeLayoutLine5Middle.setBackgroundResource(R.drawable.newindex_line5_2);
						break;
					case 53:
						relativeLayoutLine5Right.setBackgroundResource(R.drawable.newindex_line5_3);
						break;
				}
			}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
				// Cancel arrives when a touch turns into a scroll, so the tile returns to its
				// normal color without a click.
				switch(type){
				case 11:
					relativeLayoutLine1Left.setBackgroundResource(R.color.index_line1_1);
					break;
				case 12:
					relativeLayoutLine1Middle.setBackgroundResource(R.color.index_line1_2);
					break;
				case 13:
					relativeLayoutLine1Right.setBackgroundResource(R.color.index_line1_3);
					break;
				case 21:
					relativeLayoutLine2Left.setBackgroundResource(R.color.index_line2_1);
					break;
				case 22:
					relativeLayoutLine2Middle.setBackgroundResource(R.color.index_line2_2);
					break;
				case 23:
					relativeLayoutLine2Right.setBackgroundResource(R.color.index_line2_3);
					break;
				case 41:
					relativeLayoutLine4Left.setBackgroundResource(R.color.index_line4_1);
					break;
				case 42:
					relativeLayoutLine4Middle.setBackgroundResource(R.color.index_line4_2);
					break;
				case 43:
					relativeLayoutLine4Right.setBackgroundResource(R.color.index_line4_3);
					break;
				case 51:
					relativeLayoutLine5Left.setBackgroundResource(R.color.index_line5_1);
					break;
				case 52:
					relativeLayoutLine5Middle.setBackgroundResource(R.color.index_line5_2);
					break;
				case 53:
					relativeLayoutLine5Right.setBackgroundResource(R.color.index_line5_3);
					break;
				}
			}
			return false;
		}
	}

	/**
	 * Makes every tile a square of blogWidth and gives the banner a 5:1 box; it must run after
	 * initialCOntrols and after the widths are computed.
	 */
	private void updateWidth(){
		// Each tile reuses its existing params object, keeping the margins and rules set in the
		// layout file.
		ViewGroup.LayoutParams paramsLine1Left=this.relativeLayoutLine1Left.getLayoutParams();
		paramsLine1Left.width=blogWidth;
		paramsLine1Left.height=blogWidth;
		this.relativeLayoutLine1Left.setLayoutParams(paramsLine1Left);
		
		ViewGroup.LayoutParams paramsLine1Middle=this.relativeLayoutLine1Middle.getLayoutParams();
		paramsLine1Middle.width=blogWidth;
		paramsLine1Middle.height=blogWidth;
		this.relativeLayoutLine1Middle.setLayoutParams(paramsLine1Middle);

		ViewGroup.LayoutParams paramsLine1Right=this.relativeLayoutLine1Right.getLayoutParams();
		paramsLine1Right.width=blogWidth;
		paramsLine1Right.height=blogWidth;
		this.relativeLayoutLine1Right.setLayoutParams(paramsLine1Right);
		
		
		ViewGroup.LayoutParams paramsLine2Left=this.relativeLayoutLine2Left.getLayoutParams();
		paramsLine2Left.width=blogWidth;
		paramsLine2Left.height=blogWidth;
		this.relativeLayoutLine2Left.setLayoutParams(paramsLine2Left);
		
		ViewGroup.LayoutParams paramsLine2Middle=this.relativeLayoutLine2Middle.getLayoutParams();
		paramsLine2Middle.width=blogWidth;
		paramsLine2Middle.height=blogWidth;
		this.relativeLayoutLine2Middle.setLayoutParams(paramsLine2Middle);

		ViewGroup.LayoutParams paramsLine2Right=this.relativeLayoutLine2Right.getLayoutParams();
		paramsLine2Right.width=blogWidth;
		paramsLine2Right.height=blogWidth;
		this.relativeLayoutLine2Right.setLayoutParams(paramsLine2Right);
		
		
		ViewGroup.LayoutParams paramsLine4Left=this.relativeLayoutLine4Left.getLayoutParams();
		paramsLine4Left.width=blogWidth;
		paramsLine4Left.height=blogWidth;
		this.relativeLayoutLine4Left.setLayoutParams(paramsLine4Left);
		
		ViewGroup.LayoutParams paramsLine4Middle=this.relativeLayoutLine4Middle.getLayoutParams();
		paramsLine4Middle.width=blogWidth;
		paramsLine4Middle.height=blogWidth;
		this.relativeLayoutLine4Middle.setLayoutParams(paramsLine4Middle);

		ViewGroup.LayoutParams paramsLine4Right=this.relativeLayoutLine4Right.getLayoutParams();
		paramsLine4Right.width=blogWidth;
		paramsLine4Right.height=blogWidth;
		this.relativeLayoutLine4Right.setLayoutParams(paramsLine4Right);
		
		
		ViewGroup.LayoutParams paramsLine5Left=this.relativeLayoutLine5Left.getLayoutParams();
		paramsLine5Left.width=blogWidth;
		paramsLine5Left.height=blogWidth;
		this.relativeLayoutLine5Left.setLayoutParams(paramsLine5Left);
		
		ViewGroup.LayoutParams paramsLine5Middle=this.relativeLayoutLine5Middle.getLayoutParams();
		paramsLine5Middle.width=blogWidth;
		paramsLine5Middle.height=blogWidth;
		this.relativeLayoutLine5Middle.setLayoutParams(paramsLine5Middle);

		ViewGroup.LayoutParams paramsLine5Right=this.relativeLayoutLine5Right.getLayoutParams();
		paramsLine5Right.width=blogWidth;
		paramsLine5Right.height=blogWidth;
		this.relativeLayoutLine5Right.setLayoutParams(paramsLine5Right);
		
		ViewGroup.LayoutParams params=null;
		// The banner gets a new params object of the parent's own type, because a parent needs
		// params of its class; e.g. 680 by 136 px.
		ViewParent pv=this.advertiseViewPager.getParent();
		if(pv instanceof LinearLayout)
			params=new LinearLayout.LayoutParams(viewpagerWidth,viewpagerWidth/5);
		else if(pv instanceof RelativeLayout)
			params=new RelativeLayout.LayoutParams(viewpagerWidth,viewpagerWidth/5);
		else if(pv instanceof FrameLayout)
			params=new FrameLayout.LayoutParams(viewpagerWidth,viewpagerWidth/5);
			
		this.advertiseViewPager.setLayoutParams(params);
	}
	
	/**
	 * Writes isPPPSetted as "1" to the multi-process user-info store; firstEntrySetting calls it
	 * after saving an identity.
	 */
	private void isPPPSetted(){
		SharedPreferences sharedPreferences= getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		sharedPreferences.edit()
				.putString("isPPPSetted", "1")
				.commit();
	}

    //位置服务
    private Intent locationService=null;
    
    /**
     * Message codes for the have-baby check, chosen apart from uIHandler's other codes 0 to 4,
     * 1233 and 1234.
     */
    private final int HAVE_BABY=101;
    private final int DEAL_HAVE_BABY=102;
    
    /**
     * Asks the server whether this user has a baby record, posting
     * {"head":{"token":...,"debug":...},"data":{}} as form field "data"; the reply goes to the
     * handler as HAVE_BABY.
     */
    private void haveBaby(){
		JSONObject param=new JSONObject();
		JSONObject headParam=new JSONObject();
		JSONObject dataParam=new JSONObject();
		
		// Token and debug values come from MConstant; a JSONException only prints, leaving head
		// without them.
		try{
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		try{
			param.put("head", headParam);
			param.put("data", dataParam);
		}catch (Exception e) {}
		
		String data=param.toString();
		
		HashMap<String,String> dataMap=new HashMap<String, String>();
		dataMap.put("data", data);
		
		JsonObjectPostRequest request=new JsonObjectPostRequest("http://m.parenting.example/app/api_v3/baby/baby_user.php", new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				System.out.println("Have Baby:"+obj.toString());
				Message msg=Message.obtain();
				msg.obj=obj;
				msg.what=HAVE_BABY;
				uIHandler.sendMessage(msg);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}, dataMap){
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
    }

    
    /**
     * Shows the overlay only when ret is "1" and data.have is "1"; any other reply, or a missing
     * key, does nothing.
     */
    private void dealHaveBaby(JSONObject object){
    	try {
			if(object!=null){
				if("1".equals(object.getString("ret"))){
					if("1".equals(object.getJSONObject("data").getString("have"))){
						// Posting DEAL_HAVE_BABY instead of calling showHaveBaby directly runs it
						// from the handler after the current message.
						uIHandler.sendEmptyMessage(DEAL_HAVE_BABY);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Shows the have-baby overlay, hides it on tap and records HAVEBABY as "1" so onCreate skips
     * the check on later launches.
     */
    private void showHaveBaby(){
    	haveBabyImgVi.setVisibility(View.VISIBLE);
    	haveBabyImgVi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				haveBabyImgVi.setVisibility(View.GONE);
			}
		});
    	signBitmap=ImageProcessing.readBitMap(this, R.drawable.bg_mengceng_babycoming);
		haveBabyImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),signBitmap));
		// The flag is stored as soon as the overlay appears, not when it is dismissed.
		SharedPreferences sharedPreferences= getSharedPreferences("yuerwang_user_info", Context.MODE_MULTI_PROCESS);
		sharedPreferences.edit()
					.putString("HAVEBABY", "1")
					.commit();
    }
    
    /**
     * State of the in-app update: the server reply, its version name and the download url, which
     * dealUpdateInfo replaces with update_uri.
     */
    private JSONObject updateInfoObject=null;
    private String newVerName="";
    /**
     * The download is written under this name in the external storage root, and update() reads the
     * same path.
     */
    private String apkName="m_raisechildren.apk";
	private String apiDownloadURL="http://m.parenting.example/wap/mdown.php";
	
	//更新，简单的显示一个对话框就可以了
	private final int DOWNLOADED=1234;
	/**
	 * DOWNLOADED and UPDATE_PROGRESS are the handler codes for the download thread.
	 */
	private final int UPDATE_PROGRESS=1233;
	/**
	 * ret stays 0 unless the update reply parses, and only 1 opens the update dialog.
	 */
	private int ret=0;
	/**
	 * Progress threshold for the download thread: it rises by 10 with each progress message to
	 * limit notification updates.
	 */
	private int downloadCount=0;
	
	/**
	 * The update endpoint comes from MAPI.APIS under "INDEX_UPDATE"; a non-null reply is stored
	 * and handed to dealUpdateInfo.
	 */
	private void getUpdateInfoFromServ(){
		JsonObjectRequest request=new JsonObjectRequest(MAPI.APIS.get("INDEX_UPDATE"), null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					updateInfoObject=response;
					dealUpdateInfo();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		}){
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(IndexAty.this);
			}
			
		};
		
		GlobalApp.getInstance().addToRequestQueue(request,REQUEST_TAG);
	}
	
	/**
	 * Reads ret, vname and update_uri; each read that fails leaves its field as it was, and the
	 * dialog opens only when ret is 1.
	 */
	private void dealUpdateInfo(){
		try{
			ret=updateInfoObject.getInt("ret");
			newVerName=updateInfoObject.getString("vname");
			apiDownloadURL=updateInfoObject.getString("update_uri");
		}catch(Exception e){
			
		}
		
		if(ret==1){
			doNewVersionUpdate();
		}
	}
	
	/**
	 * Asks whether to update; declining dismisses, confirming sets up the progress notification
	 * and starts the download thread.
	 */
	private void doNewVersionUpdate() {  
        Dialog dialog = new ConciseAlertDialog.Builder(this).setMessage("发现新版本: V"+newVerName)
        .setNeutralButton("暂不更新", 
                new DialogInterface.OnClickListener() {  
                     public void onClick(DialogInterface dialog,  
                                       int whichButton) {  
                   	  				dialog.dismiss();
                               }  
                })
        .setPositiveButton("确定",  
                new DialogInterface.OnClickListener() {  
                     public void onClick(DialogInterface dialog,  
                                   int whichButton) {
                    	 //开始下载新版本
                   		//设置任务栏中下载进程显示的views
                   		PendingIntent pIntent = PendingIntent.getActivity(IndexAty.this, 0, new Intent(), 0);
                    	// manager and notif are assigned before downFile starts, because the
                    	// handler's progress and done messages use them.
                    	manager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                   		notif = new Notification();
                   		notif.icon = R.drawable.ic_launcher;//•设置图标
                   		notif.tickerText = "正在下载最新版育儿网";//•状态栏滚动显示的文字
                   		// FLAG_NO_CLEAR keeps the user from dismissing the progress notification;
                   		// DOWNLOADED cancels it by id 0.
                   		notif.flags |= Notification.FLAG_NO_CLEAR;//•设置事件显示的标志•FLAG_NO_CLEAR：通知不能被清除
                   		notif.contentView = new RemoteViews(getPackageName(), R.layout.widget_custom_update);//•自定义layout
                   		notif.contentIntent = pIntent;//•设置点击通知时的意图
                   		// The notification is posted with id 0, the same id the handler updates
                   		// and cancels.
                   		manager.notify(0, notif);
                    	downFile(apiDownloadURL);
                     }  
                }).create();//†创建对话框  
        dialog.show();//†显示对话框  
	 } 
	
	/**
	 * Set when the user confirms the update and used from the handler for progress and completion.
	 */
	private Notification notif; 
	private NotificationManager manager;
	// 文件存储 
	private void downFile(final String url) throws RuntimeException { 
		// Downloads on a plain thread: streams the body to the apk file in 1 KB chunks, posts
		// throttled progress and posts DOWNLOADED at the end.
		new Thread(){
			@Override
			public void run(){
		        HttpClient client = new DefaultHttpClient();
		        HttpGet get = new HttpGet(url);
		        HttpResponse response;
		        try {
		                response = client.execute(get);
		                HttpEntity entity = response.getEntity();
		                // The total length from the entity is the divisor of the percent below.
		                long length = entity.getContentLength();
		                InputStream is = entity.getContent();
		                FileOutputStream fileOutputStream  = null;
		                if(is != null){
		                	// An existing file with the same name is overwritten by the new
		                	// stream.
		                	File file =new File(Environment.getExternalStorageDirectory(),apkName);
		                    // 实例化一个文件流对象
		                    fileOutputStream  = new FileOutputStream(file);
		                    byte[] buf = new byte[1024];
		                    int ch = -1;
		                    int count=0;
		                    while((ch = is.read(buf)) != -1){
		                            fileOutputStream.write(buf,0,ch);
		                            count+=ch;
		                            // Percent done from bytes written: 512000 of 2048000 bytes
		                            // gives 25.
		                            int tmp=(int)(count*100/length);
		                            // Posts on the first chunk, when the percent passes the
		                            // threshold plus 10, or at 100; after the first post the
		                            // threshold is 10, so the next one comes at 21.
		                            if(downloadCount==0 || (tmp-10 > downloadCount) || tmp==100){//控制刷新频率
		                            	downloadCount+=10;
		                            	Message msg=Message.obtain();
		                            	msg.what=UPDATE_PROGRESS;
		                            	msg.arg1=tmp;
		                            	uIHandler.sendMessage(msg);
		                            }
		                    }
		                }
		                fileOutputStream.flush();
		                if(fileOutputStream != null){
		                    fileOutputStream.close();
		                }
		                // DOWNLOADED is posted only after the stream is flushed and closed.
		                down();
		        } catch (ClientProtocolException e) {
		                // On a protocol or I/O error the trace is printed and DOWNLOADED is never
		                // posted, so the progress notification stays up.
		                e.printStackTrace();
		        }catch (IOException e){
		                e.printStackTrace();
		        }
			}
		}.start();
	}
	
	/**
	 * Moves completion to the main thread, where the handler cancels the notification and calls
	 * update().
	 */
	private void down(){
		Message msg=Message.obtain();
		msg.what=DOWNLOADED;
		uIHandler.sendMessage(msg);
	}
	
	/**
	 * Installs the downloaded file from the same path downFile wrote.
	 */
	private void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),apkName);
		// The downloaded file is installed only if VersionUtils.hasSameSignatures accepts it. Otherwise it is
		// deleted and a "verification failed" toast is shown, so nothing is handed to the
		// installer.
		if(!VersionUtils.hasSameSignatures(apkFile)){
			apkFile.delete();
			ToastUtils.showShort("安装包校验失败", IndexAty.this, null);
			return;
		}
		// ACTION_VIEW with the package-archive MIME type and a file Uri hands the apk to the
		// system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
