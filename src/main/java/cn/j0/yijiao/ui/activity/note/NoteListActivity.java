/*
 * Shows a paged list of exam notes for one source, picked by the intent extras. The user can
 * filter the list by exam type, mastery state and reason, flip an item's mastery, and open an
 * item's detail. preOnCreate reads the extras and registers the KVO observer; postOnCreate builds
 * the adapter and starts the first load through asyncGetNoteList(boolean), which appends each page
 * it receives. The filter dialog goes through the three-argument asyncGetNoteList instead, which
 * restarts at page one and replaces the list. mExamType, mMasterFlag and mSysReasonId hold the
 * active filter for both loaders, and finish keeps page requests from overlapping.
 */
package cn.j0.yijiao.ui.activity.note;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.wrong.SysReason;
import cn.j0.yijiao.dao.bean.wrong.notelist.Exam;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.widgets.WrongFliterDialog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.KVO;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_note_list)
public class NoteListActivity extends BaseActivity implements KVO.Observer {
	
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	
	@ViewInject(R.id.progress_pv_circular)
	private ProgressView progressView;
	
	@ViewInject(R.id.listView)
	private ListView listView;

	private DisplayImageOptions options;
	
	private String mId;
	private String mName;
	/**
	 * -1 means no type filter and is passed to getNoteList as is; 0 is the unknown type.
	 */
	private int mExamType = -1;
	/**
	 * Index into the dialog's type list: 0 is all, 1 to 5 are the same exam types, and 6 is
	 * unknown, which maps to exam type 0.
	 */
	private int mTypeFilterIndex = 0;
	private int mMasterFlag = 0;
	private String mSysReasonId = "";
	private boolean isSysReasonEnter;
	/**
	 * True while no later-page request is in flight; the scroll listener only requests a page when
	 * it is true.
	 */
	private boolean finish = true;
	private boolean isExamFrom; // 判断是否是考试结果考点进入
	
	/**
	 * pageSize is never sent to the server; the scroll listener assumes each full page holds
	 * pageSize items, so pageSize times pageNum is the item count expected after pageNum pages.
	 */
	private int pageSize = 20;
	private int pageNum = 1;
	private List<Exam> examList;
	private BaseAdapter adapter;
	private View footView;
	
	@Override
	protected void preOnCreate() {
		// Paired with removeObserver in onDestroy; onEvent uses it to update the reasons shown on
		// listed items.
		BaseApplication.getInstance().getKvo().registerObserver("updateReasonTypeSuccess", this);
		mId = getIntent().getStringExtra("id");
		mName = getIntent().getStringExtra("name");
		isExamFrom = getIntent().getBooleanExtra("isExamFrom", false);
		mSysReasonId = getIntent().getStringExtra("sysReasonId");
		isSysReasonEnter = getIntent().getBooleanExtra("isSysReasonEnter", false);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// A missing extra becomes "", so the equals call in the filter menu works and the id
		// matches the "all" reason option, whose id is "".
		if(mSysReasonId == null) {
			mSysReasonId = "";
		}
	}
	
	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		setAppSupportActionBar(toolbar, mName);
		examList = new ArrayList<Exam>();
		// The footer is added before setAdapter and removed right after it, so the ListView can
		// add and remove it later while pages load.
		footView = View.inflate(this, R.layout.footview_comment_list, null);	
		listView.addFooterView(footView);
		listView.setAdapter(adapter = new BaseAdapter<Exam>(this, examList, R.layout.list_my_wrong_item) {
			@Override
			public void convert(ViewHolder helper, final Exam item) {
				// Types 0 to 6 each map to a label; any other value leaves the title empty.
				int examType = item.getExamType();
				String type = "";
				if(examType == 0) {
					type = getString(R.string.exam_type_0_text);
				}else if(examType == 1) {
					type = getString(R.string.exam_type_1_text);
				}else if(examType == 2) {
					type = getString(R.string.exam_type_2_text);
				}else if(examType == 3) {
					type = getString(R.string.exam_type_3_text);
				}else if(examType == 4) {
					type = getString(R.string.exam_type_4_text);
				}else if(examType == 5) {
					type = getString(R.string.exam_type_5_text);
				}else if(examType == 6) {
					type = getString(R.string.exam_type_6_text);
				}
				helper.setText(R.id.txtTitle, type);
				ImageLoader.getInstance().displayImage(item.getExamImgurl(), 
						(ImageView)helper.getView(R.id.imgViewExamCover), options);
				
				helper.setText(R.id.txtUpdateTime, item.getCreateDatetime());
				// 设置知识点数据
				if(item.getSysReasons() != null && !item.getSysReasons().isEmpty()) {
					// Each name is prefixed with "、" and substring(1) drops the first one, so
					// reasons A and B give "、A、B" and then "A、B".
					StringBuilder sb = new StringBuilder();
					for(SysReason reasonn : item.getSysReasons()) {
						sb.append("、" + reasonn.getSysReasonName());
					}
					helper.setText(R.id.txtWrongReason, String.format(getString(R.string.wrong_reason_text), sb.toString().substring(1)));
				}else {
					helper.setText(R.id.txtWrongReason, getString(R.string.wrong_reason_none_text));
				}
				
				// 设置掌握，不掌握状态
				ImageView imgViewMaster = helper.getView(R.id.imgViewMaster);
				TextView txtMaster = helper.getView(R.id.txtMaster);
				// A flag of 0 hides the icon and offers the master action; any other value shows
				// it. The click passes the current flag, and masterNote sends its opposite.
				if(item.getMasterFlag() == 0) {
					imgViewMaster.setVisibility(View.GONE);
					txtMaster.setText(R.string.master);
				}else {
					imgViewMaster.setVisibility(View.VISIBLE);
					txtMaster.setText(R.string.not_master);
				}
				txtMaster.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						masterNote(item.getItemExamId(), item.getMasterFlag());
					}
				});
				
				// 列表item点击事件
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("itemExamId", item.getItemExamId());
						gotoActivity(WrongDetailActivity.class, bundle);
					}
				});
			}
		});
		listView.removeFooterView(footView);
		asyncGetNoteList(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_one_text, menu);
		menu.findItem(R.id.action_menu).setTitle("筛选");
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			backtoActivity();
			return true;
		case R.id.action_menu:
			// 筛选
			final List<String> reasonCategories = new ArrayList<String>();
			final Map<String, String> reasonIds = new HashMap<String, String>();
			String[] typeCategories = {
					getString(R.string.all_text),
					getString(R.string.exam_type_1_text),
					getString(R.string.exam_type_2_text),
					getString(R.string.exam_type_3_text),
					getString(R.string.exam_type_4_text),
					getString(R.string.exam_type_5_text),
					getString(R.string.unknow_text)
			};
			
			String[] stateCategories = {
					getString(R.string.all_text),
					getString(R.string.master),
					getString(R.string.not_master)
			};
			
			// This stays -1 when mSysReasonId matches no option; getOptions then falls back to the
			// current mSysReasonId.
			int reasonIndex = -1;
			List<SysReason> reasonOptions = new ArrayList<SysReason>();
			SysReason extraSysReason = new SysReason();
			extraSysReason.setSysReasonName(getString(R.string.all_text));
			extraSysReason.setSysReasonId("");
			reasonOptions.add(extraSysReason);
			List<SysReason> sysReasons = NoteDataManager.getInstance().getSysReasons();
			if(sysReasons != null && !sysReasons.isEmpty()) {
				for(SysReason sysReason : sysReasons) {
					// Only six-character reason ids are offered as filters, after the "all" entry
					// at index 0.
					if(sysReason.getSysReasonId().length() == 6) {
						// 排除知识来源
						reasonOptions.add(sysReason);
					}
				}
			}
			
			for(int i = 0; i < reasonOptions.size(); i ++) {
				SysReason sysReason = reasonOptions.get(i);
				// Keyed by display name, so when two reasons share a name the later id wins.
				reasonIds.put(sysReason.getSysReasonName(), sysReason.getSysReasonId());
				reasonCategories.add(sysReason.getSysReasonName());
				if(mSysReasonId.equals(sysReason.getSysReasonId())) {
					reasonIndex = i;
				}
			}
			
			new WrongFliterDialog(this)
			.initTypeUI(Arrays.asList(typeCategories), mTypeFilterIndex)
			.initStateUI(Arrays.asList(stateCategories), mMasterFlag)
			.initReasonUI(reasonCategories, reasonIndex)
			.setOkClickListener(new WrongFliterDialog.OnOKClickListener() {
				
				@Override
				public void getOptions(int typeIndex, int stateIndex, int reasonIndex) {
					mTypeFilterIndex = typeIndex;
					// The dialog index becomes an exam type: 0 gives -1 (all), 6 gives 0
					// (unknown), and any other index is used as is, so index 3 gives type 3.
					if(mTypeFilterIndex == 0) {
						mExamType = -1;
					}else if(mTypeFilterIndex == 6) {
						mExamType = 0;
					}else {
						mExamType = mTypeFilterIndex;	
					}
					// The filter fields are only committed in that request's success callback.
					asyncGetNoteList(mExamType, stateIndex, reasonIndex < 0 ? mSysReasonId : reasonIds.get(reasonCategories.get(reasonIndex)));
				}
			})
			.show();
			// Breaks rather than returning, so the filter item also reaches the superclass
			// handler.
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 获取数据
	 * @param isFirst
	 */
	private void asyncGetNoteList(final boolean isFirst) {
		// Only the first load shows the progress view; later pages show the list footer.
		if(isFirst) {
			progressView.start();
		}
		
		// pageNum and the filter fields are read as they are when the call is made.
		GroupApi.getInstance().getNoteList(isSysReasonEnter, isExamFrom, mId, mExamType, mMasterFlag, pageNum, mSysReasonId, Session.getInstance().getCurrentUser().getUuid()
				, new FastJsonCallback(this) {

					@Override
					public void success(JSONObject response) {
						int status = response.getInteger("status");
						if(status == AppConstant.RESPONSE_STATUS_SUCCESS) {
							List<Exam> list = Exam.getExams(response.getJSONArray("exams"));
							if(list != null && !list.isEmpty()) {
								// Results are appended, so each later page adds to what is already
								// shown.
								examList.addAll(list);
								adapter.reloadData(examList);
							}
						}else {
							showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
						}
						
						if(isFirst) {
							progressView.stop();
							// Paging starts only when the first page was full; fewer than pageSize
							// items means there is nothing more to fetch.
							if(examList.size() >= pageSize) {
								listView.setOnScrollListener(new NoteOnScrollListener());
							}
						}else {
							// Setting finish back to true lets the scroll listener ask for the
							// next page.
							finish = true;
							if(listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footView);
							}
						}
					}
					
					@Override
					public void error(Throwable error) {
						if(isFirst) {
							progressView.stop();
							if(examList.size() >= pageSize) {
								listView.setOnScrollListener(new NoteOnScrollListener());
							}
						}else {
							finish = true;
							if(listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footView);
							}
						}
						showToastText(error.getMessage());
					}
				});
	}
	
	/**
	 * 设置笔记掌握与不掌握
	 * @param itemExamId
	 * @param masterFlag 当前状态，0未掌握，1已掌握
	 */
	private void masterNote(final String itemExamId, final int masterFlag) {
		showLoadingDialog();
		// Sends the opposite of the current flag: 0 becomes 1 and any other value becomes 0.
		GroupApi.getInstance().masterNote(itemExamId, masterFlag == 0 ? 1 : 0, 
				Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
					
					@Override
					public void success(JSONObject response) {
						closeLoadingDialog();
						int status = response.getInteger("status");
						if(status == AppConstant.RESPONSE_STATUS_SUCCESS) {
							// 1.更新掌握状态
							for(Exam exam : examList) {
								if(exam.getItemExamId() == itemExamId) {
									// This is the same flipped value that was sent to the server.
									exam.setMasterFlag(masterFlag == 0 ? 1 : 0);
									break;
								}
							}
							// 刷新列表
							adapter.notifyDataSetChanged();
							// 发布事件总线消息，更新笔记列表数据
							BaseApplication.getInstance().getKvo().fire("updateMasterSuccess", masterFlag == 0);
						}else {
							showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
						}
					}
					
					@Override
					public void error(Throwable error) {
						closeLoadingDialog();
						showToastText(AppUtil.getResponseErrorMessage(error));
					}
				});
	}
	
	/**
	 * @param examType
	 * @param masterFlag
	 * @param sysReasonId
	 */
	private void asyncGetNoteList(final int examType, final int masterFlag, final String sysReasonId) {
		// Restarting at page 1 makes the scroll listener's pageSize times pageNum check count from
		// the new first page.
		pageNum = 1;
		showLoadingDialog();
		GroupApi.getInstance().getNoteList(isSysReasonEnter, isExamFrom, mId, examType, masterFlag, pageNum, sysReasonId, Session.getInstance().getCurrentUser().getUuid()
				, new FastJsonCallback(this) {

					@Override
					public void success(JSONObject response) {
						closeLoadingDialog();
						int status = response.getInteger("status");
						if(status == AppConstant.RESPONSE_STATUS_SUCCESS) {
							examList = Exam.getExams(response.getJSONArray("exams"));
							adapter.reloadData(examList);
							listView.setSelection(0);
							// As on the first load, paging needs a full first page. An empty result
							// leaves examList null.
							if(examList != null && examList.size() >= pageSize) {
								listView.setOnScrollListener(new NoteOnScrollListener());
							}
							
							// The filter is stored only after the server accepts it, so a failed
							// request keeps the old filter for later pages and for the next
							// dialog.
							mExamType = examType;
							// The reverse of the dialog mapping: type 0 gives index 6 and -1 gives
							// index 0.
							if(mExamType == 0) {
								// 0未知
								mTypeFilterIndex = 6;
							}else if(mExamType == -1) {
								// 全部
								mTypeFilterIndex = 0;
							}else {
								mTypeFilterIndex = mExamType;
							}
							mMasterFlag = masterFlag;
							mSysReasonId = sysReasonId;
						}else {
							showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
						}
					}
					
					@Override
					public void error(Throwable error) {
						closeLoadingDialog();
						showToastText(error.getMessage());
					}
				});
	}

	/**
	 * Requests the next page once the list is scrolled to its last row.
	 */
	private final class NoteOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position just past the last visible row; when it equals totalItemCount, the bottom
			// is on screen.
			int lastItemId = firstVisibleItem + visibleItemCount;
			if(lastItemId == totalItemCount) {
				// With pageNum 1 and 20 rows, 20 equals 20 times 1 and page 2 is requested. If
				// page 2 brings 15 rows, 35 never equals 40, so paging stops.
				if (lastItemId == pageSize * pageNum && finish) {
					finish = false;
					listView.addFooterView(footView); // 设置列表底部视图
					pageNum ++;
					asyncGetNoteList(false);
				}
			}
		}
	}

	@Override
	public void onEvent(String eventType, Object... args) {
		// args[0] is the item exam id and args[1] is its new reason list; every listed item with
		// that id gets the list.
		if(eventType.equals("updateReasonTypeSuccess")) {
			String id = args[0].toString();
			List<SysReason> list = (List<SysReason>) args[1];
			for(Exam exam : examList) {
				if(id.equals(exam.getItemExamId())) {
					exam.setSysReasons(list);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// 注销观察者模式
		super.onDestroy();
		// Unregisters after the superclass teardown, ending the registration made in preOnCreate.
		BaseApplication.getInstance().getKvo().removeObserver("updateReasonTypeSuccess", this);
	}

}
