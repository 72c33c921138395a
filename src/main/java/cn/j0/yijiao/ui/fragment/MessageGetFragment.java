/*
 * Shows received messages page by page and lets the user open one or mark all as read.
 * initViewOnce sets up the list, adapter and item click, then loads the first page under the
 * full-screen spinner. MessageOnScrollListener requests later pages, and it is installed only when
 * the first page came back full. The finish flag and the footer view mark a page load in progress,
 * and pageNum counts the pages requested so far. Opening a message flags it read locally before
 * starting MessageDetailActivity.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Message;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.message.MessageActivity;
import cn.j0.yijiao.ui.activity.message.MessageDetailActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_message)
public class MessageGetFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.progress_pv_circular)
    private ProgressView progressView;

    private BaseAdapter adapter;
    /**
     * Cast from the host, so this fragment must live inside MessageActivity; toasts are shown
     * through it.
     */
    private MessageActivity activity;
    private List<Message> messageList;
    private User user;
    /**
     * False while a later page is loading, which keeps the scroll listener from sending a second
     * request.
     */
    private boolean finish = true;
    private int pageSize = 20;
    private int pageNum = 1;
    private View footView;

    @Override
    protected void initViewOnce(View view) {
        activity = (MessageActivity) getActivity();
        user = Session.getInstance().getCurrentUser();
        messageList = new ArrayList<>();

        footView = View.inflate(activity, R.layout.footview_comment_list, null);
        // The footer is added before setAdapter and removed right after. This makes the list wrap
        // the adapter in a footer-capable adapter, which older ListView versions need before
        // addFooterView can be called later.
        listView.addFooterView(footView);
        listView.setAdapter(adapter = new BaseAdapter<Message>(activity, messageList, R.layout.list_message_item) {
            @Override
            public void convert(ViewHolder helper, Message item) {
                // A read flag of 1 hides the unread marker; any other value shows it.
                if (item.getReadFlag() == 1) {
                    helper.setViewVisibility(R.id.imgViewReadFlag, View.GONE);
                } else {
                    helper.setViewVisibility(R.id.imgViewReadFlag, View.VISIBLE);
                }
                helper.setText(R.id.txtTheme, item.getTitle());
                helper.setText(R.id.txtContent, item.getContent());
                helper.setText(R.id.txtName, item.getFromNickname());
                helper.setText(R.id.txtDateTime, DateUtil.toFriendlyDate(item.getReceiveDatetime()));
            }
        });
        listView.removeFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes messageList directly. The footer exists only while a page
                // loads, and it is added as not selectable.
                Message message = messageList.get(position);
                message.setReadFlag(1);
                adapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                gotoActivity(MessageDetailActivity.class, bundle);
            }
        });
        //第一次获取消息 progress
        asyncGetMessage(true);
    }

    @Override
    protected void initViewAlways(View view) {

    }

    /**
     * 获取数据
     *
     * @param isFirst
     */
    public void asyncGetMessage(final boolean isFirst) {
        // Only the first page uses the spinner; later pages show the footer instead.
        if (isFirst) progressView.start();
        GroupApi.getInstance().getMessage(2, pageNum, 1, user.getUuid(),
                new FastJsonCallback(activity) {
                    @Override
                    public void success(JSONObject response) {
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            List<Message> list = Message.messageFormJSONObject(response);
                            if (list != null && !list.isEmpty()) {
                                // Each page is appended to messageList, and the whole list is then
                                // reloaded into the adapter.
                                messageList.addAll(list);
                                adapter.reloadData(messageList);
                            }
                        } else {
                            activity.showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                        // Success and error close the load the same way. The first load installs
                        // the scroll listener if at least pageSize messages arrived. A later load
                        // sets finish back to true and removes the footer.
                        if (isFirst) {
                            progressView.stop();
                            if (messageList.size() >= pageSize) {
                                listView.setOnScrollListener(new MessageOnScrollListener());
                            }
                        } else {
                            finish = true;
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footView);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        if (isFirst) {
                            progressView.stop();
                            if (messageList.size() >= pageSize) {
                                listView.setOnScrollListener(new MessageOnScrollListener());
                            }
                        } else {
                            finish = true;
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footView);
                            }
                        }
                        activity.showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }

    /**
     * Nothing is sent when no messages are loaded. On success every loaded message is flagged read
     * locally and the app-wide noNewMsg event fires. Pages not yet loaded are not touched locally.
     */
    public void markAllAsRead() {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        showLoadingDialog();
        GroupApi.getInstance().markAllAsRead(user.getUuid(), new FastJsonCallback(activity) {
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    for (Message message : messageList) {
                        if (message.getReadFlag() != 1) {
                            message.setReadFlag(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    BaseApplication.getInstance().getKvo().fire("noNewMsg");
                } else {
                    activity.showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                closeLoadingDialog();
                activity.showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    private final class MessageOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The sum of the first visible index and the visible count equals totalItemCount
            // exactly when the last row is on screen.
            int lastItemId = firstVisibleItem + visibleItemCount;
            if (lastItemId == totalItemCount) {
                // A new page is requested only when the list holds exactly pageNum full pages.
                // With pageSize 20, 20 rows after page 1 fetches page 2. If page 2 brings 15 rows,
                // the total of 35 never equals 40, so loading stops. finish blocks repeat requests
                // while one is out.
                if (lastItemId == pageSize * pageNum && finish) {
                    finish = false;
                    // pageNum is raised before the request. After a failed load the row count no
                    // longer equals pageSize times pageNum, so no further page is requested.
                    listView.addFooterView(footView, null, false);
                    pageNum++;
                    asyncGetMessage(false);
                }
            }
        }
    }
}
