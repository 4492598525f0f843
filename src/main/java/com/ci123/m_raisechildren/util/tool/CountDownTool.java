/*
 * Counts down on a button: each tick disables it and shows the whole seconds left, and on finish
 * restores its background, label and clickability so it can be pressed again.
 */
package com.ci123.m_raisechildren.util.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ci123.m_raisechildren.R;

/**
 * Description: 自定义倒计时
 */
public class CountDownTool extends CountDownTimer {
    /**
     * Only the four-argument constructor sets btn and context, and both callbacks use them.
     */
    private Button btn;
    private Context context;

    public CountDownTool(long millisInFuture, long countDownInterval, Button btn, Context context) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.context = context;
    }

    public CountDownTool(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_get_vcode));
        btn.setText("获取验证码");
        btn.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59400 ms left shows 59.
        btn.setText(millisUntilFinished / 1000 +"秒后重新获取");
    }
}
