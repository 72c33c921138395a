package cn.j0.yijiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.HomeItem;
import cn.j0.yijiao.ui.widgets.recyclerviewdraghelper.ItemTouchHelperAdapter;
import cn.j0.yijiao.ui.widgets.recyclerviewdraghelper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home menu adapter. Item clicks go through one listener that reads the adapter position from the
 * view tag. Drag and swipe come through ItemTouchHelperAdapter.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ItemViewHolder>
		implements ItemTouchHelperAdapter, View.OnClickListener {

	private final Context mContext;
	private List<HomeItem> mMainItems;
	private OnItemClickListener mOnItemClickListener;

	public HomeAdapter(Context context) {
		super();
		mContext = context;
		mMainItems = new ArrayList<>();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_item,
				parent, false);
		// This adapter is the click listener for every item view. The position comes from the tag,
		// not from the holder.
		v.setOnClickListener(this);
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// Set the tag on every bind so a recycled view reports its current position. onClick casts
		// the tag to Integer, so it must be set before the view can be clicked.
		holder.itemView.setTag(position);
		HomeItem item = mMainItems.get(position);
		String action = item.getAction();
		// The action must match one of the strings below. Otherwise both ids stay 0, and
		// setText(0) has no string resource to look up.
		int res = 0;
		int strId = 0;
		if ("cn.j0.j0task.action.MainItem.ArrangementWork".equals(action)) {
			res = R.drawable.ic_main_menu_arrangement_work;
			strId = R.string.main_menu_arrangement_work;
		} else if ("cn.j0.j0task.action.MainItem.MyListenSpeak".equals(action)) {
			res = R.drawable.hear;
			strId = R.string.listening_homework;
		} else if ("cn.j0.j0task.action.MainItem.MyListenFree".equals(action)) {
			res = R.drawable.ziyoutinshuo;
			strId = R.string.free_listening;
		} else if ("cn.j0.j0task.action.MainItem.MyWord".equals(action)) {
			res = R.drawable.recite_word;
			strId = R.string.recite_word;
		} else if ("cn.j0.j0task.action.MainItem.MyReadWrite".equals(action)) {
			res = R.drawable.read_write;
			strId = R.string.main_menu_read_write;
		} else if ("cn.j0.j0task.action.MainItem.Xclass".equals(action)) {
			res = R.drawable.ic_main_menu_statistics;
			strId = R.string.main_menu_statistics;
		} else if ("cn.j0.j0task.action.MainItem.MySchedule".equals(action)) {
			res = R.drawable.ic_main_menu_my_schedule;
			strId = R.string.main_menu_my_schedule;
		} else if ("cn.j0.j0task.action.MainItem.MyClass".equals(action)) {
			res = R.drawable.ic_main_menu_my_class;
			strId = R.string.main_menu_my_class;
		} else if ("cn.j0.j0task.action.MainItem.NewNews".equals(action)) {
			res = R.drawable.ic_main_menu_new_news;
			strId = R.string.main_menu_new_news;
		} else if ("cn.j0.j0task.action.MainItem.MyWeekly".equals(action)) {
			res = R.drawable.ic_main_menu_my_weekly;
			strId = R.string.main_menu_my_weekly;
		} else if ("cn.j0.j0task.action.MainItem.Scanner".equals(action)) {
			res = R.drawable.ic_main_menu_scanner;
			strId = R.string.main_menu_scanner;
		} else if ("cn.j0.j0task.action.MainItem.MyWrong".equals(action)) {
			res = R.drawable.ic_main_menu_my_wrong;
			strId = R.string.main_menu_my_wrong;
		} else if ("cn.j0.j0task.action.MainItem.MyCourse".equals(action)) {
			res = R.drawable.course;
			strId = R.string.main_menu_my_course;
		} else if ("cn.j0.j0task.action.MainItem.ShuJia".equals(action)) {
			res = R.drawable.ic_main_menu_my_schedule;
			strId = R.string.main_menu_shujia_work;
		} else if ("cn.j0.j0task.action.MainItem.CuoTiBen".equals(action)) {
			res = R.drawable.ic_main_menu_my_wrong;
			strId = R.string.cuoti;
		}
		holder.txtMenuItem.setText(strId);
		// The count text is always set. Visibility below hides it when the badge is 0 or negative.
		holder.tvBadgeNum.setText(String.valueOf(item.getBadge()));
		holder.imgMenuItem.setImageResource(res);
		if (item.getBadge() > 0) {
			holder.tvBadgeNum.setVisibility(View.VISIBLE);
		} else {
			holder.tvBadgeNum.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Null is checked because setMainItems stores whatever it is given, including null.
		return null == mMainItems ? 0 : mMainItems.size();
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		return true;
	}

	@Override
	public void onItemDismiss(int position) {
		// Remove from the list before notifying, so the item count RecyclerView reads already
		// matches. The items below are rebound so their tags hold their new positions.
		mMainItems.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, mMainItems.size() - position);
	}

	/**
	 * This keeps the caller's list by reference and does not notify. Call notifyDataSetChanged
	 * afterwards, and expect onItemDismiss to change the caller's list.
	 */
	public void setMainItems(List<HomeItem> mainItems) {
		mMainItems = mainItems;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<HomeItem> getMainItems() {
		return mMainItems;
	}

	@Override
	public void onClick(View v) {
		if (null != mOnItemClickListener) {
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	/**
	 * Holder for a menu item. It tints its container while it is being dragged or swiped.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
		RelativeLayout rlayoutContainer;
		ImageView imgMenuItem;
		TextView txtMenuItem;
		TextView tvBadgeNum;

		public ItemViewHolder(View itemView) {
			super(itemView);
			rlayoutContainer = (RelativeLayout) itemView.findViewById(R.id.rlayout_container);
			txtMenuItem = (TextView) itemView.findViewById(R.id.txt_menu_item);
			tvBadgeNum = (TextView) itemView.findViewById(R.id.tv_badge_num);
			imgMenuItem = (ImageView) itemView.findViewById(R.id.img_menu_item);
		}



		@Override
		public void onItemSelected() {
			// Highlight while the item is active. onItemClear sets it back to white.
			rlayoutContainer.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			rlayoutContainer.setBackgroundColor(Color.WHITE);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

}
