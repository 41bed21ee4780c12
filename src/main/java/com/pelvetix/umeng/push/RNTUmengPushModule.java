/*
 * Bridges the Umeng push SDK to React Native JavaScript. JavaScript first calls initPush, which
 * stores the PushAgent and runs the Application's public no-argument initUmengPush method through
 * reflection. register and the registration-id fallback in getVendorToken both depend on that
 * stored agent. Route events flow through the static sendEvent, which emits through the most
 * recently constructed module. When no module is available, sendEvent keeps one PushRoute value in
 * a static slot, and addListener flushes that slot once JavaScript subscribes.
 * requestNotificationPermission allows only one outstanding system prompt and tracks it through
 * pendingPermissionCallback and the listener field.
 */
package com.pelvetix.umeng.push;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.umeng.message.PushAgent;

import java.util.Map;

public class RNTUmengPushModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNTUmengPushModule";
    /**
     * The listener only answers results that carry this code, so results from other requests on
     * the same activity are left alone.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1001;
    /**
     * Passed as the first callback argument by initPush and getVendorToken; register uses a
     * different (id, error) shape instead.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 0;
    private ReactApplicationContext context;
    /**
     * Static and bound to the main looper, so register's delayed retry always runs on the main
     * thread.
     */
    private static final Handler mSDKHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until initPush runs; register refuses to work without it, and getVendorToken
     * skips its registration-id fallback.
     */
    private PushAgent mPushAgent;

    private static RNTUmengPushModule instance;
    /**
     * Static so a route that arrives before any module exists survives until JavaScript adds its
     * listener.
     */
    private static String pendingRoute = null;
    // 添加权限回调相关变量
    private Callback pendingPermissionCallback;

    public RNTUmengPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Every construction replaces the static reference, so sendEvent always targets the newest
        // module.
        instance = this;
        Log.d(TAG, "RNTUmengPushModule 实例创建成功（延迟初始化模式）");
    }

    /**
     * 检查是否有待处理的推送路由
     */
    private void checkPendingRoute() {
        // An empty string counts as no route; the slot is cleared after emitting so a later
        // addListener call does not replay the same route.
        if (pendingRoute != null && !pendingRoute.isEmpty()) {
            Log.d(TAG, "处理待处理路由: " + pendingRoute);
            sendEvent("PushRoute", pendingRoute);
            pendingRoute = null;
        } else {
            Log.d(TAG, "无待处理路由");
        }
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this same string.
        return TAG;
    }

    /**
     * 初始化推送（由JS层主动调用，延迟初始化）
     * 通过反射调用 Application 的 initUmengPush 方法，并把结果状态返回给JS层
     */
    @ReactMethod
    public void initPush(final Callback callback) {
        Log.i(TAG, "JS 层触发推送初始化");
        
        try {
            // 初始化 PushAgent 引用
            mPushAgent = PushAgent.getInstance(context);
            
            // 触发延迟初始化推送
            Application application = (Application) context.getApplicationContext();
            // getMethod only finds a public, parameterless initUmengPush on the application's
            // class or its public ancestors. A missing method throws NoSuchMethodException, and an
            // exception inside it is wrapped in InvocationTargetException; both reach the catch
            // below. mPushAgent is already set at that point, even when the reflective call fails.
            application.getClass().getMethod("initUmengPush").invoke(application);
            
            // 返回成功
            callback.invoke(SUCCESS);
                    
        } catch (Exception e) {
            Log.e(TAG, "推送初始化失败: " + e.getMessage(), e);
            callback.invoke(ERROR);
        }
    }

    /**
     * 发送事件到JavaScript层
     * @param eventName 事件名称
     * @param routePath 路由路径
     */

    public static void sendEvent(String eventName, String routePath) {
        Log.d(TAG, "发送事件: " + eventName + " -> " + routePath);
        // Reports through the newest instance's context; with no instance, nothing is emitted.
        if (instance != null && instance.getReactApplicationContext() != null) {
            instance.getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, routePath);
            Log.d(TAG, "事件发送成功");
        } else {
            Log.e(TAG, "无法发送事件: instance 或 context 为空");
            // 如果是推送路由且当前无法发送事件，保存为待处理路由
            if ("PushRoute".equals(eventName) && routePath != null && !routePath.isEmpty()) {
                pendingRoute = routePath;
                Log.d(TAG, "保存待处理路由: " + pendingRoute);
            }
        }
    }

    /**
     * 注册推送服务
     * @param callback 回调
     */
    @ReactMethod
    public void register(final Callback callback) {
        Log.i(TAG, "注册推送服务");
        // initPush must run first; otherwise the caller gets an empty id together with an error
        // message.
        if (mPushAgent == null) {
            Log.w(TAG, "PushAgent 尚未初始化，请先调用 initPush()");
            callback.invoke("", "PushAgent not initialized");
            return;
        }
        
        // 获取registrationId
        String registrationId = mPushAgent.getRegistrationId();
        if (registrationId != null && !registrationId.isEmpty()) {
            Log.i(TAG, "推送注册成功，registrationId: " + registrationId);
            callback.invoke(registrationId, null);
        } else {
            Log.i(TAG, "推送注册中，等待获取 registrationId");
            // 延迟获取，等待推送服务就绪
            mSDKHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String regId = mPushAgent.getRegistrationId();
                    if (regId != null && !regId.isEmpty()) {
                        Log.i(TAG, "推送注册成功（延迟），registrationId: " + regId);
                        callback.invoke(regId, null);
                    } else {
                        Log.i(TAG, "推送注册失败，registrationId 为空");
                        callback.invoke("", "Registration ID is empty");
                    }
                }
            }, 2000); // 延迟2秒
        }
    }

    /**
     * JS 层添加事件监听时调用
     */
    @ReactMethod
    public void addListener(String eventName) {
        // 监听已就绪，检查是否有待处理的路由
        checkPendingRoute();
    }

    /**
     * 空方法，用于移除事件监听
     */
    @ReactMethod
    public void removeListeners(Integer count) {
        // 用于移除事件监听，不需要实现
    }

    /**
     * 请求通知权限 通知权限控制是否允许 App 在通知栏显示通知，Android 13（Tiramisu，API level 33）及以上版本需要申请通知权限<br>
     * @param callback 回调函数，返回权限请求结果，回调参数为 (granted: boolean, error: string | null)
     */
    @ReactMethod
    public void requestNotificationPermission(Callback callback) {
        Log.i(TAG, "请求通知权限");

        // Below API 33 notifications need no runtime grant, so the method reports true without
        // prompting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Android 13 以下版本默认有通知权限
            callback.invoke(true, null);
            return;
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            // 已经有权限
            callback.invoke(true, null);
            return;
        }

        // Only one request may be outstanding; a second caller gets false right away while the
        // first keeps waiting for its result.
        if (pendingPermissionCallback != null) {
            // 已有权限请求在进行中
            callback.invoke(false, "A notification permission request is already in progress");
            return;
        }

        try {
            // Called before pendingPermissionCallback is assigned, so a missing or unsuitable
            // activity throws before any callback is stored.
            final PermissionAwareActivity permissionAwareActivity = getPermissionAwareActivity();
            pendingPermissionCallback = callback;
            
            // 使用官方 API 请求权限
            permissionAwareActivity.requestPermissions(
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                REQUEST_CODE_POST_NOTIFICATIONS,
                notificationPermissionListener
            );
        } catch (Exception e) {
            Log.e(TAG, "请求通知权限失败: " + e.getMessage(), e);
            // Clearing the slot here keeps a failed request from blocking every later request.
            pendingPermissionCallback = null;
            callback.invoke(false, e.getMessage());
        }
    }

    /**
     * 获取 PermissionAwareActivity
     * @return PermissionAwareActivity
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        // A null activity also fails this instanceof test, so it throws as well.
        if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Current activity does not support permission requests");
        }
        return (PermissionAwareActivity) activity;
    }

    /**
     * 通知权限监听器
     */
    private final PermissionListener notificationPermissionListener = new PermissionListener() {
        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS && pendingPermissionCallback != null) {
                // Empty grantResults, as when the dialog is dismissed, counts as not granted.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                pendingPermissionCallback.invoke(granted, null);
                // Clearing the slot allows the next request to go through; returning true reports
                // the result as handled.
                pendingPermissionCallback = null;
                return true; // 标识已处理
            }
            return false;
        }
    };

    /**
     * 获取推送 Token 信息
     * 获取厂商 Token 信息，找不到时使用友盟 registrationId
     * @param callback 回调方法，返回 vendor_channel 和 vendor_token
     */
    @ReactMethod
    public void getVendorToken(Callback callback) {
        Log.i(TAG, "获取厂商 Token 信息");
        try {
            // 通过设备品牌和 Build.MANUFACTURER 判断厂商
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;

            // 转换为小写进行匹配
            String manufacturerLower = manufacturer != null ? manufacturer.toLowerCase() : "";
            String brandLower = brand != null ? brand.toLowerCase() : "";

            // 判断厂商通道
            String vendorChannel;
            String tokenType;  // 存储token的类型

            // The order of these checks decides ties. For example, manufacturer "HUAWEI" with
            // brand "HONOR" gives huawei, because huawei is tested before honor. The brand "mi"
            // only matches exactly.
            if (manufacturerLower.contains("xiaomi") || brandLower.contains("xiaomi") || brandLower.equals("mi")) {
                vendorChannel = "xiaomi";
                tokenType = "xiaomi";
            } else if (manufacturerLower.contains("huawei") || brandLower.contains("huawei")) {
                vendorChannel = "huawei";
                tokenType = "huawei";
            } else if (manufacturerLower.contains("honor") || brandLower.contains("honor")) {
                vendorChannel = "honor";
                tokenType = "honor";
            } else if (manufacturerLower.contains("oppo") || brandLower.contains("oppo")) {
                vendorChannel = "oppo";
                tokenType = "oppo";
            } else if (manufacturerLower.contains("vivo") || brandLower.contains("vivo")) {
                vendorChannel = "vivo";
                tokenType = "vivo";
            } else {
                // 如果是其他厂商，使用 FCM
                vendorChannel = "fcm";
                tokenType = "fcm";
            }

            Log.i(TAG, "设备品牌: " + manufacturerLower + ", " + brandLower);
            Log.i(TAG, "厂商通道: " + vendorChannel + ", Token类型: " + tokenType);

            // 尝试从多个可能的键获取token
            SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);

            // 首先尝试获取当前厂商的token
            String vendorToken = sp.getString("vendor_token_" + tokenType, "");

            // 如果没有找到，尝试其他厂商的token
            if (vendorToken == null || vendorToken.isEmpty()) {
                Log.w(TAG, "未找到厂商token (" + tokenType + ")，尝试查找其他厂商token");

                // 遍历所有可能的厂商token
                Map<String, ?> allPrefs = sp.getAll();
                if (allPrefs != null) {
                    for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                        String key = entry.getKey();
                        // The first non-empty value whose key has the prefix wins. Which vendor's
                        // token that is depends on the iteration order of the map returned by
                        // getAll. A non-String value makes the cast throw, which sends ERROR
                        // through the outer catch.
                        if (key.startsWith("vendor_token_")) {
                            String token = (String) entry.getValue();
                            if (token != null && !token.isEmpty()) {
                                Log.i(TAG, "找到厂商token: " + key + " = " + token);
                                // 如果找到非空的token，使用它
                                vendorToken = token;
                                // 更新通道名称（去掉 vendor_token_ 前缀）
                                vendorChannel = key.replace("vendor_token_", "");
                                break;
                            }
                        }
                    }
                }
            }

            // 如果还是没有找到，使用友盟推送 SDK 的 registrationId 作为 fallback
            if (vendorToken == null || vendorToken.isEmpty()) {
                Log.w(TAG, "未找到任何厂商token，使用友盟registrationId作为fallback");
                if (mPushAgent != null) {
                    vendorToken = mPushAgent.getRegistrationId();
                }
            }

            Log.i(TAG, "最终返回 - 厂商通道: " + vendorChannel + ", Token: " + vendorToken);

            WritableMap resultMap = Arguments.createMap();
            resultMap.putString("vendor_channel", vendorChannel);
            resultMap.putString("vendor_token", vendorToken);
            // On success the callback gets (200, {vendor_channel, vendor_token}); on any exception
            // it gets (0, message).
            callback.invoke(SUCCESS, resultMap);
            
            } catch (Exception e) {
                Log.e(TAG, "获取厂商 Token 失败: " + e.getMessage(), e);
                callback.invoke(ERROR, e.getMessage());
            }
    }
}
