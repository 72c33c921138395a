/*
 * Lists each student who got one word of a task wrong, and how many times. The task and word
 * arrive as Serializable extras from WordStatisticsActivity. The toolbar title is built from the
 * word, and a single request keyed by task, class, current user and word id fills the list. The
 * header and adapter appear only when the reply is successful and non-empty.
 */
package cn.j0.yijiao.ui.activity.word;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Word;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.List;

@ContentView(R.layout.activity_wrong_word_detail)
public class WrongWordDetailActivity extends BaseActivity {

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.progress_pv_circular)
	private ProgressView progressView;
	@ViewInject(R.id.listView)
	private ListView listView;

	private Task task;
	private Word word;
	/**
	 * Per-student rows from the reply; each entry supplies a nickname and that student's wrong
	 * count.
	 */
	private List<Word> list;

	@Override
	protected void preOnCreate() {
		task = (Task) getIntent().getSerializableExtra("task");
		word = (Word) getIntent().getSerializableExtra("word");
	}

	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		// The word text fills the wrong_word_stu_hint format string to make the title.
		setAppSupportActionBar(toolbar, String.format(getString(R.string.wrong_word_stu_hint), word.getWord()));
		asyncGetWrongWordDetail();
	}

	private void asyncGetWrongWordDetail() {
		progressView.start();
		// Sends the same task, class and user keys as the statistics request, plus the word id to
		// narrow the result to one word.
		GroupApi.getInstance().getWrongWordDetail(task.getTaskId(), String.valueOf(task.getClassId()), Session.getInstance().getCurrentUser().getUuid(), word.getId(), new FastJsonCallback(this) {

			@Override
			public void success(JSONObject response) {
				progressView.stop();
				// Both callbacks stop the spinner; a non-success status shows the server message
				// as a toast and leaves the list empty.
				int status = response.getInteger("status");
				if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
					list = Word.detailFormJSONObject(response);
					// A missing or empty result keeps the header hidden and sets no adapter.
					if (list != null && !list.isEmpty()) {
						initListView();
					}
				} else {
					showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
				}
			}

			@Override
			public void error(Throwable error) {
				progressView.stop();
				showToastText(AppUtil.getResponseErrorMessage(error));
			}

		});
	}

	private void initListView() {
		findViewById(R.id.llytTitle).setVisibility(View.VISIBLE);
		listView.setAdapter(new WrongWordDetailAdapter(this, list));
	}

	class WrongWordDetailAdapter extends BaseAdapter {
		private List<Word> mList;
		private LayoutInflater mInflater;

		public WrongWordDetailAdapter(Context context, List<Word> list) {
			this.mList = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_wrong_word_detail, null);
				holder = new ViewHolder(convertView);
			}
			// The ViewHolder constructor tags the view with itself, so this lookup serves both new
			// and recycled rows.
			holder = (ViewHolder) convertView.getTag();
			Word word = mList.get(position);
			holder.txtStuName.setText(word.getNickName());
			holder.txtWrongCount.setText(String.valueOf(word.getStuWrongCount()));

			return convertView;
		}

		class ViewHolder {
			TextView txtStuName, txtWrongCount;

			public ViewHolder(View view) {
				txtStuName = (TextView) view.findViewById(R.id.txtStuName);
				txtWrongCount = (TextView) view.findViewById(R.id.txtWrongCount);
				view.setTag(this);
			}
		}
	}
}
