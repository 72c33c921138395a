/*
 * Builds the entry screen for wrong-answer notes from a single server call. postOnCreate sets up a
 * list of Entry rows and requests the notes info for the current user. On success, the system
 * reasons and exam tags are stored in NoteDataManager's singleton, and initView rebuilds the rows
 * as section headers and links. A row click opens its target with its bundle. Class rows instead
 * open WrongTaskActivity for a result, and the task chosen there opens NoteListActivity filtered
 * by that task.
 */
package cn.j0.yijiao.ui.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.dao.bean.wrong.SysReason;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.note.NoteDataManager;
import cn.j0.yijiao.ui.activity.note.NoteListActivity;
import cn.j0.yijiao.ui.activity.note.NoteSourceActivity;
import cn.j0.yijiao.ui.activity.note.WrongTaskActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本首页，无 extras：读取错因和标签存入 NoteDataManager，列出按错因、按标签的错题列表、
 * 错因统计和各班级的错题作业。
 */
@ContentView(R.layout.activity_task_wrong)
public class TaskWrongActivity extends BaseActivity {
    /**
     * Links the class rows' WrongTaskActivity start to the branch in onActivityResult that opens
     * the task's note list.
     */
    private static final int REQUEST_WRONG_TASK = 9;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Backing list shared with the adapter. initView changes it in place and then notifies the
     * adapter, so the list object itself must never be replaced.
     */
    private List<Entry> entries = new ArrayList<Entry>();

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.cuoti);
        listView.setAdapter(new BaseAdapter<Entry>(this, entries, R.layout.list_wrong_item) {
            @Override
            public void convert(ViewHolder helper, Entry item) {
                TextView textView = helper.getView(R.id.tv_reason);
                textView.setText(item.name);
                // Rows without a target are section headers, drawn as plain secondary text on a
                // transparent background. Linked rows get the tag background and white text.
                if (item.target == null) {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(ContextCompat.getColor(TaskWrongActivity.this, R.color.secondary_text_color));
                } else {
                    textView.setBackgroundResource(R.drawable.wrong_tag_bg);
                    textView.setTextColor(ContextCompat.getColor(TaskWrongActivity.this, R.color.white));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Entry entry = entries.get(position);
                // WrongTaskActivity is the only target started for a result. Header rows have a
                // null target and do nothing when clicked.
                if (entry.target == WrongTaskActivity.class) {
                    gotoActivityForResult(WrongTaskActivity.class, REQUEST_WRONG_TASK, entry.bundle);
                } else if (entry.target != null) {
                    gotoActivity(entry.target, entry.bundle);
                }
            }
        });
        // The progress spinner started here is stopped in both the success and error callbacks.
        asyncGetNotesInfo();
    }

    private void asyncGetNotesInfo() {
        progressView.start();
        GroupApi.getInstance().getNotesInfo(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Both lists are stored in NoteDataManager before the rows are built, so they
                    // are already there by the time any row can be opened.
                    List<SysReason> sysReasons = SysReason.getSysReasons(response.getJSONArray("sysReasons"));
                    List<ExamTag> examTags = ExamTag.getNoteInfoExamTags(response.getJSONArray("examTags"));
                    NoteDataManager.getInstance().setSysReasons(sysReasons);
                    NoteDataManager.getInstance().setExamTags(examTags);
                    initView(sysReasons, examTags, response.getJSONArray("classes"));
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

    private void initView(List<SysReason> sysReasons, List<ExamTag> examTags, JSONArray classes) {
        // Clearing first means a repeated load replaces the rows instead of appending duplicates.
        entries.clear();
        // Row order is fixed: a statistics link, then the reason header and reasons, the tag
        // header and tags, and the wrong-task header with one row per class.
        entries.add(new Entry(getString(R.string.wrong_statistics_text), NoteSourceActivity.class, new Bundle()));
        entries.add(new Entry("按错因", null, null));
        if (sysReasons != null) {
            for (SysReason sysReason : sysReasons) {
                // Only reasons whose id is exactly six characters become rows. NoteDataManager
                // still holds every reason, including the ones skipped here.
                if (sysReason.getSysReasonId().length() == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", sysReason.getSysReasonName());
                    bundle.putString("sysReasonId", sysReason.getSysReasonId());
                    // The reason rows send name and sysReasonId, plus this flag marking the list
                    // as opened from a reason.
                    bundle.putBoolean("isSysReasonEnter", true);
                    entries.add(new Entry(sysReason.getSysReasonName(), NoteListActivity.class, bundle));
                }
            }
        }
        entries.add(new Entry("按标签", null, null));
        if (examTags != null) {
            for (ExamTag examTag : examTags) {
                Bundle bundle = new Bundle();
                bundle.putString("name", examTag.getExamTagName());
                bundle.putString("id", String.valueOf(examTag.getExamTagId()));
                // Tag rows send isExamFrom false with the tag id under "id". onActivityResult uses
                // the same keys with true and a task id.
                bundle.putBoolean("isExamFrom", false);
                // The label appends the exam count. For example, a tag named Grammar with 12 exams
                // shows as Grammar(12题).
                entries.add(new Entry(examTag.getExamTagName() + "(" + examTag.getExamCount() + "题)",
                        NoteListActivity.class, bundle));
            }
        }
        entries.add(new Entry(getString(R.string.wrong_task), null, null));
        if (classes != null) {
            // Each class element is cast to JSONObject, and its classId is the only extra
            // WrongTaskActivity receives.
            for (Object item : classes) {
                JSONObject clazz = (JSONObject) item;
                Bundle bundle = new Bundle();
                bundle.putString("classId", clazz.getString("classId"));
                entries.add(new Entry(clazz.getString("className"), WrongTaskActivity.class, bundle));
            }
        }
        ((android.widget.BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选中的作业：列出来自该作业的错题
        if (requestCode == REQUEST_WRONG_TASK && resultCode == AppConstant.SELECT_TASK_ID_RESULT_CODE && data != null) {
            Task task = (Task) data.getSerializableExtra("task");
            Bundle bundle = new Bundle();
            bundle.putString("name", task.getTitle());
            bundle.putString("id", task.getTaskId());
            bundle.putBoolean("isExamFrom", true);
            gotoActivity(NoteListActivity.class, bundle);
        }
    }

    /**
     * One list row: the display name, the activity to open (null for headers) and the extras to
     * send. The fields are final, so a new load rebuilds rows rather than editing them.
     */
    private static class Entry {
        final String name;
        final Class<? extends android.app.Activity> target;
        final Bundle bundle;

        Entry(String name, Class<? extends android.app.Activity> target, Bundle bundle) {
            this.name = name;
            this.target = target;
            this.bundle = bundle;
        }
    }
}
