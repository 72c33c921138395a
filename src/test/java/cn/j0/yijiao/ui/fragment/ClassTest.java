/*
 * Robolectric tests of a class's hub screen and the screens reached from it, run against a local
 * server started fresh before each test. Each test builds a Clazz from the server's state and
 * launches a screen with it. It then follows each started intent with follow, waits for the lists
 * to fill, and taps rows through the adapter. The static helpers have package visibility, so other
 * tests in this package can use them. The rename and delete test writes to the docs table and puts
 * the row back in a finally block.
 */
package cn.j0.yijiao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.ResourceActivity;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;
import stubserver.ReplacementServer;

/** Area J: the class hub (J1), its documents (J2, H14, H15), micro-courses (J3) and members (J5). */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    /** A tap on the class hub, then the debounce is released. */
    static void click(Activity activity, int id) {
        // Runs the main looper after the click, so that work the click posted runs before the
        // caller checks its result.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class c-301 with its teacher and student counts, as the class list gives it. */
    static Clazz clazz(ReplacementServer server) {
        // Counts the teachers and students whose classIds contain c-301, as the list screen's
        // numTch and numStu fields would carry them.
        int teachers = 0;
        int students = 0;
        for (Object row : server.getState().getJSONArray("users")) {
            JSONObject user = (JSONObject) row;
            if (user.getJSONArray("classIds").contains("c-301")) {
                if (user.getBooleanValue("isTeacher")) {
                    teachers++;
                } else {
                    students++;
                }
            }
        }
        // Works on a clone, so the added counts stay off the server's stored row. Serialising to a
        // string and parsing it again turns the row into a Clazz bean.
        JSONObject clazz = (JSONObject) server.find("classes", "classId", "c-301").clone();
        clazz.put("numTch", teachers);
        clazz.put("numStu", students);
        return JSON.parseObject(clazz.toJSONString(), Clazz.class);
    }

    /** Starts the screen the activity opened last. */
    static Activity follow(Activity from) throws Exception {
        // Robolectric removes each intent it returns here, so each call follows the next started
        // screen. If nothing was started, the lookup on a null intent fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<?> type = Class.forName(next.getComponent().getClassName());
        // asSubclass throws if the started component is not an Activity.
        return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Waits until the list view exists and holds exactly rows rows, then returns it.
     */
    static ListView list(final Activity activity, final int rows) throws Exception {
        TestSupport.idleUntil(() -> activity.findViewById(R.id.comm_list_view) != null
                && ((ListView) activity.findViewById(R.id.comm_list_view)).getCount() == rows);
        return (ListView) activity.findViewById(R.id.comm_list_view);
    }

    static String text(ListView list, int position, int id) {
        // Builds a new row view with no view to reuse, so the text comes from the adapter's
        // current data rather than from rows already laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // Uses the row's position as its id when it sends the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Logs in as a student and opens the hub for c-301, the way the class list would open it.
     */
    private Activity hub() throws Exception {
        TestSupport.logIn("student");
        Activity from = Robolectric.setupActivity(Activity.class);
        ClassDetailFragment.launch(from, clazz(server));
        return follow(from);
    }

    @Test
    public void hubOpensTheClassTasksDocumentsMicroCoursesAndXClasses() throws Exception {
        FragmentContainerActivity hub = (FragmentContainerActivity) hub();
        assertEquals("三年级一班", hub.getSupportActionBar().getTitle());
        int[] views = {R.id.tv_class_task, R.id.tv_class_doc, R.id.tv_class_micro, R.id.tv_class_xclass};
        Class<?>[] screens = {TaskListFragment.class, DocListFragment.class, MicroCourseListFragment.class, XClassListFragment.class};
        // Each tile starts a container screen. Its className extra names the fragment, and its
        // FragmentArgs carry the class under TaskListFragment's key.
        for (int i = 0; i < views.length; i++) {
            click(hub, views[i]);
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getStringExtra("className"));
            Clazz passed = (Clazz) FragmentArgs.transToBundle((FragmentArgs) next.getSerializableExtra("args"))
                    .getSerializable(TaskListFragment.FRAGMENTARGS_KEY_CLASS);
            assertEquals("c-301", passed.getClassId());
        }
    }

    @Test
    public void documentsShowFoldersThenFilesAndOpenThem() throws Exception {
        Activity hub = hub();
        click(hub, R.id.tv_class_doc);
        ResourceActivity docs = (ResourceActivity) follow(hub);
        assertEquals("三年级一班 文档", docs.getSupportActionBar().getTitle());
        // Four rows are expected: two folders first, then two files.
        ListView list = list(docs, 4);
        assertEquals("练习", text(list, 0, R.id.tv_name));
        assertEquals("课件", text(list, 1, R.id.tv_name));
        assertEquals("板书照片", text(list, 2, R.id.tv_name));
        assertEquals("第一单元教案", text(list, 3, R.id.tv_name));

        // Row 2 opens the image viewer; row 1 is a folder and opens another ResourceActivity
        // titled with the folder's name.
        tap(list, 2);
        assertEquals(InfoImageActivity.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());

        tap(list, 1);
        ResourceActivity folder = (ResourceActivity) follow(docs);
        assertEquals("课件", folder.getSupportActionBar().getTitle());
        assertEquals("第二单元教案", text(list(folder, 1), 0, R.id.tv_name));
    }

    /**
     * Calls the long-press listener directly with a null view, picks the option at index option
     * from the dialog that opens, and returns whichever dialog that option opened.
     */
    private MaterialDialog longPress(ListView list, int position, int option) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(options.getListView().getAdapter().getView(option, null, options.getListView()), option, option);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDocumentIsRenamedAndDeletedOnTheServer() throws Exception {
        Activity hub = hub();
        click(hub, R.id.tv_class_doc);
        final ResourceActivity docs = (ResourceActivity) follow(hub);
        final ListView list = list(docs, 4);
        // The server's row is held by reference, so its name can be checked after each step and
        // the same object put back in finally.
        final JSONObject doc = server.find("docs", "id", "d-1");
        try {
            MaterialDialog rename = longPress(list, 3, 0);
            // An empty name produces its toast at once, with no idling, while the blank name below
            // is only rejected after the server answers with status 400 and the name stays
            // unchanged.
            rename.getInputEditText().setText("");
            rename.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

            rename = longPress(list, 3, 0);
            rename.getInputEditText().setText("  ");
            rename.getActionButton(DialogAction.POSITIVE).performClick();
            TestSupport.idleUntil(() -> "名称不能为空(400)".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("第一单元教案", doc.getString("name"));

            rename = longPress(list, 3, 0);
            rename.getInputEditText().setText("单元教案（修订）");
            rename.getActionButton(DialogAction.POSITIVE).performClick();
            // A valid name must reach both the list row and the server's row.
            TestSupport.idleUntil(() -> "单元教案（修订）".equals(text(list, 3, R.id.tv_name)));
            assertEquals("单元教案（修订）", doc.getString("name"));

            // Option 1 followed by the positive button removes the document from both the list and
            // the server.
            longPress(list, 3, 1).getActionButton(DialogAction.POSITIVE).performClick();
            TestSupport.idleUntil(() -> list.getCount() == 3);
            assertNull(server.find("docs", "id", "d-1"));
        } finally {
            // Restores the name and puts the row back at the head of the table if it was deleted,
            // whichever step failed.
            doc.put("name", "第一单元教案");
            if (server.find("docs", "id", "d-1") == null) {
                server.table("docs").add(0, doc);
            }
        }
    }

    @Test
    public void microCoursesPlayInTheVideoViewer() throws Exception {
        Activity hub = hub();
        click(hub, R.id.tv_class_micro);
        ResourceActivity micro = (ResourceActivity) follow(hub);
        ListView list = list(micro, 2);
        assertEquals("小数加法", text(list, 0, R.id.tv_name));
        assertEquals("分数的认识", text(list, 1, R.id.tv_name));
        tap(list, 1);
        Intent play = shadowOf(micro).getNextStartedActivity();
        assertEquals(JalviLioActivity.class.getName(), play.getComponent().getClassName());
        // The tapped micro-course must start the video viewer with a URL ending in its file path.
        assertTrue(play.getStringExtra("BUNDLE_EXTRA_VIDEO_URL").endsWith("/files/class-micro1.mp4"));
    }

    @Test
    public void membersListCreatorAndAdminsFirst() throws Exception {
        TestSupport.logIn("student");
        Activity from = Robolectric.setupActivity(Activity.class);
        FragmentArgs args = new FragmentArgs();
        args.add("group", clazz(server));
        // Opens the member list of c-301 in a container activity, with the class passed under the
        // group argument.
        FragmentContainerActivity.launch(from, GroupMemberFragment.class, args);
        final Activity members = follow(from);
        TestSupport.idleUntil(() -> ((ListView) members.findViewById(R.id.listView)).getCount() == 3);
        ListView list = (ListView) members.findViewById(R.id.listView);
        String[] names = {"张老师", "王芳", "李小明"};
        // Section titles appear only on the first row of each section: one admin first, then two
        // members. The row between them hides its title.
        String[] titles = {"管理员 (1)", null, "成员 (2)"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list, i, R.id.txtName));
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTitle);
            if (titles[i] == null) {
                assertEquals(View.GONE, title.getVisibility());
            } else {
                assertEquals(titles[i], title.getText().toString());
            }
        }
    }
}
