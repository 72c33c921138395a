/*
 * Teacher screen that builds and publishes a task of the type passed in the intent by launch.
 * postOnCreate shapes the form by type and starts the loads: classes always, workbooks for read
 * and word tasks, and each class's attachments for normal tasks once the classes arrive. Picking a
 * workbook loads either its read texts into rgTexts or its words into WordListFragment. createTask
 * checks the title and classes, gathers the selection for the type, and sends createNormalTask or
 * createTask; on success it fires CreateTaskSuccess and finishes. Class check boxes match
 * `classes` by index, and attachment check boxes carry their Attachment as a tag.
 */
package cn.j0.yijiao.ui.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.resource.DocListResponse;
import cn.j0.yijiao.dao.bean.resource.MicroCourseListResponse;
import cn.j0.yijiao.dao.bean.resource.Text;
import cn.j0.yijiao.dao.bean.resource.TextListResponse;
import cn.j0.yijiao.dao.bean.resource.Word;
import cn.j0.yijiao.dao.bean.task.Task;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.WordListFragment;
import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 布置作业（老师）：4 朗读，3 单词，99 普通。Title, requirement, deadline and classes for every
 * type; then a read text of a workbook (4), words of a workbook picked in WordListFragment (3), or
 * documents and micro-courses of the chosen classes as attachments (99).
 */
@ContentView(R.layout.activity_create_task)
public class CreateTaskActivity extends BaseActivity {
    /**
     * The one extra key, shared by launch when writing and postOnCreate when reading.
     */
    private static final String BUNDLE_KEY_TASK_TYPE = "BUNDLE_KEY_TASK_TYPE";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.et_title)
    private EditText etTitle;
    @ViewInject(R.id.et_content)
    private EditText etContent;
    @ViewInject(R.id.et_deadline)
    private EditText etDeadline;
    @ViewInject(R.id.llyt_classes)
    private LinearLayout llytClasses;
    @ViewInject(R.id.txt_workbook_label)
    private TextView txtWorkbookLabel;
    @ViewInject(R.id.rg_workbooks)
    private RadioGroup rgWorkbooks;
    @ViewInject(R.id.txt_content_label)
    private TextView txtContentLabel;
    @ViewInject(R.id.rg_texts)
    private RadioGroup rgTexts;
    @ViewInject(R.id.llyt_attachments)
    private LinearLayout llytAttachments;

    /**
     * A Task.TaskType code taken from the intent; it is 0 when the extra is missing.
     */
    private int taskType;
    /**
     * Filled in server order. The i-th entry must match the i-th check box in llytClasses, because
     * createTask maps checked boxes back by index.
     */
    private final List<Clazz> classes = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    /**
     * Documents and micro-courses are kept in separate lists so createTask can tell which list a
     * checked attachment came from.
     */
    private final List<Attachment> docs = new ArrayList<>();
    private final List<Attachment> microCourses = new ArrayList<>();
    /**
     * Created only for word tasks, and left null for the other types.
     */
    private WordListFragment wordListFragment;

    public static void launch(Activity from, int taskType) {
        Intent intent = new Intent(from, CreateTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_TYPE, taskType);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        taskType = getIntent().getIntExtra(BUNDLE_KEY_TASK_TYPE, 0);
        // Read tasks and word tasks get their own titles; every other code gets the normal-task
        // title.
        setAppSupportActionBar(toolbar, taskType == Task.TaskType.TASKTYPE_CODE_READ ? R.string.create_task_read
                : taskType == Task.TaskType.TASKTYPE_CODE_WORD ? R.string.create_task_word : R.string.create_task_normal);
        // The default deadline is one week from now: 7 × 24 × 3600 × 1000 = 604,800,000 ms added
        // to the current time, formatted as "yyyy-MM-dd HH:mm".
        etDeadline.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L)));
        // For normal tasks the workbook label is hidden and the content label names attachments.
        // No workbook listener is set, and loadWorkbooks is skipped.
        if (taskType == Task.TaskType.TASKTYPE_CODE_OTHERS) {
            txtWorkbookLabel.setVisibility(View.GONE);
            txtContentLabel.setText(R.string.create_task_attachments);
        } else {
            txtContentLabel.setText(taskType == Task.TaskType.TASKTYPE_CODE_READ ? R.string.create_task_text : R.string.create_task_words);
            rgWorkbooks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each workbook button carries its workbookId as its tag, set in
                    // loadWorkbooks. Every change of selection reloads the content for the new
                    // workbook.
                    String workbookId = (String) group.findViewById(checkedId).getTag();
                    if (taskType == Task.TaskType.TASKTYPE_CODE_READ) {
                        loadTexts(workbookId);
                    } else {
                        wordListFragment.loadWords(workbookId);
                    }
                }
            });
        }
        if (taskType == Task.TaskType.TASKTYPE_CODE_WORD) {
            wordListFragment = new WordListFragment();
            // commitNow adds the fragment synchronously, so it is in place before a workbook
            // selection calls loadWords.
            getSupportFragmentManager().beginTransaction().add(R.id.flyt_words, wordListFragment).commitNow();
        } else {
            findViewById(R.id.flyt_words).setVisibility(View.GONE);
        }
        // Classes are loaded for every type; for normal tasks, the attachment loads start from
        // inside this callback.
        loadClasses();
        if (taskType != Task.TaskType.TASKTYPE_CODE_OTHERS) {
            loadWorkbooks();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(R.string.publish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            createTask();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String uuid() {
        return Session.getInstance().getCurrentUser().getUuid();
    }

    private void loadClasses() {
        GroupApi.getInstance().getGroups(uuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                // fastjson's getIntValue gives 0 for a missing status instead of failing on a
                // null.
                int status = jsonObject.getIntValue("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    classes.clear();
                    // The check boxes below are built in this same order, so check box i always
                    // stands for classes.get(i).
                    classes.addAll(JSON.parseArray(jsonObject.getString("classes"), Clazz.class));
                    llytClasses.removeAllViews();
                    for (Clazz clazz : classes) {
                        CheckBox checkBox = new CheckBox(CreateTaskActivity.this);
                        checkBox.setText(clazz.getClassName());
                        llytClasses.addView(checkBox);
                        // Each class starts its own two requests. Their results are appended as
                        // they arrive, so the order of the attachments follows the order of the
                        // replies.
                        if (taskType == Task.TaskType.TASKTYPE_CODE_OTHERS) {
                            loadAttachments(clazz);
                        }
                    }
                } else {
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    private void loadWorkbooks() {
        GroupApi.getInstance().getWorkbooks(uuid(), taskType, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                int status = jsonObject.getIntValue("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    rgWorkbooks.removeAllViews();
                    JSONArray workbooks = jsonObject.getJSONArray("workbooks");
                    for (int i = 0; workbooks != null && i < workbooks.size(); i++) {
                        RadioButton button = new RadioButton(CreateTaskActivity.this);
                        // A RadioGroup tracks its checked button by view id, so each generated
                        // button needs a unique id.
                        button.setId(View.generateViewId());
                        button.setText(workbooks.getJSONObject(i).getString("workbookName"));
                        button.setTag(workbooks.getJSONObject(i).getString("workbookId"));
                        rgWorkbooks.addView(button);
                    }
                    // Selecting the first workbook fires the change listener once, which loads
                    // that workbook's texts or words.
                    if (rgWorkbooks.getChildCount() > 0) {
                        // Checking the button itself tells the listener once (RadioGroup.check twice).
                        ((RadioButton) rgWorkbooks.getChildAt(0)).setChecked(true);
                    }
                } else {
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    private void loadTexts(String workbookId) {
        GroupApi.getInstance().getReadList(uuid(), workbookId, null, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                TextListResponse response = TextListResponse.getTextListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The texts and their buttons are rebuilt together. Each button's tag is the
                    // readtextId, which createTask reads back from the checked button.
                    texts.clear();
                    rgTexts.removeAllViews();
                    if (response.getTexts() != null) {
                        texts.addAll(response.getTexts());
                    }
                    for (Text text : texts) {
                        RadioButton button = new RadioButton(CreateTaskActivity.this);
                        button.setId(View.generateViewId());
                        button.setText(text.getTitle());
                        button.setTag(text.getReadtextId());
                        rgTexts.addView(button);
                    }
                } else {
                    showToastText(AppUtil.getFormatMessage(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void error(Throwable error) {
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    /**
     * The class's documents (top folder) and micro-courses, each a check box under the attachments.
     */
    private void loadAttachments(Clazz clazz) {
        // The documents and micro-courses requests run in parallel. Both append to their own lists
        // and to llytAttachments, and each replaces only success itself.
        GroupApi.getInstance().getDocs(clazz.getClassId(), "0", "desc", "", uuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                DocListResponse response = DocListResponse.getDocListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS && response.getDocs() != null) {
                    for (Attachment doc : response.getDocs()) {
                        docs.add(doc);
                        addAttachmentBox(doc);
                    }
                }
            }
        });
        GroupApi.getInstance().getMicroCourses(clazz.getClassId(), "desc", "", uuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                MicroCourseListResponse response = MicroCourseListResponse.getMicroCourseListResponseFromJsonObject(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS && response.getMicroCourses() != null) {
                    for (Attachment microCourse : response.getMicroCourses()) {
                        microCourses.add(microCourse);
                        addAttachmentBox(microCourse);
                    }
                }
            }
        });
    }

    private void addAttachmentBox(Attachment attachment) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(attachment.getName());
        // The tag lets createTask get back from a checked box to its Attachment, and from there to
        // its list and id.
        checkBox.setTag(attachment);
        llytAttachments.addView(checkBox);
    }

    private void createTask() {
        String title = etTitle.getText().toString();
        if (StringUtil.isBlank(title)) {
            showToastText(R.string.create_task_title_empty);
            return;
        }
        List<String> classIds = new ArrayList<>();
        // Child i of llytClasses maps to classes.get(i); for example, checking boxes 0 and 2
        // collects the ids of the first and third classes.
        for (int i = 0; i < llytClasses.getChildCount(); i++) {
            if (((CheckBox) llytClasses.getChildAt(i)).isChecked()) {
                classIds.add(classes.get(i).getClassId());
            }
        }
        if (classIds.isEmpty()) {
            showToastText(R.string.create_task_class_empty);
            return;
        }
        // The checked class ids are joined by AppUtil.getIdsString into the single classId
        // argument.
        String classId = AppUtil.getIdsString(classIds);
        String desc = etContent.getText().toString();
        String deadline = etDeadline.getText().toString();
        FastJsonCallback callback = new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                closeLoadingDialog();
                int status = jsonObject.getIntValue("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    BaseApplication.getInstance().getKvo().fire(AppEvents.CreateTaskSuccess);
                    showToastText(R.string.create_task_success);
                    finish();
                } else {
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                closeLoadingDialog();
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        };
        if (taskType == Task.TaskType.TASKTYPE_CODE_OTHERS) {
            List<String> docIds = new ArrayList<>();
            List<String> micIds = new ArrayList<>();
            // Attachment boxes are checked and mapped back through their tags, not through list
            // indexes.
            for (int i = 0; i < llytAttachments.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) llytAttachments.getChildAt(i);
                Attachment attachment = (Attachment) checkBox.getTag();
                if (checkBox.isChecked()) {
                    (docs.contains(attachment) ? docIds : micIds).add(attachment.getId());
                }
            }
            showLoadingDialog();
            GroupApi.getInstance().createNormalTask(null, docIds, micIds, classId, 0, desc, desc, deadline,
                    1, null, taskType, title, uuid(), callback);
            return;
        }
        String content;
        if (taskType == Task.TaskType.TASKTYPE_CODE_READ) {
            // With nothing checked, getCheckedRadioButtonId returns -1, and findViewById(-1)
            // returns null, which triggers the empty-text toast below.
            View checked = rgTexts.findViewById(rgTexts.getCheckedRadioButtonId());
            if (checked == null) {
                showToastText(R.string.create_task_text_empty);
                return;
            }
            // For a read task, the content sent is the chosen text's readtextId.
            content = (String) checked.getTag();
        } else {
            if (wordListFragment.mSelectedWords.isEmpty()) {
                showToastText(R.string.create_task_words_empty);
                return;
            }
            List<String> wordIds = new ArrayList<>();
            for (Word word : wordListFragment.mSelectedWords) {
                // For a word task, each selected word's numeric id is turned into a string, and
                // the ids are joined into the content.
                wordIds.add(String.valueOf(word.getEnwordId()));
            }
            content = AppUtil.getIdsString(wordIds);
        }
        showLoadingDialog();
        // Both publish paths share the callback above, which closes the loading dialog, fires
        // CreateTaskSuccess and finishes on success.
        GroupApi.getInstance().createTask(classId, 0, content, desc, deadline, 1, null, taskType, title, uuid(), callback);
    }
}
