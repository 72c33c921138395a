/*
 * Shows the current user's groups, each followed by its members, in one list where a tap toggles
 * selection, and on confirm broadcasts the chosen members. postOnCreate starts asyncGetClassUser.
 * Its success callback builds classUserList through initData and the insertion loop, then
 * updateView installs the adapter and the click handling. classUserList and selectList are created
 * only after a successful load, and the menu handler and the adapter both read them. Tapping a
 * group selects or deselects it together with every member whose classId matches. The finish
 * action sends only the Student entries as a KVO event and closes the screen.
 */
package cn.j0.yijiao.ui.activity.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Student;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择消息接收人: 群组名, 个人
 * 显示: 以界面形式展示, Toolbar + ListView
 **/
@ContentView(R.layout.activity_select_recipients)
public class SelectRecipientsActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    /**
     * Flattened display order, with each group directly followed by its students; indices here are
     * ListView positions.
     */
    private List<Object> classUserList;    // 元素有两种: cn.j0.yijiao.dao.bean.clazz.Clazz, cn.j0.yijiao.dao.bean.Student
    /**
     * Entries currently ticked, in tap order, all taken from classUserList; groups and students
     * mix here and only Student entries are sent. Stays null until the first successful load.
     */
    private List<Object> selectList;

    private ClassUserAdapter adapter;

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.select_sendee);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        asyncGetClassUser();
    }

    private void asyncGetClassUser() {
        // The spinner is stopped in both the success and the error callback, so every outcome ends
        // it.
        progressView.start();
        GroupApi.getInstance().getClassUser(Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    JSONArray classes = response.getJSONArray("classes");
                    // initData resets both lists, so at this point classUserList holds only the
                    // groups in server order, and index i matches entry i of the classes array.
                    initData(JSON.parseArray(classes.toJSONString(), Clazz.class));
                    // 每个群组后面跟着它的成员; 从后往前插入, 前面群组的位置不变
                    for (int i = classes.size() - 1; i >= 0; i--) {
                        // With groups A, B, C the loop first inserts C's students at index 3 (the
                        // end), then B's at 2, then A's at 1, giving A, a…, B, b…, C, c…;
                        // inserting front to back would shift the later groups before their turn.
                        classUserList.addAll(i + 1, Student.studentsFormJSONArray(classes.getJSONObject(i).getJSONArray("students")));
                    }
                    // Only reached on success, so the adapter and click listener are installed
                    // once both lists exist.
                    updateView();
                } else {
                    // A non-success status leaves the list without an adapter and selectList null.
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

    /**
     * Copies only classId and className into new Clazz objects for the group rows; the members are
     * added afterwards as separate Student rows.
     */
    private void initData(List<Clazz> groups) {
        selectList = new ArrayList<>();
        classUserList = new ArrayList<>();
        for (Clazz group : groups) {
            Clazz copy = new Clazz();
            copy.setClassId(group.getClassId());
            copy.setClassName(group.getClassName());
            classUserList.add(copy);
        }
    }

    private void updateView() {
        // The adapter is built over classUserList itself and reads selectList while drawing, so
        // notifyDataSetChanged is enough to refresh the tick marks after a tap.
        listView.setAdapter(adapter = new ClassUserAdapter(classUserList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classUserList directly because the adapter returns that list's
                // entries in the same order.
                Object item = classUserList.get(position);
                // contains and remove go through equals, so toggling depends on how Clazz and
                // Student compare.
                if (selectList.contains(item)) {
                    // 取消选中
                    selectList.remove(item);

                    // 判断item是否群组, 如果是, 群组成员自动取消选中
                    if (item instanceof Clazz) {
                        // Deselecting a group also removes every selected member with the same
                        // classId; deselecting a single student leaves its group ticked.
                        for (Object object : classUserList) {
                            if (object instanceof Student) {
                                if (((Clazz) item).getClassId().equals(((Student) object).getClassId())   // 群组Id相同
                                        && selectList.contains(object)) {
                                    selectList.remove(object);
                                }
                            }
                        }
                    }
                } else {
                    // 添加选中
                    selectList.add(item);

                    // 判断item是否群组, 如果是, 群组成员自动添加选中
                    if (item instanceof Clazz) {
                        // Members already ticked on their own are skipped, so a group tap never
                        // adds the same student to selectList twice.
                        for (Object object : classUserList) {
                            if (object instanceof Student) {
                                if (((Clazz) item).getClassId().equals(((Student) object).getClassId())   // 群组Id相同
                                        && !selectList.contains(object)) {
                                    selectList.add(object);
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        // The shared one-item menu is retitled with the finish text; its item id is
        // R.id.action_menu.
        menu.getItem(0).setTitle(R.string.finish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandle = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving this way fires no event; only the finish action reports a selection.
                backtoActivity(R.anim.zoomout_center, R.anim.zoomout_bottom);
                break;

            case R.id.action_menu:
                // 数据未加载时 selectList 尚未创建
                if (selectList == null || selectList.isEmpty()) {
                    showToastText(R.string.sendee_empty);
                    break;
                }
                // A selection holding only groups without students, such as one empty group, has
                // nobody to send to and is refused with its own message.
                if (!hasStu()) {
                    showToastText(R.string.group_no_member);
                    break;
                }
                List<Student> sendTo = getSendToUser();
                // Listeners registered for MsgSelectClassUserSuccess receive the Student list, in
                // tap order, before the screen closes.
                BaseApplication.getInstance().getKvo().fire(AppEvents.MsgSelectClassUserSuccess, sendTo);
                backtoActivity(R.anim.zoomout_center, R.anim.zoomout_bottom);
                break;

            default:
                isHandle = super.onOptionsItemSelected(item);
                break;
        }
        return isHandle;
    }

    /**
     * Returns true as soon as one Student is found in selectList; a selection of groups alone
     * gives false.
     */
    private boolean hasStu() {
        boolean has = false;
        for (Object object : selectList) {
            if (object instanceof Student) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Filters selectList down to Student entries, keeping the order they were ticked in; group
     * entries are dropped because tapping a group already added its members one by one.
     */
    private List<Student> getSendToUser() {
        List<Student> sendTo = new ArrayList<>();
        for (Object object : selectList) {
            if (object instanceof Student) {
                sendTo.add((Student) object);
            }
        }
        return sendTo;
    }

    class ClassUserAdapter extends BaseAdapter {
        private List<Object> list;
        private LayoutInflater inflater;

        public ClassUserAdapter(List<Object> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(SelectRecipientsActivity.this);
        }

        @Override
        public int getCount() {
            // Reports 0 rows when the adapter was given no list.
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated without a parent; the ViewHolder constructor stores itself
                // as the row's tag, which the next line reads back for both new and recycled rows.
                convertView = inflater.inflate(R.layout.list_select_class_user_item, null, false);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            Object object = list.get(position);
            // A row shows either the group name or the student nickname and hides the other text
            // view, since a recycled row may have shown the other kind.
            if (object instanceof Clazz) {
                // 组名
                holder.txtClassName.setText(((Clazz) object).getClassName());
                holder.txtClassName.setVisibility(View.VISIBLE);
                holder.txtNickName.setVisibility(View.GONE);
            } else {
                // 人名
                holder.txtNickName.setText(((Student) object).getNickName());
                holder.txtNickName.setVisibility(View.VISIBLE);
                holder.txtClassName.setVisibility(View.GONE);
            }

            // The tick is recomputed from selectList on every bind, so a group tap that changes
            // several members updates every visible row.
            if (selectList.contains(object)) {
                holder.imgViewSelect.setVisibility(View.VISIBLE);
            } else {
                holder.imgViewSelect.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView txtClassName;
            TextView txtNickName;
            ImageView imgViewSelect;

            public ViewHolder(View view) {
                this.txtClassName = (TextView) view.findViewById(R.id.txtClassName);
                this.txtNickName = (TextView) view.findViewById(R.id.txtNickName);
                this.imgViewSelect = (ImageView) view.findViewById(R.id.imgViewSelect);
                view.setTag(this);
            }
        }
    }
}
