/* Stand-in for the ru.denivip.android.video player library, which is not served: written from the app's
   calls (the package's R class and MediaPlayerInternals are in src/main/java and are not used here). */
package ru.denivip.android.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * A play/pause button and a seek bar, shown over the bottom of its VideoView while the video is
 * tapped on, and hidden by the next tap.
 */
public class MediaController extends LinearLayout {
    private static final int REFRESH_MS = 500;

    private final Button playPause;
    private final SeekBar seekBar;
    private final PopupWindow popup;
    private VideoView videoView;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            if (popup.isShowing()) {
                postDelayed(this, REFRESH_MS);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(0xAA, 0, 0, 0));
        playPause = new Button(context);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                update();
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    void toggle() {
        if (popup.isShowing()) {
            hide();
        } else {
            show();
        }
    }

    void show() {
        if (videoView == null || videoView.getWindowToken() == null) {
            return;
        }
        update();
        measure(MeasureSpec.makeMeasureSpec(videoView.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popup.setWidth(videoView.getWidth());
        // over the video's bottom edge
        popup.showAsDropDown(videoView, 0, -getMeasuredHeight());
        removeCallbacks(refresh);
        postDelayed(refresh, REFRESH_MS);
    }

    void hide() {
        removeCallbacks(refresh);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void update() {
        playPause.setText(videoView.isPlaying() ? "||" : "\u25b6");
        seekBar.setMax(videoView.getDuration());
        seekBar.setProgress(videoView.getCurrentPosition());
    }
}
