/*
 * Robolectric tests for the wrong-question notebook of the seeded student. They cover the home
 * list of reasons, tags and classes; note lists by tag, reason, source or task, with the filter
 * dialog and paging; the mastered toggle; marking reasons and editing tags on the detail; the
 * statistics by source; and a SysReason parcel round trip. Tests start activities directly with
 * the extras the screens pass each other, wait for asynchronous loads with idleUntil, and put any
 * server rows they change back in finally blocks. The helpers read row texts, click options in the
 * latest dialog's grids and confirm it.
 */
package cn.j0.yijiao.ui.activity.note;

import static cn.j0.yijiao.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.dao.bean.wrong.SysReason;
import cn.j0.yijiao.ui.activity.task.TaskWrongActivity;
import cn.j0.yijiao.ui.widgets.common.TagFlowLayout;
import stubserver.ReplacementServer;

/** Area F: the wrong-question notebook of the seeded student, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started server and a logged-in "student" session.
        server = TestSupport.startServer();
        TestSupport.logIn("student");
    }

    /**
     * Looks up the notes row by examId. Tests both read flags the app wrote through it and put
     * seeded values back on it.
     */
    private JSONObject note(String examId) {
        return server.find("notes", "examId", examId);
    }

    /**
     * Unlike the bookshelf helper, this counts every adapter row, headers included. An id of 0
     * means the row view itself is the TextView to read.
     */
    private static List<String> texts(ListView listView, int id) {
        List<String> texts = new ArrayList<String>();
        Adapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /**
     * Uses the application context for the intent; setup runs create, start and resume, so the
     * screen's first request is already sent on return.
     */
    private static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Extras for a note list opened from a tag: the display name, the tag id as a string, and
     * isExamFrom false.
     */
    private static Bundle noteListByTag(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", id);
        bundle.putBoolean("isExamFrom", false);
        return bundle;
    }

    /**
     * Clicks the option at that index in a grid of the most recent dialog, so it must be called
     * while the filter or mark dialog is the latest one shown.
     */
    private static void clickDialog(int gridId, int option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(gridId)).getChildAt(option).performClick();
    }

    /**
     * Presses the positive action of the com.rey.material dialog, which applies the chosen
     * options.
     */
    private static void okDialog() {
        ShadowDialog.getLatestDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
    }

    @Test
    public void notebookHomeLoadsReasonsAndTagsAndOffersTheLists() throws Exception {
        final TaskWrongActivity home = Robolectric.buildActivity(TaskWrongActivity.class).setup().get();
        final ListView listView = (ListView) home.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() > 0);
        // Loading the home fills the NoteDataManager singleton, which is also used later by the
        // mark dialog: 9 reasons and 3 tags in the seed.
        assertEquals(9, NoteDataManager.getInstance().getSysReasons().size());
        assertEquals(3, NoteDataManager.getInstance().getExamTags().size());
        List<String> rows = texts(listView, 0);
        assertEquals("错因统计", rows.get(0));
        assertTrue(rows.containsAll(java.util.Arrays.asList("概念不清", "粗心大意", "期中复习(2题)", "难题(1题)", "三年级一班")));
        // "数与代数" is a source heading that the statistics screen shows; the home list must not show
        // it.
        assertTrue(!rows.contains("数与代数"));

        // Row 0, the statistics entry, opens NoteSourceActivity.
        listView.performItemClick(null, 0, 0);
        assertEquals(NoteSourceActivity.class.getName(), next(home).getComponent().getClassName());
        // Tag rows show their note count in the label, and the intent carries the tag id "1".
        listView.performItemClick(null, rows.indexOf("期中复习(2题)"), 0);
        Intent byTag = next(home);
        assertEquals(NoteListActivity.class.getName(), byTag.getComponent().getClassName());
        assertEquals("1", byTag.getStringExtra("id"));
        // A reason row opens the list with sysReasonId and isSysReasonEnter set to true.
        listView.performItemClick(null, rows.indexOf("概念不清"), 0);
        Intent byReason = next(home);
        assertEquals("100001", byReason.getStringExtra("sysReasonId"));
        assertTrue(byReason.getBooleanExtra("isSysReasonEnter", false));
        listView.performItemClick(null, rows.indexOf("三年级一班"), 0);
        Intent wrongTask = next(home);
        assertEquals(WrongTaskActivity.class.getName(), wrongTask.getComponent().getClassName());
        assertEquals("c-301", wrongTask.getStringExtra("classId"));
        // F9 lists the class's tasks with wrong questions and answers with the picked one (result
        // code 9): its wrong questions are listed.
        WrongTaskActivity pick = Robolectric.buildActivity(WrongTaskActivity.class, wrongTask).setup().get();
        final ListView tasks = (ListView) pick.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> tasks.getAdapter() != null);
        assertEquals(1, tasks.getAdapter().getCount());
        tasks.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities built separately, so the picker's
        // result code and intent are handed to home by hand; home then starts the list for task
        // "t-7".
        shadowOf(home).receiveResult(wrongTask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Intent byTask = next(home);
        assertEquals("t-7", byTask.getStringExtra("id"));
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, byTask).setup().get();
        // Task t-7 has three wrong questions in the seed.
        TestSupport.idleUntil(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 3);
    }

    @Test
    public void listByTagShowsItsNotesAndOpensTheDetail() throws Exception {
        NoteListActivity list = start(NoteListActivity.class, noteListByTag("1", "期中复习"));
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 2);
        assertEquals(java.util.Arrays.asList("单选题", "填空题"), texts(listView, R.id.txtTitle));
        // Each row prefixes its reasons with "错误原因：" and joins several with "、".
        assertEquals(java.util.Arrays.asList("错误原因：审题错误", "错误原因：概念不清、计算失误"),
                texts(listView, R.id.txtWrongReason));
        // The click goes to the row view built by the adapter, not through performItemClick; row 1
        // is note 101.
        listView.getAdapter().getView(1, null, listView).performClick();
        Intent detail = next(list);
        assertEquals(WrongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("itemExamId"));
    }

    @Test
    public void filterWithNoMatchShowsAnEmptyListAndALaterFilterStillWorks() throws Exception {
        NoteListActivity list = start(NoteListActivity.class, noteListByTag("1", "期中复习"));
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 2);
        // 判断题 matches none of the tag's notes.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        clickDialog(R.id.gridType, 1);
        okDialog();
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 0);
        // 全部 types, 已掌握 only: note 102.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        clickDialog(R.id.gridType, 0);
        clickDialog(R.id.gridState, 1);
        okDialog();
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 1);
        assertEquals(java.util.Arrays.asList("单选题"), texts(listView, R.id.txtTitle));
    }

    @Test
    public void aFilterThatFillsAPageLoadsTheNextOnScrolling() throws Exception {
        // Snapshots the notes table before anything is added; TestSupport.restore in finally puts
        // it back.
        java.util.Map<String, List<Object>> seed = TestSupport.keep("notes");
        NoteListActivity list = start(NoteListActivity.class, noteListByTag("1", "期中复习"));
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 2);
        try {
            // Twenty copies of note 102 with examIds "90" to "919" join tag 1's two notes, giving
            // 22 matches.
            for (int i = 0; i < 20; i++) {
                JSONObject added = (JSONObject) note("102").clone();
                added.put("examId", "9" + i);
                server.table("notes").add(added);
            }
            // The same filter now finds 22 notes: a full first page, the rest on scrolling down.
            list.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
            // Confirming the dialog without touching the grids applies the current filter again,
            // which now reloads with 22 matches.
            okDialog();
            // The first page holds 20 rows.
            TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 20);
            // First visible 0, 20 visible, 20 in total means the last row is on screen, which
            // triggers loading the next page: 20 + 2 = 22.
            shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 20, 20);
            TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 22);
        } finally {
            TestSupport.restore(seed);
        }
    }

    @Test
    public void togglingMasteredTwiceRestoresTheFlagOnTheServer() throws Exception {
        NoteListActivity list = start(NoteListActivity.class, noteListByTag("3", "难题"));
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 1);
        // Note 103, the only one tagged 3, starts as not mastered.
        assertEquals(0, note("103").getIntValue("masterFlag"));
        try {
            // The first tap sets masterFlag to 1 on the server, and the rebuilt row then offers
            // "未掌握" to undo it.
            listView.getAdapter().getView(0, null, listView).findViewById(R.id.txtMaster).performClick();
            TestSupport.idleUntil(() -> note("103").getIntValue("masterFlag") == 1);
            TestSupport.idleUntil(() -> ((TextView) listView.getAdapter().getView(0, null, listView)
                    .findViewById(R.id.txtMaster)).getText().toString().equals("未掌握"));
            listView.getAdapter().getView(0, null, listView).findViewById(R.id.txtMaster).performClick();
            TestSupport.idleUntil(() -> note("103").getIntValue("masterFlag") == 0);
        } finally {
            // Forced back to 0 even if a wait timed out halfway.
            note("103").put("masterFlag", 0);
        }
    }

    @Test
    public void detailShowsTheImageAnswerAsCoverAndMarksReasons() throws Exception {
        // The notebook home loads the reasons the mark dialog offers.
        Robolectric.buildActivity(TaskWrongActivity.class).setup();
        TestSupport.idleUntil(() -> NoteDataManager.getInstance().getSysReasons() != null);
        Bundle extras = new Bundle();
        extras.putString("itemExamId", "101");
        WrongDetailActivity detail = start(WrongDetailActivity.class, extras);
        final ListView listView = (ListView) detail.findViewById(R.id.listView);
        // The detail is added as the list's single header once it has loaded.
        TestSupport.idleUntil(() -> listView.getHeaderViewsCount() == 1);
        assertEquals("错误原因：概念不清、计算失误", ((TextView) detail.findViewById(R.id.txtReason)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgViewMyAnswer).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llytMirco).getVisibility());
        // F10: the cover is the student's image answer.
        detail.findViewById(R.id.imgViewCover).performClick();
        Intent viewer = next(detail);
        assertEquals(InfoImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("BUNDLE_EXTRA_IMAGE_URL").endsWith("/files/answer-101.png"));
        assertTrue(viewer.getBooleanExtra("BUNDLE_EXTRA_IS_BACKGROUND_WHITE", false));
        // Starting the viewer with those extras checks that it can be built from them.
        Robolectric.buildActivity(InfoImageActivity.class, viewer).setup();

        try {
            detail.findViewById(R.id.txtMarkReason).performClick();
            // Reason options toggle: index 0 drops 100001 and index 3 adds 100004, leaving 100003
            // and 100004 as the ids checked below.
            clickDialog(R.id.gridReason, 0); // 概念不清 off
            clickDialog(R.id.gridReason, 3); // 粗心大意 on
            okDialog();
            TestSupport.idleUntil(() -> note("101").getJSONArray("sysReasonIds").equals(JSON.parseArray("[\"100003\",\"100004\"]")));
            assertEquals("错误原因：计算失误、粗心大意", ((TextView) detail.findViewById(R.id.txtReason)).getText().toString());
        } finally {
            // Restores note 101's seeded reason ids.
            note("101").put("sysReasonIds", JSON.parseArray("[\"100001\",\"100003\"]"));
        }
    }

    @Test
    public void editedTagsAreStoredAndShownOnTheOpenDetail() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("itemExamId", "102");
        WrongDetailActivity detail = start(WrongDetailActivity.class, extras);
        final ListView detailList = (ListView) detail.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> detailList.getHeaderViewsCount() == 1);
        // The edit screen starts with the note's current tags, here only tag 1; itemExamId goes in
        // as an int extra.
        ExamTag tag = new ExamTag();
        tag.setExamTagId(1);
        tag.setExamTagName("期中复习");
        ArrayList<ExamTag> tags = new ArrayList<ExamTag>();
        tags.add(tag);
        Intent intent = new Intent(detail, EditTagActivity.class);
        intent.putExtra("itemExamId", 102);
        intent.putParcelableArrayListExtra("tags", tags);
        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class, intent).setup().get();
        // Copied before the edit, because saving a new tag adds a row to examTags.
        JSONArray tagTable = (JSONArray) server.table("examTags").clone();
        try {
            ((TextView) edit.findViewById(R.id.edtTagName)).setText("重点");
            edit.findViewById(R.id.txtAddTag).performClick();
            // The menu action saves and finishes the screen, so the test waits for isFinishing
            // before checking the server.
            edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
            TestSupport.idleUntil(edit::isFinishing);
            assertEquals(2, note("102").getJSONArray("examTagIds").size());
            // The second tag id on note 102 must resolve to a new examTags row named "重点".
            assertEquals("重点", server.find("examTags", "examTagId", note("102").getJSONArray("examTagIds").get(1))
                    .getString("examTagName"));
            TagFlowLayout flytTag = (TagFlowLayout) detail.findViewById(R.id.flytTag);
            assertEquals(View.VISIBLE, flytTag.getVisibility());
            // The detail that stayed open shows the new tag as its second child without being
            // reopened.
            assertEquals("重点", ((TextView) flytTag.getChildAt(1)).getText().toString());
        } finally {
            // Puts back the note's tag ids and the tag table, including removing the new tag row.
            note("102").put("examTagIds", JSON.parseArray("[1]"));
            server.table("examTags").clear();
            server.table("examTags").addAll(tagTable);
        }
    }

    @Test
    public void reasonKeepsItsExamCountThroughAParcel() {
        // The parse, write and read go through one Parcel; setDataPosition(0) rewinds it,
        // otherwise createFromParcel would read past the written data.
        SysReason reason = SysReason.getStatByNotesource(JSON.parseArray("[{\"sysReasonId\":\"100101\",\"sysReasonName\":\"审题不清\",\"examCount\":3}]")).get(0);
        Parcel parcel = Parcel.obtain();
        reason.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SysReason copy = SysReason.CREATOR.createFromParcel(parcel);
        // Name and count are joined so that one assertion checks both survived.
        assertEquals("审题不清|3", copy.getSysReasonName() + "|" + copy.getExamCount());
    }

    @Test
    public void statisticsBySourceListsHeadingsAndCountsAndOpensTheList() throws Exception {
        NoteSourceActivity source = Robolectric.buildActivity(NoteSourceActivity.class).setup().get();
        final RecyclerView recycler = (RecyclerView) source.findViewById(R.id.comm_recycler_view);
        // The five items mix source headings and sources with their counts; index 0 is a heading
        // and index 1 is a source.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() == 5);
        // Exact measure specs and a layout are needed before getChildAt returns any rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        assertEquals("数与代数", ((TextView) recycler.getChildAt(0)).getText().toString());
        assertEquals("分数运算(1题)", ((TextView) recycler.getChildAt(1)).getText().toString());
        recycler.getChildAt(1).performClick();
        Intent list = next(source);
        assertEquals(NoteListActivity.class.getName(), list.getComponent().getClassName());
        // A source opens the same list as a reason: its id goes under sysReasonId with
        // isSysReasonEnter set.
        assertEquals("201001001", list.getStringExtra("sysReasonId"));
        assertTrue(list.getBooleanExtra("isSysReasonEnter", false));

        // The list by that source shows its one note.
        final NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class, list).setup().get();
        final ListView listView = (ListView) notes.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 1);

        // An empty refresh leaves no stale rows.
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object row : server.table("notes")) {
            if ("u-stu-1001".equals(((JSONObject) row).getString("uuid"))) {
                mine.add((JSONObject) row);
            }
        }
        // saved is filled in the same order as mine, so the finally loop can restore each note's
        // sourceIds by index.
        List<Object> saved = new ArrayList<Object>();
        try {
            for (JSONObject n : mine) {
                saved.add(n.get("sourceIds"));
                n.put("sourceIds", new JSONArray());
            }
            // The refresh listener is read from the SwipeRefreshLayout's private field, which lets
            // the test trigger a reload without a swipe gesture.
            SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                    source.findViewById(R.id.comm_swipe_layout), "mListener");
            refresh.onRefresh();
            // With no sources left the adapter must go to zero, and a new layout must leave no
            // rows from before.
            TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() == 0);
            recycler.layout(0, 0, 720, 1280);
            assertEquals(0, recycler.getChildCount());
        } finally {
            for (int i = 0; i < mine.size(); i++) {
                mine.get(i).put("sourceIds", saved.get(i));
            }
        }
    }

    @Test
    public void listFromSourceFilterKeepsTheSourceWhenNoReasonIsPicked() throws Exception {
        // Loads the reasons into NoteDataManager before the list's filter dialog is used.
        Robolectric.buildActivity(TaskWrongActivity.class).setup();
        TestSupport.idleUntil(() -> NoteDataManager.getInstance().getSysReasons() != null);
        Bundle extras = new Bundle();
        extras.putString("name", "分数运算");
        extras.putString("sysReasonId", "201001001");
        extras.putBoolean("isSysReasonEnter", true);
        NoteListActivity list = start(NoteListActivity.class, extras);
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> listView.getAdapter().getCount() == 1);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
        // Picks state option 2 and no reason; the list must keep filtering by source 201001001
        // instead of dropping it.
        clickDialog(R.id.gridState, 2);
        okDialog();
        // Waits both for the dialog to close and for the single remaining note to be the 填空题 one.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && texts(listView, R.id.txtTitle).equals(java.util.Arrays.asList("填空题")));
    }
}
