/*
 * Lists the members of a group, with admins first. initViewOnce reads the group from the arguments
 * and the signed-in user from the session, attaches the adapter and a touch listener, then
 * requests the member list. On a success status the callback turns the response into Member
 * objects, reorders and titles them with sortGroup, and reloads the adapter. A failure status or
 * an error shows a toast instead. The progress view runs from the request until either callback
 * fires.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Member;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.clazz.Clazz;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.adapter.GroupMemberAdapter;
import cn.j0.yijiao.utils.AppUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_group_member)
public class GroupMemberFragment extends BaseFragment {
    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    @ViewInject(R.id.listView)
    private ListView listView;

    private GroupMemberAdapter adapter;
    private List<Member> memberList;
    private User user;
    private Clazz group;

    @Override
    protected void initViewOnce(View view) {
        // The argument stored under the key group must be a Clazz; its class id drives both the
        // adapter and the request.
        group = (Clazz) getArguments().get("group");
        user = Session.getInstance().getCurrentUser();
        adapter = new GroupMemberAdapter(getActivity(),memberList,false);
        listView.setAdapter(adapter);
        adapter.setClassId(group.getClassId());
        // Any new touch on the list clears the adapter's long-pressed row by resetting its
        // position to -1. Returning false leaves scrolling and item clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    if (adapter.getLongClickPosition() != -1)
                        adapter.setLongClickPosition(-1);
                }
                return false;
            }
        });
        asyncGetGroupMemberList();
    }

    @Override
    protected void initViewAlways(View view) {

    }

    /**
     * 获取组数据
     */

    private void asyncGetGroupMemberList() {
        progressView.start();
        GroupApi.getInstance().getGroupInfo(user.getUuid(), group.getClassId(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject response) {
                progressView.stop();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    JSONObject info = (JSONObject) response.get("info");
                    memberList = Member.memberListFormJSONObject(info);
                    // A missing or empty member list leaves the adapter unchanged and skips the
                    // header counts.
                    if (memberList != null && !memberList.isEmpty()) {
                        memberList = sortGroup(memberList);
                        adapter.setItemTitleCount(group.getNumTch(), group.getNumStu());
                        adapter.reloadData(memberList);
                    }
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

    /**
     * Builds a new list in three passes. First come creators who are admins, then admins who are
     * not creators, both titled as group admins. Last comes everyone not yet added, titled as
     * members. For input [A plain, B admin, C creator and admin] the result is [C, B, A]. A
     * creator who is not an admin falls into the last pass. The last pass decides inclusion with
     * List.contains, so it follows Member.equals.
     */
    private List<Member> sortGroup(List<Member> list) {
        List<Member> newList = new ArrayList<>();
        for (Member member : list) {
            if (member.getIs_creator() == 1 && member.getIs_admin() == 1) {
                member.setTitle(getString(R.string.group_admin));
                newList.add(member);
            }
        }
        for (Member member : list) {
            if (member.getIs_admin() == 1 && member.getIs_creator() != 1) {
                member.setTitle(getString(R.string.group_admin));
                newList.add(member);
            }
        }
        for (Member member : list) {
            if (!newList.contains(member)) {
                member.setTitle(getString(R.string.members));
                newList.add(member);
            }
        }
        return newList;
    }

}
