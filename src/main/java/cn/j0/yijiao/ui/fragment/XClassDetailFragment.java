/*
 * Shows one XClass's timeline as a list of typed rows and lets the user delete rows in edit mode.
 * launch passes the XClass through the fragment arguments; onCreate reads it together with the
 * current user, onCreateView binds the views and installs the adapter, and onViewCreated sets the
 * title and starts the first load. loadXClassDetail fills XClassDetailAdapter from the server and
 * keeps the response in mResponse, whose student data the grab and exam rows read while binding.
 * The edit menu flips isEdit, which shows each row's delete icon; a tap goes through
 * showDeleteDialog to deleteXclassLink, which removes the row once the server confirms.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.xclass.TimeLine;
import cn.j0.yijiao.dao.bean.xclass.XClass;
import cn.j0.yijiao.dao.bean.xclass.XClassDetailResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.ui.activity.task.JalviLioActivity;
import cn.j0.yijiao.ui.widgets.common.FlowLayout;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.UIUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class XClassDetailFragment extends Fragment {

    /**
     * Argument key shared by launch, which stores the XClass, and onCreate, which reads it back.
     */
    private static final String BUNDLE_KEY_XCLASS = "BUNDLE_KEY_XCLASS";

    /**
     * Opens the container activity that hosts this fragment, with the given XClass as its
     * argument; the fragment needs it because onViewCreated reads its name and loadXClassDetail
     * reads its id.
     */
    public static void launch(Activity from, XClass xClass) {
        FragmentArgs args = new FragmentArgs();
        args.add(BUNDLE_KEY_XCLASS, xClass);
        FragmentContainerActivity.launch(from, XClassDetailFragment.class, args);
    }

    @Bind(R.id.comm_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.comm_list_view)
    ListView mListView;

    /**
     * Host activity, set in onViewCreated; the menu toggle and the delete path use it, so they
     * rely on the view having been created.
     */
    private FragmentContainerActivity mActivity;
    private User mUser;
    private XClass mXClass;
    private XClassDetailAdapter mXClassDetailAdapter = null;//列表适配器
    /**
     * Replaced on each successful load, before the rows are filled; handleGrab resolves student
     * names and handleExam reads the student object from it.
     */
    private XClassDetailResponse mResponse;//根据条目获取相应学生或是老师
    /**
     * Read by onCreateOptionsMenu for the menu title and by handleBase for the delete icon's
     * visibility.
     */
    private boolean isEdit;//是否是编辑状态

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = Session.getInstance().getCurrentUser();
        // Without arguments mXClass stays null.
        if (getArguments() != null) {
            mXClass = (XClass) getArguments().getSerializable(BUNDLE_KEY_XCLASS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.comm_refresh_list_view, container, false);
        ButterKnife.bind(this, fragmentView);
        // The adapter must exist before onViewCreated starts loading, because the load callback
        // writes into its list.
        setupListView();
        return fragmentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is FragmentContainerActivity, which is what launch opens.
        mActivity = (FragmentContainerActivity) getActivity();
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setTitle(mXClass.getXclassName());
        setHasOptionsMenu(true);
        // Moves the spinner's end position down 24 dp, converted to pixels for this screen; at a
        // density of 2.0 that is 48 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner stays on until the success or error callback in loadXClassDetail turns it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        loadXClassDetail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_one_text, menu);
        // Shows cancel while editing and edit otherwise; invalidateOptionsMenu in
        // onOptionsItemSelected makes this run again after each toggle.
        menu.findItem(R.id.action_menu).setTitle(isEdit?R.string.cancel:R.string.edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            isEdit = !isEdit;
            // Rebinding the visible rows makes handleBase show or hide every delete icon for the
            // new mode.
            mXClassDetailAdapter.notifyDataSetChanged();
            mActivity.invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupListView() {
        mXClassDetailAdapter = new XClassDetailAdapter(getActivity());
        mListView.setAdapter(mXClassDetailAdapter);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        // The refresh spinner cycles through the colors of the google_colors array.
        mSwipeRefreshLayout.setColorSchemeColors(colors);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reload takes the same path as the first load.
                loadXClassDetail();
            }
        });
    }

    private void loadXClassDetail() {
        // Fetches by the XClass id and the current user's uuid; both callbacks turn the spinner
        // off first, so any reply ends it.
        GroupApi.getInstance().getXClassDetail(mXClass.getXclassId(), mUser.getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Kept in the field rather than a local because the row handlers read student data
                // from it later.
                mResponse = XClassDetailResponse.getTimelineListResponseFromJsonObject(jsonObject);
                if (mResponse.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // A null or empty timeline leaves the rows from any earlier load in place
                    // rather than clearing them.
                    if (mResponse.getTimelines() != null && !mResponse.getTimelines().isEmpty()) {
                        // Clearing before addAll replaces the rows instead of appending, so a
                        // refresh does not double them.
                        mXClassDetailAdapter.getDataList().clear();
                        mXClassDetailAdapter.getDataList().addAll(mResponse.getTimelines());
                        mXClassDetailAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success status shows the server's message and leaves the list as it
                    // was.
                    Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Throwable error) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button goes on to deleteXclassLink, so cancelling
     * changes nothing.
     */
    private void showDeleteDialog(final String id,final String type,final String startDatetime,final int position) {
        new MaterialDialog.Builder(getActivity()).title(R.string.delete).content(R.string.delete_hiht).
                positiveText(R.string.alert_dialog_confirm).negativeText(R.string.cancel).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        deleteXclassLink(id, type, startDatetime, position);
                    }
                }).show();
    }

    /**
     * Shows the loading dialog, asks the server to delete the link, and on success drops the row
     * at position from the adapter's list.
     */
    private void deleteXclassLink(String id, String type,String startDatetime,final int position) {
        mActivity.showLoadingDialog();
        String datetime=null;
        // Only banshu rows send startDatetime, which handleBase supplies for them in place of an
        // id; every other type sends null.
        if(type.equals("banshu")){
            datetime=startDatetime;
        }
        GroupApi.getInstance().deleteXClass(id, type, datetime, mUser.getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                // The loading dialog is closed first on both the success and the error path, so a
                // reply never leaves it up.
                mActivity.closeLoadingDialog();
                BaseResponse response = BaseResponse.getBaseResponse(jsonObject);
                if (response.getStatus() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Removes by the index captured when the row was bound: deleting the third row
                    // removes index 2 and moves the later rows up.
                    mXClassDetailAdapter.getDataList().remove(position);
                    mXClassDetailAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Throwable error) {
                mActivity.closeLoadingDialog();
                Toast.makeText(getActivity(), AppUtil.getResponseErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the header views common to all five row layouts; each row holder extends it and adds
     * its own views.
     */
    static class DetailHolderBase {
        @Bind(R.id.iv_type_icon)
        ImageView imgViewType;
        @Bind(R.id.tv_start_sec)
        TextView txtStartSec;
        @Bind(R.id.tv_title)
        TextView txtTitle;
        @Bind(R.id.iv_delete)
        ImageView imgDelete;

        public DetailHolderBase(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Formats a count of seconds as minutes and seconds with ' and " marks and no zero padding: 0
     * gives 0", 45 gives 45", and 125 gives 2'5". A negative count takes the under-60 branch, so
     * -5 gives -5".
     */
    private String getStartSec(int time) {
        String result;
        if (time == 0) {
            result = "0\"";
        } else if (time < 60) {
            result = time + "\"";
        } else if (time >= 60) {
            int min = time / 60;
            int second = time % 60;
            result = min + "'" + second + "\"";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Builds one label chip for the grab row's flow layout, sized to its content with a 10 dp
     * right margin and a 5 dp bottom margin so that wrapped chips stay apart.
     */
    private TextView getStyleTextView(String text, int bgRes, int textColor) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, UIUtil.dip2px(getActivity(), 10), UIUtil.dip2px(getActivity(), 5));
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setBackgroundResource(bgRes);
        return textView;
    }

    /**
     * Maps each TimeLine to one of five row layouts by its type string and binds it through the
     * matching handle method; a row with an unknown type is shown as an empty view.
     */
    class XClassDetailAdapter extends BaseAdapter {

        /**
         * Type values run from 0 to 5, so every value getItemViewType returns is below TYPE_COUNT,
         * as ListView requires for recycling views by type.
         */
        private static final int TYPE_INVALID = 5;
        private static final int TYPE_RECORD = 1;
        private static final int TYPE_TASK = 0;
        private static final int TYPE_GRAB = 3;
        private static final int TYPE_EXAM = 4;
        private static final int TYPE_BANSHU = 2;

        private static final int TYPE_COUNT = 6;

        /**
         * The fragment clears, fills and removes from this list through getDataList and calls
         * notifyDataSetChanged afterwards.
         */
        private List<TimeLine> mList = new ArrayList<>();
        private LayoutInflater mInflater;

        public XClassDetailAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public List<TimeLine> getDataList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public TimeLine getItem(int position) {
            // Returns null instead of throwing for an index outside 0 to getCount() - 1.
            return position < getCount() && position >= 0 ? mList.get(position) : null;
        }

        @Override
        public int getItemViewType(int position) {
            try {
                // A position past the end of the list, a null type string (whose equals call
                // throws and is caught) and an unknown type all give TYPE_INVALID; matching is
                // exact and case-sensitive, so "Task" is invalid.
                if (position >= mList.size()) {
                    return TYPE_INVALID;
                }
                String type = mList.get(position).getType();
                if (type.equals("task")) {
                    return TYPE_TASK;
                } else if (type.equals("record")) {
                    return TYPE_RECORD;
                } else if (type.equals("grab")) {
                    return TYPE_GRAB;
                } else if (type.equals("banshu")) {
                    return TYPE_BANSHU;
                } else if (type.equals("exam")) {
                    return TYPE_EXAM;
                } else {
                    return TYPE_INVALID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return TYPE_INVALID;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                int type = getItemViewType(position);
                DetailHolderBase holder = null;
                // Inflation happens only for the five known types. An invalid row with no recycled
                // view gets an empty view.
                if (convertView == null && mInflater != null) {
                    if (type == TYPE_TASK) {
                        convertView = mInflater.inflate(R.layout.list_xclass_detail_task_item, parent, false);
                        holder = new TaskHolder(convertView);
                        convertView.setTag(holder);
                    } else if (type == TYPE_GRAB) {
                        convertView = mInflater.inflate(R.layout.list_xclass_detail_grab_item, parent, false);
                        holder = new GrabHolder(convertView);
                        convertView.setTag(holder);
                    } else if (type == TYPE_EXAM) {
                        convertView = mInflater.inflate(R.layout.list_xclass_detail_exam_item, parent, false);
                        holder = new ExamHolder(convertView);
                        convertView.setTag(holder);
                    } else if (type == TYPE_BANSHU) {
                        convertView = mInflater.inflate(R.layout.list_xclass_detail_banshu_item, parent, false);
                        holder = new BanShuHolder(convertView);
                        convertView.setTag(holder);
                    } else if (type == TYPE_RECORD) {
                        convertView = mInflater.inflate(R.layout.list_xclass_detail_record_item, parent, false);
                        holder = new RecordHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        convertView = new View(parent.getContext());
                    }
                } else {
                    // ListView only reuses a view in a row of the same type, so the tag is the
                    // holder made for that type; for an invalid row it is null, and the early
                    // return below handles that.
                    holder = (DetailHolderBase) convertView.getTag();

                }
                // Invalid rows come back unbound and empty.
                if (type == TYPE_INVALID) {
                    return convertView;
                }
                // Each handler reads the part of the TimeLine that matches its type and
                // dereferences it right away.
                TimeLine timeLine = mList.get(position);
                if (type == TYPE_TASK) {
                    handleTask((TaskHolder) holder, timeLine.getTask(), position);
                } else if (type == TYPE_GRAB) {
                    handleGrab((GrabHolder) holder, timeLine.getGrab(), position);
                } else if (type == TYPE_EXAM) {
                    handleExam((ExamHolder) holder, timeLine.getExam(), position);
                } else if (type == TYPE_RECORD) {
                    handleRecord((RecordHolder) holder, timeLine.getRecord(), position);
                } else if (type == TYPE_BANSHU) {
                    handleBanShu((BanShuHolder) holder, timeLine.getBanShu(), position);
                }
                return convertView;
            } catch (Exception e) {
                // An exception while binding is printed and the method returns null in place of a
                // row.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fills the shared header and rewires the delete icon; every handler calls it first, so a
         * handler that sets its own title replaces the one set here.
         */
        private void handleBase(DetailHolderBase holder, @DrawableRes int typeIconRes, int startSec, @StringRes int
                titleRes, final int position) {
            holder.imgViewType.setImageResource(typeIconRes);
            holder.txtStartSec.setText(getStartSec(startSec));
            holder.txtTitle.setText(titleRes);
            // INVISIBLE rather than GONE keeps the icon's space, so the header lays out the same
            // in both modes.
            holder.imgDelete.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
            // A new listener is set on every bind, so a reused icon deletes the row it shows now
            // and not the one it was first made for.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is looked up again at click time. The first non-null part in the
                    // order record, exam, grab, task, banshu supplies the id, and a banshu row
                    // supplies its start time with an empty id.
                    TimeLine timeLine=getItem(position);
                    String type=timeLine.getType();
                    String linkId="";
                    String startDatetime=null;
                    if(timeLine.getRecord()!=null){
                        linkId=timeLine.getRecord().getXclassRecordId();
                    }else if(timeLine.getExam()!=null){
                        linkId=timeLine.getExam().getXclassExamId();
                    }else if(timeLine.getGrab()!=null){
                        linkId=timeLine.getGrab().getXclassGrabId();
                    }else if(timeLine.getTask()!=null){
                        linkId=timeLine.getTask().getXclassTaskId();
                    }else if(timeLine.getBanShu()!=null){
                        startDatetime=timeLine.getBanShu().getStartDatetime();
                    }
                    showDeleteDialog(linkId,type,startDatetime,position);
                }
            });
        }

        /**
         * Binds a task row: the title goes into the content text, and a tap on the info label
         * opens the task's detail screen by its task id.
         */
        private void handleTask(TaskHolder holder, final TimeLine.Task task, final int position) {
            handleBase(holder, R.drawable.ic_xclass_xclasstask, task.getStartSec(), R.string.xclass_task, position);
            holder.txtContent.setText(task.getTitle());
            holder.txtTaskInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskDetail2Activity.launch(getActivity(), task.getTaskId(), 0);
                }
            });
        }

        /**
         * Rebuilds the chips on each bind: a title chip, then one chip per grab entry named
         * through mResponse, or the 无 placeholder chip when there are none.
         */
        private void handleGrab(GrabHolder holder, TimeLine.Grab grab, final int position) {
            handleBase(holder, R.drawable.ic_xclass_grab, grab.getStartSec(), R.string.grab, position);
            List<TimeLine.Grab.InnerGrab> grabs = grab.getInnerGrabs();
            // A reused row still holds the chips of the row it showed before, so they are removed
            // before the new ones are added.
            if (holder.grabLayout.getChildCount() > 0) {
                holder.grabLayout.removeAllViews();
            }
            holder.grabLayout.addView(getStyleTextView(getString(R.string.grabed_stu), R.drawable
                    .bg_xclass_roll_yellow_title, Color.WHITE));
            if (grabs != null && !grabs.isEmpty()) {
                boolean hasGrabed = false;
                for (TimeLine.Grab.InnerGrab innerGrab : grabs) {
                    hasGrabed = true;
                    // Names come from mResponse, so they follow the latest successful load; a grab
                    // list of two users gives the title chip plus two name chips.
                    holder.grabLayout.addView(getStyleTextView(mResponse.getStuName(innerGrab.getUserId()), R.drawable
                            .bg_xclass_roll_late, Color.BLACK));
                }
                if (!hasGrabed) {
                    holder.grabLayout.addView(getStyleTextView("无", R.drawable.bg_xclass_roll_late, Color.BLACK));
                }
            } else {
                holder.grabLayout.addView(getStyleTextView("无", R.drawable.bg_xclass_roll_late, Color.BLACK));
            }
        }

        /**
         * Binds an exam row: the cover image, a list of right answers numbered from 1, and a tap
         * on the info label that opens the exam detail with the response's student data as a JSON
         * string.
         */
        private void handleExam(ExamHolder holder, final TimeLine.Exam exam, final int position) {
            handleBase(holder, R.drawable.ic_xclass_exam, exam.getStartSec(), R.string.exam, position);
            Glide.with(getActivity()).load(exam.getExamImg()).into(holder.imgExamCover);
            // A new layout manager and adapter are made on every bind, so a reused row does not
            // keep the previous exam's answers.
            holder.answerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            RecyclerViewDataAdapter<TimeLine.Exam.Input> adapter = new
                    RecyclerViewDataAdapter<TimeLine.Exam.Input>(getContext(), R.layout.list_xclass_detail_exam_answer_item) {
                        @Override
                        protected void convert(BaseViewHolder helper, TimeLine.Exam.Input item) {
                            // Numbering starts at 1: the item at adapter position 0 with right
                            // answer B shows as "1   :   B".
                            helper.getTextView(R.id.txt_title).setText
                                    (helper.getAdapterPosition() + 1 + "   :   " + item.getRightAnswer());
                        }
                    };
            holder.answerView.setAdapter(adapter);
            adapter.getDataList().addAll(exam.getInputs());
            adapter.notifyDataSetChanged();
            holder.txtExamInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XClassDetailExamInfoFragment.launch(getActivity(), exam, JSONObject.toJSONString(mResponse.
                            getStudentObject()));
                }
            });
        }

        /**
         * Binds a record row; the title and the exam image depend on whether the record has an
         * exam id.
         */
        private void handleRecord(RecordHolder holder, final TimeLine.Record record, final int position) {
            handleBase(holder, R.drawable.ic_xclass_microcrourse, record.getStartSec(), R.string.xclass_record, position);
            // With no exam id the row keeps the record title and hides the exam image with GONE,
            // which frees its space; otherwise it switches to the xclass_speek title and shows the
            // image, which opens full size on tap.
            if (TextUtils.isEmpty(record.getExamId())) {
                holder.txtTitle.setText(R.string.xclass_record);
                holder.imgExamCover.setVisibility(View.GONE);
            } else {
                holder.txtTitle.setText(R.string.xclass_speek);
                holder.imgExamCover.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(record.getExamImg()).into(holder.imgExamCover);
                holder.imgExamCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoImageActivity.launchOfUrl(getActivity(), record.getExamImg());
                    }
                });
            }
            // The cover image and the frame's click are set for every record; a tap opens
            // JalviLioActivity with the record's url.
            Glide.with(getActivity()).load(record.getCoverImg()).into(holder.imgJalvilioCover);
            holder.jalviLioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JalviLioActivity.launch(getActivity(), record.getUrl());
                }
            });


        }

        /**
         * Chooses the title from the first image's banshuType only. Type 0 builds it from that
         * image's screen number (screen 3 gives 手动保存第3屏的板书), type 1 uses a fixed title, and any
         * other type or an empty image list shows 无板书 and hides the grid.
         */
        private void handleBanShu(BanShuHolder holder, final TimeLine.BanShu banShu, final int position) {
            handleBase(holder, R.drawable.ic_xclass_banshu, banShu.getStartSec(), R.string.xclass_banshu, position);
            List<TimeLine.BanShu.Img> banshuImages = banShu.getImgs();
            if (banshuImages == null || banshuImages.isEmpty()) {
                holder.txtTitle.setText("无板书");
                holder.recyclerView.setVisibility(View.GONE);
                // Returning early leaves the grid hidden and skips the adapter setup.
                return;
            }
            TimeLine.BanShu.Img firstImg = banshuImages.get(0);
            if (firstImg.getBanshuType() == 0) {
                holder.txtTitle.setText("手动保存第" + firstImg.getScreenNum() + "屏的板书");
                // The grid is made visible again because a reused row may have been hidden while
                // it showed a row with no images.
                holder.recyclerView.setVisibility(View.VISIBLE);
                handlerBanshuImage(holder, banshuImages);
            } else if (firstImg.getBanshuType() == 1) {
                holder.txtTitle.setText("自动保存下课时所有黑板上的板书");
                holder.recyclerView.setVisibility(View.VISIBLE);
                handlerBanshuImage(holder, banshuImages);
            } else {
                holder.txtTitle.setText("无板书");
                holder.recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the images in a three-column grid, so five images fill one row of three and one of
         * two; tapping an image opens it full size by its index in images.
         */
        private void handlerBanshuImage(BanShuHolder holder, final List<TimeLine.BanShu.Img> images) {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            RecyclerViewDataAdapter<TimeLine.BanShu.Img> adapter = new
                    RecyclerViewDataAdapter<TimeLine.BanShu.Img>(getActivity(),
                    R.layout.list_image_item) {
                        @Override
                        protected void convert(BaseViewHolder helper, TimeLine.BanShu.Img item) {
                            Glide.with(context).load(item.getSrc()).into(helper.getImageView(R.id.img));
                        }
                    };
            holder.recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InfoImageActivity.launchOfUrl(getActivity(), images.get(position).getSrc());
                }
            });
            if (!adapter.getDataList().isEmpty()) {
                adapter.getDataList().clear();
            }
            adapter.getDataList().addAll(images);
            adapter.notifyDataSetChanged();
        }

        /**
         * Task row holder with the content text and the info label that opens the task.
         */
        class TaskHolder extends DetailHolderBase {

            @Bind(R.id.tv_content)
            TextView txtContent;
            @Bind(R.id.tv_task_info)
            TextView txtTaskInfo;

            public TaskHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Grab row holder; handleGrab empties and refills grabLayout on every bind.
         */
        class GrabHolder extends DetailHolderBase {
            @Bind(R.id.fl_grab)
            FlowLayout grabLayout;

            public GrabHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Exam row holder; answerView gets a new adapter on every bind.
         */
        class ExamHolder extends DetailHolderBase {

            @Bind(R.id.iv_exam_cover)
            ImageView imgExamCover;
            @Bind(R.id.recycler_view_answer)
            RecyclerView answerView;
            @Bind(R.id.tv_exam_info)
            TextView txtExamInfo;

            public ExamHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Record row holder; imgExamCover is shown only for records that have an exam id.
         */
        class RecordHolder extends DetailHolderBase {

            @Bind(R.id.iv_exam_cover)
            ImageView imgExamCover;
            @Bind(R.id.fl_jalvilio)
            FrameLayout jalviLioLayout;
            @Bind(R.id.iv_jalvilio_cover)
            ImageView imgJalvilioCover;

            public RecordHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Banshu row holder; recyclerView is hidden when there are no images or the banshuType is
         * unknown.
         */
        class BanShuHolder extends DetailHolderBase {
            @Bind(R.id.banshu_recycler_view)
            RecyclerView recyclerView;

            public BanShuHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
