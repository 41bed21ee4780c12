// Stand-in for the Umeng push SDK's UPushRegisterCallback (an outside SDK that no registry serves).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
