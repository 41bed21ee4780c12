// Stand-in for the Umeng push SDK's UmengMessageHandler (an outside SDK that no registry serves).
package com.umeng.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public static final String ACTION_DISMISS = "com.umeng.message.action.DISMISS";

    /** A broadcast that reports the message's dismiss. */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        String body = msg.getRaw().toString();
        Intent intent = new Intent(ACTION_DISMISS).setPackage(context.getPackageName()).putExtra("body", body);
        return PendingIntent.getBroadcast(context, body.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
