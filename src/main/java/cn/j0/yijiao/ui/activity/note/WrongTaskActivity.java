/*
 * Lists the wrong-answer tasks of one class and lets the user pick one to hand back. preOnCreate
 * reads the class id from the intent and the current user. postOnCreate starts the GroupApi
 * request, and on success initView either shows the empty text or fills a list with each task's
 * content. A tap returns the chosen task to the calling screen and closes this one.
 */
package cn.j0.yijiao.ui.activity.note;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;

import com.rey.material.widget.ProgressView;

import java.util.List;

@ContentView(R.layout.activity_wrong_task)
public class WrongTaskActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    /**
     * Class whose tasks are requested; taken from the "classId" intent extra.
     */
    private String classId;
    private User user;
    /**
     * Set only by a successful response; initView and the click handler both read it.
     */
    private List<Task> taskList;

    @Override
    protected void preOnCreate() {
        classId = getIntent().getStringExtra("classId");
        user = Session.getInstance().getCurrentUser();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.wrong_task);
        asyncGetGroupWrongTask();
    }


    private void asyncGetGroupWrongTask() {
        progressView.start();
        GroupApi.getInstance().getGroupWrongTasks(classId, user.getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // initView runs only on success; on a non-success status or a network error
                    // the screen shows a toast and keeps neither the list nor the empty text.
                    taskList = Task.getTasksFromJsonArray(response.getJSONArray("data"));
                    initView();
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

    private void initView() {
        // A null or empty result shows the no-task text and sets no adapter, so nothing can be
        // tapped.
        if (taskList == null || taskList.isEmpty()) {
            findViewById(R.id.txtNoTask).setVisibility(View.VISIBLE);
        } else {
            ListView listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(new BaseAdapter<Task>(this, taskList, R.layout.list_course_item) {
                @Override
                public void convert(ViewHolder helper, Task item) {
                    helper.setText(R.id.txtWord, item.getContent());
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The list has no header, so the click position indexes taskList directly.
                    bundle.putSerializable("task", taskList.get(position));
                    // The tapped task goes in the bundle under the key "task", passed with
                    // SELECT_TASK_ID_RESULT_CODE and the two zoom-out animations.
                    backtoActivity(AppConstant.SELECT_TASK_ID_RESULT_CODE, R.anim.zoomout_center, R.anim.zoomout_bottom, bundle);
                }
            });
        }
    }
}
