/*
 * Shows one student's submitted exam answers as a list and lets a teacher confirm and submit the
 * grading result. newInstance packs the exams, task, feedback text and student id into the
 * arguments. onCreate reads them back together with the session user, and onCreateView then binds
 * the views and builds the adapter from that list, so onCreate must run first. Each row either
 * renders the stem and answers into a local WebView page through a script call once the page has
 * loaded, or shows only a cover image when there is no stem. For teachers, a submit menu item
 * sends the isRight value of every type-2 exam and closes the activity on success.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.task.TaskStuReplyActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskExamReplyFragment extends BaseFragment {

    /**
     * newInstance writes these four keys and onCreate reads them back; renaming a key on only one
     * side makes that value come back null.
     */
    private static final String BUNDLE_KEY_EXAM = "BUNDLE_KEY_EXAM";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";
    private static final String BUNDLE_KEY_FEEDBACKCONTENT = "BUNDLE_KEY_FEEDBACKCONTENT";


    /**
     * 习题列表
     */
    @Bind(R.id.recycler_view)
    RecyclerView recycler_view;
    /**
     * exciseAdapter is built in setupListView over mExams and set on recycler_view.
     */
    private BaseQuickAdapter exciseAdapter, answerAdapter;

    private TextView txtFeedbackContent;

    private String mFeedbackContent, mStudentId;

    /**
     * The exams travel as a parcelable list and the task as a Serializable, so both types must
     * support those forms; each argument is stored exactly as given.
     */
    public static Fragment newInstance(ArrayList<StudentCommitResultResponse.Exam> exams, String feedbackContent, String studentId, Task task) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_KEY_EXAM, exams);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        args.putString(BUNDLE_KEY_FEEDBACKCONTENT, feedbackContent);
        args.putString(BUNDLE_KEY_STUDENT_ID, studentId);
        Fragment fragment = new TaskExamReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<StudentCommitResultResponse.Exam> mExams;
    private User mUser;
    private Task mTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once here; onViewCreated checks its role and both requests send its
        // uuid.
        mUser = Session.getInstance().getCurrentUser();
        if (getArguments() != null) {
            // The arguments are read only when present; otherwise mExams, mTask and both strings
            // stay null.
            mExams = getArguments().getParcelableArrayList(BUNDLE_KEY_EXAM);
            Logger.e(mExams.toString());
            mTask = (Task) getArguments().getSerializable(BUNDLE_KEY_TASK);
            mFeedbackContent = getArguments().getString(BUNDLE_KEY_FEEDBACKCONTENT);
            mStudentId = getArguments().getString(BUNDLE_KEY_STUDENT_ID);
        }
    }

    @Override
    protected void initViewOnce(View view) {

    }

    @Override
    protected void initViewAlways(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_view, container, false);
        // Binding has to come before setupListView, because recycler_view is assigned by the
        // generated binder.
        ButterKnife.bind(this, v);
        setupListView();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be a TaskStuReplyActivity; any other host throws
        // ClassCastException here.
        TaskStuReplyActivity activity = (TaskStuReplyActivity) getActivity();
        // Only teachers get the up arrow and an options menu. For anyone else onCreateOptionsMenu
        // is never called, so the submit item never appears.
        if (mUser.isTeacher()) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The single item from the shared one-text menu is retitled to the submit string.
        inflater.inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(R.string.submit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes the activity. The menu item only opens a confirm dialog: its positive button
        // calls submitReadOver and cancelling does nothing. Every branch still returns the
        // superclass result.
        switch (item.getItemId()) {
            default:
                break;
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.action_menu:
                new MaterialDialog.Builder(getActivity())
                        .title("提交批阅结果？")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                submitReadOver();
                            }
                        })
                        .positiveText("提交")
                        .negativeText("取消")
                        .show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 提交批阅信息
     */
    private void submitReadOver() {
        // Maps exam id to its isRight value, but only for exams whose type is 2. A repeated exam
        // id keeps the last value put. If no exam has type 2, an empty map is still submitted.
        Map<String, Integer> map = new HashMap<>();
        map.clear();
        for (StudentCommitResultResponse.Exam exam : mExams) {

            if (exam.getType() == 2) {
                map.put(exam.getExamId(), exam.getIsRight());
            }

        }

        // Both the success and the error callbacks close this loading dialog, so it never outlives
        // the request.
        DialogUtil.showLoadDialog(getActivity(), getString(R.string.loading_txt));
        GroupApi.getInstance().submitCheckStuResult(mStudentId, mTask.getTaskId(), mUser.getUuid(), map, new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                DialogUtil.closeDialog();
                BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                // A success status finishes the activity. Any other status shows the server's
                // message and leaves the screen open, so the user can submit again.
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    showToastText("提交成功");
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Throwable throwable) {
                DialogUtil.closeDialog();
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(throwable), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupListView() {
        // Each row shows either a WebView with the rendered stem and answers or, when the stem is
        // null, the cover image alone.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        exciseAdapter = new BaseQuickAdapter<StudentCommitResultResponse.Exam>(R.layout.list_exam_stu_commit_item, mExams) {
            @Override
            protected void convert(BaseViewHolder helper, final StudentCommitResultResponse.Exam item) {

                final ImageView imgViewCover = helper.getView(R.id.imgViewCover);
                final WebView wv_excise = helper.getView(R.id.wv_excise);
                RecyclerView rv_exercise_answer = helper.getView(R.id.rv_exercise_answer);

                rv_exercise_answer.setNestedScrollingEnabled(false);

                // The cover image is loaded for every row before the branch, so the image view
                // holds it even while it is hidden.
                Glide.with(getActivity()).load(item.getImg()).into(imgViewCover);
                if (item.getStem() != null) {//有内容，使用webview
                    wv_excise.setVisibility(View.VISIBLE);
                    imgViewCover.setVisibility(View.GONE);

                    // Example: true answers A and B give the label followed by two font spans, A
                    // then B, with no separator. True answers go in without HTML encoding.
                    String trueAnswer = "";
                    String stuAnswer = "";

                    //正确答案
                    for (int i = 0; i < item.getTrueAnswer().size(); i++) {
                        if (i == 0) {
                            trueAnswer += "正确答案：<font color=\"#189168\">" + item.getTrueAnswer().get(i).getAnswer() + "</font>";
                        } else {
                            trueAnswer += "<font color=\"#189168\">" + item.getTrueAnswer().get(i).getAnswer() + "</font>";
                        }
                    }

                    // 学生答案
                    for (int i = 0; i < item.getStuAnswer().size(); i++) {
                        if (i == 0) {
                            stuAnswer += " 学生答案：";
                        }
                        if (item.getStuAnswer().get(i).getAnswer().contains("http")) {//答案是图片的路径
                            stuAnswer += "<img src=\"" + encodeStuAnswer(item.getStuAnswer().get(i).getAnswer()) + "\"/>";
                        } else {
                            if (item.getIsRight() == 1) {//学生答案正确
                                stuAnswer += "<font color=\"#189168\">" + encodeStuAnswer(item.getStuAnswer().get(i).getAnswer()) + "</font>";
                            } else {//学生答案错误
                                stuAnswer += "<font color=\"#FF0B0B\">" + encodeStuAnswer(item.getStuAnswer().get(i).getAnswer()) + "</font>";
                            }
                        }

                    }
                    // The page comes from the app's assets. JavaScript is enabled so that
                    // renderExam can be called on it once loading finishes.
                    wv_excise.loadUrl("file:///android_asset/index.html");
                    WebSettings webSettings = wv_excise.getSettings();
                    //设置支持JavaScript
                    webSettings.setJavaScriptEnabled(true);

                    // These final copies let the anonymous client below read the strings built
                    // above.
                    final String finalStuAnswer = stuAnswer;
                    final String finalTrueAnswer = trueAnswer;
                    // Rows are recycled, so each bind installs a new client that replaces the
                    // previous one and renders this item's texts.
                    wv_excise.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Line breaks are dropped, then backslashes and double quotes escaped,
                            // so the texts stay whole script string literals.
                            String call = "javascript:renderExam(\"" + item.getStem().replaceAll("[\r\n]", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\",\"" +
                                    (finalTrueAnswer + finalStuAnswer).replaceAll("[\r\n]", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\")";
                            // Example: a stem of say "hi" arrives as the literal "say \"hi\"". The
                            // second argument is the true-answer text followed directly by the
                            // student-answer text.
                            view.loadUrl(call);
                        }
                    });

                } else {

                    // With no stem there is nothing to render, so the WebView is hidden and only
                    // the image shows.
                    wv_excise.setVisibility(View.GONE);
                    imgViewCover.setVisibility(View.VISIBLE);

                    Glide.with(getActivity()).load(item.getImg()).into(imgViewCover);
                }

            }
        };

        recycler_view.setAdapter(exciseAdapter);

    }

    /**
     * Returns "" for null and otherwise HTML-escapes the text with TextUtils.htmlEncode. A student
     * answer x<y is therefore shown as x&lt;y instead of being read as markup.
     */
    private static String encodeStuAnswer(String answer) {
        if (answer == null) {
            return "";
        }
        return TextUtils.htmlEncode(answer);
    }


    /**
     * 添加评论
     */
    private void showEditCommentDialog() {
        // Asks for comment text and passes it to submitComment when the positive button is
        // pressed.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.comment)
                .positiveText(R.string.sure)
                .input(R.string.comment, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        submitComment(input.toString());
                    }
                })
                .show();
    }

    /**
     * 上传评论
     */
    private void submitComment(final String feedBackContent) {

        // Null or empty text only shows a toast and sends no request.
        if (TextUtils.isEmpty(feedBackContent)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.comment_empty), Toast.LENGTH_SHORT).show();
        } else {
            //显示加载框
            DialogUtil.showLoadDialog(getActivity(), getString(R.string.loading_txt));
            // The task id comes before the student id here, the reverse of submitCheckStuResult.
            // On a success status, txtFeedbackContent is updated to the text that was sent.
            GroupApi.getInstance().commitFeedBack(mTask.getTaskId(), mStudentId, feedBackContent, mUser.getUuid(), new FastJsonCallback(getActivity()) {
                @Override
                public void success(JSONObject jsonObject) {
                    DialogUtil.closeDialog();
                    BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                    if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                        txtFeedbackContent.setText(feedBackContent);

                        Toast.makeText(getActivity(), getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(Throwable throwable) {
                    DialogUtil.closeDialog();
                    Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
