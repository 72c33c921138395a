/*
 * Lists wrong-answer counts grouped by reason, fetched from getStatByNotesource and shown in a
 * RecyclerView with pull-to-refresh. Reasons with a three-character id are drawn as plain section
 * headers. All other reasons are drawn as tags with their question count, and tapping one opens
 * NoteListActivity filtered to that reason. The first load and every refresh both go through
 * asyncGetStatByNoteSource, which replaces the adapter's data.
 */
package cn.j0.yijiao.ui.activity.note;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.wrong.SysReason;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

@ContentView(R.layout.activity_note_source)
public class NoteSourceActivity extends BaseActivity {
	
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	
	@ViewInject(R.id.comm_recycler_view)
	RecyclerView mRecyclerView;
	
	@ViewInject(R.id.comm_swipe_layout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	private RecyclerViewDataAdapter<SysReason> mRecyclerViewDataAdapter;

	@Override
	protected void preOnCreate() {

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		setAppSupportActionBar(toolbar, getString(R.string.wrong_statistics_text));
		toolbar.setNavigationIcon(R.drawable.ic_close);
		setupRecyclerView();
		// Moves the refresh spinner down to 24dp, converted to pixels for the current screen
		// density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, 
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		// The spinner shows while the first request runs; both callbacks turn it off.
		mSwipeRefreshLayout.setRefreshing(true);
		
		asyncGetStatByNoteSource();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 左上角返回按钮
			backtoActivity(R.anim.zoomout_center, R.anim.zoomout_bottom);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setupRecyclerView() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mRecyclerViewDataAdapter = new RecyclerViewDataAdapter<SysReason>(this,
				R.layout.list_wrong_item) {

			@Override
			protected void convert(BaseViewHolder helper, SysReason item) {
				final TextView sysReasonView = helper.getTextView(R.id.tv_reason);
				// Three-character ids are headers, drawn with left gravity, a transparent
				// background and secondary text color. Other reasons show as white text on a tag
				// background, with their count, for example "name(5题)".
				if(item.getSysReasonId().length() == 3) {
					sysReasonView.setGravity(Gravity.LEFT);
					sysReasonView.setText(item.getSysReasonName());
					sysReasonView.setBackgroundColor(Color.TRANSPARENT);
					sysReasonView.setTextColor(ContextCompat.getColor(NoteSourceActivity.this, R.color.secondary_text_color));
				} else {
					sysReasonView.setText(item.getSysReasonName() + "(" + item.getExamCount() + "题)");
					sysReasonView.setBackgroundResource(R.drawable.wrong_tag_bg);
					sysReasonView.setTextColor(ContextCompat.getColor(NoteSourceActivity.this, R.color.white));
				}
			}
		});

		mRecyclerViewDataAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SysReason sysReason = mRecyclerViewDataAdapter.getDataList().get(position);
				if (sysReason.getSysReasonId().length() != 3) {// 排除一级目录,只允许二级点击跳转
					// NoteListActivity reads these extras; with isSysReasonEnter true and no "id"
					// extra, it loads notes by reason id only.
					Bundle bundle = new Bundle();
					bundle.putString("name", sysReason.getSysReasonName());
					bundle.putString("sysReasonId", sysReason.getSysReasonId());
					bundle.putBoolean("isSysReasonEnter", true);
					gotoActivity(NoteListActivity.class, bundle);
				}
			}
		});

		// 设置颜色
		int[] colors = getResources().getIntArray(R.array.google_colors);
		mSwipeRefreshLayout.setColorSchemeColors(colors);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				asyncGetStatByNoteSource();
			}
		});
	}
	
	/**
	 * 按知识点统计错题
	 */
	private void asyncGetStatByNoteSource() {
		GroupApi.getInstance().getStatByNotesource(Session.getInstance().getCurrentUser().getUuid(), 
				new FastJsonCallback(this) {
					
					@Override
					public void success(JSONObject response) {
						mSwipeRefreshLayout.setRefreshing(false);
						int status = response.getInteger("status");
						if(status == AppConstant.RESPONSE_STATUS_SUCCESS) {
							List<SysReason> sysReasons = SysReason.getStatByNotesource(response.getJSONArray("result"));
							// Clearing first makes a refresh replace the rows; a null or empty
							// result leaves the list empty.
							if(! mRecyclerViewDataAdapter.getDataList().isEmpty()) {
								mRecyclerViewDataAdapter.getDataList().clear();
							}
							if(sysReasons != null && !sysReasons.isEmpty()) {
								mRecyclerViewDataAdapter.getDataList().addAll(sysReasons);
							}
							mRecyclerViewDataAdapter.notifyDataSetChanged();
						}else {
							showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
						}
					}
					
					@Override
					public void error(Throwable error) {
						// Errors also stop the spinner, so a failed pull-to-refresh does not leave
						// it spinning.
						mSwipeRefreshLayout.setRefreshing(false);
						showToastText(AppUtil.getResponseErrorMessage(error));
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		backtoActivity(R.anim.zoomout_center, R.anim.zoomout_bottom);
	}

}
