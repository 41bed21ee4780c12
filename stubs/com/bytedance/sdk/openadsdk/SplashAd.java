// Stand-in for the CSJ ad SDK's splash ad (an ad service that no registry serves): a plain view with the
// slot id and a skip button. Shown, it counts down; skip closes it with type 1, the countdown with 2.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

/**
 * Draws only the slot's code id on a grey background with a skip button, whereas the real SDK's
 * splash view shows the ad creative it loaded.
 */
final class SplashAd implements CSJSplashAd, MediationSplashManager {
    static final long COUNTDOWN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countdown = () -> close(2);
    private final FrameLayout view;
    private SplashAdListener listener;
    private boolean ended;

    SplashAd(Context context, AdSlot adSlot) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.LTGRAY);
        TextView slot = new TextView(context);
        slot.setText(adSlot.getCodeId());
        slot.setTextColor(Color.BLACK);
        view.addView(slot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button skip = new Button(context);
        skip.setText("跳过");
        skip.setOnClickListener(v -> close(1));
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!ended && listener != null) {
                    listener.onSplashAdShow(SplashAd.this);
                    handler.postDelayed(countdown, COUNTDOWN_MS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(countdown);
            }
        });
    }

    private void close(int closeType) {
        if (ended) {
            return;
        }
        destroy();
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public MediationSplashManager getMediationManager() {
        return this;
    }

    /** No mediation network bid on this ad, so there is no eCPM to show. */
    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }

    @Override
    public void destroy() {
        ended = true;
        handler.removeCallbacks(countdown);
    }
}
