/*
 * Feeds a ListView whose flat item list mixes Word rows with section-title rows; the indices of
 * the section rows are kept in a separate list. It draws both kinds of row. A tap on a word adds
 * it to, or removes it from, the fragment's shared selected-word list, and after each tap it
 * reports whether every word is now selected. As the scroll listener it passes the first visible
 * position to a PinnedHeaderListView. Its IPinnedHeader methods work out the header state at a
 * position and which section title the header shows. Filtering is handed to the fragment's
 * ListFilter.
 */
package cn.j0.yijiao.ui.widgets.listviewfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.resource.Word;
import cn.j0.yijiao.ui.fragment.WordListFragment;
import cn.j0.yijiao.ui.widgets.listviewfilter.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements
		OnScrollListener, IPinnedHeader, Filterable {

	/**
	 * Word objects and section-title objects in display order; a section row's index must appear
	 * in mListSectionPos.
	 */
	ArrayList<Object> mListItems;
	LayoutInflater mLayoutInflater;
	/**
	 * The source of the inflater, of the selected-word list shared with the fragment and of the
	 * filter.
	 */
	WordListFragment mFragment;
	/**
	 * Overwritten by every header query, so these two fields only hold the result of the last
	 * computation.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
    /**
     * Indices into mListItems of the section rows, in ascending order, because
     * getNextSectionPosition takes the next entry as the following section.
     */
    ArrayList<Integer> mListSectionPos;

	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SECTION = 1;
	private final static int TYPE_MAX_COUNT = 2;

    private WordClickListener mWordClickListener;

    public PinnedHeaderAdapter(WordListFragment fragment,
                               ArrayList<Object> listItems,
                               ArrayList<Integer> listSectionPos) {
		mFragment = fragment;
		mListItems = listItems;
        mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) mFragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
    public boolean isEnabled(int position) {
        // Section rows cannot be clicked; because areAllItemsEnabled returns false, the list asks
        // this method for each position.
        return !mListSectionPos.contains(position);
    }

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Derived from the item's hashCode, so two equal items get the same id.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);

		// Recycled views come back with their holder in the tag. The two view types keep a word
		// layout from being reused for a section row.
		if (convertView == null) {
				switch (type) {
					case TYPE_ITEM:
						convertView = mLayoutInflater.inflate(R.layout.view_word_row, null);
                        holder = new WordViewHloder(convertView);
                        break;
					case TYPE_SECTION:
						convertView = mLayoutInflater.inflate(R.layout.view_word_section_row, null);
						holder = new ViewHolder(convertView);
						break;
				}
				convertView.setTag(holder);
		} else {
				holder = (ViewHolder) convertView.getTag();
		}

		Object object = mListItems.get(position);

		// Section rows show the item's toString; word rows are bound by handleWordItem.
		if (type == TYPE_SECTION) {
			holder.txtTitle.setText(object.toString());
		} else {
			handleWordItem((WordViewHloder) holder, (Word) object, convertView);
		}

		return convertView;
	}

	/**
	 * Selection is matched by getEnwordId, not by object identity, so a Word instance built again
	 * still shows as selected.
	 */
	private void handleWordItem(final WordViewHloder holder, final Word word, View convertView) {
		holder.txtTitle.setText(word.getName());
		holder.txtTranslation.setText(word.getMeaning());

        boolean exist = false;
        for (Word w : mFragment.mSelectedWords) {
            if (w.getEnwordId() == word.getEnwordId()) {
                exist = true;
                break;
            }
        }

		if (exist) {
			holder.imgControl.setImageResource(R.drawable.icon_word_select);
		} else {
			holder.imgControl.setImageResource(R.drawable.icon_word_normal);
		}

		// Each bind puts a fresh listener in place, so a recycled row always toggles the word it
		// currently shows.
		holder.layoutWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean exist = false;
				int index = 0;
				for (int i = 0; i < mFragment.mSelectedWords.size(); i ++) {
					if (mFragment.mSelectedWords.get(i).getEnwordId() == word.getEnwordId()) {
						exist = true;
						index = i;
						break;
					}
				}
				if (exist) {
					// Removes by index, so only the first entry with a matching id goes.
					mFragment.mSelectedWords.remove(index);
				} else {
					mFragment.mSelectedWords.add(word);
				}
				// Redraws every visible row so the select icons match the changed list.
				notifyDataSetChanged();
                // The listener must be set through setOnWordClickListener before the first tap,
                // because it is called without a null check.
                mWordClickListener.onWordListener(isSelectAll());
			}
		});
	}

    public boolean isSelectAll() {
        // Word count is all items minus section rows; for example, 12 items with 3 sections need 9
        // selected words.
        return (mFragment.mSelectedWords.size() == mListItems.size() - mListSectionPos.size());
    }

    public boolean isWordsEmpty() {
        // True only when there are no rows at all, section rows included.
        return (0 == mListItems.size());
    }

	@Override
	public int getPinnedHeaderState(int position) {
		// Section rows carry their own title, so no floating header is shown while one is at the
		// queried position.
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}

		if (mListSectionPos.indexOf(position) != -1) {
			return PINNED_HEADER_GONE;
		}

		// Finds this row's section and the section after it; the last section returns itself as
		// the next one.
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

		// Example: sections at [0, 4, 9] and position 8 give current 4 and next 9, and 8 == 9 − 1
		// returns PUSHED_UP. Position 5 returns VISIBLE, and position 4 returns GONE.
		if (mNextSectionPostion != -1
				&& position == mNextSectionPostion - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	public int getCurrentSectionPosition(int position) {
		String listChar;
		// A word maps to the upper-cased first letter of its name, using the default locale, and a
		// title maps to its own upper-cased text. The result is the index of the first item equal
		// to that string, or −1 if none.
		Object word = mListItems.get(position);
		if (word instanceof Word) {
			listChar = ((Word)word).getName().substring(0, 1).toUpperCase(Locale.getDefault());
		} else {
			listChar = word.toString().toUpperCase(Locale.getDefault());
		}
		return mListItems.indexOf(listChar);
	}

	public int getNextSectionPosition(int currentSectionPosition) {
		// When the given position is not a section, indexOf gives −1, and the first section
		// position is returned.
		int sectionIndex = mListSectionPos.indexOf(currentSectionPosition);
		return sectionIndex + 1 < mListSectionPos.size() ? mListSectionPos.get(sectionIndex + 1) : mListSectionPos.get(sectionIndex);
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		TextView header = (TextView) v;
		// The header text is the title of the section that contains the position.
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		header.setText(mListItems.get(mCurrentSectionPosition).toString());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView is told the first visible position; other list types are
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public Filter getFilter() {
		// Builds a new instance of the fragment's inner ListFilter on each call.
		return mFragment.new ListFilter();
	}

    /**
     * Caches the title view lookup for section rows; WordViewHloder extends it for word rows.
     */
    public static class ViewHolder {
        TextView txtTitle;

        public ViewHolder(View itemView) {
            txtTitle = (TextView) itemView.findViewById(R.id.row_title);
        }
    }

    /**
     * Adds the translation, the select icon and the clickable row layout used by handleWordItem.
     */
    public static class WordViewHloder extends ViewHolder {
        ImageView imgControl;
        TextView txtTranslation;
        LinearLayout layoutWord;

        public WordViewHloder(View itemView) {
            super(itemView);
            imgControl = (ImageView) itemView.findViewById(R.id.img_control);
            txtTranslation = (TextView) itemView.findViewById(R.id.txt_translation);
            layoutWord = (LinearLayout) itemView.findViewById(R.id.llayout_word);
        }
    }

    public void setOnWordClickListener(WordClickListener wordClickListener) {
        mWordClickListener = wordClickListener;
    }

    public interface WordClickListener {
        void onWordListener(boolean all);
    }
}
