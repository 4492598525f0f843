/*
 * Registers a connectivity receiver for the service's whole life, from onCreate to onDestroy, and
 * hands the service out through MyBinder so a bound client can set the callback. Each
 * CONNECTIVITY_ACTION broadcast makes connectState query ConnectivityManager afresh and pass the
 * resulting code to the callback, if one is set.
 */
package com.ci123.m_raisechildren.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * Watches the network while bound and reports each change to its GetConnectState callback:
 * 0 no connection, 1 mobile data only, 2 Wi-Fi.
 */
public class ReceiveMsgService extends Service {
    private final IBinder binder = new MyBinder();
    private GetConnectState onGetConnectState;

    public interface GetConnectState {
        void GetState(int isConnected);
    }

    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a client sets the callback are dropped, not queued.
            if (onGetConnectState != null) {
                onGetConnectState.GetState(connectState());
            }
        }
    };

    public void setOnGetConnectState(GetConnectState callback) {
        onGetConnectState = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate; unregistering
        // a receiver that was never registered throws.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    private int connectState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiOn = wifi != null && wifi.isConnected();
        boolean mobileOn = mobile != null && mobile.isConnected();
        // Wi-Fi wins when both are up: Wi-Fi and mobile both connected gives 2, mobile alone gives
        // 1, neither gives 0.
        if (wifiOn) {
            return 2;
        }
        return mobileOn ? 1 : 0;
    }
}
