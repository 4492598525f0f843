/*
 * Fetches an invitation code for one family relation from the server, shows it, and lets the user
 * send the invitation by SMS, WeChat or QQ. onCreate reads the relation id and avatar from the
 * intent, sizes the views, registers the QQ and WeChat handlers with the Umeng share service and
 * then posts the request. The response listener copies code, title, content and URL into fields on
 * a background task and then posts a message to sendHandler. On success the handler shows the code
 * and only then attaches the click listener to the three share buttons. onClick reads those same
 * fields to build each share.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MAPI;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.data.GsonRequest;
import com.ci123.m_raisechildren.model.SendInviteRet;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;
import com.ci123.m_raisechildren.util.DensityUtils;
import com.ci123.m_raisechildren.util.TaskUtils;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.image.process.ImageProcessing;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送邀请
 */
public class SendInvitationAty extends BaseActivity implements View.OnClickListener {

    /**
     * Relation id sent as rel_id in the request body; stays empty if the intent has no extras.
     */
    private String relId = "";

    /**
     * Avatar string used as the share image for WeChat and QQ; may become null when the extra is
     * absent, which the share code checks for.
     */
    private String avatar = "";

    @InjectView(R.id.backBtn)
    Button backBtn;

    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;

    @InjectView(R.id.inviteImgVi)
    ImageView inviteImgVi;

    @InjectView(R.id.invitePBar)
    ProgressBar invitePBar;

    @InjectView(R.id.inviteTxt)
    TextView inviteTxt;

    @InjectView(R.id.smsBtn)
    Button smsBtn;

    @InjectView(R.id.wechatBtn)
    Button wechatBtn;

    @InjectView(R.id.qqBtn)
    Button qqBtn;

    /**
     * These four start empty and are filled from the server response; onClick reads them, so
     * shares built before a successful response would carry empty text.
     */
    private String invitationCode = "";
    
    private String invitationTitle = "";
    
    private String invitationContent = "";
    
    private String invitationUrl = "";

    /**
     * Message codes for sendHandler; GET_SUCCESS and ERROR must stay distinct because
     * handleMessage switches on them.
     */
    private final int GET_SUCCESS = 101;

    private final int ERROR = 100;

    /**
     * 友盟分享设置
     */
    private UMSocialService inviteService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Receives the result messages posted from the response task's onPostExecute and applies them
     * to the views.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The share buttons get their listener only here, so until a response with ret "1"
                // arrives, tapping them does nothing.
                case GET_SUCCESS:
                    inviteTxt.setText(invitationCode);
                    smsBtn.setOnClickListener(SendInvitationAty.this);
                    wechatBtn.setOnClickListener(SendInvitationAty.this);
                    qqBtn.setOnClickListener(SendInvitationAty.this);
                    invitePBar.setVisibility(View.GONE);
                    inviteTxt.setVisibility(View.VISIBLE);
                    break;

                // On failure only a toast with the server's err_msg is shown; the progress bar
                // stays visible and the buttons stay inactive.
                case ERROR:
                    ToastUtils.showShort((String)msg.obj,SendInvitationAty.this,bodyLayout);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_send_invitation);

        // Must run after setContentView so the injector can find the views, and before initView,
        // which dereferences them.
        ButterKnife.inject(this);
        
        initVariables();

        initView();
        getInvitationInfo();
    }


    /**
     * Any exception, such as null extras, is swallowed so the screen still opens; relId and avatar
     * then keep their defaults or whatever was read before the failure.
     */
    private void initVariables(){
        try {
            relId = getIntent().getExtras().getString("RELID");
            avatar = getIntent().getExtras().getString("Avatar");
        }
        catch (Exception e){}
    }

    /**
     * 初始化界面
     */
    private void initView(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Image width is the screen width minus 66dp of margin on each side, and its height keeps
        // a ratio of 1.2255. If the 132dp comes to 396px on a 1080px screen, the width is 684 and
        // the height is 684 × 1.2255 = 838.2, cast to 838.
        double realWidth = GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(),66 * 2);
        double realHeight = realWidth * 1.2255 ;

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)inviteImgVi.getLayoutParams();
        frameLayoutParams.height = (int) realHeight;
        frameLayoutParams.width = (int) realWidth;
        inviteImgVi.setLayoutParams(frameLayoutParams);

        // Each of the three square buttons takes a third of the width left after 43dp on each
        // side; if the 86dp is 258px on a 1080px screen, each button is (1080 − 258) / 3 = 274px.
        double buttonWidth = ( GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(),43 * 2))/3.0;

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)wechatBtn.getLayoutParams();
        linearLayoutParams.height = (int) buttonWidth;
        linearLayoutParams.width = (int) buttonWidth;
        wechatBtn.setLayoutParams(linearLayoutParams);

        linearLayoutParams = (LinearLayout.LayoutParams)qqBtn.getLayoutParams();
        linearLayoutParams.height = (int) buttonWidth;
        linearLayoutParams.width = (int) buttonWidth;
        qqBtn.setLayoutParams(linearLayoutParams);

        linearLayoutParams = (LinearLayout.LayoutParams)smsBtn.getLayoutParams();
        linearLayoutParams.height = (int) buttonWidth;
        linearLayoutParams.width = (int) buttonWidth;
        smsBtn.setLayoutParams(linearLayoutParams);

        Bitmap default_head = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),R.drawable.default_invite_send_head);
        inviteImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),default_head));

        // The QQ and WeChat handlers are added to the social SDK here, before any button can be
        // clicked, because postShare for those platforms uses them.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,MConstant.QQ_APP_ID,MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();
        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this,MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();
    }

    /**
     * Posts a form field named data holding {"head":{token,debug},"data":{baby_id,rel_id}} as a
     * JSON string; the parsed SendInviteRet goes to getCodeResponseListener, and failures go to
     * errorListener.
     */
    private void getInvitationInfo(){
        JSONObject jsonObject = new JSONObject();

        JSONObject headDatas = new JSONObject();
        JSONObject postDatas = new JSONObject();
        try{
            headDatas.put("token",MConstant.DEFAULT_TOKEN);
            headDatas.put("debug",MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            // org.json drops a key whose value is put as null, so a null relId means rel_id is
            // omitted from the body.
            postDatas.put("baby_id", BabyFragment.babyId);
            postDatas.put("rel_id",relId);
        }
        catch (Exception e){}

        try{
            jsonObject.put("head",headDatas);
            jsonObject.put("data",postDatas);
        }
        catch (Exception e){}
        String postStr = jsonObject.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", postStr);

        System.out.println("Post Data:" + postStr);

        executeRequest(new GsonRequest<SendInviteRet>(
                Request.Method.POST,
                MAPI.APIS.get("GET_INVITATION"),
                SendInviteRet.class,
                GlobalApp.getInstance().getHeader(this),
                getCodeResponseListener(),
                errorListener(),
                params));
    }

    /**
     * Copies the payload in doInBackground, then picks the message in onPostExecute. If response
     * is null, no message is sent and the progress bar keeps spinning. If response.data is null,
     * the copy fails silently, the fields keep their old values, and the outcome still depends on
     * ret.
     */
    private Response.Listener<SendInviteRet> getCodeResponseListener() {
        return new Response.Listener<SendInviteRet>() {
            @Override
            public void onResponse(final SendInviteRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if( response != null ){
                            try{
                                invitationCode = response.data.code;
                                invitationContent = response.data.content;
                                invitationTitle = response.data.title;
                                invitationUrl = response.data.url;
                            }
                            catch (Exception e){
                            }

                        }
                        return null ;
                    }
                    @Override
                    protected void onPostExecute(Object o) {
                        if( response != null){
                            try {
                                // Only ret equal to the string "1" counts as success; any other
                                // value, including null, sends ERROR with err_msg as the toast
                                // text.
                                if( "1".equals(response.ret)){

                                    Message msg = Message.obtain();
                                    msg.what = GET_SUCCESS;
                                    sendHandler.sendMessage(msg);
                                }
                                else {
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    sendHandler.sendMessage(msg);
                                }
                            }
                            catch (Exception e){
                            }
                            super.onPostExecute(o);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.smsBtn:
                String body = "";
                // The body stays empty unless content is non-empty; otherwise it is title, "----",
                // content and URL with no separator before the URL, e.g. title "A", content "B",
                // URL "C" gives "A----BC".
                if( !"".equals(invitationContent))
                {
                    body = invitationTitle + "----"+ invitationContent + invitationUrl;
                }
                // smsto: with no number opens the messaging app with only the body filled, leaving
                // the user to pick the recipient.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", body);
                startActivity(intent);
                break;
            case R.id.wechatBtn:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                try
                {
                    // The image is set only for a non-null, non-empty avatar, and any failure
                    // building it is ignored so the share still goes out without a picture.
                    if( avatar != null && !"".equals(avatar)){
                        weixinContent.setShareMedia(new UMImage(this, avatar));
                    }
                }
                catch (Exception e)
                {}

                weixinContent.setTitle(invitationTitle);
                weixinContent.setTargetUrl(invitationUrl);
                weixinContent.setShareContent(invitationContent);
                inviteService.setShareMedia(weixinContent);
                // The content is set on the shared inviteService just before posting, so each
                // click replaces the previous platform's content. The listener callbacks are
                // empty, so the user gets no feedback from this screen on the result.
                inviteService.postShare(this, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

                            }
                        });
                break;
            case R.id.qqBtn:
                // Built like the WeChat share but through QQShareContent, whose image setter is
                // setShareImage rather than setShareMedia.
                QQShareContent qq = new QQShareContent();
                qq.setTitle(invitationTitle);
                qq.setShareContent(invitationContent);

                qq.setTargetUrl(invitationUrl);
                try
                {
                    if( avatar != null && !"".equals(avatar)){
                        qq.setShareImage(new UMImage(this, avatar));
                    }
                }
                catch (Exception e)
                {
                }
                inviteService.setShareMedia(qq);
                inviteService.postShare(this, SHARE_MEDIA.QQ,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

                            }
                        });
                break;
        }
    }
}
