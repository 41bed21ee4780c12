// Stand-in for React Native's PermissionAwareActivity (React Native is the host).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
