/*
 * Receives push messages and, when a message carries a data payload, may post a system
 * notification that opens the splash screen. Whether or not a notification is posted, the payload
 * is then handed to ChangeNotifier listeners with code 1. shouldSendNotification filters messages
 * by send_type and push_id. sendNotification copies every payload entry into the launch intent as
 * a string extra, so the splash screen receives the whole payload. On API 26 and later the
 * notification is posted on channelId, so createChannel must already have run for that channel to
 * exist.
 */
package com.zennolor.GRS830.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.exception.ChangeNotifier;
import app.util.AppLogger;
import rulo.state.RuloState;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.SplashScreenActivity;

import java.util.Date;
import java.util.Map;

public class PanaFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = PanaFirebaseMessagingService.class.getSimpleName();
    public static String channelId = "rulo_channel_id";
    public static String channelName = "RULOナビ通知";
    private RuloState settings = RuloState.getInstance();

    /**
     * NotificationChannel exists only from API 26, so this may only be called there. Creating a
     * channel again with an existing id keeps the importance the user has already set.
     */
    public static void createChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("");
        channel.setShowBadge(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.logVerbose(TAG, "onMessageReceived START");
        AppLogger.logVerbose(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> nnData = remoteMessage.getData();
            AppLogger.logVerbose(TAG, "Message data payload: " + nnData);

            if (shouldSendNotification(nnData)) {
                sendNotification(nnData);
            }
            // Runs whether or not a notification was posted, so listeners also receive data-type
            // and PUSH40 messages that were not shown.
            ChangeNotifier.notifyListeners(1, nnData);

        }

        AppLogger.logVerbose(TAG, "onMessageReceived END");
    }

    private boolean shouldSendNotification(Map<String, String> nnData) {
        AppLogger.logVerbose(TAG, "needSendNotification START.");

        // データ枠の場合は通知しない
        if ("data".equals(nnData.get("send_type"))) {
            AppLogger.logVerbose(TAG, "needSendNotification END. result:" + false);
            return false;
        }

        // PUSH40の場合は通知しない
        boolean result = !nnData.get("push_id").equals("PUSH40");
        AppLogger.logVerbose(TAG, "needSendNotification END. result:" + result);
        return result;
    }

    private void sendNotification(Map<String, String> nnData) {
        AppLogger.logVerbose(TAG, "sendNotification START");

        // スプラッシュ画面を起動する
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getPackageName(), SplashScreenActivity.class.getName());

        // 送り元から受信したデータをインテントの拡張データとして設定
        for (Map.Entry<String, String> entry : nnData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            intent.putExtra(key, value);
            AppLogger.logVerbose(TAG, "key:" + key + " value:" + value);
        }

        // プッシュ種別によって最近のタスクから除外するかどうかを判断する
        switch (intent.getStringExtra("push_id")) {
            case "PUSH01":
            case "PUSH02":
            case "PUSH30":
            case "PUSH31":
            case "PUSH41":
            case "PUSH42":
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                break;
            default:
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                break;
        }

        // PendingIntentのrequestCodeおよび通知IDに時間を利用
        int id = (int) ((new Date().getTime() % Integer.MAX_VALUE));

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code so
        // that the new extras take effect. FLAG_IMMUTABLE keeps the intent from being altered when
        // it is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                id,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder;
        // Before API 26 the builder is created without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title also serves as ticker text, and auto-cancel removes the notification once it
        // is tapped.
        notificationBuilder.setSmallIcon(R.mipmap.notification_app_android)
                .setContentTitle(nnData.get("title"))
                .setContentText(nnData.get("body"))
                .setTicker(nnData.get("title"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, notificationBuilder.build());
        AppLogger.logVerbose(TAG, "sendNotification END");
    }
}
