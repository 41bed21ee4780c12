// Stand-in for the CSJ ad SDK's TTAdSdk (an ad service that no registry serves): init keeps the config,
// start fails without an appId, and only a started SDK loads ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
    public static final int ERROR_NO_APP_ID = 4000;
    public static final int ERROR_NOT_STARTED = 4001;
    private static TTAdConfig config;
    private static boolean started;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(ERROR_NO_APP_ID, "appId is empty");
            return;
        }
        started = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static final class TTAdManager {
        public TTAdNative createAdNative(final Context context) {
            return (adSlot, listener, timeout) -> {
                if (!started) {
                    listener.onSplashLoadFail(new CSJAdError(ERROR_NOT_STARTED, "TTAdSdk.start has not succeeded"));
                    return;
                }
                // This stub makes no ad request and ignores the timeout: it hands back a local
                // splash ad and reports load and render success at once, inside the same call,
                // while the real SDK fetches ads from its servers and reports later.
                CSJSplashAd ad = new SplashAd(context, adSlot);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            };
        }
    }
}
