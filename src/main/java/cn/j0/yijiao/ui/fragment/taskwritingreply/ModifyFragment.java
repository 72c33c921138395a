/*
 * Lists the sentences a Writing marks as possibly wrong, one row each, and expands every row into
 * one child view per error found in that sentence. The Writing arrives through newInstance's
 * arguments and is read in onCreate. onCreateView binds the RecyclerView and then fills it, so the
 * fragment must be created through newInstance. Rows are drawn by an anonymous adapter whose
 * convert method builds the title, the sentence and its nested error list.
 */
package cn.j0.yijiao.ui.fragment.taskwritingreply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Writing;
import cn.j0.yijiao.ui.BaseViewHolder;
import cn.j0.yijiao.ui.RecyclerViewDataAdapter;

/**
 * 修改建议单元
 */
public class ModifyFragment extends Fragment {

    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";
    @Bind(R.id.comm_recycler_view)
    RecyclerView mRecyclerView;
    private Writing mWriting;
    private RecyclerViewDataAdapter<Writing.Error> mRecyclerViewDataAdapter;

    public ModifyFragment() {
    }

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new ModifyFragment();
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
        View view = inflater.inflate(R.layout.fragment_writing_modify, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutmanager);

        mRecyclerViewDataAdapter = new RecyclerViewDataAdapter<Writing.Error>(getContext(), R.layout.list_writing_modify_item) {
            @Override
            protected void convert(BaseViewHolder helper, Writing.Error item) {
                TextView titleTextView = helper.getTextView(R.id.tv_title);
                titleTextView.setText(Html.fromHtml("第" + "<font color=\"#ffff00\">" + (helper.getAdapterPosition() + 1) + "</font>句可能错误的句子"));
                TextView wrongSentence = helper.getTextView(R.id.tv_wrong_sentence);
                wrongSentence.setText(item.getErrorStr());
                LinearLayout layout = (LinearLayout) helper.getView(R.id.layout);
                // Rows are reused as the list scrolls, so children left from an earlier item are
                // removed first; otherwise the error views of different sentences would pile up in
                // one row.
                if (layout.getChildCount() > 0) {
                    layout.removeAllViews();
                }
                for (Writing.Error.ErrorList errorList : item.getErrorList()) {
                    layout.addView(getErrorListView(errorList));
                }
            }
        };
        mRecyclerView.setAdapter(mRecyclerViewDataAdapter);
        // A null or empty error list leaves the adapter empty; otherwise the items go into the
        // adapter's data list and notifyDataSetChanged makes the list redraw.
        if (mWriting.getErrors() != null && !mWriting.getErrors().isEmpty()) {
            mRecyclerViewDataAdapter.getDataList().addAll(mWriting.getErrors());
            mRecyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    private View getErrorListView(Writing.Error.ErrorList errorList) {
        // Inflated with no parent, so layout attributes on the item's root that need a parent are
        // dropped, and the LinearLayout's default params apply when the view is added. Each child
        // shows the error text, its rule id and its message.
        View childView = View.inflate(getContext(), R.layout.list_writing_modify_child_item, null);
        ((TextView) childView.findViewById(R.id.tv_keyword)).setText(errorList.getError());
        ((TextView) childView.findViewById(R.id.tv_rule)).setText(errorList.getRuleId());
        ((TextView) childView.findViewById(R.id.tv_sentence)).setText(errorList.getErrorMsg());
        return childView;
    }
}
