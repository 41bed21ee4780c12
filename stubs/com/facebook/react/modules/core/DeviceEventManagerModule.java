// Stand-in for React Native's DeviceEventManagerModule (React Native is the host).
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** What stands for JavaScript's event emitter; the host sets it on the context. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
