// Stand-in for the Umeng push SDK's UmengNotifyClickActivity (an outside SDK and server that no
// registry serves). onMessage is the SDK's report of the click; with no server, it logs it.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UmengNotifyClickActivity extends Activity {
    public void onMessage(Intent intent) {
        Log.i("UTrack", "clicked: " + (intent == null ? null : intent.getStringExtra("body")));
    }
}
