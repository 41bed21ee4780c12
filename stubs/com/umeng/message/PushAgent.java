// Stand-in for the Umeng push SDK's PushAgent (an outside SDK and server that no registry serves).
// register assigns a registration id as the push server would: a random id, kept in the SDK's own
// preferences and handed back later on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences prefs;
    /** The service that the push server's messages are handed to. */
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(UMConfigure.PREFS, Context.MODE_PRIVATE);
    }

    /** One agent per app. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        // The class is only stored and nothing in this stub starts that service, while the real
        // SDK hands arriving push messages to it.
        pushIntentServiceClass = serviceClass;
    }

    public void register(final UPushRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (prefs.getString("appkey", "").isEmpty()) {
                    callback.onFailure("-1", "UMConfigure.init was not called");
                    return;
                }
                String registrationId = getRegistrationId();
                if (registrationId.isEmpty()) {
                    registrationId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("registration_id", registrationId).apply();
                }
                callback.onSuccess(registrationId);
            }
        });
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }
}
