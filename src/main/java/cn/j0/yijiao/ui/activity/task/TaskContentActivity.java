/*
 * Shows a secondary screen chosen by the integer "flag" extra. Flag 16 lists the keys of the word
 * map held by WordSession. Flag 17 downloads the word list of task "taskId" for the current user
 * and shows each word with its translation. Flag 18 shows the "readText" extra as scrollable text.
 * preOnCreate reads the extras and the current user, and postOnCreate and the word-list request
 * then use them; any other flag value leaves only the navigation icon set.
 */
package cn.j0.yijiao.ui.activity.task;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.Word;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.session.WordSession;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 二级页面（列表）
 * 单词
 * 短文
 */
@ContentView(R.layout.activity_task_content)
public class TaskContentActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.txtReadContent)
    private TextView txtReadContent;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    /**
     * Defaults to -1 when the extra is absent, and -1 matches none of the branches in
     * postOnCreate.
     */
    private int flag;
    /**
     * Defaults to -1 when the extra is missing; it is only used as the task id in the word-list
     * request.
     */
    private int taskId;

    /**
     * Still null when the flag-17 adapter is built; the value comes in later, when the word-list
     * request succeeds.
     */
    private ArrayList<Word> wordList;
    /**
     * Set only in the flag-17 branch, so asyncGetWordListDetail, which reloads it, must run after
     * that adapter is created.
     */
    private BaseAdapter adapter;
    private User user;

    @Override
    protected void preOnCreate() {
        flag = getIntent().getIntExtra("flag", -1);
        taskId = getIntent().getIntExtra("taskId", -1);
        user = Session.getInstance().getCurrentUser();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        toolbar.setNavigationIcon(R.drawable.ic_close);

        if (flag == 16) {
            setAppSupportActionBar(toolbar, R.string.word_list);

            ArrayList<String> dataList;
            Map wordMapList = WordSession.getInstance().getWords();
            // The list is presized to the map's size. Rows follow the keySet iteration order, and
            // each key is turned into text with String.valueOf, so a null key shows as "null".
            dataList = new ArrayList<>(wordMapList.size());

            for (Object key : wordMapList.keySet()) {
                dataList.add(String.valueOf(key));
            }

            listView.setAdapter(new BaseAdapter<String>(this, dataList, R.layout.list_course_item) {
                @Override
                public void convert(ViewHolder helper, String item) {
                    // Only the word text is filled; the translation view of the shared row layout
                    // is not set in this mode.
                    helper.setText(R.id.txtWord, item);
                }
            });

        } else if (flag == 17) {
            setAppSupportActionBar(toolbar, R.string.word_list);

            // 初始化列表
            listView.setAdapter(adapter = new BaseAdapter<Word>(this, wordList, R.layout.list_course_item) {
                @Override
                public void convert(ViewHolder helper, Word item) {
                    helper.setText(R.id.txtWord, item.getWord());
                    helper.setText(R.id.txtTranslation, item.getTranslation());
                }
            });

            // Runs after setAdapter so that the callback's adapter.reloadData finds the adapter
            // already assigned.
            asyncGetWordListDetail();

        } else if (flag == 18) {
            setAppSupportActionBar(toolbar, R.string.read_text);
            txtReadContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            txtReadContent.setText(getIntent().getStringExtra("readText"));
        }
    }

    private void asyncGetWordListDetail() {
        progressView.start();

        GroupApi.getInstance().getWordListDetail(taskId, user.getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");

                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    wordList = Word.wordFormJSONObject(response);
                    // A null or empty result keeps the current rows instead of clearing the list.
                    if (wordList != null && !wordList.isEmpty()) {
                        adapter.reloadData(wordList);
                    }
                } else {
                    // Any other status shows a message built from the status code and the server's
                    // own text.
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                progressView.stop();
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the screen with zoom-out animations and consumes the
                // event; every other item goes to the superclass.
                backtoActivity(R.anim.zoomout_center, R.anim.zoomout_bottom);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
