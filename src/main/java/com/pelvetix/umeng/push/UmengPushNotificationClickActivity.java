/*
 * Handles the tap on a notification posted by UmengPushMessageService. onCreate passes the
 * launching Intent to onMessage, which reads the raw message JSON from the body extra and rebuilds
 * a UMessage. handlePushMessageClick picks the open mode from after_open or the raw JSON. For
 * go_app, go_custom or go_activity, it starts MainActivity with the message extras and a route
 * value from extractRoute; other modes go to a new UmengNotificationClickHandler. This code never
 * calls finish after routing.
 */
package com.pelvetix.umeng.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class UmengPushNotificationClickActivity extends UmengNotifyClickActivity {
    private static final String TAG = "UmengPushNotificationClickActivity";
    /**
     * The key that UmengPushMessageService.getClickPendingIntent stores the raw message JSON
     * under.
     */
    public static final String EXTRA_BODY = "body";

    private static final String MAIN_ACTIVITY = "com.pelvetix.app.MainActivity"; // 请修改为你的主Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate 被调用, 获取Intent...");
        
        // 获取启动此Activity的真实Intent
        Intent startIntent = getIntent();
        if (startIntent != null) {
            Log.d(TAG, "onCreate 捕获到真实 Intent，交给 onMessage 处理");
            
            // 手动调用 onMessage，传入真实的 Intent
            onMessage(startIntent);
        } else {
            Log.d(TAG, "onCreate 捕获的 Intent 也是 null");
        }
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        
        Log.d(TAG, "onMessage 被调用");
        // For a null Intent this returns early, after the super call has already run.
        if (intent == null) {
            Log.d(TAG, "Intent为空");
            return;
        }
        
        // 打印 Intent 中的所有数据
        Log.d(TAG, "Intent: " + intent.toString());
        if (intent.getExtras() != null) {
            Log.d(TAG, "Intent extras: " + intent.getExtras().toString());
        }
        
        String body = intent.getStringExtra("body");
        if (TextUtils.isEmpty(body)) {
            body = intent.getStringExtra(EXTRA_BODY);
            Log.d(TAG, "尝试从 intent 原生 body 字段获取: " + body);
        }
        
        // 解析推送消息参数并进行自定义跳转处理
        if (!TextUtils.isEmpty(body)) {
            Log.d(TAG, "收到推送消息body: " + body);
            
            try {
                UMessage msg = new UMessage(new JSONObject(body));
                handlePushMessageClick(msg);
            } catch (Exception e) {
                Log.e(TAG, "处理推送消息失败: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "推送消息body为空，无法解析UMessage参数进行自定义跳转");
        }
    }
    
    /**
     * 处理推送消息点击，实现自定义跳转逻辑
     */
    private void handlePushMessageClick(UMessage msg) {
        Log.d(TAG, "处理推送消息点击");
        
        // 打印完整的UMessage对象
        String raw = msg.getRaw().toString();
        Log.d(TAG, "UMessage raw: " + raw);
        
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
            intent.setClassName(this, MAIN_ACTIVITY);
            // SINGLE_TOP makes a MainActivity already at the top of its task get this Intent
            // through onNewIntent rather than a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            // 传递推送消息中的extra参数
            if (msg.extra != null && !msg.extra.isEmpty()) {
                Log.d(TAG, "推送消息extra参数: " + msg.extra.toString());
                
                Bundle bundle = new Bundle();
                // Each extra pair becomes a String extra under its own key.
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
        } else {
            Log.d(TAG, "after_open不是go_app/go_custom/go_activity，使用默认处理");
            // 对于其他模式，使用默认的处理方式
            new UmengNotificationClickHandler().handleMessage(this, msg);
        }
    }
    
    /**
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
            // This catch takes every Exception, not only JSONException, so a null from getRaw or a
            // field that is not an object also ends in null.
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
                JSONObject body = rawJson.getJSONObject("body");
                if (body.has("activity")) {
                    String activity = body.getString("activity");
                    Log.d(TAG, "从 JSON body.activity 提取路由: " + activity);
                    return activity;
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "从JSON提取路由失败: " + e.getMessage());
        }
        
        Log.d(TAG, "未能提取到路由参数");
        return null;
    }
    
    /**
     * 从JSON中解析after_open参数
     * @param jsonStr JSON字符串
     * @return after_open值
     */
    private String extractAfterOpen(String jsonStr) {
        try {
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
            
        } catch (Exception e) {
            Log.e(TAG, "提取after_open参数失败: " + e.getMessage());
        }
        // A miss or a parse error gives an empty string here, not null.
        return "";
    }
}
