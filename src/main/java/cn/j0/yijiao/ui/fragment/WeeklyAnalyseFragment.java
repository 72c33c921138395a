/*
 * Fills the analysis tab of a weekly report from its arguments, without any request. initViewOnce
 * reads the StatData and the weekly id and writes the week's exam and wrong counts into one label.
 * When the stats list exists, it binds the list to the list view and opens KnowledgeDetailActivity
 * with the tapped point and the weekly id.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.weekly.KnowledgePointStat;
import cn.j0.yijiao.dao.bean.weekly.StatData;
import cn.j0.yijiao.ui.BaseAdapter;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.ViewHolder;
import cn.j0.yijiao.ui.activity.weekly.KnowledgeDetailActivity;

import java.util.List;

/**
 * The analysis tab of a weekly report: arguments "statData" (StatData) and "weeklyId" (int).
 * Shows the week's counts and its knowledge points; tapping one lists its exams.
 */
@ContentView(R.layout.fragment_weekly_analyse)
public class WeeklyAnalyseFragment extends BaseFragment {

    @ViewInject(R.id.txtStat)
    private TextView txtStat;
    @ViewInject(R.id.listView)
    private ListView listView;

    private StatData statData;
    /**
     * Kept in a field so the click listener can pass it on with the chosen point.
     */
    private int weeklyId;

    @Override
    protected void initViewOnce(View view) {
        statData = getArguments().getParcelable("statData");
        weeklyId = getArguments().getInt("weeklyId");

        // statData is used without a null check, so the "statData" argument must be present.
        txtStat.setText(getString(R.string.weekly_stat, statData.getExamCount(), statData.getWrongCount()));

        final List<KnowledgePointStat> stats = statData.getKnowledgePointStats();
        // Without a knowledge-point list, no adapter or click listener is set and the list stays
        // empty.
        if (stats != null) {
            listView.setAdapter(new BaseAdapter<KnowledgePointStat>(getActivity(), stats, R.layout.list_knowledge_point_item) {
                @Override
                public void convert(ViewHolder helper, KnowledgePointStat item) {
                    helper.setText(R.id.txtKpName, item.getSysCategoryName());
                    helper.setText(R.id.txtKpStat, getString(R.string.weekly_kp_stat,
                            item.getExamCount(), item.getWrongCount()));
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Bundle bundle = new Bundle();
                    // position indexes stats directly, because this list has no header rows.
                    bundle.putParcelable("knowledgePointStat", stats.get(position));
                    bundle.putInt("weeklyId", weeklyId);
                    gotoActivity(KnowledgeDetailActivity.class, bundle);
                }
            });
        }
    }

    @Override
    protected void initViewAlways(View view) {
    }
}
