package cn.j0.yijiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.j0.yijiao.ui.activity.SplashActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;

/**
 * Tap on a push notification. A task push opens that task when the app is running; otherwise,
 * and for any other push, the app starts from its splash screen.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent;
        if ("task".equals(intent.getStringExtra("type"))
                && BaseApplication.getInstance().currentActivity() != null) {
            launchIntent = new Intent(context, TaskDetail2Activity.class);
            launchIntent.putExtra(TaskDetail2Activity.BUNDLE_KEY_TASK_ID,
                    intent.getStringExtra("BUNDLE_KEY_TASK_ID"));
        } else {
            launchIntent = new Intent(context, SplashActivity.class);
        }
        // The receiver has no activity of its own to start from.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
