// Stand-in for React Native's Arguments (React Native is the host): builds a plain map, not a native one.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
