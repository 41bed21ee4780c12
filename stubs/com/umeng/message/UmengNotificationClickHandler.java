// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (an outside SDK that no registry
// serves): the default click handling opens a go_url message's url, and the app otherwise.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        // Unlike Umeng's handler, this stub gives go_activity and go_custom messages no handling
        // of their own; they just open the app.
        Intent intent = "go_url".equals(msg.after_open) && !TextUtils.isEmpty(msg.url)
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url))
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
