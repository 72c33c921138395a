// Stand-in for the GeTui push SDK (not served): keeps the app's push service and intent service,
// makes up a client id once and keeps it, and delivers a message with sendMessage (there is no
// push server here). The client id and each message go to the registered intent service and, as
// a broadcast "com.igexin.sdk.action.<package>", to the app's push receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class mServiceClass;
    private Class mIntentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class serviceClass) {
        mServiceClass = serviceClass;
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * Keeps the service and, as the SDK does once it is up, hands it the client id.
     */
    public void registerPushIntentService(Context context, Class intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                .putExtra("clientid", getClientid(context)));
        context.sendBroadcast(receiverIntent(context)
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                .putExtra("clientid", getClientid(context)));
    }

    private static Intent receiverIntent(Context context) {
        return new Intent("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName());
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = sp.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", clientId).apply();
        }
        return clientId;
    }

    public void stopService(Context context) {
        context.stopService(new Intent(context, mServiceClass));
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }

    /**
     * Delivers a pass-through message to the registered intent service and the push receiver, as
     * a push would.
     */
    public void sendMessage(Context context, byte[] payload) {
        String taskId = "task-" + System.currentTimeMillis();
        String messageId = UUID.randomUUID().toString();
        context.startService(new Intent(context, mIntentServiceClass)
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra("taskid", taskId)
                .putExtra("messageid", messageId)
                .putExtra("payload", payload));
        context.sendBroadcast(receiverIntent(context)
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra("taskid", taskId)
                .putExtra("messageid", messageId)
                .putExtra("payload", payload));
    }
}
