/* Stand-in for the ru.denivip.android.video player library, which is not served: written from the app's
   calls (the package's R class and MediaPlayerInternals are in src/main/java and are not used here). */
package ru.denivip.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a URI through android.media.MediaPlayer onto this surface. The Handler given with the URI
 * gets MSG_PREPARED when playback can begin, or MSG_ERROR when the video cannot be played.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int MSG_PREPARED = 1;
    public static final int MSG_ERROR = 2;

    private MediaPlayer player;
    private SurfaceHolder surface;
    private Uri uri;
    private Handler handler;
    private MediaController controller;
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean prepared;
    private boolean wantPlaying;
    private int resumePosition;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(MediaController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        if (controller != null) {
            controller.setVideoView(this);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoURI(Uri uri, Handler handler) {
        this.uri = uri;
        this.handler = handler;
        resumePosition = 0;
        wantPlaying = false;
        openVideo();
    }

    public void start() {
        wantPlaying = true;
        if (prepared) {
            player.start();
        }
    }

    void pause() {
        wantPlaying = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : resumePosition;
    }

    void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            resumePosition = msec;
        }
    }

    /** Lets go of the player, keeping the position and whether it played, for resume(). */
    public void suspend() {
        if (player == null) {
            return;
        }
        if (prepared) {
            resumePosition = player.getCurrentPosition();
        }
        release();
    }

    /** Opens the video again after suspend() and carries on where it stopped. */
    public void resume() {
        if (player == null && uri != null) {
            openVideo();
        }
    }

    private void openVideo() {
        release();
        if (uri == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (resumePosition > 0) {
                    mp.seekTo(resumePosition);
                }
                if (wantPlaying) {
                    mp.start();
                }
                notifyHandler(MSG_PREPARED);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                wantPlaying = false;
                resumePosition = 0;
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                wantPlaying = false;
                notifyHandler(MSG_ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            release();
            notifyHandler(MSG_ERROR);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void notifyHandler(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && controller != null) {
            controller.toggle();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null) {
            controller.hide();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
