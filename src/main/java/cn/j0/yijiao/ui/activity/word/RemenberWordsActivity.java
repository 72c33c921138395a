/*
 * Walks a student through a task's words one at a time before a word test. launch passes the word
 * list and task id as extras; preOnCreate reads them back, and postOnCreate stores the list in
 * BaseApplication and shows the first word. Each Next press swaps in a fresh WordDetailFragment
 * for the following word. currentWordIndex is the shared cursor: getWord advances it, while
 * nextWord and the click handler compare it with the list size. Once the last word is on screen,
 * the same button resets BaseApplication's test state and opens TestWordActivity; each resume also
 * checks the record-audio permission.
 */
package cn.j0.yijiao.ui.activity.word;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.WordDetailFragment;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.PermissionHelper;

import com.rey.material.widget.Button;

import java.util.ArrayList;

/**
 * 记单词
 */
@ContentView(R.layout.activity_remenberwords)
public class RemenberWordsActivity extends BaseActivity {
    private static final String BUNDLE_KEY_ATTACHWORDS = "BUNDLE_KEY_ATTACHWORDS";
    private static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";
    @ViewInject(R.id.txtTitleName)
    private TextView txtTitleName;
    @ViewInject(R.id.btnNext)
    private Button btnNext;

    /**
     * Word list from the launching Intent, read in preOnCreate, so it is set before postOnCreate
     * or any click uses it.
     */
    private ArrayList<AttachWord> attachWords;

    private FragmentManager fragmentManager;
    private WordDetailFragment wordDetailFragment;
    /**
     * Number of words already handed out by getWord: 1 after the first word is shown, and equal to
     * attachWords.size() while the last word is on screen.
     */
    private int currentWordIndex;

    private String taskId;

    private PermissionHelper permissionHelper;

    /**
     * The extras use the same keys that preOnCreate reads, so both sides must change together.
     */
    public static void launch(Activity context, ArrayList<AttachWord> attachWords, String taskId) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_KEY_ATTACHWORDS, attachWords);
        bundle.putString(BUNDLE_KEY_TASK_ID, taskId);
        Intent intent = new Intent(context, RemenberWordsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {
        attachWords = getIntent().getParcelableArrayListExtra(BUNDLE_KEY_ATTACHWORDS);
        taskId = getIntent().getStringExtra(BUNDLE_KEY_TASK_ID);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        txtTitleName.setGravity(Gravity.CENTER);
        txtTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // 把单词保存到BaseApplication中
        BaseApplication.getInstance().setAttachWords(attachWords);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new helper is built on every resume, so onRequestPermissionsResult works with the one
        // that showed the latest prompt.
        permissionHelper = new PermissionHelper(this);

        boolean result = permissionHelper.checkPermission(Manifest.permission.RECORD_AUDIO);
        AppLog.e(result + "");
        if (!result) {
            permissionHelper.setMessage("“示例应用”需要“录音”权限才能正常运行。\n请点击“设置”-“权限”-打开所需权限。\n最后点击“后退”按钮，即可返回程序。");
            // Request code 0 is the one onRequestPermissionsResult matches.
            permissionHelper.permissionsCheck(Manifest.permission.RECORD_AUDIO, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant closes the helper's missing-permission dialog; a denial or an empty
                    // result array leaves it open.
                    permissionHelper.dismissMissingPerssionDialog();
                }
            }
            break;
            default:
                break;
        }
    }

    private void initView() {
        // 初始化显示第一个单词
        nextWord();
    }

    @OnClick({R.id.imgViewLeft, R.id.btnNext})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.imgViewLeft:
                backtoActivity();
                break;
            case R.id.btnNext:
                // 点击开始测试，初始化测试所需的参数
                if (currentWordIndex == attachWords.size()) {
                    // This branch runs only while the last word is shown; the timer, task id,
                    // counters and both lists in BaseApplication are reset so the test starts from
                    // zero for this task.
                    BaseApplication.getInstance().setStartTestTime(System.currentTimeMillis());
                    BaseApplication.getInstance().setWordTaskId(taskId);
                    BaseApplication.getInstance().setTestCount(0);
                    BaseApplication.getInstance().setTestRightCount(0);
                    BaseApplication.getInstance().getWrongWords().clear();
                    BaseApplication.getInstance().getmWordList().clear();
                    if (null != attachWords && attachWords.size() > 0) {
                        for (int i = 0; i < attachWords.size(); i++) {
                            // Adds one entry per word and required exercise type as
                            // "wordIndex_typeIndex": two words needing 2 and 1 types give 0_0,
                            // 0_1, 1_0.
                            for (int m = 0; m < attachWords.get(i).getNeedDoType().size(); m++) {
                                BaseApplication.getInstance().getmWordList().add(i + "_" + m);
                            }
                        }
                    }
                    // Finishing first removes this screen from the back stack, so leaving the test
                    // does not return to the word cards.
                    finish();
                    gotoActivity(TestWordActivity.class, R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
                    break;
                }
                nextWord();
                break;
        }
    }

    /**
     * 显示下一个单词
     */
    private void nextWord() {
        wordDetailFragment = new WordDetailFragment();
        wordDetailFragment.setWordInfo(getWord());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // getWord has already advanced the index, so the first word leaves it at 1 and gets no
        // animation; from the second word (index 2) on, the new card slides in from the right.
        if (currentWordIndex > 1) {
            transaction.setCustomAnimations(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
        }
        transaction.replace(R.id.worddetail, wordDetailFragment);
        // Allowing state loss lets the swap go through even after the activity's state was saved,
        // at the cost of the change possibly not being restored.
        transaction.commitAllowingStateLoss();
        // The fragment reports a string through this callback, and that string becomes the
        // centered title.
        wordDetailFragment.getContent(new WordDetailFragment.CallBack() {
            @Override
            public void getResult(String result) {
                txtTitleName.setText(result);
            }
        });
        // True once the last word is shown; with an empty list it is already true on the first
        // call, so getWord returns null and the button reads start test at once.
        if(currentWordIndex == attachWords.size()){
            btnNext.setText(R.string.start_test);
        }
    }

    private AttachWord getWord() {
        // Returns the word at the cursor and then advances the cursor; past the end it returns
        // null without moving.
        if (currentWordIndex < attachWords.size())
            return attachWords.get(currentWordIndex++);
        return null;
    }

}
