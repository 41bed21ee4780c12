// Stand-in for the Umeng push SDK's UMConfigure (an outside SDK that no registry serves): keeps the app
// key in the SDK's own preferences, where PushAgent looks for it.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final String PREFS = "umeng_sdk";

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("appkey", appKey)
                .putString("channel", channel)
                .putString("push_secret", pushSecret)
                .apply();
    }
}
