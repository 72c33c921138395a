/*
 * Shows a task's exercises one page at a time, keeps the answer for each exercise on that exercise
 * object, and submits all answers with any subjective photos. onCreateView reads the exam list,
 * task id and workbook name from the arguments. onViewCreated flattens the exam tree into
 * objective exercises (types 1–3) and subjective ones (types 4 and 5), places the objective ones
 * first in one list, and counts the pages, with every subjective exercise sharing a single final
 * page. Navigating follows a fixed order: save the on-screen answer into the exercise at current,
 * clear the controls, move current, then render and restore the new page from its stored answer.
 * The submit menu appears on the last page; submitting builds one entry per exercise and posts it
 * through GroupApi.
 */
package cn.j0.yijiao.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.task.AttachExam;
import cn.j0.yijiao.dao.bean.xclass.AnswerObjective;
import cn.j0.yijiao.dao.bean.xclass.SubAnswer;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.activity.note.InfoImageActivity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.ImageUtil;
import cn.j0.yijiao.utils.PermissionHelper;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.showpicture.BigPhotoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObjectiveTestFragment extends BaseFragment{
    /**
     * These fields are filled by the generated view binder when onCreateView calls
     * ButterKnife.bind, and they are null after onDestroyView unbinds.
     */
    @Bind(R.id.iv_exercise_pic)
    ImageView iv_exercise_pic;
    @Bind(R.id.tv_exercise_type)
    TextView tv_exercise_type;
    @Bind(R.id.iv_next)
    ImageView iv_next;
    @Bind(R.id.iv_previous)
    ImageView iv_previous;
    @Bind(R.id.ll_take_photo)
    LinearLayout ll_take_photo;
    @Bind(R.id.radiobutton_multi_select)
    LinearLayout radiobutton_multi_select;
    @Bind(R.id.rg_multi)
    RadioGroup rg_multi;
    @Bind(R.id.cb_multi_1)
    CheckBox cb_multi_1;
    @Bind(R.id.cb_multi_2)
    CheckBox cb_multi_2;
    @Bind(R.id.cb_multi_3)
    CheckBox cb_multi_3;
    @Bind(R.id.cb_multi_4)
    CheckBox cb_multi_4;
    @Bind(R.id.cb_multi_5)
    CheckBox cb_multi_5;
    @Bind(R.id.cb_multi_6)
    CheckBox cb_multi_6;
    @Bind(R.id.radiobutton_single_select)
    LinearLayout radiobutton_single_select;
    @Bind(R.id.rg_sigle)
    RadioGroup rg_sigle;
    @Bind(R.id.rb_single_1)
    RadioButton rb_single_1;
    @Bind(R.id.rb_single_2)
    RadioButton rb_single_2;
    @Bind(R.id.rb_single_3)
    RadioButton rb_single_3;
    @Bind(R.id.rb_single_4)
    RadioButton rb_single_4;
    @Bind(R.id.rb_single_5)
    RadioButton rb_single_5;
    @Bind(R.id.rb_single_6)
    RadioButton rb_single_6;
    @Bind(R.id.radiobutton_true_or_false)
    LinearLayout radiobutton_true_or_false;
    @Bind(R.id.rg_true_false)
    RadioGroup rg_true_false;
    @Bind(R.id.rb_single_true)
    RadioButton rb_single_true;
    @Bind(R.id.rb_single_false)
    RadioButton rb_single_false;
    @Bind(R.id.iv_attach)
    ImageView iv_attach;
    @Bind(R.id.rv_exercise_pic)
    RecyclerView rv_exercise_pic;
    @Bind(R.id.sv_options)
    ScrollView sv_options;

    /**
     * Replaced in onCreateView by the list passed in the arguments. It is read only once, when
     * getExamList walks it in onViewCreated.
     */
    private List<AttachExam.Exam> examList = new ArrayList<>();
    /**
     * The host activity, cast in onViewCreated. The fragment uses it for the action bar's up
     * button and the page title.
     */
    private FragmentContainerActivity activity;
    /**
     * Index into newExamList of the exercise on screen, which is also the page number minus one.
     * Every save and restore reads and writes the answer at this index.
     */
    private int current = 0;
    /**
     * Number of pages, set in onViewCreated. initViews compares it with the position to hide the
     * next arrow and to decide when to show the submit menu.
     */
    private int size = 0;

    /**
     * Concatenation of the objective exercises followed by the subjective ones. It holds each
     * exercise's answer string, and submit iterates over all of it.
     */
    private List<AttachExam.Exam> newExamList = new ArrayList<>();
    /**
     * Exercises whose group's first child is type 4 or 5. They are all listed together in the
     * recycler view on the single subjective page.
     */
    private List<AttachExam.Exam> newSubjectExamList = new ArrayList<>();
    /**
     * Exercises whose group's first child is type 1, 2 or 3. Each of them gets its own page.
     */
    private List<AttachExam.Exam> newObjectExamList = new ArrayList<>();
    private RecyclerViewDataAdapter<AttachExam.Exam> mRecyclerViewDataAdapter;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    /**
     * Full path of the last photo captured with RESULT_OK. getAndSaveAnwsers writes it as the
     * answer of the exercise at current whenever the attachment image is visible.
     */
    private String fileName;

    /**
     * Opens this fragment inside FragmentContainerActivity with the given arguments. The arguments
     * must include the keys that onCreateView reads.
     */
    public static void launch(Activity from, FragmentArgs args) {
        FragmentContainerActivity.launch(from, ObjectiveTestFragment.class, args);
    }

    private String attachmentFileName; // 拍照文件名
    /**
     * Directory where doCamera writes photos. onActivityResult rebuilds the full path by plain
     * string concatenation with attachmentFileName, so this value and that name must join into the
     * file the camera wrote.
     */
    private String cameraTmpPath = SDCardUtil.getInstance(getActivity()).path("/J0/Task/Camera/");
    /**
     * Created lazily on the first checkPermission call, and reused by onRequestPermissionsResult
     * to dismiss its dialog or open the app settings.
     */
    private PermissionHelper permissionHelper;
    private String taskId;
    private String workbookName;
    /**
     * The views are bound before the arguments are read, so the fields are ready by the time
     * onViewCreated runs. The arguments are cast to a List and to Strings, so they must have been
     * stored under the keys "AttachExam", "taskId" and "workbookName" with those types.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.objective_test_fragment, container, false);
        ButterKnife.bind(this, view);
        examList = (List<AttachExam.Exam>) getArguments().getSerializable("AttachExam");
        taskId = (String) getArguments().getSerializable("taskId");
        workbookName = (String) getArguments().getSerializable("workbookName");
        return view;
    }
    /**
     * 初始化只需执行一次的数据
     */
    @Override
    protected void initViewOnce(View view) {

    }

    /**
     * 初始化需要每次加载的数据
     */
    @Override
    protected void initViewAlways(View view) {

    }
    /**
     * Request code 0 ties this check to case 0 in onRequestPermissionsResult. When the camera
     * permission is already granted, the camera opens immediately and any missing-permission
     * dialog is dismissed. Otherwise the helper shows the message and requests the permission
     * through this fragment, so the result comes back to this fragment.
     */
    private void checkPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        // 先检查相机权限
        boolean cameraGranted = permissionHelper.checkPermission(Manifest.permission.CAMERA
        );

        if (!cameraGranted) {
            permissionHelper.setMessage("“呵呵作业”需要“相机”权限才能正常拍照。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击“后退”按钮，即可返回程序。");
            permissionHelper.fragmentPermissionsCheck(
            this, Manifest.permission.CAMERA, 0);
        } else {
            doCamera();
            permissionHelper.dismissMissingPerssionDialog();
        }
    }


    /**
     * Only a single permission is requested, so only the first grant result is checked. An empty
     * result array counts as denied, and a denial sends the user to the app's settings screen; the
     * camera is not opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: // CAMERA
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 相机权限申请成功时
                    permissionHelper.dismissMissingPerssionDialog();
                    doCamera();
                } else {
                    permissionHelper.startAppSettings();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The bucket lists must be filled before newExamList is assembled, and size must be known
     * before initViews runs, because initViews uses size to choose which arrows to show. Example:
     * 3 objective and 2 subjective exercises give newExamList indices 0–4 and size 3 + 1 = 4. Page
     * 4 renders index 3, the first subjective exercise, and that page lists both subjective
     * images. With no subjective exercises, size equals the objective count.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (FragmentContainerActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //进行数据的过滤，提取出需要显示的试题类型
        getExamList(examList);
        newExamList.addAll(newObjectExamList);
        newExamList.addAll(newSubjectExamList);
        size = newObjectExamList.size() + (newSubjectExamList.isEmpty()?0:1) ;
        initViews(current);
    }

    /**
     * Walks the tree depth first. For each exam it sorts its whole child list into one bucket,
     * chosen by the type of the first child, and then recurses into those children so deeper
     * levels are bucketed too. Scanning a level stops at the first exam whose children are null,
     * so siblings after it are not visited. Child lists whose first type is not 1–5 are added to
     * neither bucket but are still recursed into.
     */
    private void getExamList(List<AttachExam.Exam> exams) {
        for (int i = 0; i < exams.size(); i++) {
            if (exams.get(i).getChildren() == null) {
                break;
            }
            // An empty child list has no first child to classify, so it is skipped before get(0).
            if ((exams.get(i).getChildren() == null) || (exams.get(i).getChildren().isEmpty() == true)) {
                // An empty child list is skipped before get(0) is reached, so there is no first
                // child to classify.
                continue;
            }

            // A group is classified by its first child only. For example, children of types [4, 2]
            // all go to the subjective bucket.
            if (exams.get(i).getChildren().get(0).getExamType() == 4 || exams.get(i).getChildren().get(0).getExamType() == 5) {
                newSubjectExamList.addAll(exams.get(i).getChildren());
            } else if (exams.get(i).getChildren().get(0).getExamType() == 1 || exams.get(i).getChildren().get(0).getExamType() == 2 || exams.get(i).getChildren().get(0).getExamType() == 3) {
                newObjectExamList.addAll(exams.get(i).getChildren());
            }
            getExamList(exams.get(i).getChildren());
        }
    }

    /**
     * This is only called once setHasOptionsMenu(true) has run, which initViews does on the last
     * page. It reuses a one-item menu and retitles that item as submit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(R.string.submit);
    }

    /**
     * The answer on screen is saved before the dialog opens, so the last page's selection is
     * included even though no navigation has stored it. submit runs only when the positive button
     * is pressed; dismissing the dialog keeps the saved answers and stays on the page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu:
                getAndSaveAnwsers();
                new MaterialDialog.Builder(getActivity())
                        .title("是否现在提交作业？")
                        .negativeText("我再想想")
                        .positiveText("提交")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                submit();
                            }
                        })
                        .show();

                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Renders the page at postion. Example with size 4: position 0 hides previous, position 3
     * hides next, and when size is 1 both arrows are hidden. Nothing is rendered when newExamList
     * is empty, but the arrows are still updated.
     */
    private void initViews(int postion) {
        if (postion == 0) {
            iv_previous.setVisibility(View.GONE);
        } else {
            iv_previous.setVisibility(View.VISIBLE);
        }

        if (postion == size - 1) {
            iv_next.setVisibility(View.GONE);
        } else {
            iv_next.setVisibility(View.VISIBLE);
        }


        if (!newExamList.isEmpty()) {
            // The page's panel is chosen by the exercise's own type: 1 shows the true/false pair,
            // 2 the single-choice group, 3 the checkboxes, and 4 or 5 the subjective layout. Each
            // case sets every panel's visibility, because getAndSaveAnwsers and setAnswer later
            // pick the panel by which one is visible.
            switch (newExamList.get(postion).getExamType()) {

                case 1:
                    tv_exercise_type.setText(R.string.exam_type_1_text);

                    sv_options.setVisibility(View.VISIBLE);
                    radiobutton_true_or_false.setVisibility(View.VISIBLE);
                    radiobutton_single_select.setVisibility(View.GONE);
                    radiobutton_multi_select.setVisibility(View.GONE);
                    ll_take_photo.setVisibility(View.GONE);
                    iv_attach.setVisibility(View.GONE);
                    iv_exercise_pic.setVisibility(View.VISIBLE);
                    rv_exercise_pic.setVisibility(View.GONE);

                    //加载试题图片
                    Glide.with(getActivity()).load(newExamList.get(postion).getName()).into(iv_exercise_pic);
                    break;

                case 2:

                    tv_exercise_type.setText(R.string.exam_type_2_text);

                    sv_options.setVisibility(View.VISIBLE);
                    radiobutton_true_or_false.setVisibility(View.GONE);
                    radiobutton_single_select.setVisibility(View.VISIBLE);
                    // With N choices, options 1 to N are shown and the rest hidden; option 1 is
                    // never hidden here. Example: 4 choices shows options 1–4 and hides 5 and 6. A
                    // count outside 1–6 or a null list leaves the options as the previous page set
                    // them.
                    if (newExamList.get(postion).getExamInputs().getChoiceList() != null) {
                        switch ((newExamList.get(postion).getExamInputs().getChoiceList().size())) {
                            case 1:
                                rb_single_2.setVisibility(View.GONE);
                                rb_single_3.setVisibility(View.GONE);
                                rb_single_4.setVisibility(View.GONE);
                                rb_single_5.setVisibility(View.GONE);
                                rb_single_6.setVisibility(View.GONE);
                                break;
                            case 2:
                                rb_single_2.setVisibility(View.VISIBLE);
                                rb_single_3.setVisibility(View.GONE);
                                rb_single_4.setVisibility(View.GONE);
                                rb_single_5.setVisibility(View.GONE);
                                rb_single_6.setVisibility(View.GONE);
                                break;
                            case 3:
                                rb_single_2.setVisibility(View.VISIBLE);
                                rb_single_3.setVisibility(View.VISIBLE);
                                rb_single_4.setVisibility(View.GONE);
                                rb_single_5.setVisibility(View.GONE);
                                rb_single_6.setVisibility(View.GONE);
                                break;
                            case 4:
                                rb_single_2.setVisibility(View.VISIBLE);
                                rb_single_3.setVisibility(View.VISIBLE);
                                rb_single_4.setVisibility(View.VISIBLE);
                                rb_single_5.setVisibility(View.GONE);
                                rb_single_6.setVisibility(View.GONE);
                                break;
                            case 5:
                                rb_single_2.setVisibility(View.VISIBLE);
                                rb_single_3.setVisibility(View.VISIBLE);
                                rb_single_4.setVisibility(View.VISIBLE);
                                rb_single_5.setVisibility(View.VISIBLE);
                                rb_single_6.setVisibility(View.GONE);
                                break;
                            case 6:
                                rb_single_2.setVisibility(View.VISIBLE);
                                rb_single_3.setVisibility(View.VISIBLE);
                                rb_single_4.setVisibility(View.VISIBLE);
                                rb_single_5.setVisibility(View.VISIBLE);
                                rb_single_6.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                    radiobutton_multi_select.setVisibility(View.GONE);
                    ll_take_photo.setVisibility(View.GONE);
                    iv_attach.setVisibility(View.GONE);
                    iv_exercise_pic.setVisibility(View.VISIBLE);
                    rv_exercise_pic.setVisibility(View.GONE);

                    //加载试题图片
                    Glide.with(getActivity()).load(newExamList.get(postion).getName()).into(iv_exercise_pic);

                    break;
                case 3:
                    tv_exercise_type.setText(R.string.exam_type_3_text);

                    sv_options.setVisibility(View.VISIBLE);
                    radiobutton_true_or_false.setVisibility(View.GONE);
                    radiobutton_single_select.setVisibility(View.GONE);
                    radiobutton_multi_select.setVisibility(View.VISIBLE);
                    // The checkboxes follow the same count-to-visibility rule as the single-choice
                    // buttons. Example: 2 choices shows only boxes 1 and 2.
                    if (newExamList.get(postion).getExamInputs().getChoiceList() != null) {
                        switch ((newExamList.get(postion).getExamInputs().getChoiceList().size())) {
                            case 1:
                                cb_multi_2.setVisibility(View.GONE);
                                cb_multi_3.setVisibility(View.GONE);
                                cb_multi_4.setVisibility(View.GONE);
                                cb_multi_5.setVisibility(View.GONE);
                                cb_multi_6.setVisibility(View.GONE);
                                break;
                            case 2:
                                cb_multi_2.setVisibility(View.VISIBLE);
                                cb_multi_3.setVisibility(View.GONE);
                                cb_multi_4.setVisibility(View.GONE);
                                cb_multi_5.setVisibility(View.GONE);
                                cb_multi_6.setVisibility(View.GONE);
                                break;
                            case 3:
                                cb_multi_2.setVisibility(View.VISIBLE);
                                cb_multi_3.setVisibility(View.VISIBLE);
                                cb_multi_4.setVisibility(View.GONE);
                                cb_multi_5.setVisibility(View.GONE);
                                cb_multi_6.setVisibility(View.GONE);
                                break;
                            case 4:
                                cb_multi_2.setVisibility(View.VISIBLE);
                                cb_multi_3.setVisibility(View.VISIBLE);
                                cb_multi_4.setVisibility(View.VISIBLE);
                                cb_multi_5.setVisibility(View.GONE);
                                cb_multi_6.setVisibility(View.GONE);
                                break;
                            case 5:
                                cb_multi_2.setVisibility(View.VISIBLE);
                                cb_multi_3.setVisibility(View.VISIBLE);
                                cb_multi_4.setVisibility(View.VISIBLE);
                                cb_multi_5.setVisibility(View.VISIBLE);
                                cb_multi_6.setVisibility(View.GONE);
                                break;
                            case 6:
                                cb_multi_2.setVisibility(View.VISIBLE);
                                cb_multi_3.setVisibility(View.VISIBLE);
                                cb_multi_4.setVisibility(View.VISIBLE);
                                cb_multi_5.setVisibility(View.VISIBLE);
                                cb_multi_6.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                    ll_take_photo.setVisibility(View.GONE);
                    iv_attach.setVisibility(View.GONE);
                    iv_exercise_pic.setVisibility(View.VISIBLE);
                    rv_exercise_pic.setVisibility(View.GONE);

                    //加载试题图片
                    Glide.with(getActivity()).load(newExamList.get(postion).getName()).into(iv_exercise_pic);

                    break;
                // Types 4 and 5 share one page. The option scroll view is hidden, and the camera
                // row, attachment image and image list are shown. The list shows every subjective
                // exercise, not only the one at postion.
                case 4:
                case 5:
                    sv_options.setVisibility(View.GONE);
                    tv_exercise_type.setText(R.string.exam_type_subjective);

                    radiobutton_true_or_false.setVisibility(View.GONE);
                    radiobutton_single_select.setVisibility(View.GONE);
                    radiobutton_multi_select.setVisibility(View.GONE);
                    ll_take_photo.setVisibility(View.VISIBLE);
                    iv_attach.setVisibility(View.VISIBLE);
                    rv_exercise_pic.setVisibility(View.VISIBLE);
                    iv_exercise_pic.setVisibility(View.GONE);

                    // A fresh adapter is built each time the subjective page is shown, so
                    // returning to this page does not append the images twice.
                    initRecycleView();
                    break;
            }

            // The title shows the page number over the page count; for example, postion 2 with
            // size 4 shows "3/4". The submit menu is enabled on reaching the last page and is not
            // turned off again here, so it stays after the user moves back. setAnswer runs after
            // the visibility switch above, because it restores into whichever panel is now
            // visible.
            activity.getSupportActionBar().setTitle(postion + 1 + "/" + size);
            if (postion + 1 == size) {
                setHasOptionsMenu(true);
            }

            //点击前一题或者点击下一題時 设置新的试题答案
            setAnswer();
        }
    }


    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_exercise_pic.setLayoutManager(layoutManager);
        // Each row loads the exercise's name into the row's image view as an image source.
        mRecyclerViewDataAdapter = new RecyclerViewDataAdapter<AttachExam.Exam>(getActivity(), R.layout.comm_item_one_imageview) {

            @Override
            protected void convert(BaseViewHolder helper, AttachExam.Exam item) {
                Glide.with(ObjectiveTestFragment.this.getActivity()).load(item.getName()).into(helper.getImageView(R.id.img));
            }
        };
        // A click opens the full-size viewer for the exercise at the same position in
        // newSubjectExamList. This works because the adapter's data list is filled from that same
        // list in the same order.
        mRecyclerViewDataAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BigPhotoActivity.class);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(newSubjectExamList.get(position).getName());
                intent.putExtra("paths", paths);
                getActivity().startActivity(intent);
            }

        });

        rv_exercise_pic.setAdapter(mRecyclerViewDataAdapter);
        // The items are added after the adapter is attached, so notifyDataSetChanged is what makes
        // them appear.
        mRecyclerViewDataAdapter.getDataList().addAll(newSubjectExamList);
        mRecyclerViewDataAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the viewer with a single path, the current exercise's name, which is the same source
     * the page loaded into the picture.
     */
    @OnClick(R.id.iv_exercise_pic)
    void showBigPhoto() {
        Intent intent = new Intent(getActivity(), BigPhotoActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(newExamList.get(current).getName());
        intent.putExtra("paths", paths);
        getActivity().startActivity(intent);
    }

    /**
     * The save must come before the move. nextExercise clears the controls and changes current, so
     * the on-screen selection would be lost or stored against the wrong exercise otherwise.
     */
    @OnClick(R.id.iv_next)
    void clickNext() {
        getAndSaveAnwsers();
        nextExercise();
    }


    /**
     * 浏览图片
     */
    @OnClick(R.id.iv_attach)
    void showBigPhotoAttatch() {
        // Opens the stored answer as an image file only when it is non-null. On the subjective
        // page that answer is the photo path written by getAndSaveAnwsers.
        if (newExamList.get(current).getAnswer() != null) {
            InfoImageActivity.launchOfFile(getActivity(), newExamList.get(current).getAnswer());
        }
    }

    /**
     * The controls are cleared before rendering because setAnswer only ever checks boxes and never
     * unchecks them. Without the clear, the previous page's ticks would carry over to the next
     * page.
     */
    private void nextExercise() {

        clearViewsStatus();
        // The pre-increment moves current before initViews reads it, so the save in clickNext and
        // the render here refer to different exercises.
        initViews(++current);
    }

    private void previousExercise() {

        clearViewsStatus();
        initViews(--current);
    }

    /**
     * The same save-then-move order as clickNext, but moving back one page.
     */
    @OnClick(R.id.iv_previous)
    void clickPrevious() {

        getAndSaveAnwsers();
        previousExercise();
    }


    /**
     * 上传图片
     */
    @OnClick(R.id.ll_take_photo)
    void addAttachment() {
        // The camera opens only through the permission check, either immediately or after the
        // grant arrives in onRequestPermissionsResult.
        checkPermission();
    }

    /**
     * 拍摄图片
     */
    private void doCamera() {
        // The file name is the current time to the second plus ".png". The name is kept in a field
        // because onActivityResult needs it to rebuild the path. Two captures within the same
        // second would produce the same name.
        attachmentFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                .toString() + ".png";
        ImageUtil.getInstance(getActivity()).actionImageCapture(
                new File(cameraTmpPath, attachmentFileName), this, AppConstant.CAMERA_REQUEST_CODE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the camera request code is handled, and only a RESULT_OK result records the photo;
        // a cancelled capture leaves fileName and the answer unchanged.
        switch (requestCode) {
            case AppConstant.CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    fileName = cameraTmpPath + attachmentFileName;
                    // 载入附件文件名
                    addImageToView(fileName);

                }
                break;

        }
    }

    /**
     * Nothing happens when the file is missing. When it exists, the image is shown and the answer
     * is saved at once, so the photo is recorded even if the user submits without navigating.
     */
    private void addImageToView(String fullFileName) {
        File file = new File(fullFileName);
        if (file.exists()) {
            iv_attach.setVisibility(View.VISIBLE);

            Glide.with(getActivity())
                    .load(file)
                    .asBitmap()
                    .into(iv_attach);
            getAndSaveAnwsers();
        }
    }
    /**
     * rg_multi is cleared as well, although its options are checkboxes, so each checkbox is also
     * unchecked one by one.
     */
    private void clearViewsStatus() {
        rg_sigle.clearCheck();
        rg_multi.clearCheck();
        cb_multi_1.setChecked(false);
        cb_multi_2.setChecked(false);
        cb_multi_3.setChecked(false);
        cb_multi_4.setChecked(false);
        cb_multi_5.setChecked(false);
        cb_multi_6.setChecked(false);
        rg_true_false.clearCheck();
    }

    /**
     * Copies the on-screen selection into the answer of the exercise at current. The panel is
     * chosen by visibility, so this must run before clearViewsStatus and before current moves. The
     * multi-choice branch reads the existing answer and calls methods on it, so that answer must
     * be non-null.
     */
    private void getAndSaveAnwsers() {

        if (radiobutton_multi_select.getVisibility() == View.VISIBLE) {

            // Ticked letters are added once and unticked letters are removed; A is prepended and
            // B–F are appended. Example: "" with A, C and D ticked becomes "A", then "AC", then
            // "ACD". If D was saved earlier and B is now ticked, the answer becomes "DB".
            if (cb_multi_1.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("A")) {
                    newExamList.get(current).setAnswer("A" + newExamList.get(current).getAnswer());
                }
            } else {

                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("A", ""));
            }
            if (cb_multi_2.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("B")) {
                    newExamList.get(current).setAnswer(newExamList.get(current).getAnswer() + "B");
                }
            } else {
                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("B", ""));
            }
            if (cb_multi_3.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("C")) {
                    newExamList.get(current).setAnswer(newExamList.get(current).getAnswer() + "C");
                }
            } else {
                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("C", ""));
            }
            if (cb_multi_4.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("D")) {
                    newExamList.get(current).setAnswer(newExamList.get(current).getAnswer() + "D");
                }
            } else {

                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("D", ""));
            }
            if (cb_multi_5.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("E")) {
                    newExamList.get(current).setAnswer(newExamList.get(current).getAnswer() + "E");
                }
            } else {

                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("E", ""));
            }
            if (cb_multi_6.isChecked()) {
                if (!newExamList.get(current).getAnswer().contains("F")) {
                    newExamList.get(current).setAnswer(newExamList.get(current).getAnswer() + "F");
                }
            } else {

                newExamList.get(current).setAnswer(newExamList.get(current).getAnswer().replaceAll("F", ""));
            }
        }
        // The first checked button in order A to F is stored. With nothing checked, the previously
        // stored answer is kept.
        if (radiobutton_single_select.getVisibility() == View.VISIBLE) {

            if (rb_single_1.isChecked()) {
                newExamList.get(current).setAnswer("A");
            } else if (rb_single_2.isChecked()) {
                newExamList.get(current).setAnswer("B");
            } else if (rb_single_3.isChecked()) {
                newExamList.get(current).setAnswer("C");
            } else if (rb_single_4.isChecked()) {
                newExamList.get(current).setAnswer("D");
            } else if (rb_single_5.isChecked()) {
                newExamList.get(current).setAnswer("E");
            } else if (rb_single_6.isChecked()) {
                newExamList.get(current).setAnswer("F");
            }
        }
        // True is stored as "1" and false as "0". With neither checked, the answer is unchanged.
        if (radiobutton_true_or_false.getVisibility() == View.VISIBLE) {

            if (rb_single_true.isChecked()) {
                newExamList.get(current).setAnswer("1");
            } else if (rb_single_false.isChecked()) {
                newExamList.get(current).setAnswer("0");
            }
        }
        // On the subjective page current is the first subjective index, so the photo path is
        // stored on that exercise; it is also the one submit attaches first.
        if (iv_attach.getVisibility() == View.VISIBLE && !fileName.isEmpty()) {
            newExamList.get(current).setAnswer(fileName);
        }
    }

    /**
     * Restores the controls from the stored answer, choosing the panel by visibility, so it must
     * run after initViews has set that visibility. It only ever checks controls, which is why
     * navigation clears them first. An empty answer leaves everything unchecked; the answer must
     * be non-null.
     */
    private void setAnswer() {
        if (radiobutton_multi_select.getVisibility() == View.VISIBLE) {
            String answer = newExamList.get(current).getAnswer();
            if (!answer.isEmpty()) {

                if (answer.contains("A")) {
                    cb_multi_1.setChecked(true);
                }
                if (answer.contains("B")) {
                    cb_multi_2.setChecked(true);
                }
                if (answer.contains("C")) {
                    cb_multi_3.setChecked(true);
                }
                if (answer.contains("D")) {
                    cb_multi_4.setChecked(true);
                }
                if (answer.contains("E")) {
                    cb_multi_5.setChecked(true);
                }
                if (answer.contains("F")) {
                    cb_multi_6.setChecked(true);
                }
            }
        }
        // Each stored letter maps to one button by position; for example, "C" checks the third
        // button.
        if (radiobutton_single_select.getVisibility() == View.VISIBLE) {
            String answer = newExamList.get(current).getAnswer();
            if (!answer.isEmpty()) {

                if (answer.contains("A")) {
                    rb_single_1.setChecked(true);
                }
                if (answer.contains("B")) {
                    rb_single_2.setChecked(true);
                }
                if (answer.contains("C")) {
                    rb_single_3.setChecked(true);
                }
                if (answer.contains("D")) {
                    rb_single_4.setChecked(true);
                }
                if (answer.contains("E")) {
                    rb_single_5.setChecked(true);
                }
                if (answer.contains("F")) {
                    rb_single_6.setChecked(true);
                }
            }
        }
        // "1" checks true and "0" checks false, matching what getAndSaveAnwsers writes.
        if (radiobutton_true_or_false.getVisibility() == View.VISIBLE) {
            String answer = newExamList.get(current).getAnswer();
            if (!answer.isEmpty()) {

                if (answer.contains("1")) {
                    rb_single_true.setChecked(true);
                }
                if (answer.contains("0")) {
                    rb_single_false.setChecked(true);
                }
            }
        }
        // On the subjective page, a stored path is loaded as a file into the attachment image. An
        // empty answer hides the image.
        if (iv_attach.getVisibility() == View.VISIBLE) {
            String answer = newExamList.get(current).getAnswer();
            if (!answer.isEmpty()) {
                iv_attach.setVisibility(View.VISIBLE);

                Glide.with(getActivity())
                        .load(new File(answer))
                        .asBitmap()
                        .into(iv_attach);
            }else {
                iv_attach.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 提交请求
     */
    private void submit() {
        // The loading dialog stays open until the request reaches either success or error.
        showLoadingDialog();

        List<File> attachments = new ArrayList<>();// 主观题带的图片
        List<AnswerObjective> examContent = new ArrayList<>();
        for (int j = 0; j < newExamList.size(); j++) {
            String answer = newExamList.get(j).getAnswer();
            // Each exercise in newExamList becomes one entry, chosen by its type. Types outside
            // 1–5 are left out of the request.
            switch (newExamList.get(j).getExamType()) {
                case 1:
                case 2:
                case 3:
                    // An objective entry carries one sub-answer pairing the exercise's input id
                    // with its answer string. For example, a multi-choice exercise saved as "AC"
                    // sends that string under its input id.
                    AnswerObjective answerObjective = new AnswerObjective();
                    List<SubAnswer> subAnswers = new ArrayList<>();
                    SubAnswer subAnswer = new SubAnswer();
                    subAnswer.setExamInputId(newExamList.get(j).getExamInputs().getExamInputId());//答案ID
                    subAnswer.setAnswer(newExamList.get(j).getAnswer());//作答结果
                    subAnswers.add(subAnswer);
                    answerObjective.setExamInputs(subAnswers);

                    answerObjective.setExamType(newExamList.get(j).getExamType());//考试类型
                    answerObjective.setExamId(newExamList.get(j).getId());//试题ID
                    examContent.add(answerObjective);
                    break;
                case 4:
                case 5:
                    //主观题
                    AnswerObjective answerSubjective = new AnswerObjective();
                    // A subjective entry has an empty input list. Its photo travels as a file in
                    // attachments, and only a non-empty answer adds a file, so an unanswered
                    // subjective exercise sends just its type and id.
                    List<SubAnswer> subSAnswers = new ArrayList<>();
                    answerSubjective.setExamInputs(subSAnswers);

                    answerSubjective.setExamType(newExamList.get(j).getExamType());//考试类型
                    answerSubjective.setExamId(newExamList.get(j).getId());//试题ID
                    examContent.add(answerSubjective);
                    if (!answer.isEmpty()) {

                        attachments.add(new File(answer));  //上传多張圖片
                    }
                    break;
            }

        }
        // The request sends the workbook name, the photo files, the task id, the signed-in user's
        // uuid and the answer entries. The callback handles the result.
        GroupApi.getInstance().submitObjectiveTest(
                workbookName,
                attachments,
                taskId,
                Session.getInstance().getCurrentUser().getUuid(),// 用户id
                examContent,
                new FastJsonCallback(getActivity()) {


                    @Override
                    public void success(JSONObject response) {
                        AppLog.e(response.toString());
                        closeLoadingDialog();
                        // Success requires the response status to equal the app's success
                        // constant. Any other status shows the network error message and keeps the
                        // page open, so the user can submit again.
                        if (response.getInteger("status").intValue() == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText(R.string.submitsuccess);
                            // The task id is broadcast under a named event before the activity
                            // closes, so other screens can react to the submission.
                            BaseApplication.getInstance().getKvo().fire("SubmitObjectSubjectTaskSuccess", taskId);
                            getActivity().finish();

                        } else {
                            showToastText(getResources().getString(R.string.net_error_msg));
                        }
                    }

                    // A failure only closes the dialog. No message is shown and the answers stay
                    // in memory.
                    @Override
                    public void error(Throwable cause) {
                        closeLoadingDialog();

                    }
                });

    }
    /**
     * Unbinding nulls the view fields after the view is destroyed, so no handler may touch them
     * once this has run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
