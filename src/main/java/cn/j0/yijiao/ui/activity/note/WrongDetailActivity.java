/*
 * Shows one wrong-answer note. preOnCreate reads the note id from the intent, and postOnCreate
 * requests the note detail from GroupApi. On success, updateView fills in a draggable cover image,
 * a list header and a list of knowledge points. The header holds the user's answer, the reasons,
 * the time the note was added and the microcourses. The cover stretches vertically when dragged:
 * onTouch resizes it using the height, aspect ratio and scale stored when the bitmap loaded.
 * Changing reasons goes through a dialog, a server update and then a KVO "updateReasonTypeSuccess"
 * broadcast, and "updateExamTagsSuccess" events redraw the tag row from preOnCreate until
 * onDestroy.
 */
package cn.j0.yijiao.ui.activity.note;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.dao.bean.wrong.SysReason;
import cn.j0.yijiao.dao.bean.wrong.notedetail.Exam;
import cn.j0.yijiao.dao.bean.wrong.notedetail.ExamMicrocourse;
import cn.j0.yijiao.dao.bean.wrong.notedetail.KnowledgePoint;
import cn.j0.yijiao.dao.bean.wrong.notedetail.MyAnswer;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseRecyclerViewAdapter;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.widgets.FullyGridLayoutManager;
import cn.j0.yijiao.ui.widgets.SelectReasonDialog;
import cn.j0.yijiao.ui.widgets.common.FlowLayout;
import cn.j0.yijiao.ui.widgets.common.TagAdapter;
import cn.j0.yijiao.ui.widgets.common.TagFlowLayout;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.CommonUtil;
import cn.j0.yijiao.utils.DateUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_wrong_detail)
public class WrongDetailActivity extends BaseActivity implements View.OnTouchListener, KVO.Observer {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.rlytExamCover)
    private RelativeLayout rlytExamCover;
    @ViewInject(R.id.imgViewControl)
    private ImageView imgViewControl;
    @ViewInject(R.id.imgViewCover)
    private ImageView imgViewCover;
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Header views, assigned only in updateView after the detail has loaded; onEvent and the
     * reason callback write to them.
     */
    private TextView txtNoTag;
    private TagFlowLayout flytTag;
    private TextView txtReason;

    private String itemExamId;
    /**
     * Full reason list from NoteDataManager; showSelectReasonDialog filters it before offering
     * choices.
     */
    private List<SysReason> sysReasonList;
    private User user;
    private Exam exam;
    private MyAnswer myAnswer;
    private List<ExamMicrocourse> examMicrocourses;
    private ArrayList<ExamTag> examTags;

    private TagAdapter tagAdapter;

    private DisplayImageOptions options;
    /**
     * Raw screen Y of the previous touch event, so each ACTION_MOVE works with the step since the
     * last event rather than since the press.
     */
    private int lastY;
    /**
     * Height of the bitmap actually shown (after any downscale); onTouch lets the cover grow to
     * twice this.
     */
    private int originalHeight;
    /**
     * Factor from getCoverBitmap, left at 1.0 when the image already fits the screen width;
     * onTouch uses it for the lowest allowed height.
     */
    private float scale = 1.0f;
    /**
     * Width divided by height of the shown bitmap, used to keep the cover's proportions while it
     * is resized.
     */
    private float bitmapScale;

    @Override
    protected void preOnCreate() {
        // Registered before any view exists and removed in onDestroy, so events can arrive for the
        // whole life of the activity.
        BaseApplication.getInstance().getKvo().registerObserver("updateExamTagsSuccess", this);
        itemExamId = getIntent().getStringExtra("itemExamId");
        sysReasonList = NoteDataManager.getInstance().getSysReasons();
        user = Session.getInstance().getCurrentUser();
        // Shared by the cover and the answer image; both caches are enabled so reopening the full
        // image does not reload it, and RGB_565 halves memory per pixel compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.wrong_detail);
        asyncGetNoteDetail();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void asyncGetNoteDetail() {
        progressView.start();
        GroupApi.getInstance().getGetNoteDetail(itemExamId, user.getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // Exam, my answer and microcourses are parsed from the same response before
                    // updateView reads all three.
                    exam = Exam.getNoteDetails(response.getJSONObject("exam"));
                    myAnswer = MyAnswer.getMyAnswerFromObject(response.getJSONObject("myAnswer"));
                    examMicrocourses = ExamMicrocourse.getExamMicrocoursesFromJsonArray(response.getJSONArray("examMicrocourses"));
                    updateView();
                } else {
                    // A non-success status only shows the server message; the views stay unfilled.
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
     * Does nothing if parsing gave no exam. Each call inflates and adds a new header to the list.
     */
    private void updateView() {
        if (exam != null) {
            boolean hasMyAnswer = myAnswer != null;
            int answerType = -1;
            if (hasMyAnswer) {
                answerType = myAnswer.getAnswerType();
            }
            String coverUrl;
            //如果我的答案为图片，使用我的答案，否则使用题目封面
            if (hasMyAnswer && answerType == 1 && !StringUtil.isBlank(myAnswer.getAnswerContent())) {
                coverUrl = myAnswer.getAnswerContent();
            } else {
                coverUrl = exam.getExamImgurl();
            }

            if (!StringUtil.isBlank(coverUrl)) {
                rlytExamCover.setVisibility(View.VISIBLE);
                // Final copy so the loader listener and the click listener can both use the chosen
                // URL.
                final String cover = coverUrl;

                ImageLoader.getInstance().loadImage(cover, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Only images wider than the screen are shrunk, and only then is the scale
                        // field changed.
                        if (loadedImage.getWidth() > screenWidth) {
                            loadedImage = getCoverBitmap(loadedImage);
                        }
                        // Height and ratio are taken after any shrink so the drag limits match
                        // what is on screen.
                        originalHeight = loadedImage.getHeight();
                        bitmapScale = (float) loadedImage.getWidth() / loadedImage.getHeight();
                        // Touch handling is attached only once a bitmap exists, so onTouch never
                        // runs with originalHeight still 0.
                        imgViewControl.setOnTouchListener(WrongDetailActivity.this);
                        imgViewCover.setImageBitmap(loadedImage);
                    }
                });
                imgViewCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoImageActivity.launchOfBackgroundWhite(WrongDetailActivity.this, cover);
                    }
                });

            } else {
                rlytExamCover.setVisibility(View.GONE);
            }

            View headView = LayoutInflater.from(this).inflate(R.layout.headview_wrong_dedail, null);
            TextView txtMyAnswerTitle = (TextView) headView.findViewById(R.id.txtMyAnswerTitle);
            ImageView imgViewMyAnswer = (ImageView) headView.findViewById(R.id.imgViewMyAnswer);
            TextView txtMyAnswer = (TextView) headView.findViewById(R.id.txtMyAnswer);

            // Answer types 1 and 2 are shown as an image and type 3 as text; any other type, or
            // empty content, leaves the answer views as the layout declares them.
            if (hasMyAnswer && !TextUtils.isEmpty(myAnswer.getAnswerContent())) {
                if (answerType == 1 || answerType == 2) {
                    txtMyAnswerTitle.setVisibility(View.VISIBLE);
                    imgViewMyAnswer.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(myAnswer.getAnswerContent(), imgViewMyAnswer, options);
                    imgViewMyAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InfoImageActivity.launchOfBackgroundWhite(WrongDetailActivity.this, myAnswer.getAnswerContent());
                        }
                    });
                } else if (answerType == 3) {
                    txtMyAnswerTitle.setVisibility(View.VISIBLE);
                    txtMyAnswer.setVisibility(View.VISIBLE);
                    txtMyAnswer.setText(myAnswer.getAnswerContent());
                }
            }

            txtReason = (TextView) headView.findViewById(R.id.txtReason);
            txtNoTag = (TextView) headView.findViewById(R.id.txtNoTag);
            flytTag = (TagFlowLayout) headView.findViewById(R.id.flytTag);
            if (exam.getSysReasons() != null && !exam.getSysReasons().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (SysReason reasonn : exam.getSysReasons()) {
                    // Each name is prefixed with the separator, and substring(1) drops the first
                    // one: names A and B give "、A、B", then "A、B".
                    sb.append("、" + reasonn.getSysReasonName());
                }
                txtReason.setText(String.format(getString(R.string.wrong_reason), sb.toString().substring(1)));
            } else {
                txtReason.setText(R.string.wrong_reason_none_text);
            }
            if (!StringUtil.isBlank(exam.getCreateDatetime())) {
                ((TextView) headView.findViewById(R.id.txtUpdateTime)).setText(
                        String.format(getString(R.string.join_time_text),
                                DateUtil.toFriendlyDate(exam.getCreateDatetime())));
            } else {
                ((TextView) headView.findViewById(R.id.txtUpdateTime)).setText(R.string.join_time_none_text);
            }

            headView.findViewById(R.id.txtMarkReason).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectReasonDialog();
                }
            });

            if (examMicrocourses != null && !examMicrocourses.isEmpty()) {
                headView.findViewById(R.id.llytMirco).setVisibility(View.VISIBLE);
                RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.micro_recycler_view);
                // At most three columns. Example: 2 courses on a 1080 px screen with a 30 px
                // margin give (1080 - 30) / 2 = 525 px wide and 525 / 4 * 3 = 393 px high, since
                // the integer division comes first.
                int size = examMicrocourses.size() < 3 ? examMicrocourses.size() : 3;
                final int picWidth = (CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(this, 10.0f)) / size;
                final int picHeight = picWidth / 4 * 3;
                recyclerView.setLayoutManager(new FullyGridLayoutManager(this, size));
                final RecyclerViewDataAdapter<ExamMicrocourse> adapter = new RecyclerViewDataAdapter<ExamMicrocourse>(this, R.layout.list_micro_item) {
                    @Override
                    protected void convert(BaseViewHolder helper, ExamMicrocourse item) {
                        Glide.with(context)
                                .load(item.getCoverUrl())
                                .override(picWidth, picHeight)
                                .into(helper.getImageView(R.id.img));
                    }
                };
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped course URL is wrapped in a fresh Attachment and opened
                        // through its infoDoc.
                        String url = adapter.getDataList().get(position).getMicroCourseUrl();
                        Attachment taskAttachment = new Attachment();
                        taskAttachment.setUrl(url);
                        taskAttachment.infoDoc(WrongDetailActivity.this);
                    }
                });
                // Items are added after the adapter is attached, so notifyDataSetChanged is what
                // makes them appear.
                adapter.getDataList().addAll(examMicrocourses);
                adapter.notifyDataSetChanged();
            }
            // The header is added before setAdapter, which older Android ListView versions
            // require.
            listView.addHeaderView(headView);
            listView.setAdapter(new BaseAdapter<KnowledgePoint>(this, exam.getKnowledgePoints(), R.layout.list_course_item) {
                @Override
                public void convert(ViewHolder helper, KnowledgePoint item) {
                    helper.setText(R.id.txtWord, item.getSysCategoryName());
                }
            });
        }
    }

    /**
     * 显示选择原因Dialog
     */
    private void showSelectReasonDialog() {
        // Only reasons whose id is exactly six characters are offered in the dialog; the exam's
        // current reasons are passed alongside.
        List<SysReason> sysReasons = new ArrayList<>();
        for (SysReason sysReason : sysReasonList) {
            if (sysReason.getSysReasonId().length() == 6) {
                sysReasons.add(sysReason);
            }
        }
        SelectReasonDialog selectReasonDialog = new SelectReasonDialog(WrongDetailActivity.this).initReasonUI(sysReasons, exam.getSysReasons());
        selectReasonDialog.setOkClickListener(new SelectReasonDialog.OnOKClickListener() {
            @Override
            public void getOptions(final List<SysReason> sysReasons) {
                // Selected ids are comma-joined, e.g. ids a and b give "a,b"; an empty selection
                // sends an empty string.
                String sysReasonIds = "";
                if (sysReasons != null && !sysReasons.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (SysReason reason : sysReasons) {
                        sb.append("," + reason.getSysReasonId());
                    }
                    sysReasonIds = sb.substring(1);
                }
                //调用服务端更新
                showLoadingDialog();

                GroupApi.getInstance().updateReasonType(exam.getItemExamId(), sysReasonIds, user.getUuid(), new FastJsonCallback(WrongDetailActivity.this) {
                    @Override
                    public void success(JSONObject response) {
                        closeLoadingDialog();
                        if (response.getIntValue("status") == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            // The local exam and the reason text change only after the server
                            // confirms; a failure keeps the old reasons.
                            exam.setSysReasons(sysReasons);
                            if (sysReasons != null && !sysReasons.isEmpty()) {
                                StringBuilder sb = new StringBuilder();
                                for (SysReason reason : sysReasons) {
                                    sb.append("、" + reason.getSysReasonName());
                                }
                                txtReason.setText(String.format(getString(R.string.wrong_reason_text), sb.toString().substring(1)));
                            } else {
                                txtReason.setText(R.string.wrong_reason_none_text);
                            }
                            // Other screens listening on KVO get the note id from the intent and
                            // the new reason list.
                            BaseApplication.getInstance().getKvo().fire("updateReasonTypeSuccess", itemExamId, sysReasons);
                        } else {
                            showToastText(response.getString("message"));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        closeLoadingDialog();
                        showToastText(error.getMessage());
                    }
                });
            }
        }).show();
    }

    /**
     * 开始触摸
     *
     * @param v    View
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events other than down and move are ignored, but still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取拖动前Y坐标
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) event.getRawY() - lastY;
                int imgViewHeight = imgViewCover.getHeight();
                // lastY moves on even when the resize below is rejected, so a rejected step is
                // simply dropped.
                lastY = (int) event.getRawY();

                // Example: a 2160x1600 image on a 1080 px screen is shrunk with scale 0.5 to
                // 1080x800, so heights from 400 to 1600 are allowed. A 20 px drag from 800 gives
                // height 820 and width 1.35 * 820 = 1107.
                if (imgViewHeight + dy >= originalHeight * scale && imgViewHeight + dy <= originalHeight * 2) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgViewCover.getLayoutParams();
                    params.height = imgViewHeight + dy;
                    params.width = (int) (bitmapScale * params.height);
                    imgViewCover.setLayoutParams(params);
                }
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view keep receiving the following
        // ACTION_MOVE events.
        return true;
    }

    private Bitmap getCoverBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Example: a 2160 px wide bitmap on a 1080 px screen gives 0.5, and the filtered copy is
        // 1080 px wide with height scaled the same.
        scale = (float) screenWidth / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    @Override
    public void onEvent(String event, Object... args) {
        if (event.equals("updateExamTagsSuccess")) {
            // args[0] is the note's new tag list (null when it has none).
            examTags = args[0] == null ? new ArrayList<ExamTag>() : new ArrayList<ExamTag>((List<ExamTag>) args[0]);
            txtNoTag.setVisibility(examTags.isEmpty() ? View.VISIBLE : View.GONE);
            flytTag.setVisibility(examTags.isEmpty() ? View.GONE : View.VISIBLE);
            flytTag.setAdapter(tagAdapter = new TagAdapter<ExamTag>(examTags) {
                @Override
                public View getView(FlowLayout parent, int position, ExamTag examTag) {
                    TextView tv = (TextView) LayoutInflater.from(WrongDetailActivity.this).inflate(R.layout.view_wrong_tag_item, flytTag, false);
                    tv.setText(examTag.getExamTagName());
                    tv.setBackgroundResource(R.drawable.wrong_tag_bg);
                    tv.setTextColor(Color.WHITE);
                    return tv;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy so no further tag events reach this destroyed screen.
        BaseApplication.getInstance().getKvo().removeObserver("updateExamTagsSuccess", this);
    }
}
