package cn.j0.yijiao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.HomeItem;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.task.BadgeInfo;
import cn.j0.yijiao.dao.bean.task.BadgeInfoResponse;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.activity.task.CreateTaskActivity;
import cn.j0.yijiao.ui.activity.task.TaskListActivity;
import cn.j0.yijiao.ui.activity.task.TaskWrongActivity;
import cn.j0.yijiao.ui.adapter.HomeAdapter;
import cn.j0.yijiao.ui.fragment.UserInfoFragment;
import cn.j0.yijiao.ui.widgets.ImageCycleView;
import cn.j0.yijiao.ui.widgets.recyclerviewdraghelper.SimpleItemTouchHelperCallback;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.ToastUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cocosw.bottomsheet.BottomSheet;
import com.xys.badge_lib.BadgeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home grid built from the session menu list, with an ad carousel and per-item badges. It listens
 * for "modifyAvatarSuccess".
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements KVO.Observer {

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.img_avatar)
    private ImageView mImgAvatar;
    private HomeAdapter mHomeAdapter;
    @ViewInject(R.id.image_cycle_view)
    private ImageCycleView imageCycleView;
    private User mUser;
    private Session mSession;
    //首页广告
    private ArrayList<String> imgList = new ArrayList<>();
    private ArrayList<String> imgDescribList = new ArrayList<>();
    /**
     * Created on the main thread, so carousel rebinding always runs there. imgList and
     * imgDescribList are parallel and must stay the same length.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    // On failure, a blank URL and description are appended so the carousel is not
                    // bound to empty lists. After an earlier success, the blank goes after the
                    // existing entries.
                    imgList.add("");
                    imgDescribList.add("");
                    break;
                default:break;
            }
            // Every message, including what 0, rebinds the carousel with the current lists.
            imageCycleView.setImageResources(imgDescribList,imgList,new ImageCycleView.ImageCycleViewListener(){

                @Override
                public void onImageClick(int position, View imageView) {

                }

                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoadUtil.loadWithHolder(HomeActivity.this,imageURL,R.drawable.login_head_bg,imageView);
                }
            });
        }
    };

    /**
     * Reset at the start of each getBadge and summed in its callback.
     */
    private int allBadge;
    /**
     * False until the first onResume. That resume skips getBadge because postOnCreate already
     * fetched badges.
     */
    private boolean isUp;

    private ItemTouchHelper mItemTouchHelper;

    public static HomeActivity mInstance;

    @Override
    protected void preOnCreate() {
        mSession = Session.getInstance();
        mUser = mSession.getCurrentUser();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // Must stay paired with removeObserver in onDestroy.
        BaseApplication.getInstance().getKvo().registerObserver("modifyAvatarSuccess",this);
        mInstance = HomeActivity.this;

        getBadge();

        // The ad request starts 666 ms after creation and does not block setup of the grid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdImageUrl();
            }
        },666);

        ImageLoadUtil.loadWithHolder(this, mUser == null ? null : mUser.getUserAvatar(), R.drawable.icon_defualt_image, mImgAvatar);
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoFragment.launch(HomeActivity.this);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);
        mHomeAdapter = new HomeAdapter(this);
        mRecyclerView.setAdapter(mHomeAdapter);
        // Two-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        //拖拽用
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mHomeAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("test","----"+position);
                // position indexes the adapter's current list, so after a drag it resolves the
                // moved item's action.
                toNextView(mHomeAdapter.getMainItems().get(position).getAction());
            }
        });
        mHomeAdapter.setMainItems(mSession.getMainMenuList());
        mHomeAdapter.notifyDataSetChanged();
    }
    /**
     * Dispatches on the item's action string. An unknown action shows the string itself as a
     * toast.
     */
    private void toNextView(String action){
        if("cn.j0.j0task.action.MainItem.ArrangementWork".equals(action)){

            // An empty taskTypes lets every type through. Otherwise the type code ("4", "3", "99")
            // must appear in it.
            final String taskTypes = mSession.getCurrentUser().getTaskTypes();
            new BottomSheet.Builder(HomeActivity.this).title(R.string.arrangement_work_menu_title)
                    .sheet(R.menu.menu_select_tasktype_3).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.read:
                            if(!taskTypes.isEmpty()) {
                                if (taskTypes.contains("4")) {
                                    CreateTaskActivity.launch(HomeActivity.this, 4);
                                }else
                                    showToastText(R.string.have_no_permission_to_this_assignment);
                            }else
                                CreateTaskActivity.launch(HomeActivity.this, 4);
                            break;
                        case R.id.word:
                            if(!taskTypes.isEmpty()) {
                                if (taskTypes.contains("3")) {
                                    CreateTaskActivity.launch(HomeActivity.this, 3);
                                }else
                                    showToastText(R.string.have_no_permission_to_this_assignment);
                            }else
                                CreateTaskActivity.launch(HomeActivity.this, 3);
                            break;
                        case R.id.normal:
                            if(!taskTypes.isEmpty()) {//taskTypes.isEmpty()为true时,这个功能就是这个老师没有验证
                                if (taskTypes.contains("99")) {
                                    CreateTaskActivity.launch(HomeActivity.this, 99);
                                }else
                                    showToastText(R.string.have_no_permission_to_this_assignment);
                            }else
                                CreateTaskActivity.launch(HomeActivity.this, 99);
                            break;
                    }
                }
            }).show();

        }
        else if("cn.j0.j0task.action.MainItem.MyListenSpeak".equals(action)){
            Bundle bundle = new Bundle();
            bundle.putInt("TASKTYPE",8);
            gotoActivity(TaskListActivity.class,bundle);
        }else if("cn.j0.j0task.action.MainItem.MyListenFree".equals(action)){
            Bundle bundle = new Bundle();
            bundle.putInt("TASKTYPE",9);
            gotoActivity(TaskListActivity.class,bundle);
        }else if("cn.j0.j0task.action.MainItem.MyWord".equals(action)){
            Bundle bundle = new Bundle();
            bundle.putInt("TASKTYPE",3);
            gotoActivity(TaskListActivity.class,bundle);
        } else if("cn.j0.j0task.action.MainItem.MyReadWrite".equals(action)){
            Bundle bundle = new Bundle();
            bundle.putInt("TASKTYPE",2);
            ToastUtil.Show(HomeActivity.this,"即将发布");
        }else if("cn.j0.j0task.action.MainItem.CuoTiBen".equals(action)){
            gotoActivity(TaskWrongActivity.class);
        }else if("cn.j0.j0task.action.MainItem.MyClass".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.Xclass".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.MySchedule".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.NewNews".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.Scanner".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.MyWeekly".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.MyWrong".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.MyCourse".equals(action)){
            showToastText(getString(R.string.comming_soon));
        }else if("cn.j0.j0task.action.MainItem.ShuJia".equals(action)){
            //暑假作业列表
            startActivity(new Intent(HomeActivity.this,SummerWorkListActivity.class));
        }
        else {
            showToastText(action);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Persists the possibly reordered menu so the next launch keeps the user's order.
        mSession.setMainMenuList(mHomeAdapter.getMainItems());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never calls super here, so it never closes the screen directly. Only confirming the
        // dialog exits the app.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            new MaterialDialog.Builder(this)
                    .content(R.string.exitapp)
                    .positiveText(R.string.alert_dialog_confirm)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            ((BaseApplication) getApplication()).exitApp();
                        }
                    }).show();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEvent(String event, Object... args) {
        switch (event){
            case "modifyAvatarSuccess":
                ImageLoadUtil.loadWithHolder(this, args[0].toString(), R.drawable.icon_defualt_image, mImgAvatar);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("modifyAvatarSuccess",this);
    }
    private void getAdImageUrl(){
        // Re-read from the session rather than using the field, because a null user has no uuid
        // for the request.
        User user = Session.getInstance().getCurrentUser();//获取用户信息失败没有uuid，导致后续请求访问错误
        if (user == null) {
            showToastText("获取用户信息失败，请重新登录");
            return;
        }else {
            GroupApi.getInstance().getAdImageUrl(user.getUuid(),new FastJsonCallback(this) {
                @Override
                public void success(JSONObject response) {
                    // A null response only shows a toast. The handler is not signalled, so the
                    // carousel keeps its state.
                    if (response == null){
                        showToastText(getString(R.string.net_error_msg));
                    }else {
                        int status = response.getInteger("status");

                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS){
                            // Cleared before refilling so repeated loads do not accumulate.
                            // Descriptions are just the indexes "0", "1", ...
                            imgList.clear();
                            imgDescribList.clear();
                            JSONArray jsonArray = response.getJSONArray("urlList");
                            for (int i = 0; i < jsonArray.size(); i++){
                                imgList.add(((JSONObject)jsonArray.get(i)).getString("url"));
                                imgDescribList.add(i+"");
                            }
                            handler.sendEmptyMessage(0);
                        }else {
                            // Non-200 and network errors both take the blank-entry path.
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }

                @Override
                public void error(Throwable error) {
                    showToastText(AppUtil.getResponseErrorMessage(error) + "");
                    handler.sendEmptyMessage(-1);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isUp){
            getBadge();
        }
        isUp = true;
    }
    private void getBadge(){
        allBadge = 0;
        // mUser is read in preOnCreate. Without a user there is no uuid to ask with, as in
        // getAdImageUrl.
        if (mUser == null) {
            return;
        }
        GroupApi.getInstance().getBadge(mUser.getUuid(),new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                Log.e("test",response.toJSONString());
                BadgeInfoResponse badgeInfo = BadgeInfoResponse.getBadgeInfoResponse(response);
                if(badgeInfo.getStatus()==AppConstant.RESPONSE_STATUS_SUCCESS){
                    List<HomeItem> homeItems = mSession.getMainMenuList();
                    // Each badge entry is matched to a menu item by task type: MyListenSpeak 8,
                    // MyListenFree 9, MyWord 3, ShuJia 10. MyReadWrite never gets one.
                    for(BadgeInfo info : badgeInfo.getBadgeInfo()){
                        for(HomeItem item : homeItems){
                            switch (item.getAction()){
                                case "cn.j0.j0task.action.MainItem.MyListenSpeak":
                                    if(info.getTaskType()==8){
                                        item.setBadge(info.getBadge());
                                    }
                                    break;
                                case "cn.j0.j0task.action.MainItem.MyListenFree":
                                    if(info.getTaskType()==9){
                                        item.setBadge(info.getBadge());
                                    }
                                    break;
                                case "cn.j0.j0task.action.MainItem.MyWord":
                                    if(info.getTaskType()==3) {
                                        item.setBadge(info.getBadge());
                                    }
                                    break;
                                case "cn.j0.j0task.action.MainItem.MyReadWrite":
                                    break;
                                case "cn.j0.j0task.action.MainItem.ShuJia":
                                    if(info.getTaskType()==10){
                                        item.setBadge(info.getBadge());
                                    }
                                    break;
                                default:break;
                            }
                        }
                        // Type 2 is left out of the launcher total. For example, badges {8:2, 3:1,
                        // 2:5} give allBadge 3.
                        if(info.getTaskType()!=2){
                            allBadge += info.getBadge();
                        }
                    }
                    mHomeAdapter.setMainItems(homeItems);
                    mHomeAdapter.notifyDataSetChanged();

                    // The launcher icon badge is cleared rather than set to 0 when nothing is
                    // pending.
                    if(allBadge > 0){
                        BadgeUtil.setBadgeCount(getApplicationContext(),allBadge,R.drawable.ic_launcher_j0task);
                    }else {
                        BadgeUtil.resetBadgeCount(getApplicationContext(),R.drawable.ic_launcher_j0task);
                    }
                }
            }

            @Override
            public void error(Throwable error) {
                super.error(error);
            }
        });
    }
}
