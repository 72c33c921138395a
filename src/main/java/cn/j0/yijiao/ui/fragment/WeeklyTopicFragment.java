/*
 * Lists the topic names passed in the fragment's arguments, and opens a topic's detail screen with
 * that topic when its row is tapped.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.weekly.Topic;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.weekly.TopicDetailActivity;

import java.util.ArrayList;

@ContentView(R.layout.fragment_weekly_topic)
public class WeeklyTopicFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private ListView listView;

    private ArrayList<Topic> topics;

    @Override
    protected void initViewOnce(View view) {
        // Expects the fragment to be created with arguments holding a parcelable list under
        // "topics".
        topics = getArguments().getParcelableArrayList("topics");

        // A null or empty list gets no adapter, so the list shows no rows.
        if (topics != null && !topics.isEmpty()) {
            listView.setAdapter(new BaseAdapter<Topic>(getActivity(), topics, R.layout.list_weekly_topic_item) {
                @Override
                public void convert(ViewHolder helper, Topic item) {
                    helper.setText(R.id.txtTopicName, item.getTopicName());
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list has no headers, so position indexes topics directly.
                Topic topic = topics.get(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable("topic", topic);
                gotoActivity(TopicDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initViewAlways(View view) {

    }

}
