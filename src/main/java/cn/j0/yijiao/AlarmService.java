/*
 * Posts one notification each time the service is started: the title and message come from the
 * starting intent's "title" and "message" extras, tapping it opens HomeActivity, and the service
 * stops itself right after posting, so nothing stays running between alarms.
 */
package cn.j0.yijiao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import cn.j0.yijiao.ui.activity.HomeActivity;

/**
 * 闹钟启动服务
 */
public class AlarmService extends Service {
    private NotificationManager manager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT keeps a single PendingIntent slot, which is
        // updated in place rather than a new one being made for each alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title)
                .setContentText(String.format(getString(R.string.alarm_start_text), message))
                .setSmallIcon(R.drawable.ic_launcher_j0task)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 1 means a later alarm replaces an earlier notification still on screen
        // instead of adding a second one.
        manager.notify(1, builder.build());
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
