/*
 * Shows one student's writing result as four tabs. newInstance stores the Writing in the
 * arguments, and onCreate reads it into mWriting. onCreateView attaches a WritingPagerAdapter to
 * the ViewPager, links the tab strip to the pager and lets the host BaseActivity style the strip.
 * Each page is a child fragment created from the same mWriting. The titles array sets both the tab
 * labels and the page count.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.task.Writing;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.taskwritingreply.AnalysisFragment;
import cn.j0.yijiao.ui.fragment.taskwritingreply.ModifyFragment;
import cn.j0.yijiao.ui.fragment.taskwritingreply.ThemeFragment;
import cn.j0.yijiao.ui.fragment.taskwritingreply.WritingAbilityFragment;
import cn.j0.yijiao.ui.widgets.common.PagerSlidingTabStrip;

/**
 * Writing result of one student, opened by TaskStuReplyActivity for task type 5: the four result
 * tabs in a ViewPager under a tab strip.
 */
public class TaskWritingReplyFragment extends Fragment {
    private static final String BUNDLE_KEY_WRITING = "BUNDLE_KEY_WRITING";

    private Writing mWriting;

    public static Fragment newInstance(Writing writing) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_WRITING, writing);
        Fragment fragment = new TaskWritingReplyFragment();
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
        View view = inflater.inflate(R.layout.fragment_task_writing_reply, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The child fragment manager makes the pages belong to this fragment instead of the
        // activity.
        viewPager.setAdapter(new WritingPagerAdapter(getChildFragmentManager()));
        // The adapter is set first, so the pager already has titles and a count when the strip is
        // linked.
        tabs.setViewPager(viewPager);
        ((BaseActivity) getActivity()).setTabsValue(tabs);
        return view;
    }

    private class WritingPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order of the titles matches getItem's cases 0 to 3: ability, theme, analysis,
         * modify.
         */
        private final String[] titles = {getString(R.string.writing_ability_text),
                getString(R.string.writing_theme_text),
                getString(R.string.writing_analysis_text),
                getString(R.string.writing_modify_text)
        };

        public WritingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so each page is built from mWriting the first time it is needed.
            switch (position) {
                case 0:
                    return WritingAbilityFragment.newInstance(mWriting);
                case 1:
                    return ThemeFragment.newInstance(mWriting);
                case 2:
                    return AnalysisFragment.newInstance(mWriting);
                // default covers position 3. getCount returns titles.length, which is 4, so no
                // other position reaches it.
                default:
                    return ModifyFragment.newInstance(mWriting);
            }
        }
    }
}
