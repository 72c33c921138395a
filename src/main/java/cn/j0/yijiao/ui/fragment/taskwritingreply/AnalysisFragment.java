/*
 * Shows a writing's length breakdown as three labelled bars: short, mid and long. newInstance
 * stores the Writing in the arguments Bundle and onCreate reads it back. onCreateView inflates the
 * layout, binds views with ButterKnife and then sizes the bars, so mWriting must already be set
 * when the view is created. Each bar's label shows a percentage, and its height is derived from
 * twice that number.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Writing;
import cn.j0.yijiao.utils.UIUtil;

import java.util.List;

/**
 * 语篇分析单元
 */
public class AnalysisFragment extends Fragment {

    /**
     * The same key is used by newInstance to write the Writing and by onCreate to read it.
     */
    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";
    @Bind(R.id.tv_short)
    TextView mTxtShort;
    @Bind(R.id.view_short)
    View mShortView;
    @Bind(R.id.tv_middle)
    TextView mTxtMiddle;
    @Bind(R.id.view_middle)
    View mMiddleView;
    @Bind(R.id.tv_long)
    TextView mTxtLong;
    @Bind(R.id.view_long)
    View mLongView;
    private Writing mWriting;

    public AnalysisFragment() {
    }

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new AnalysisFragment();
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
        View view = inflater.inflate(R.layout.fragment_writing_analysis, container, false);
        ButterKnife.bind(this, view);
        setupChartView();
        return view;
    }

    private void setupChartView() {
        int short_num = 0;
        int mid_num = 0;
        int long_num = 0;
        // Each vocabulary value is parsed as a whole number, so a value such as "35.5" would make
        // Integer.parseInt throw. A type that appears twice keeps its last value, types other than
        // short, mid and long are ignored, and a missing type leaves its count at 0.
        List<Writing.Vocabulary> vocabularies = mWriting.getVocabularies();
        for (Writing.Vocabulary vocabulary : vocabularies) {
            if (vocabulary.getType().equals("short")) {
                short_num = Integer.parseInt(vocabulary.getValue());
            } else if (vocabulary.getType().equals("mid"))
                mid_num = Integer.parseInt(vocabulary.getValue());
            else if (vocabulary.getType().equals("long"))
                long_num = Integer.parseInt(vocabulary.getValue());
        }
        mTxtShort.setText(short_num + "%");
        // Example: value "35" gives the label "35%" and passes 70 to setupViewHeight.
        setupViewHeight(mShortView, short_num * 2);

        mTxtMiddle.setText(mid_num + "%");
        setupViewHeight(mMiddleView, mid_num * 2);

        mTxtLong.setText(long_num + "%");
        setupViewHeight(mLongView, long_num * 2);
    }

    private void setupViewHeight(View view, int targetHeight) {
        // The cast requires each bar view to sit directly in a LinearLayout. The height goes
        // through UIUtil.dip2px and the params are set back so the view is laid out again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = UIUtil.dip2px(getContext(), targetHeight);
        view.setLayoutParams(layoutParams);
    }
}
