/*
 * Hands React Native a one-element list holding a new RNTUmengPushModule for the given context;
 * the tests build the module through this same call and cast its single entry.
 */
package com.pelvetix.umeng.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * 向 React Native 注册 RNTUmengPushModule
 */
public class RNTUmengPushPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNTUmengPushModule(reactContext));
    }
}
