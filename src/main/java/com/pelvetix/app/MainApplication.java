/*
 * Starts the Umeng SDK with the key, channel and secret from BuildConfig, sends incoming push
 * messages to UmengPushMessageService and registers the device. How registration ends only goes to
 * the log. Nothing in this class calls initUmengPush. The module test that runs with a plain
 * Application expects initPush to answer 0, so this method's name and public signature are part of
 * how initPush reaches it.
 */
package com.pelvetix.app;

import android.app.Application;
import android.util.Log;

import com.pelvetix.umeng.push.UmengPushMessageService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    /**
     * 初始化友盟推送，由 RNTUmengPushModule.initPush 通过反射调用
     */
    public void initUmengPush() {
        UMConfigure.init(this, BuildConfig.UMENG_APP_KEY, BuildConfig.UMENG_CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, BuildConfig.UMENG_SECRET_KEY);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(UmengPushMessageService.class);
        // Registration finishes later on its own, and neither outcome is passed back from this
        // method.
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "推送注册成功，deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "推送注册失败: " + errCode + " " + errDesc);
            }
        });
    }
}
