/*
 * Passes the route carried by a launch intent to JavaScript as a "PushRoute" event. This happens
 * both when the activity is created and when a running instance gets a new intent. An intent with
 * no route, or an empty one, sends nothing.
 */
package com.pelvetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.pelvetix.umeng.push.RNTUmengPushModule;

public class MainActivity extends ReactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendPushRoute(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see this launch and not the one
        // the activity was created with.
        setIntent(intent);
        sendPushRoute(intent);
    }

    /**
     * 推送点击带来的路由交给 JS 层
     */
    private void sendPushRoute(Intent intent) {
        String route = intent.getStringExtra("route");
        if (!TextUtils.isEmpty(route)) {
            RNTUmengPushModule.sendEvent("PushRoute", route);
        }
    }
}
