/*
 * Shows one task's details: its title, its attachments in a four-column grid, answer images
 * gathered from those attachments, the task content, and one action button. The button's label and
 * target depend on whether the current user is a teacher and on the student task status.
 * newInstance packs the attachments and task into arguments, and onCreate reads them back along
 * with the current user and registers for the submit-success event. onCreateView binds the views
 * and fills both lists. Binding an attachment row feeds its exams into the answer-image list, or
 * posts a removal for a row that has neither extension nor URL.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.task.ExamInNormal;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.activity.task.DoNormalTaskActivity;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.CommonUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.UIUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Observes the shared KVO hub so the button label can switch to the reply text after a submission
 * succeeds elsewhere.
 */
public class TaskDetailNormalFragment extends Fragment implements KVO.Observer{

	/**
	 * Both keys are written by newInstance and read by onCreate, so the two sides must use the
	 * same constants.
	 */
	private static final String BUNDLE_KEY_ATTACHS = "BUNDLE_KEY_ATTACHS";

	private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";

	@Bind(R.id.comm_recycler_view)
	RecyclerView mRecyclerView;
	/**
	 * Its list is filled from attachments at the end of onCreateView and shrunk by the handler
	 * when invalid rows are found.
	 */
	private RecyclerViewDataAdapter<Attachment> mRecyclerViewAdapter;

	@Bind(R.id.rvExamImg)
	RecyclerView rvExamImg;
	/**
	 * Starts empty and grows only as attachment rows carrying exams are bound.
	 */
	private RecyclerViewDataAdapter<ExamInNormal> recyclerViewAdapter;
	
	/**
	 * Null when no arguments were set; the grid then stays empty.
	 */
	private ArrayList<Attachment> attachments ;

	@Bind(R.id.txt_task_name)
	TextView mTxtTaskName;

	@Bind(R.id.txt_commit)
	Button mTxtCommit;

	@Bind(R.id.txt_task_num)
	TextView mTxtNum;

	@Bind(R.id.txt_task_correct)
	TextView mTxtCorrect;

	@Bind(R.id.txt_commit_count)
	TextView mTxtCommitCount;

	@Bind(R.id.img_type)
	ImageView mImageType;

	@Bind(R.id.layout_stu_reply)
	LinearLayout mLayoutStuReply;
	
	@Bind(R.id.edt_normal)
	TextView edt_normal;

	/**
	 * Read from the arguments in onCreate and dereferenced in onCreateView and the helpers without
	 * a null check, so the fragment needs a task passed through newInstance.
	 */
	private Task mTask;

	View fragmentView;

	/**
	 * Taken once in onCreate; every helper branches on whether this user is a teacher.
	 */
	private User mUser;

	/**
	 * The task goes in as Serializable and the attachments as Parcelable; fragment arguments are
	 * kept by the framework when the fragment is recreated, so onCreate can read them again.
	 */
	public static Fragment newInstance(ArrayList<Attachment> attachments, Task task) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(BUNDLE_KEY_ATTACHS, attachments);
		bundle.putSerializable(BUNDLE_KEY_TASK, task);

		Fragment fragment = new TaskDetailNormalFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Called through the generated binder's listener; it only forwards to the routing logic in
	 * txtCommitClick.
	 */
	@OnClick(R.id.txt_commit)
	void commitClick() {
		txtCommitClick();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeObserver in onDestroy; onEvent writes mTxtCommit, which is only set
		// once onCreateView has bound the views.
		BaseApplication.getInstance().getKvo().registerObserver("SubmitNormalTaskSuccess", this);

		mUser = Session.getInstance().getCurrentUser();
		if (getArguments() != null) {
			attachments = getArguments().getParcelableArrayList(BUNDLE_KEY_ATTACHS);
			mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the framework adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(R.layout.fragment_task_detail_normal, container, false);
		ButterKnife.bind(this, fragmentView);

		mTxtTaskName.setText(mTask.getTitle());
		mImageType.setBackgroundResource(R.drawable.ic_type_normal);

		// Both helpers need mUser and mTask from onCreate as well as the views bound just above.
		setCommitText();
		setCommitCountText();

		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setAdapter(mRecyclerViewAdapter = new RecyclerViewDataAdapter<Attachment>(getActivity(),
                R.layout.list_create_task_doc_item) {

			@Override
			protected void convert(BaseViewHolder helper, Attachment item) {
				ImageView imgCover = helper.getImageView(R.id.iv_cover);
				ImageView iv_play = helper.getImageView(R.id.iv_play);
				TextView txtSize = helper.getTextView(R.id.tv_size);
				RelativeLayout attachLayout = (RelativeLayout) helper.getView(R.id.rlAttatch);
				//抓取练习相关的题目的信息
				if(item.getExams()!=null){
					// recyclerViewAdapter is assigned further down in onCreateView, but rows bind
					// only after this method returns, so it is set by then. Each attachment's
					// exams are appended to the answer-image list once, not again on a rebind.
					if (!recyclerViewAdapter.getDataList().containsAll(item.getExams())) {
						recyclerViewAdapter.getDataList().addAll(item.getExams());
					}
					recyclerViewAdapter.notifyDataSetChanged();
				}
				// A row with neither an extension name nor a URL falls to the else branch and is
				// removed.
				if (!TextUtils.isEmpty(item.getExtendName()) || (item.getUrl() != null && !item.getUrl().isEmpty())) {
					// The extension is the URL text after the last dot, for example "dir/file.pdf"
					// gives "pdf"; with no dot, lastIndexOf returns -1 and the whole URL is used.
					// Without a URL the extension name is used.
					String extendName = TextUtils.isEmpty(item.getUrl()) ? item.getExtendName() : item.getUrl().substring(item.getUrl().lastIndexOf(".") + 1);
					// The checks run in this order and the first match picks the icon; a cover
					// image is tried only when no document or audio type matches.
					if (AppUtil.isValidExcelType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_excel);
					} else if (AppUtil.isValidPdfType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_pdf);
					} else if (AppUtil.isValidPptType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_ppt);
					} else if (AppUtil.isValidWordType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_word);
					} else if (AppUtil.isValidAudioType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_audio);
					} else if (AppUtil.isValidTxtType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_txt);
					} else if (AppUtil.isValidZipType(extendName)) {
						imgCover.setImageResource(R.drawable.icon_attachment_zip);
					} else if (!TextUtils.isEmpty(item.getCoverUrl())) {
						//认为是支持显示视频封面类型
						String coverURL = item.getCoverUrl();
						if (coverURL != null) {
							// The cover is loaded as a 60dp square, converted to pixels for this
							// screen.
							int size = UIUtil.dip2px(getActivity(), 60);
							Glide.with(getActivity()).load(coverURL).override(size, size).crossFade().into(imgCover);
							// Prefixing an empty string turns the attach type into text, so a null
							// type becomes "null" and shows no play icon.
							if("video".equals(""+item.getAttachType())||"audio".equals(""+item.getAttachType())){
								iv_play.setVisibility(View.VISIBLE);
							}
						} else {
							//只是一个图标而已
							imgCover.setImageResource(R.drawable.icon_zip);
						}
					} else {
						imgCover.setImageResource(R.drawable.icon_attachment_unknown);
					}

					helper.getTextView(R.id.tv_name).setText(item.getName());
					// Duration is in milliseconds and shows as minutes and seconds.
					// For example, 125000 gives "02:05". Minutes do not roll
					// into hours, so 3725000 gives "62:05".
					if(item.getDuration()>0){
						int totalSeconds = item.getDuration()/1000;
						int minutes = totalSeconds/60;
						int seconds = totalSeconds%60;
						String minuteText,secondText;
						if(minutes<10){
							minuteText= "0"+minutes;
						}else{
							minuteText=""+minutes;
						}
						if(seconds<10){
							secondText= "0"+seconds;
						}else{
							secondText=""+seconds;
						}
						txtSize.setText(minuteText+":"+secondText);
						Log.i("test","--"+minuteText+":"+secondText);
					}else{
						// Without a positive duration, the row shows the file size instead.
						txtSize.setText(FileUtil.getNiceFileSize(item.getSize()));
					}
				} else {

					// Removing the row is posted to the handler so the adapter data is not changed
					// while RecyclerView is still binding it.
					// A new Message has what == 0, which is the case the handler acts on.
					Message msg = new Message();
					msg.obj = item;
					handler.sendMessage(msg);
				}
			}
		});

        // A tap hands that attachment's own infoDoc the hosting activity.
        mRecyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				mRecyclerViewAdapter.getDataList().get(position).infoDoc(getActivity());
			}
		});

		//答案图片
		rvExamImg.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Nested scrolling is turned off so this list does not start its own nested scroll inside
		// the page.
		rvExamImg.setNestedScrollingEnabled(false);
		rvExamImg.setAdapter(recyclerViewAdapter = new RecyclerViewDataAdapter<ExamInNormal>(getActivity(),
				R.layout.comm_item_one_imageview) {

			@Override
			protected void convert(BaseViewHolder helper, ExamInNormal item) {
				ImageView img = helper.getImageView(R.id.img);
				if(item!=null){
					// Each image is fitted into a box as wide as the screen and 140dp tall.
					Glide.with(getActivity()).load(item.getUrl())
							.override(CommonUtil.getScreenWidth(getActivity()), CommonUtil.dip2px(getActivity(), 140))
							.fitCenter().into(img);
				}

			}
		});

		recyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A tap opens the full image for that exam's URL.
				InfoImageActivity.launchOfUrl(getActivity(), recyclerViewAdapter.getDataList().get(position).getUrl());
			}
		});

		// The grid is filled last, so row binding, which uses recyclerViewAdapter, can only start
		// after both adapters exist.
		if(attachments != null){
			mRecyclerViewAdapter.getDataList().addAll(attachments);
			mRecyclerViewAdapter.notifyDataSetChanged();
		}

		return fragmentView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().getKvo().removeObserver("SubmitNormalTaskSuccess", this);
	}

	@Override
	public void onEvent(String event, Object... args) {
		// Only this event name is handled. Status 2 is a value setCommitText and txtCommitClick
		// treat as answered, so later taps open the student's reply instead of starting the task
		// again.
		if (event.equals("SubmitNormalTaskSuccess")) {
			mTask.setStuTaskStatus(2);
			mTxtCommit.setText(R.string.my_reply);
		}
	}

	/**
	 * Teachers always see the student-reply label; students see my-reply for status 2 or 3 and
	 * start-task for any other status.
	 */
	private void setCommitText() {
		if (mUser.isTeacher()) {
			mTxtCommit.setText(R.string.stu_reply);
		} else {
			if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
				mTxtCommit.setText(R.string.my_reply);
			} else {
				mTxtCommit.setText(R.string.start_task);
			}
		}
	}

	/**
	 * Teacher counts are derived: with 30 assigned, 25 committed and 20 checked, this shows 未提交:5,
	 * 人数:30 and 未批阅:5. For both roles the content is written only when it is non-empty; otherwise
	 * the layout's own text stays.
	 */
	private void setCommitCountText() {
		if (mUser.isTeacher()) {
			mTxtCommitCount.setText("未提交:" + (mTask.getAssignCount() - mTask.getCommitCount()));
			mTxtNum.setText("人数:" + mTask.getAssignCount());
			mTxtCorrect.setText("未批阅:" + (mTask.getCommitCount() - mTask.getCheckCount()));
			mTxtCommitCount.setVisibility(View.VISIBLE);
			mLayoutStuReply.setVisibility(View.VISIBLE);
			if(!mTask.getContent().isEmpty()){
				edt_normal.setText(""+mTask.getContent());
			}
		} else {
			mLayoutStuReply.setVisibility(View.GONE);
			if(!mTask.getContent().isEmpty()){
				edt_normal.setText(""+mTask.getContent());
			}
		}
	}

	/**
	 * Teachers go to the replies of all students. A student whose status is 2 or 3 goes to their
	 * own reply by uuid, and any other student opens the screen to do the task.
	 */
	private void txtCommitClick() {
		if (mUser.isTeacher()) {
			TaskTeaReplyFragment.launch(getActivity(), mTask);
		} else {

			if (mTask.getStuTaskStatus() == 2 || mTask.getStuTaskStatus() == 3) {
				TaskStuReplyActivity.launch(getActivity(), mTask, getString(R.string.my_reply), mUser.getUuid());
			} else {
				DoNormalTaskActivity.launch(getActivity(), mTask.getTaskId());
			}
		}
	}


	/**
	 * The no-argument constructor ties the handler to the looper of the thread that builds the
	 * fragment, so the removal runs there after the current binding pass.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 0 is acted on; any other message is ignored.
			switch (msg.what){
				case 0:
					// Removes the bound attachment itself, found by reference, so an earlier
					// removal in the same pass does not shift another attachment into its place.
					for (int i = 0; i < mRecyclerViewAdapter.getDataList().size(); i++) {
						if (mRecyclerViewAdapter.getDataList().get(i) == msg.obj) {
							mRecyclerViewAdapter.getDataList().remove(i);
						}
					}
					// A single refresh after the loop covers every removal made in it.
					mRecyclerViewAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
}
