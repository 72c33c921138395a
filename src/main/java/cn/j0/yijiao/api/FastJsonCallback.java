/*
 * A default JSONObject callback meant for subclassing: success does nothing, and error shows the
 * Throwable's message as a short toast when both the error and the activity are non-null.
 */
package cn.j0.yijiao.api;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

public class FastJsonCallback implements BaseApi.Callback<JSONObject> {
	private Activity context;

	public FastJsonCallback(Activity context) {
		this.context = context;
	}

	@Override
	public Activity getActivity() {
		return context;
	}

	
	@Override
	public void success(JSONObject data) {
	
	}

	@Override
	public void error(Throwable error) {
		if(error != null && context != null){
			Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	
	}

}
