/*
 * Lets a teacher pick words from one workbook. loadWords fetches the words, sorts them by name
 * ignoring case and clears any selection. Each search-box change, and each load, runs the
 * adapter's filter with the search text. ListFilter turns mWords into mListItems, a flat list of
 * letter headers and words, plus mListSectionPos, the header positions. The adapter reads those
 * two lists in place. Word clicks change mSelectedWords through the adapter, and the select-all
 * box adds or removes every word currently shown.
 */
package cn.j0.yijiao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.resource.Word;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.widgets.listviewfilter.PinnedHeaderAdapter;
import cn.j0.yijiao.ui.widgets.listviewfilter.ui.PinnedHeaderListView;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 布置单词作业时选择单词：一本教材的单词按首字母分组，点一行选中或取消，可全选，可按开头字母搜索。
 */
public class WordListFragment extends Fragment {

    /**
     * 已选的单词，PinnedHeaderAdapter 点击时增删
     */
    public List<Word> mSelectedWords = new ArrayList<>();

    /**
     * All loaded words in sorted order; ListFilter filters from this list.
     */
    private final List<Word> mWords = new ArrayList<>();
    /**
     * The rows on display, in order: a String letter for each section row and a Word for each
     * word. The adapter holds this instance, so it is only cleared and refilled.
     */
    private final ArrayList<Object> mListItems = new ArrayList<>();
    /**
     * Index in mListItems of each letter row. The words "ant", "apple" and "bee" give items [A,
     * ant, apple, B, bee] and positions [0, 3].
     */
    private final ArrayList<Integer> mListSectionPos = new ArrayList<>();
    private PinnedHeaderAdapter mAdapter;
    private CheckBox cbSelectAll;
    private EditText etSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_list, container, false);
        PinnedHeaderListView listView = (PinnedHeaderListView) view.findViewById(R.id.list_words);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_select_all);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        // The adapter keeps both lists, so publishResults must update these same instances.
        mAdapter = new PinnedHeaderAdapter(this, mListItems, mListSectionPos);
        mAdapter.setOnWordClickListener(new PinnedHeaderAdapter.WordClickListener() {
            @Override
            public void onWordListener(boolean all) {
                // After a word click the adapter reports whether every word is now selected, and
                // the select-all box follows that value.
                cbSelectAll.setChecked(all);
            }
        });
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(mAdapter);
        listView.setPinnedHeaderView(inflater.inflate(R.layout.view_word_section_row, listView, false));
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only words currently shown, meaning those passing the search, are touched.
                // Hidden words keep their state.
                for (Object item : mListItems) {
                    if (item instanceof Word) {
                        // Removing first means this loop never adds a second copy of a word that
                        // is already selected.
                        mSelectedWords.remove(item);
                        if (cbSelectAll.isChecked()) {
                            mSelectedWords.add((Word) item);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the filter with the full text; trimming and lowercasing happen
                // inside the filter.
                mAdapter.getFilter().filter(s.toString());
            }
        });
        return view;
    }

    /**
     * Loads the words of a workbook; the earlier selection is cleared.
     */
    public void loadWords(String workbookId) {
        GroupApi.getInstance().getWordList(Session.getInstance().getCurrentUser().getUuid(), workbookId, null, new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                int status = jsonObject.getIntValue("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    mWords.clear();
                    mSelectedWords.clear();
                    if (jsonObject.getJSONArray("words") != null) {
                        for (int i = 0; i < jsonObject.getJSONArray("words").size(); i++) {
                            // Each entry is parsed from its own JSON string. SupportNonPublicField
                            // lets fastjson fill fields that have no public setter.
                            mWords.add(JSON.parseObject(jsonObject.getJSONArray("words").getString(i), Word.class, Feature.SupportNonPublicField));
                        }
                    }
                    // ListFilter starts a new letter row each time the first letter changes, so
                    // the words must be sorted or one letter would split into several groups.
                    // Ignoring case puts "ant" before "Apple", and both fall under A.
                    Collections.sort(mWords, new Comparator<Word>() {
                        @Override
                        public int compare(Word a, Word b) {
                            return a.getName().compareToIgnoreCase(b.getName());
                        }
                    });
                    // Unchecked because the new word list starts with no selection.
                    cbSelectAll.setChecked(false);
                    // Filtering with the current search text rebuilds the display lists, so an
                    // active search still applies to the new words.
                    mAdapter.getFilter().filter(etSearch.getText().toString());
                } else {
                    ToastUtil.Show(getActivity(), AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                ToastUtil.Show(getActivity(), AppUtil.getResponseErrorMessage(error));
            }
        });
    }

    /**
     * Keeps the words whose name starts with the constraint, with a letter row before each group.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes an empty prefix, which every name starts with, so all
            // words pass.
            String prefix = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            ArrayList<Object> items = new ArrayList<>();
            ArrayList<Integer> sections = new ArrayList<>();
            String section = null;
            for (Word word : mWords) {
                // Both sides are lowercased in the default locale, so "Ap" becomes "ap" and
                // matches both "apple" and "Apply".
                if (!word.getName().toLowerCase(Locale.getDefault()).startsWith(prefix)) {
                    continue;
                }
                // The first character, uppercased, is the group letter, so "apple" and "Ant" both
                // go under "A".
                String letter = word.getName().substring(0, 1).toUpperCase(Locale.getDefault());
                if (!letter.equals(section)) {
                    section = letter;
                    // The header's index is recorded just before it is added, so it equals its
                    // position in items.
                    sections.add(items.size());
                    items.add(letter);
                }
                items.add(word);
            }
            FilterResults results = new FilterResults();
            // Both lists travel in one array and are unpacked by index in publishResults. count is
            // the total number of rows, headers included.
            results.values = new Object[]{items, sections};
            results.count = items.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Object[] values = (Object[]) results.values;
            // performFiltering runs on a worker thread and only builds new lists. The shared lists
            // are replaced here, on the UI thread, followed by one notify.
            mListItems.clear();
            mListItems.addAll((List<Object>) values[0]);
            mListSectionPos.clear();
            mListSectionPos.addAll((List<Integer>) values[1]);
            mAdapter.notifyDataSetChanged();
        }
    }
}
