package cn.j0.yijiao.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import cn.j0.yijiao.dao.bean.resource.Word;

/**
 * 布置单词作业时选择单词。So far only what PinnedHeaderAdapter uses: the selected words and the
 * filter class. The word list, its layout and the filtering itself come later.
 */
public class WordListFragment extends Fragment {

    /**
     * 已选的单词，PinnedHeaderAdapter 点击时增删
     */
    public List<Word> mSelectedWords = new ArrayList<>();

    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }
}
