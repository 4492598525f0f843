/*
 * Plays a video whose address arrives as the "key_url" intent extra. A frame-animation loading
 * overlay is shown until the handler given to the VideoView receives a message. Playback is
 * suspended on pause and resumed on resume, alongside analytics session calls. If no address is
 * given, a short toast is shown and nothing plays.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.widget.anim.AnimationsContainer;
import com.umeng.analytics.MobclickAgent;

import ru.denivip.android.video.MediaController;
import ru.denivip.android.video.VideoView;

/**播放视频界面*/
public class VideoPlayAty extends Activity {
    private VideoView mVideo;
    private String mVideoUrl;

    private ImageView loadingImgVi;
    private RelativeLayout loadingLayout;
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);

        mVideo = (VideoView) findViewById(R.id.videoView);
        loadingImgVi = (ImageView) findViewById(R.id.loadingImgVi);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        mVideo.requestFocus();
        MediaController mc = new MediaController(this);
        mVideo.setMediaController(mc);

        // Any failure while reading the extras, such as a missing bundle, is swallowed. mVideoUrl
        // then stays null, so the toast branch runs.
        try {
            mVideoUrl = getIntent().getExtras().getString("key_url");
        } catch (Exception e) {
        }

        System.out.println("Play Url:" + mVideoUrl);
        if (mVideoUrl != null) {
            // An OutOfMemoryError while building the frame animation is swallowed. loadingAnim
            // then stays null, so playback still starts but the handler leaves the overlay
            // untouched.
            try {
                loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
                loadingAnim.start();
            } catch (OutOfMemoryError E) {
            }
            mVideo.setVideoURI(Uri.parse(mVideoUrl), mHandler);
            mVideo.start();
        } else {
            ToastUtils.showShort("加载视频失败~",this);

        }
    }

    /**
     * Any message, whatever its contents, stops the loading animation and hides the overlay, but
     * only when the animation was created.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (null != loadingAnim) {
                loadingAnim.stop();
                loadingLayout.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume, so playback stops while the activity is in the
        // background.
        mVideo.suspend();
        MobclickAgent.onPause(this);
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        mVideo.resume();
        MobclickAgent.onResume(this);
    }

    ;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
