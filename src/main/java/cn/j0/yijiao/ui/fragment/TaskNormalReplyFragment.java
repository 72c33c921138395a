/*
 * Shows one student's reply to a normal task: a header with the submitted text, one list row per
 * attachment, and a footer with the feedback comment. newInstance packs the inputs into the
 * arguments bundle, onCreate unpacks them and reads the session user, and onCreateView binds the
 * list and builds it in setupListView. A teacher's menu item posts a comment through GroupApi, and
 * success updates the footer in place; other users are sent to DoNormalTaskActivity to submit
 * again. An observer registered in onCreate closes the host activity when
 * "SubmitNormalTaskSuccess" arrives.
 */
package cn.j0.yijiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.activity.task.DoNormalTaskActivity;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.UIUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TaskNormalReplyFragment extends Fragment implements KVO.Observer{

    @Bind(R.id.list_view)
    ListView mListView;
    /**
     * Footer text view showing the feedback; kept as a field so a successful submitComment can
     * replace its text without rebuilding the list.
     */
    private TextView mTxtFeedbackContent;
    /**
     * The same list object is handed to AttachmentAdapter, so the click handler and the adapter
     * index the same entries; null when no arguments were given.
     */
    private ArrayList<Attachment> mAttachments;
    private Task mTask;
    private String mCommitContent;
    private String mFeedbackContent;
    /**
     * Id of the student whose reply is shown; it is sent with the task id and the user's uuid when
     * a comment is committed.
     */
    private String mStudentId;
    /**
     * Current session user read in onCreate; isTeacher decides both the menu title and what the
     * menu item does.
     */
    private User mUser;

    /**
     * Keys shared by newInstance, which writes the arguments, and onCreate, which reads them back.
     */
    private static final String BUNDLE_KEY_ATTACH = "BUNDLE_KEY_ATTACH";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_COMMITCONTENT = "BUNDLE_KEY_COMMITCONTENT";
    private static final String BUNDLE_KEY_FEEDBACKCONTENT = "BUNDLE_KEY_FEEDBACKCONTENT";
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";

    /**
     * Inputs go into the arguments bundle so they survive the fragment being recreated;
     * attachments travel as a Parcelable list and the task as a Serializable.
     */
    public static Fragment newInstance(ArrayList<Attachment> attachments,String feedbackContent, String commitContent,String studentId,Task task) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_KEY_ATTACH, attachments);
        bundle.putSerializable(BUNDLE_KEY_TASK,task);
        bundle.putString(BUNDLE_KEY_COMMITCONTENT, commitContent);
        bundle.putString(BUNDLE_KEY_FEEDBACKCONTENT,feedbackContent);
        bundle.putString(BUNDLE_KEY_STUDENT_ID,studentId);

        Fragment fragment = new TaskNormalReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the observer lives as long as the fragment
        // rather than just its view.
        BaseApplication.getInstance().getKvo().registerObserver("SubmitNormalTaskSuccess",this);
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            mAttachments = getArguments().getParcelableArrayList(BUNDLE_KEY_ATTACH);
            mTask = (Task)getArguments().getSerializable(BUNDLE_KEY_TASK);
            mCommitContent = getArguments().getString(BUNDLE_KEY_COMMITCONTENT);
            mFeedbackContent = getArguments().getString(BUNDLE_KEY_FEEDBACKCONTENT);
            mStudentId = getArguments().getString(BUNDLE_KEY_STUDENT_ID);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.comm_list_view, container, false);
        // Binding must come before setupListView, which uses mListView.
        ButterKnife.bind(this, fragmentView);
        setupListView();
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a TaskStuReplyActivity; any other activity makes this cast throw
        // ClassCastException.
        TaskStuReplyActivity activity = (TaskStuReplyActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_one_text, menu);
        MenuItem item = menu.findItem(R.id.action_menu);
        if (mUser.isTeacher()) {
            item.setTitle(R.string.comment);
        } else {
            item.setTitle(R.string.submit_again);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onViewCreated closes the activity.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.action_menu) {
            if (mUser.isTeacher()) {
                showEditCommentDialog();
            } else {
                // The resubmission happens in that activity; this screen only reacts later through
                // onEvent.
                DoNormalTaskActivity.launch(getActivity(), mTask.getTaskId());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("SubmitNormalTaskSuccess",this);
    }

    @Override
    public void onEvent(String key, Object... values) {
        if (key.equals("SubmitNormalTaskSuccess")){
            getActivity().finish();
        }
    }

    /**
     * The false argument forbids empty input in the dialog; on confirm, the entered text goes to
     * submitComment.
     */
    private void showEditCommentDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.comment)
                .positiveText(R.string.sure)
                .input(R.string.comment, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence input) {
                        submitComment(input.toString());
                    }
                }).show();
    }

    private void submitComment(final String feedbackContent) {
        // Empty text is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(feedbackContent)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.comment_empty), Toast.LENGTH_SHORT).show();
        } else {
            // Both success and error close this loading dialog first, so it does not outlive the
            // call.
            DialogUtil.showLoadDialog(getActivity(), getString(R.string.loading_txt));
            GroupApi.getInstance().commitFeedBack(mTask.getTaskId(), mStudentId, feedbackContent,
                    mUser.getUuid(), new FastJsonCallback(getActivity()) {
                        @Override
                        public void success(JSONObject jsonObject) {
                            DialogUtil.closeDialog();
                            BaseResponse baseResponse = BaseResponse.getBaseResponse(jsonObject);
                            // A delivered reply can still carry a failure status; only the success
                            // status updates the footer, and otherwise the server's message is
                            // shown.
                            if (baseResponse.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                                // feedbackContent is final so this callback can use it; the footer
                                // shows the new comment without reloading the list.
                                mTxtFeedbackContent.setText(feedbackContent);
                                Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error(Throwable throwable) {
                            DialogUtil.closeDialog();
                            Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void setupListView() {
        // If the commit text is empty, the header's tv_reply keeps the layout's own text.
        View headerView = View.inflate(getActivity(), R.layout.header_reply_normal, null);
        if (!TextUtils.isEmpty(mCommitContent)) {
            TextView txtContent = (TextView) headerView.findViewById(R.id.tv_reply);
            txtContent.setText(mCommitContent);
        }
        // Header and footer are both added before setAdapter, the order older Android versions
        // require. This makes the header position 0 and the footer the last position.
        mListView.addHeaderView(headerView);
        View footerView = View.inflate(getActivity(), R.layout.comm_task_reply_footer, null);
        mTxtFeedbackContent = ButterKnife.findById(footerView, R.id.txt_comment);
        mTxtFeedbackContent.setText(mFeedbackContent);
        mListView.addFooterView(footerView);
        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(getActivity(), mAttachments);
        mListView.setAdapter(attachmentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so taps on the submitted text are ignored.
                if (position == 0) {
                    return;
                }
                // the footer follows the attachments and has no attachment of its own
                if (mAttachments != null && position - 1 < mAttachments.size()) {
                    Attachment attach = mAttachments.get(position-1);
                    attach.infoDoc(getActivity());
                }
            }
        });
    }

    /**
     * Builds one row per attachment, choosing an icon by file extension and a second line that
     * shows either a duration or a file size.
     */
    class AttachmentAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private ArrayList<Attachment> mAttachments;

        public AttachmentAdapter(Context context, ArrayList<Attachment> attachments) {
            this.mContext = context;
            this.mAttachments = attachments;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getItem is never asked for a position in a null
            // list.
            return mAttachments == null ? 0 : mAttachments.size();
        }

        @Override
        public Attachment getItem(int position) {
            return mAttachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row carries the ViewHolder stored in its tag when it was first inflated,
            // so the id lookups happen once per row view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.attach_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            Attachment attachment = getItem(position);
            String extendName = attachment.getExtendName();

            // Extension checks run in order and the first match picks the icon. Only when none
            // match does the cover URL matter: it is loaded with Glide into a 60 dp square
            // converted to pixels, or the unknown icon is shown when the URL is empty.
            if (AppUtil.isValidExcelType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_excel);
            } else if (AppUtil.isValidPdfType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_pdf);
            } else if (AppUtil.isValidPptType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_ppt);
            } else if (AppUtil.isValidWordType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_word);
            } else if (AppUtil.isValidAudioType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_audio);
            } else if (AppUtil.isValidTxtType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_txt);
            } else if (AppUtil.isValidZipType(extendName)) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_zip);
            } else if (TextUtils.isEmpty(attachment.getCoverUrl())) {
                holder.imgCover.setImageResource(R.drawable.icon_attachment_unknown);
            } else {
                String coverURL = attachment.getCoverUrl();
                if (coverURL != null) {
                    int coverSize = UIUtil.dip2px(getActivity(), 60);
                    Glide.with(getActivity())
                            .load(coverURL)
                            .override(coverSize, coverSize)
                            .into(holder.imgCover);
                } else {
                    holder.imgCover.setImageResource(R.drawable.icon_zip);
                }
            }

            holder.txtName.setText(attachment.getName());
            // A positive duration wins over the size and is cut to whole seconds. Example: 125000
            // gives 125 seconds, or 2 minutes and 5 seconds, shown as "02:05"; minutes are not
            // capped, so 3725 seconds shows "62:05".
            if (attachment.getDuration() > 0) {
                StringBuilder sb = new StringBuilder();
                int duration = attachment.getDuration() / 1000;
                int min = duration / 60;
                int second = duration % 60;
                if (min < 10) {
                    sb.append("0").append(min);
                } else {
                    sb.append("").append(min);
                }
                sb.append(":");
                if (second < 10) {
                    sb.append("0").append(second);
                } else {
                    sb.append("").append(second);
                }
                holder.txtSize.setText(sb.toString());
            } else {
                // A zero or negative duration falls back to the formatted file size.
                holder.txtSize.setText(FileUtil.getNiceFileSize(attachment.getSize()));
            }
            return convertView;
        }

        /**
         * Holds the row's three views, bound once by ButterKnife in the constructor and reused
         * through the row's tag.
         */
        class ViewHolder {
            @Bind(R.id.tv_name)
            TextView txtName;
            @Bind(R.id.tv_size)
            TextView txtSize;
            @Bind(R.id.iv_cover)
            ImageView imgCover;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }
}
