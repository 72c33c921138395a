/*
 * Shared base for the app's HTTP clients: subclasses call the protected get and post helpers,
 * which all go through sendRequest, while postMultipartRequest uploads files on a separate path.
 * sendRequest builds an OkHttp GET with a query string or a form POST and runs it asynchronously.
 * It packs the callback together with the body or the error into a Message for the handler. The
 * handler unpacks that pair on its own thread and passes the result to success, parsed as a
 * JSONObject unless it is taken as text, or to error.
 */
package cn.j0.yijiao.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.j0.yijiao.utils.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BaseApi {
	/**
	 * Only GET_METHOD is checked in sendRequest; any other value, POST_METHOD included, builds a
	 * POST.
	 */
	private final int POST_METHOD = 1;
	private final int GET_METHOD = 2;
	/**
	 * Both timeouts are in milliseconds and apply only to postMultipartRequest: 50 s normally, and
	 * 180 s (3 minutes) when files are attached.
	 */
	private final int TIME_OUT = 50000; // 超时时间
	private final int LONG_TIME_OUT = 180000; // 长超时时间

	/**
	 * Stored in Message.arg1 to tell the handler whether obj holds a response body or a Throwable.
	 */
	private final int NETWORK_REQUEST_SUCCESSED = 1001;
	private final int NETWORK_REQUEST_FAILED = 1002;

	/**
	 * Created with no Looper, so it binds to the thread that constructs this BaseApi; every
	 * sendRequest result is delivered on that thread instead of the OkHttp worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each request carries its own callback, so overlapping requests answer their own.
			BaseApi.Callback callback = (BaseApi.Callback) ((Object[]) msg.obj)[0];
			// obj is replaced by the payload half of the pair so the branches below read it
			// directly.
			msg.obj = ((Object[]) msg.obj)[1];
			if (callback != null) {

				if (msg.arg1 == NETWORK_REQUEST_SUCCESSED) {
					try {
						// 对服务器 bool 类型处理,不是Json格式; a StringCallback gets every body as text
						String body = msg.obj.toString();

						if (body.equalsIgnoreCase("true") || callback instanceof StringCallback) {
							callback.success(body);
						} else {
							// A non-JSON body other than "true" throws here and is only printed,
							// and the callback then gets neither success nor error.
							callback.success(JSON.parseObject(msg.obj.toString()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Failures always carry a Throwable: either the IOException from OkHttp or one
					// built from the HTTP status.
					callback.error((Throwable) msg.obj);
				}

			}
		}
	};

	// 包含字段信息和二进制比特数据的多部分请求数据,
	protected void postMultipartRequest(String url, Map<String, File> fileData, final Callback<JSONObject> callback,
			Map<String, String> bizData) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Forces a multipart content type even when only text fields are sent.
		params.setForceMultipartEntityContentType(true);
		if (bizData != null && !bizData.isEmpty()) {
			for (String key : bizData.keySet()) {
				params.put(key, bizData.get(key));
			}
		}

		if (fileData != null && !fileData.isEmpty()) {
			List<File> files = new ArrayList<File>(fileData.size());

			// The map keys are dropped: every file goes under the single field name "file" as one
			// array, in the map's iteration order.
			for (String key : fileData.keySet()) {
				files.add(fileData.get(key));
			}
			File[] orgFiles = new File[files.size()];
			for (int i = 0; i < files.size(); i++) {
				orgFiles[i] = files.get(i);
			}
			try {
				params.put("file", orgFiles);
			} catch (FileNotFoundException e) {
				// A missing file is only printed; the request is still sent, with the long
				// timeout.
				e.printStackTrace();
			}
			// 上传文件时使用较长的超时时间
			httpClient.setTimeout(LONG_TIME_OUT);
		} else {
			httpClient.setTimeout(TIME_OUT);
		}

		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as UTF-8 and must be a JSON object; anything else is
					// printed, and no callback method runs.
					String responseString = new String(responseBody, "utf-8");
					JSONObject json = JSONObject.parseObject(responseString);

					callback.success(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike sendRequest, this path calls the callback directly from the library's
				// response handler rather than through the shared Handler.
				callback.error(error);
			}
		});

	}

	// Callback为消息处理回调接口
	public interface Callback<T> {
		Activity getActivity();

		void success(T data);

		void error(Throwable error);
	}

	/**
	 * Each call builds a new OkHttpClient with a 15 s connect timeout; the read and write timeouts
	 * keep OkHttp's defaults.
	 */
	private void sendRequest(int method, String url, final Callback<?> callback, Map<String, String> bizData) {
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		Request request = null;

		if (method == GET_METHOD) {
			if (bizData != null) {
				// The first key gets "?" and the rest get "&", with each value passed through
				// Uri.encode, so {a=1, b=x y} gives "?a=1&b=x%20y", in the map's iteration order;
				// an empty map leaves the URL unchanged.
				StringBuilder urlBuilder = new StringBuilder();
				boolean isFirst = true;
				for (String key : bizData.keySet()) {
					if (isFirst) {
						if (!isFirst) {
							isFirst = true;
						} else {
							isFirst = false;
						}
						urlBuilder.append("?" + key + "=" + Uri.encode(bizData.get(key)));
					} else {
						urlBuilder.append("&" + key + "=" + Uri.encode(bizData.get(key)));
					}
				}

				url += urlBuilder.toString();
				request = new Request.Builder().get().url(url).build();
			} else {
				request = new Request.Builder().get().url(url).build();
			}

		} else { // POST_METHOD
			RequestBody requestBody = null;
			if (bizData == null) {
				// With no parameters a POST still sends an empty body, because OkHttp requires a
				// body for POST.
				requestBody = RequestBody.create(null, new byte[0]);
				request = new Request.Builder().url(url).post(requestBody).build();
			} else {
				// 以表单形式提交
				FormEncodingBuilder fb = new FormEncodingBuilder();
				for (String key : bizData.keySet()) {
					fb.add(key, bizData.get(key));
				}
				requestBody = fb.build();
				request = new Request.Builder().url(url).post(requestBody).build();
			}
		}

		// The URL, including its query string, is captured for the login check in onFailure.
		final String finalUrl = url;
		client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Message msg = Message.obtain();
				msg.obj = new Object[]{callback, e};
				msg.arg1 = NETWORK_REQUEST_FAILED;
				// Only failures of the login request write a line to the log file, including
				// body-read failures that onResponse routes here.
				if (finalUrl.contains("/app/basis/login.json")) { // /app/basis/login.json为登录的URL
					FileUtil.writeToFile("网络异常", "/sdcard/yijiao.log");
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Response response) {
				Message msg = Message.obtain();
				try {
					msg.obj = new Object[]{callback, new String(response.body().bytes(), "utf-8")};
					msg.arg1 = NETWORK_REQUEST_SUCCESSED;
					// For example, a 500 response becomes an IOException whose message is "500 "
					// plus the server's reason phrase, and its body is discarded.
					if (!response.isSuccessful()) { // an HTTP error status is a failure, whatever its body
						msg.obj = new Object[]{callback, new IOException(response.code() + " " + response.message())};
						msg.arg1 = NETWORK_REQUEST_FAILED;
					}
					handler.sendMessage(msg);
				} catch (IOException e) {
					onFailure(response.request(), e); // a body cut off in transfer is a failure too
				}
			}
		});
	}

	/**
	 * Unlike the other helpers this one takes Callback<?>, so callbacks not typed to JSONObject
	 * can be passed.
	 */
	protected void postFastJsonRequest(String url, Callback<?> callback, Map<String, String> bizData) {
		sendRequest(POST_METHOD, url, callback, bizData);
	}

	protected void getFastJsonRequest(String url, Callback<JSONObject> callback, Map<String, String> bizData) {
		sendRequest(GET_METHOD, url, callback, bizData);
	}

	/**
	 * The overloads without a map pass null: GET then adds no query string, and POST sends an
	 * empty body.
	 */
	protected void postFastJsonRequest(String url, Callback<JSONObject> callback) {
		sendRequest(POST_METHOD, url, callback, null);
	}

	protected void getFastJsonRequest(String url, Callback<JSONObject> callback) {
		sendRequest(GET_METHOD, url, callback, null);
	}
}
