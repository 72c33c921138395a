/*
 * Receives callbacks from the Getui push SDK as a GTIntentService subclass; the client id, service
 * pid, online state and feedback results are only logged. A pass-through message is first
 * acknowledged to Getui with sendFeedbackMessage. Its payload is then read as text, and when that
 * text is a JSON object holding a badge field, the launcher badge is set to that number 666 ms
 * later. Command results are dispatched by action code to setTagResult or feedbackResult, which
 * turn them into log lines. The static cnt is the only state kept between messages.
 */
package cn.j0.yijiao;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.xys.badge_lib.BadgeUtil;

/**
 * 继承 GTIntentService 接收来自个推的消息
 */
public class PushIntentService extends GTIntentService {

	private static final String TAG = "GetuiSdkDemo";
	
	/**
	 * Counts the fixed test payloads seen in this process; being static, it carries over between
	 * service instances and resets only when the process ends.
	 */
	private static int cnt = 0;

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

	}
	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// Every field is read up front; only taskid and messageid feed the receipt below, and the
		// rest go to the log.
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		// The receipt result is only logged, so a failed receipt does not stop the payload
		// handling below.
		Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

		Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
				+ pkg + "\ncid = " + cid);

		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			// No charset is passed, so the bytes are decoded with the platform default charset.
			String data = new String(payload);
			// A plain-text payload, or one without a badge, sets no badge.
			String badge = JSON.isValidObject(data) ? JSON.parseObject(data).getString("badge") : null;
			if (badge != null) {
				// The badge text must be a plain integer: "3" sets the badge to 3, while "three"
				// throws NumberFormatException out of this method before the payload is logged.
				final int num = Integer.parseInt(badge);
				// The count is applied later by a Runnable posted on this Handler, which uses the
				// application context rather than the callback's context.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BadgeUtil.setBadgeCount(getApplicationContext(), num, R.drawable.ic_launcher_j0task);
					}
				}, 666);
			}
			
			Log.d(TAG, "receiver payload = " + data);
			// The fixed test text gets the running count appended, so the first such message
			// becomes "收到一条透传测试消息-0" and the next ends in "-1".
			if (data.equals("收到一条透传测试消息")) {
				data += "-" + cnt;
				cnt++;
			}
		}

		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
		int action = cmdMessage.getAction();
		// Only these two action codes are handled, and each cast relies on the SDK sending the
		// matching message subclass for its code; any other action ends after the log line above.
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		}else if (action == 10006) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}
	
	 private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
	        String sn = setTagCmdMsg.getSn();
	        String code = setTagCmdMsg.getCode();
	        // This is the default text for any code not matched below; Integer.valueOf throws
	        // NumberFormatException when the code is not numeric, for example null or "abc".
	        String text = "设置标签失败, 未知异常";
	        switch (Integer.valueOf(code)) {
	            case 0:
	                text = "设置标签成功";
	                break;
	            case 20001:
	                text = "设置标签失败, tag数量过大, 最大不能超过200个";
	                break;
	            case 20002:
	                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
	                break;
	            case 20003:
	                text = "设置标签失败, 标签重复";
	                break;
	            case 20004:
	                text = "设置标签失败, 服务未初始化成功";
	                break;
	            case 20005:
	                text = "设置标签失败, 未知异常";
	                break;
	            case 20006:
	                text = "设置标签失败, tag 为空";
	                break;
	            case 20008:
	                text = "还未登陆成功";
	                break;
	            case 20009:
	                text = "该应用已经在黑名单中,请联系售后支持!";
	                break;
	            case 20010:
	                text = "已存 tag 超过限制";
	                break;
	            default:
	                break;
	        }
	        
	        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
	    }
	 	/**
	 	 * Only logs the feedback fields; the timestamp is printed as the raw long the SDK returns.
	 	 */
	 	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {

	        String appid = feedbackCmdMsg.getAppid();
	        String taskid = feedbackCmdMsg.getTaskId();
	        String actionid = feedbackCmdMsg.getActionId();
	        String result = feedbackCmdMsg.getResult();
	        long timestamp = feedbackCmdMsg.getTimeStamp();
	        String cid = feedbackCmdMsg.getClientId();

	        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
	                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	    }
}
