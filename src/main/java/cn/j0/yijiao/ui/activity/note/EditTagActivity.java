/*
 * Lets the user edit the tags of one exam item by moving tags between a selected and a
 * not-selected container, adding new tags by name, and saving the selected set to the server.
 * preOnCreate reads the item id and the current tags from the Intent, and all known tags from
 * NoteDataManager. postOnCreate replaces nulls with empty lists and derives the not-selected list
 * as every known tag whose examTagId matches no selected tag, then builds both containers. Each
 * change edits mSelectedVals or mNotSelectedVals, notifies the affected adapters and calls
 * toggleView. The confirm action sends the selected tags and, on success, fires
 * updateExamTagsSuccess with the server's list and closes.
 */
package cn.j0.yijiao.ui.activity.note;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.widgets.common.FlowLayout;
import cn.j0.yijiao.ui.widgets.common.TagAdapter;
import cn.j0.yijiao.ui.widgets.common.TagFlowLayout;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.JsonUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_edit_tag)
public class EditTagActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.edtTagName)
    EditText edtTagName;

    @ViewInject(R.id.txtNoSelected)
    TextView txtNoSelected;
    @ViewInject(R.id.flytSelected)
    TagFlowLayout mTfytSelected;

    @ViewInject(R.id.txtNoNotSelected)
    TextView txtNoNotSelected;
    @ViewInject(R.id.flytNotSelected)
    TagFlowLayout mFlytNotSelected;

    private LayoutInflater mInflater;

    private TagAdapter selectedTagAdapteer;
    private TagAdapter notSelectedTagAdapteer;

    /**
     * Tags currently chosen for the item, in display order; it starts as the Intent's tags and is
     * exactly what submitTags sends.
     */
    private ArrayList<ExamTag> mSelectedVals;
    /**
     * Known tags absent from mSelectedVals; filled once in postOnCreate, then changed only by tag
     * clicks.
     */
    private List<ExamTag> mNotSelectedVals;
    /**
     * Every tag NoteDataManager held at launch; used only to compute mNotSelectedVals.
     */
    private List<ExamTag> totalTags;

    private int itemExamId;

    @Override
    protected void preOnCreate() {
        mInflater = LayoutInflater.from(this);
        // Defaults to 0 when the caller passes no id; the value goes unchanged into
        // updateExamTags.
        itemExamId = getIntent().getIntExtra("itemExamId", 0);
        mSelectedVals = getIntent().getParcelableArrayListExtra("tags");
        // May be null if NoteDataManager has no tags stored yet; postOnCreate turns null into an
        // empty list.
        totalTags = NoteDataManager.getInstance().getExamTags();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, getString(R.string.edit_tag_text));

        if (mSelectedVals == null) {
            mSelectedVals = new ArrayList<>();
        }
        if (totalTags == null) {
            totalTags = new ArrayList<>();
        }

        //求两个标签组的差集
        mNotSelectedVals = new ArrayList<>();
        if (!totalTags.isEmpty()) {
            for (ExamTag tag : totalTags) {
                boolean exist = false;
                for (ExamTag selectedTag : mSelectedVals) {
                    // Tags are matched by examTagId; for example, known ids 1, 2, 3 with 2
                    // selected leave 1 and 3 as not selected.
                    if (tag.getExamTagId() == selectedTag.getExamTagId()) {
                        exist = true;
                    }
                }
                if (!exist) {
                    mNotSelectedVals.add(tag);
                }
            }
        }

        // toggleView needs both lists, so it runs after the difference is built. Both adapters
        // must exist before any tag can be clicked, since each click listener notifies both.
        toggleView();
        initSelectedView();
        initNotSelectedView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        menu.getItem(0).setTitle(getString(R.string.sure));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandle = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                backtoActivity();
                break;
            case R.id.action_menu:
                submitTags();
            default:
                isHandle = super.onOptionsItemSelected(item);
                break;
        }
        return isHandle;
    }

    private void submitTags() {
        // Each selected tag becomes a map holding only examTagId and examTagName, and the list is
        // serialized into one JSON array string; tags added by name go out with id -1.
        List<Map<String, Object>> examTags = new ArrayList<>();
        for (ExamTag examTag : mSelectedVals) {
            Map<String, Object> examTagmap = new HashMap<>();
            examTagmap.put("examTagId", examTag.getExamTagId());
            examTagmap.put("examTagName", examTag.getExamTagName());
            examTags.add(examTagmap);
        }
        String tags = JsonUtil.toJSONString(examTags);
        // The loading dialog is closed in both callbacks.
        showLoadingDialog();
        String currentId = Session.getInstance().getCurrentUser().getUuid();
        GroupApi.getInstance().updateExamTags(tags, itemExamId, currentId, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    //刷新标签成功，发送消息提醒列表页进行刷新
                    List<ExamTag> examTags = ExamTag.getNoteDetailExamTags(response.getJSONArray("examTags"));
                    BaseApplication.getInstance().getKvo().fire("updateExamTagsSuccess", examTags);
                    backtoActivity();
                } else {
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

    private void toggleView() {
        // Each container is hidden and its empty hint shown while its list is empty; this runs
        // after every change so the hints follow the lists.
        if (mSelectedVals.isEmpty()) {
            txtNoSelected.setVisibility(View.VISIBLE);
            mTfytSelected.setVisibility(View.GONE);
        } else {
            txtNoSelected.setVisibility(View.GONE);
            mTfytSelected.setVisibility(View.VISIBLE);
        }
        if (mNotSelectedVals.isEmpty()) {
            txtNoNotSelected.setVisibility(View.VISIBLE);
            mFlytNotSelected.setVisibility(View.GONE);
        } else {
            txtNoNotSelected.setVisibility(View.GONE);
            mFlytNotSelected.setVisibility(View.VISIBLE);
        }
    }

    //初始化已选中的容器内容
    private void initSelectedView() {
        // Selected and not-selected tags use the same item layout, background and white text; only
        // the container differs.
        mTfytSelected.setAdapter(selectedTagAdapteer = new TagAdapter<ExamTag>(mSelectedVals) {
            @Override
            public View getView(FlowLayout parent, int position, ExamTag examTag) {
                TextView tv = (TextView) mInflater.inflate(R.layout.view_wrong_tag_item, mTfytSelected, false);
                tv.setText(examTag.getExamTagName());
                tv.setBackgroundResource(R.drawable.wrong_tag_bg);
                tv.setTextColor(Color.WHITE);
                return tv;
            }
        });

        mTfytSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //将标签移动到没有被选择的容其中
                mNotSelectedVals.add(mSelectedVals.get(position));
                mSelectedVals.remove(position);
                selectedTagAdapteer.notifyDataChanged();
                notSelectedTagAdapteer.notifyDataChanged();
                toggleView();
                return true;
            }
        });
    }

    //初始化没有被选中的容器内容
    private void initNotSelectedView() {
        mFlytNotSelected.setAdapter(notSelectedTagAdapteer = new TagAdapter<ExamTag>(mNotSelectedVals) {
            @Override
            public View getView(FlowLayout parent, int position, ExamTag examTag) {
                TextView tv = (TextView) mInflater.inflate(R.layout.view_wrong_tag_item, mFlytNotSelected, false);
                tv.setText(examTag.getExamTagName());
                tv.setBackgroundResource(R.drawable.wrong_tag_bg);
                tv.setTextColor(Color.WHITE);
                return tv;
            }
        });

        mFlytNotSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //将标签移动到被选择的容器中
                mSelectedVals.add(mNotSelectedVals.get(position));
                mNotSelectedVals.remove(position);
                selectedTagAdapteer.notifyDataChanged();
                notSelectedTagAdapteer.notifyDataChanged();
                toggleView();
                return true;
            }
        });
    }

    @OnClick(R.id.txtAddTag)
    public void clickAddTag(View view) {
        if (view.getId() == R.id.txtAddTag) {
            String newTag = edtTagName.getText().toString();
            // Blank input, as judged by StringUtil.isBlank, is refused with a toast and the field
            // keeps its text.
            if (StringUtil.isBlank(newTag)) {
                showToastText(R.string.input_tag_name_please);
            } else {
                //将输入的新添加的标签内容直接添加到默认的展示容器中
                ExamTag examTag = new ExamTag();
                // The new tag goes straight to the selected list and bypasses mNotSelectedVals;
                // names are not checked, so adding the same name twice yields two tags, both with
                // id -1.
                examTag.setExamTagId(-1);
                examTag.setExamTagName(newTag);
                mSelectedVals.add(examTag);

                // Only the selected list changed, so only its adapter is notified; the field is
                // cleared once the tag is in the list.
                selectedTagAdapteer.notifyDataChanged();
                toggleView();
                edtTagName.setText("");
            }
        }
    }
}
