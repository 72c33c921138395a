// Stand-in for the GeTui push SDK (not served): the service the SDK reports to. Each start
// intent (PushConsts extras) is handed to the matching callback on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only messages and client ids are dispatched and other actions are dropped, so the
            // pid, online-state and command-result callbacks never fire here, unlike in the SDK.
            switch (intent.getIntExtra(PushConsts.CMD_ACTION, 0)) {
                case PushConsts.GET_MSG_DATA:
                    onReceiveMessageData(this, new GTTransmitMessage(getPackageName(),
                            PushManager.getInstance().getClientid(this),
                            intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                            intent.getByteArrayExtra("payload")));
                    break;
                case PushConsts.GET_CLIENTID:
                    onReceiveClientId(this, intent.getStringExtra("clientid"));
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
