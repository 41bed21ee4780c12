/*
 * A service that receives push payloads: onMessage parses the body extra into a UMessage and, for
 * the notification display type only, builds and posts a system notification itself. On Android O
 * and later, the notification goes on a high-importance channel that getNotificationChannel reuses
 * or creates. Tapping the notification opens UmengPushNotificationClickActivity with the raw
 * message JSON, and dismissing it fires the library's dismiss intent. Each shown notification is
 * reported through UTrack, while custom messages are only logged.
 */
package com.pelvetix.umeng.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengPushMessageService extends UmengMessageService {
    private static final String TAG = "UmengPushMessageService";
    /**
     * The channel is looked up and created under this id, so changing it creates a new channel on
     * devices that already have the old one.
     */
    private static final String CHANNEL_ID = "umeng_push_channel";

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i(TAG, "onMessage");
        try {
            // Any exception from here on, such as a body that is not valid JSON, is caught below
            // and only logged; it does not propagate out of onMessage.
            String message = intent.getStringExtra("body");
            // 可以通过这个方法来进行解析
            UMessage msg = new UMessage(new JSONObject(message));
            Log.i(TAG, "message: " + msg.getRaw().toString());

            // 构建通知栏消息
            if ("notification".equals(msg.display_type)) {
                Log.i(TAG, "收到通知消息: " + msg.text);
                // 点击通知的行为处理，支持 go_activity、go_url 等
                handleNotificationMessage(msg);
            } else if ("custom".equals(msg.display_type)) {
                // 透传消息仅记录日志
                Log.i(TAG, "收到透传消息: " + msg.text);
            }
        } catch (Exception e) {
            Log.e(TAG, "处理消息失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 获取通知渠道
     */
    private static NotificationChannel getNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // 渠道已存在
        NotificationChannel existingChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
        // Because an existing channel is returned first, the importance, badge and vibration
        // settings below take effect only when the channel is first created.
        if (existingChannel != null) {
            return existingChannel;
        }
        // 渠道不存在，创建新渠道
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "友盟推送", importance);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
        return channel;
    }

    /**
     * 处理通知消息
     */
    @SuppressLint("NewApi")
    private void handleNotificationMessage(UMessage msg) {
        // Channel APIs are called only inside the SDK_INT >= O branch; older devices use the
        // builder that takes no channel.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification;

        // 构造 Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel(this);
            Notification.Builder builder = new Notification.Builder(this, channel.getId());
            builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.ic_dialog_info) // 使用系统图标，请替换为你的应用图标
                .setAutoCancel(true);
            // Both branches set the same fields and differ only in whether the builder is tied to
            // a channel id.
            mNotification = builder.getNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.ic_dialog_info) // 使用系统图标，请替换为你的应用图标
                .setAutoCancel(true);
            mNotification = builder.getNotification();
        }

        // 点击时打开 UmengPushNotificationClickActivity
        PendingIntent pendingIntent = getClickPendingIntent(this, msg);
        // The dismiss and click intents are attached after the build, by assigning the
        // Notification's public fields.
        mNotification.deleteIntent = getDismissPendingIntent(this, msg);
        mNotification.contentIntent = pendingIntent;
        // 通知id由开机时长生成，避免重复
        int id = (int) SystemClock.elapsedRealtime();
        notificationManager.notify(id, mNotification);
        // Reports the display to the push library after notify has posted the notification.
        UTrack.getInstance().trackMsgShow(msg, mNotification);
    }

    /**
     * 获取通知点击意图
     *
     * @param context 应用上下文
     * @param msg     消息参数对象
     * @return 自定义展示消息点击意图
     */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        Intent intent = new Intent(context, UmengPushNotificationClickActivity.class);
        // 设置 Intent 的包名
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole raw message travels as a string under EXTRA_BODY, and the click activity
        // parses it back into a UMessage.
        intent.putExtra(UmengPushNotificationClickActivity.EXTRA_BODY, msg.getRaw().toString());
        // Taking the request code from the current time gives notifications posted at different
        // moments distinct PendingIntents; FLAG_CANCEL_CURRENT cancels a matching earlier one, and
        // FLAG_IMMUTABLE stops holders from altering the Intent when they send it.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 获取通知删除意图
     *
     * @param context 应用上下文
     * @param msg     消息参数对象
     * @return 用户划掉通知意图
     */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        // A fresh UmengMessageHandler builds the dismiss intent, so its contents come from the
        // library rather than from this class.
        return new UmengMessageHandler().getDismissPendingIntent(context, msg);
    }
}
