/*
 * Shows a single zoomable image downloaded from the "url" extra. onCreate starts a plain thread
 * that fetches and decodes the image into the bitmap field and then sends message 1. mHandler,
 * bound to the UI thread because it is created with the activity, displays the bitmap or shows a
 * toast when decoding gave null, and it hides the progress bar in both cases.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ci123.m_raisechildren.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SingleViewerAty extends Activity {

    ImageViewTouch mImage;
    String url = "";
    Bitmap bitmap = null;
    Matrix imageMatrix;
    ProgressBar probar = null;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bitmap != null) {
                        // The matrix starts null and, once created here, stays the identity, so
                        // null is passed as the matrix.
                        if (null == imageMatrix) {
                            imageMatrix = new Matrix();
                        }
                        mImage.setImageBitmap(bitmap,
                                imageMatrix.isIdentity() ? null : imageMatrix,
                                -1, -1);
                    } else {
                        Toast.makeText(SingleViewerAty.this,
                                "Failed to load the image",
                                Toast.LENGTH_LONG).show();
                    }
                    probar.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewer_single);

        probar = (ProgressBar) findViewById(R.id.probar1);
        mImage = (ImageViewTouch) findViewById(R.id.image);
        // Shows the image at its own size unless it is larger than the view, in which case it is
        // scaled down to fit.
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        Bundle bundle = this.getIntent().getExtras();
        url = bundle.getString("url");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    URL urls = new URL(url);
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) urls.openConnection();
                    InputStream is = conn.getInputStream();
                    // Decoding returns null for data that is not an image; the message is still
                    // sent so the UI can report it.
                    bitmap = BitmapFactory.decodeStream(is);
                    mHandler.sendEmptyMessage(1);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 返回键监听事件
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // Dropping the field leaves the bitmap held only by the view.
        bitmap = null;
        super.onBackPressed();
        finish();
        // Runs after finish so the zoom animations replace the default exit transition.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

}
