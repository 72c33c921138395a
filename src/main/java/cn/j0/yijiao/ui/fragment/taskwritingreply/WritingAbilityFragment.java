/*
 * Shows a Writing's score as a progress circle and a rating bar, plus either a five-axis radar
 * chart of dimension scores or a text comment. newInstance puts the Writing in the arguments and
 * onCreate reads it. onCreateView binds views, sets the score widgets and picks a branch by grade.
 * The chart branch runs initChart, which styles the web, attaches a marker and calls setData to
 * build one dataset before styling the axes and legend. MyMarkerView shows a highlighted point's
 * value above it.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Writing;
import cn.j0.yijiao.ui.widgets.MagicProgressCircle;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

/**
 * 写作能力单元
 */
public class WritingAbilityFragment extends Fragment {

    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";
    @Bind(R.id.progress)
    MagicProgressCircle mProgress;
    @Bind(R.id.tv_all_comment)
    TextView mTxtAllComment;
    @Bind(R.id.ratingbar)
    RatingBar mRatingBar;
    @Bind(R.id.radar_chart)
    RadarChart mChart;
    private Writing mWriting;
    /**
     * Axis labels in order; the score dimension at index i is drawn on the axis labelled at index
     * i here.
     */
    private String[] mDimensionLabels = new String[]{
            "思想内容", "词汇语法",
            "写作规范", "篇章结构",
            "句式应用"
    };

    public WritingAbilityFragment() {
    }

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new WritingAbilityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWriting = (Writing) getArguments().getSerializable(BUNDLE_KEY_WRITING);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_writing_ability, container, false);
        ButterKnife.bind(this, view);
        // Example: score "15" and overall "11.6" give a circle at 11.6 of 15, and a rating bar
        // with maximum 15 and progress 12 after rounding. Both strings must parse, or no view is
        // returned.
        int totalScore = Integer.parseInt(mWriting.getScore());
        double score = Double.parseDouble(mWriting.getOverall());
        mProgress.setPercent(score, totalScore);
        mRatingBar.setMax(totalScore);
        mRatingBar.setProgress((int) Math.round(score));
        // Grades above 12 hide the chart, and the comment becomes visible only when it is
        // non-empty, while its text is set in both cases. Grades up to 12 build the chart and hide
        // the comment.
        if (mWriting.getLyGrade() > 12) {
            mChart.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mWriting.getAllComment()))
                mTxtAllComment.setVisibility(View.VISIBLE);
            mTxtAllComment.setText(mWriting.getAllComment());
        } else {
            initChart();
            mTxtAllComment.setVisibility(View.GONE);
        }
        return view;
    }

    private void initChart() {
        mChart.setDescription("");
        mChart.setWebLineWidth(2f);
        mChart.setWebLineWidthInner(0.75f);
        mChart.setWebAlpha(100);
        mChart.setWebColor(Color.BLACK);
        mChart.setWebColorInner(Color.BLACK);
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.comm_marker_view);
        mChart.setMarkerView(mv);
        setData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.YELLOW);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setTextColor(Color.WHITE);
        // A minimum of 0 puts a score of 0 at the chart's centre; the label count of 5 is not
        // forced, so fewer labels may show.
        yAxis.setAxisMinValue(0f);

        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setTextColor(Color.WHITE);
        legend.setYEntrySpace(5f);
    }

    /**
     * Builds a single radar dataset with exactly five entries. Dimensions not supplied stay 0,
     * because the float array starts zero-filled. Entry i sits on the axis labelled mDimensionLabels[i].
     * Each dimension must parse as a float.
     */
    public void setData() {
        int cnt = mDimensionLabels.length;
        float[] values = new float[5];
        // More than five dimensions would overrun the fixed five-slot array and throw. For
        // example, ["18","15"] gives the values 18, 15, 0, 0, 0.
        for (int i = 0; i < mWriting.getScoreDimension().size(); i++) {
            values[i] = Float.parseFloat(mWriting.getScoreDimension().get(i));
        }
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The second argument is the x index, which ties each value to the label with the same
            // index in xVals.
            yVals.add(new Entry(values[i], i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            // cnt equals the label count, so the modulo leaves i unchanged and each label is added
            // once.
            xVals.add(mDimensionLabels[i % mDimensionLabels.length]);
        }
        RadarDataSet dataSet = new RadarDataSet(yVals, "比例图");
        dataSet.setColor(Color.parseColor("#91c477"));
        dataSet.setFillColor(Color.parseColor("#91c477"));
        dataSet.setDrawFilled(true);
        dataSet.setLineWidth(2f);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(dataSet);
        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        // Values are not drawn on the chart; instead, the marker shows a point's value when it is
        // highlighted.
        data.setDrawValues(false);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Marker shown over a highlighted chart point, built from the given layout, whose text view
     * tvContent holds the number.
     */
    private class MyMarkerView extends MarkerView {

        private TextView tvContent;

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            tvContent = (TextView) findViewById(R.id.tvContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Candle entries show their high value and every other entry shows its plain value,
            // formatted with no decimal digits and with thousands separators.
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
            } else {

                tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true));
            }
        }

        @Override
        public int getXOffset(float xpos) {
            // Shifting left by half the width centers the marker over the point; for example, a
            // width of 120 gives -60.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // Shifting up by the full height puts the marker's bottom edge at the point.
            return -getHeight();
        }
    }
}
