/*
 * Shows one student's result on a word task. newInstance puts the Word result, feedback text,
 * student id and task into the arguments, and onCreate reads back the Word and the feedback.
 * onCreateView builds the whole screen from those two values, with no request: the time spent, one
 * row per word result, and a non-selectable footer holding the teacher's comment.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.StudentCommitResultResponse;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;

/**
 * 单词作业的学生作答结果：用时，每个单词错了几次，老师评语。
 */
public class TaskWordReplyFragment extends Fragment {

    private static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";
    private static final String BUNDLE_KEY_TASK = "BUNDLE_KEY_TASK";
    private static final String BUNDLE_KEY_FEEDBACKCONTENT = "BUNDLE_KEY_FEEDBACKCONTENT";
    private static final String BUNDLE_KEY_STUDENT_ID = "BUNDLE_KEY_STUDENT_ID";

    private StudentCommitResultResponse.Word mWord;
    private String mFeedbackContent;

    public static Fragment newInstance(StudentCommitResultResponse.Word word, String feedbackContent,
                                       String studentId, Task task) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_WORD, word);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putString(BUNDLE_KEY_FEEDBACKCONTENT, feedbackContent);
        bundle.putString(BUNDLE_KEY_STUDENT_ID, studentId);
        Fragment fragment = new TaskWordReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, so onCreateView shows an empty list, no time
        // text and an empty comment.
        if (getArguments() != null) {
            mWord = getArguments().getParcelable(BUNDLE_KEY_WORD);
            mFeedbackContent = getArguments().getString(BUNDLE_KEY_FEEDBACKCONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_word_reply, container, false);
        TextView txtCostTime = (TextView) view.findViewById(R.id.txt_cost_time);
        ListView listWords = (ListView) view.findViewById(R.id.list_words);

        // A fresh list, so a missing results field gives an empty adapter rather than a null one.
        List<StudentCommitResultResponse.Word.Result> results = new ArrayList<>();
        if (mWord != null) {
            // costTime is split by 60 into quotient and remainder. 125 gives 2 and 5, which are
            // the two arguments of word_cost_time.
            txtCostTime.setText(getString(R.string.word_cost_time, mWord.getCostTime() / 60, mWord.getCostTime() % 60));
            if (mWord.getResults() != null) {
                results.addAll(mWord.getResults());
            }
        }
        View footerView = inflater.inflate(R.layout.comm_task_reply_footer, listWords, false);
        ((TextView) footerView.findViewById(R.id.txt_comment)).setText(mFeedbackContent);
        // The footer is added before setAdapter, which older ListView versions require. The false
        // argument makes the footer unselectable.
        listWords.addFooterView(footerView, null, false);
        listWords.setAdapter(new BaseAdapter<StudentCommitResultResponse.Word.Result>(getActivity(), results,
                R.layout.list_word_reply_item) {
            @Override
            public void convert(ViewHolder helper, StudentCommitResultResponse.Word.Result item) {
                // A result without an enword skips the word and meaning cells, and only the wrong
                // count is set.
                if (item.getEnword() != null) {
                    helper.setText(R.id.txt_word, item.getEnword().getName());
                    helper.setText(R.id.txt_meaning, item.getEnword().getMeaning());
                }
                helper.setText(R.id.txt_wrong_count, getString(R.string.word_wrong_count, item.getWrongCount()));
            }
        });
        return view;
    }
}
