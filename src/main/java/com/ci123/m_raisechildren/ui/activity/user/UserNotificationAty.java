package com.ci123.m_raisechildren.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.ui.fragment.MsgFragment;

/**
 * 我的消息: hosts the message centre, MsgFragment, with its back button. The "url" extra the
 * callers send is not read: MsgFragment loads the message and notice pages itself.
 */
public class UserNotificationAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores MsgFragment itself, and adding another here
        // would stack two.
        if (savedInstanceState == null) {
            Fragment fragment = new MsgFragment();
            Bundle args = new Bundle();
            args.putString("GOBACK", "1");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
