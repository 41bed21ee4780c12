// Stand-in for the Umeng push SDK's UTrack (an outside SDK and server that no registry serves): with no
// server to report to, it logs the report.
package com.umeng.message;

import android.app.Notification;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgShow(UMessage msg, Notification notification) {
        Log.i("UTrack", "shown: " + msg.getRaw());
    }
}
