/*
 * Lists a Writing's central sentences, one row each, in the order the Writing returns them.
 * newInstance passes the Writing through the arguments and onCreate reads it. onCreateView binds
 * the RecyclerView before filling it, so the fragment must be created through newInstance.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Writing;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;

/**
 * 中心主题单元
 */
public class ThemeFragment extends Fragment {

    /**
     * The key shared by newInstance, which writes the Writing, and onCreate, which reads it.
     */
    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";
    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    private Writing mWriting;
    private RecyclerViewDataAdapter<String> mRecyclerViewDataAdapter;

    public ThemeFragment() {
    }

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new ThemeFragment();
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
        View view = inflater.inflate(R.layout.fragment_writing_theme, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutmanager);

        mRecyclerViewDataAdapter = new RecyclerViewDataAdapter<String>(getContext(), R.layout.list_writing_theme_item) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // The divider line is hidden only on the first row, so it appears between
                // sentences and never above the first. It is set both ways because rows are
                // reused.
                helper.getView(R.id.view_line).setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
                helper.getTextView(R.id.tv_center_sentence).setText(item);
            }
        };
        mRecyclerView.setAdapter(mRecyclerViewDataAdapter);
        // getCenterSentences must return a non-null list. Its strings are copied into the
        // adapter's data list, and notifyDataSetChanged makes the RecyclerView draw them.
        mRecyclerViewDataAdapter.getDataList().addAll(mWriting.getCenterSentences());
        mRecyclerViewDataAdapter.notifyDataSetChanged();
    }
}
