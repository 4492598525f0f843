/*
 * Shows the expert hotline screen and dials the number fetched from the server. onCreate starts a
 * thread that queues a Volley GET request through GlobalApp. When the response is non-null, the
 * request overwrites phoneNum. The call button reads phoneNum at click time, so it dials the
 * default string until a response has arrived. The back button swaps its background on press and
 * closes the screen with a slide animation on release.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.m_raisechildren.GlobalApp;
import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;

import java.util.Map;

/**
 * 热线专家
 */
public class HotlineAty extends BaseAty {

    private Button callBtn,leftBtn;
    private final String REQUEST_TAG = "HOTLINE";
    /**
     * Default dial string. It is kept when the request fails or returns null, because neither
     * listener touches it in those cases.
     */
    private String phoneNum = "4000000000,1";
    String apiHotline = "http://m.app-host.example/app/api/all/experthotline.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotline);
        callBtn = (Button) findViewById(R.id.callBtn);
        leftBtn = (Button) findViewById(R.id.leftBtn);



        //获取热线号码
        new Thread(){
            // The thread only builds and enqueues the request. Volley delivers onResponse
            // separately, so the user can tap call before phoneNum is updated.
            public void run() {
                getPhoneNum();
            }
        }.start();

        //拨打电话
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneNum));
                startActivity(intent);
            }
        });

        //返回
        leftBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so the button's own click handling
                // never runs and the release alone closes the screen.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back2));
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                return true;
            }
        });
    }

    /**
     * 获取热线号码
     */
    private void getPhoneNum(){
        // A StringRequest built with only a URL is a GET. The error listener is empty, so failures
        // leave the default number in place.
        StringRequest request = new StringRequest(apiHotline, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null){
                    phoneNum = response;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(HotlineAty.this);
            }
        };

        // The tag groups this request in the shared queue with others from this screen.
        GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
 }
