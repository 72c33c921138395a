/*
 * Loads how often each word of one task was answered wrongly in a class. Each word is listed with
 * the number of students who got it wrong and the total wrong count. The task arrives as a
 * Serializable Intent extra; postOnCreate sets the title and starts the request. Only a
 * successful, non-empty reply fills the list and reveals its header, and tapping a row opens
 * WrongWordDetailActivity for that word with the same task.
 */
package cn.j0.yijiao.ui.activity.word;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.j0.yijiao.ui.widgets.MaterialRippleLayout;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.List;

@ContentView(R.layout.activity_word_statistics)
public class WordStatisticsActivity extends BaseActivity {

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.progress_pv_circular)
	private ProgressView progressView;
	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Serialized task from the launching Intent; its id and class id key the request.
	 */
	private Task task;
	/**
	 * Rows parsed from the reply; the item click handler reads the same list by position.
	 */
	private List<Word> list;

	@Override
	protected void preOnCreate() {
		task = (Task) getIntent().getSerializableExtra("task");
	}

	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		setAppSupportActionBar(toolbar, R.string.wrong_statistics);
		asyncGetWordStatistics();
	}

	private void asyncGetWordStatistics() {
		progressView.start();
		// The current user's uuid is sent along with the task id and class id.
		GroupApi.getInstance().getWordStatistics(task.getTaskId(), String.valueOf(task.getClassId()), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {

			@Override
			public void success(JSONObject response) {
				progressView.stop();
				// The spinner stops before the status is checked; a non-success status shows the
				// server message as a toast and leaves the list empty.
				int status = response.getInteger("status");
				if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
					list = Word.wordStatisticsFormJSONObject(response);
					// A missing or empty result leaves the header hidden and sets no adapter.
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
		// The column header stays hidden until there is data to show.
		findViewById(R.id.llytTitle).setVisibility(View.VISIBLE);
		listView.setAdapter(new WordStatisticsAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Both objects go as Serializable extras under the keys WrongWordDetailActivity
				// reads back.
				bundle.putSerializable("task", task);
				bundle.putSerializable("word", list.get(position));
				gotoActivity(WrongWordDetailActivity.class, bundle);
			}
		});
	}

	class WordStatisticsAdapter extends BaseAdapter {
		private List<Word> mList;
		private LayoutInflater mInflater;

		public WordStatisticsAdapter(Context context, List<Word> list) {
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
				convertView = mInflater.inflate(R.layout.list_word_statistics, null);
				// The inflated row is wrapped in a ripple layout, so the view returned and later
				// recycled is the wrapper; findViewById in the ViewHolder still reaches the inner
				// text views.
				convertView = MaterialRippleLayout.on(convertView).rippleOverlay(true).rippleAlpha(0.2f).rippleColor(0xFF585858).rippleHover(true).create();
				holder = new ViewHolder(convertView);
			}
			// The ViewHolder constructor tags the view with itself, so this lookup serves both a
			// newly built row and a recycled one.
			holder = (ViewHolder) convertView.getTag();
			Word word = mList.get(position);
			holder.txtWord.setText(word.getWord());
			holder.txtWrongStuCount.setText(String.valueOf(word.getNumWrongUser()));
			holder.txtWrongTotalCount.setText(String.valueOf(word.getNumWrongCount()));

			return convertView;
		}

		class ViewHolder {
			TextView txtWord, txtWrongStuCount, txtWrongTotalCount;

			public ViewHolder(View view) {
				txtWord = (TextView) view.findViewById(R.id.txtWord);
				txtWrongStuCount = (TextView) view.findViewById(R.id.txtWrongStuCount);
				txtWrongTotalCount = (TextView) view.findViewById(R.id.txtWrongTotalCount);
				view.setTag(this);
			}
		}
	}
}
