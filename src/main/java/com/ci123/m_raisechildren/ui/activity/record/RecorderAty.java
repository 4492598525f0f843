/*
 * A full-screen camera preview with one button that toggles recording. Whether a MediaRecorder
 * exists is the only record of which state the screen is in. startRecord creates the file and the
 * recorder and starts them. stopRecord finishes the file and opens the publish screen.
 * releaseRecorder discards a recording in progress, whether a step failed or the screen was
 * paused.
 */
package com.ci123.m_raisechildren.ui.activity.record;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;
import com.ci123.m_raisechildren.util.ToastUtils;

import java.io.File;

/**
 * Records a video from the camera into AppClient/{ms}.mp4 on external storage. The button starts
 * and stops; a finished video goes to RecorderPublishAty as "path" with no tag, public, and this
 * screen closes (giving up there brings the recorder back).
 */
public class RecorderAty extends BaseAty {

    private SurfaceView previewSurVi;
    private Button recordBtn;
    private MediaRecorder recorder;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        previewSurVi = new SurfaceView(this);
        // Older Android versions need the push-buffer type for a surface the camera draws into.
        // Newer versions set it themselves.
        previewSurVi.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        layout.addView(previewSurVi);
        recordBtn = new Button(this);
        recordBtn.setText("录制");
        layout.addView(recordBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recorder is non-null exactly while a recording runs. A failed start, a stop and
                // a pause all set it back to null.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AppClient");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current millisecond count is the file name, so each recording gets a file of its
        // own.
        videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // output file, then prepare and start. Any step that throws lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(previewSurVi.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordBtn.setText("停止");
        } catch (Exception e) {
            // This drops the half-built recorder, deletes any partial file and resets the button
            // label.
            releaseRecorder();
            ToastUtils.showShort("无法录制视频");
        }
    }

    private void stopRecord() {
        try {
            // recorder is non-null here because onClick calls this method only when it is.
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
            releaseRecorder();
            return;
        }
        // The recorder is released and cleared only after a successful stop, so the file is
        // complete before its path is passed on.
        recorder.release();
        recorder = null;
        Intent intent = new Intent(RecorderAty.this, RecorderPublishAty.class);
        Bundle bundle = new Bundle();
        // These are the defaults for the publish screen: tag 0 (none), is_open 1 (public) and an
        // empty title.
        bundle.putInt("tag_id", 0);
        bundle.putString("tag_name", "");
        bundle.putInt("is_open", 1);
        bundle.putString("postTitle", "");
        bundle.putString("path", videoFile.getAbsolutePath());
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Closing this screen means that going back from the publish screen does not land on this
        // instance.
        finish();
    }

    /**
     * Drops an unfinished recording and its file.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            // videoFile is always assigned just before the recorder is created, so it is set
            // whenever recorder is non-null.
            videoFile.delete();
            recordBtn.setText("录制");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing mid-recording discards the recording. After stopRecord has run, recorder is null
        // and this does nothing, so the finished file survives.
        releaseRecorder();
    }
}
