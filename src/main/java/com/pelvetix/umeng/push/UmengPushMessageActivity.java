/*
 * Handles a tap on a push notification that arrives through a vendor channel. The Activity hands
 * its launch Intent, and any later Intent, to a UmengNotifyClick, whose onMessage callback
 * receives the parsed UMessage. The callback takes the open mode from after_open, or from the raw
 * JSON if that field is empty. For go_app, go_custom or go_activity it starts MainActivity with
 * the message's extra map and a route value from extractRoute, then finishes. Any other mode
 * leaves this Activity open on its layout.
 */
package com.pelvetix.umeng.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 处理厂商通道推送消息的点击，根据 after_open 跳转到应用主页面
 */
public class UmengPushMessageActivity extends Activity {


    private static final String TAG = "UmengPushMessageActivity";

    private static final String PACKAGE_NAME = "com.pelvetix.app"; // 请修改为你的应用包名
    /**
     * Started by class name through setClassName with this context, so it must be the fully
     * qualified name of an Activity in the current app package.
     */
    private static final String MAIN_ACTIVITY = "com.pelvetix.app.MainActivity"; // 请修改为你的主Activity

    /**
     * A single callback object owned by this Activity: onCreate and onNewIntent feed it Intents,
     * and it answers through the onMessage override.
     */
    private final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {
        @Override
        public void onMessage(final UMessage msg) {
            String raw = msg.getRaw().toString();
            Log.d(TAG, "收到厂商推送消息: " + raw);
            if (!TextUtils.isEmpty(raw)) {
                // The routing is posted with runOnUiThread, so startActivity and finish run on the
                // main thread; if onMessage is already on the main thread, the Runnable runs at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "处理厂商推送消息");
                        
                        // 获取跳转模式
                        String afterOpen = msg.after_open;
                        Log.d(TAG, "UMessage.after_open: " + afterOpen);
                        
                        // 如果UMessage中没有解析到，再从原始JSON中提取
                        if (TextUtils.isEmpty(afterOpen)) {
                            afterOpen = extractAfterOpen(raw);
                            Log.d(TAG, "从原始JSON中提取的after_open: " + afterOpen);
                        }
                        
                        // 根据after_open模式进行处理
                        if ("go_app".equals(afterOpen) || "go_custom".equals(afterOpen) || "go_activity".equals(afterOpen)) {
                            Log.d(TAG, "跳转到应用主页面，模式: " + afterOpen);
                            
                            // 构建跳转到应用首页的Intent
                            Intent intent = new Intent();
                            intent.setClassName(UmengPushMessageActivity.this, MAIN_ACTIVITY);
                            // SINGLE_TOP makes a MainActivity that is already at the top of its
                            // task receive this Intent through onNewIntent instead of being
                            // created again.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            
                            // 传递推送消息中的extra参数
                            if (msg.extra != null && !msg.extra.isEmpty()) {
                                Log.d(TAG, "推送消息extra参数: " + msg.extra.toString());
                                
                                Bundle bundle = new Bundle();
                                // Each extra pair is copied as a String extra under its own key,
                                // so MainActivity reads them with getStringExtra.
                                for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                                    bundle.putString(entry.getKey(), entry.getValue());
                                    Log.d(TAG, "传递参数: " + entry.getKey() + " = " + entry.getValue());
                                }
                                intent.putExtras(bundle);
                            }
                            
                            // 尝试从UMessage解析路由参数
                            String route = extractRoute(msg);
                            if (!TextUtils.isEmpty(route)) {
                                Log.d(TAG, "提取到路由参数: " + route);
                                intent.putExtra("route", route);
                            }
                            
                            Log.d(TAG, "启动Intent: " + intent.toString());
                            startActivity(intent);
                            // finish is called only on this branch, which takes this pass-through
                            // screen off the back stack once MainActivity has been started.
                            finish(); // 结束当前Activity
                        } else {
                            // Nothing is started here and finish is not called, so the Activity
                            // stays visible showing mfr_message_layout.
                            Log.d(TAG, "after_open不是go_app/go_custom/go_activity，显示原始消息");
                            // 对于其他模式，不做跳转处理
                        }
                    }
                });
            }
        }
    };

    /***
     * 从UMessage解析路由参数
     * @param msg UMessage对象
     * @return 路由路径
     */
    private String extractRoute(UMessage msg) {
        // 1. 尝试从 msg.activity 获取
        if (!TextUtils.isEmpty(msg.activity)) {
            Log.d(TAG, "从 msg.activity 提取路由: " + msg.activity);
            return msg.activity;
        }
        
        // 2. 尝试从 msg.extra 中获取 route 参数
        if (msg.extra != null && msg.extra.containsKey("route")) {
            String routeValue = msg.extra.get("route");
            Log.d(TAG, "从 msg.extra.route 提取路由: " + routeValue);
            return routeValue;
        }
        
        // 3. 尝试从原始JSON中获取 activity 字段
        try {
            // The raw JSON lookups run only when neither field above produced a value.
            JSONObject rawJson = msg.getRaw();
            
            // 尝试多种可能的路径
            // 3.1 payload.body.activity
            if (rawJson.has("payload")) {
                JSONObject payload = rawJson.getJSONObject("payload");
                if (payload.has("body")) {
                    JSONObject body = payload.getJSONObject("body");
                    if (body.has("activity")) {
                        String activity = body.getString("activity");
                        Log.d(TAG, "从 JSON payload.body.activity 提取路由: " + activity);
                        return activity;
                    }
                    // 3.2 也尝试 body.route
                    if (body.has("route")) {
                        String route = body.getString("route");
                        Log.d(TAG, "从 JSON payload.body.route 提取路由: " + route);
                        return route;
                    }
                }
            }
            
            // 3.3 body.activity (直接在body下)
            if (rawJson.has("body")) {
                // getJSONObject throws JSONException when payload or body is present but is not an
                // object, and the catch then leads to null; getString turns a non-string value
                // such as a number into its text.
                JSONObject body = rawJson.getJSONObject("body");
                if (body.has("activity")) {
                    String activity = body.getString("activity");
                    Log.d(TAG, "从 JSON body.activity 提取路由: " + activity);
                    return activity;
                }
            }
            
        } catch (JSONException e) {
            Log.e(TAG, "从JSON提取路由失败: " + e.getMessage());
        }
        
        Log.d(TAG, "未能提取到路由参数");
        return null;
    }

    /***
     * 从JSON中解析after_open参数
     * @param jsonStr JSON字符串
     * @return after_open值
     */
    private String extractAfterOpen(String jsonStr) {
        try {
            // The serialized raw message is parsed again; a string that is not a JSON object lands
            // in the catch and yields null.
            JSONObject rawJson = new JSONObject(jsonStr);
            
            // 尝试多种可能的路径
            // 1. payload.body.after_open
            if (rawJson.has("payload")) {
                JSONObject payload = rawJson.getJSONObject("payload");
                if (payload.has("body")) {
                    JSONObject body = payload.getJSONObject("body");
                    if (body.has("after_open")) {
                        return body.getString("after_open");
                    }
                }
            }
            
            // 2. body.after_open
            if (rawJson.has("body")) {
                JSONObject body = rawJson.getJSONObject("body");
                if (body.has("after_open")) {
                    return body.getString("after_open");
                }
            }
            
            // 3. 直接在顶级
            if (rawJson.has("after_open")) {
                return rawJson.getString("after_open");
            }
            
        } catch (JSONException e) {
            Log.e(TAG, "解析after_open失败: " + e.getMessage());
        }
        // A miss returns null, and the caller's equals checks treat that as no routable mode.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mfr_message_layout);
        
        Log.d(TAG, "onCreate: 开始初始化UmengNotifyClick");
        // Hands this Activity and its launching Intent to the callback object; the message
        // handling in onMessage above is driven from this call.
        mNotificationClick.onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        Log.d(TAG, "onNewIntent: 处理新的Intent");
        // A repeat launch while this Activity still exists arrives here instead of onCreate and is
        // forwarded the same way; setIntent is not called, so getIntent keeps the first Intent.
        mNotificationClick.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Log.d(TAG, "onDestroy: Activity销毁");
    }
}
